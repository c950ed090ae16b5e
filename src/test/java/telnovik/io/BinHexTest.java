package telnovik.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;

public class BinHexTest {

  /** Data with runs of a repeated byte and literal 0x90 bytes, the two run-length cases */
  static byte[] data(int n) {
    byte[] b = new byte[n];
    // Every tenth byte (i % 10 == 3) is 0x90. Wherever (i / 7) % 3 is 0, runs of up to seven 'A'
    // bytes appear.
    for (int i = 0; i < n; i++) b[i] = (byte) (i % 10 == 3 ? 0x90 : (i / 7) % 3 == 0 ? 'A' : i * 31);
    return b;
  }

  /** Writes the encoder's output to NAME.hqx in dir, read with read() alone or a byte for each available(),
   *  and has Debian macutils' hexbin restore NAME.data, .rsrc and .info */
  static void hexbin(File dir, BinHexEncoder enc, String name, boolean readAlone) throws Exception {
    File hqx = new File(dir, name + ".hqx");
    try (FileOutputStream out = new FileOutputStream(hqx)) {
      // readAlone reads until -1. Otherwise it reads only while available() is not negative.
      int c;
      while ((c = readAlone || enc.available() >= 0 ? enc.read() : -1) != -1) out.write(c);
    }
    assertTrue(new String(Files.readAllBytes(hqx.toPath())).startsWith("(This file must be converted with BinHex 4.0)\r\n:"));
    Process p = new ProcessBuilder("hexbin", "-3", hqx.getName()).directory(dir).redirectErrorStream(true).start();
    String said = new String(p.getInputStream().readAllBytes());
    // hexbin's own output is the failure message when it exits nonzero.
    assertEquals(said, 0, p.waitFor());
  }

  static byte[] read(File dir, String name) throws Exception {
    return Files.readAllBytes(new File(dir, name).toPath());
  }

  @Test
  public void hexbinRestoresTheDataFork() throws Exception {
    File dir = Files.createTempDirectory("hqx").toFile();
    for (int n : new int[] {99, 100, 101, 2000}) { // 0, 1 and 2 bytes in the last group
      byte[] b = data(n);
      BinHexEncoder enc = new BinHexEncoder(new ByteArrayInputStream(b), n, "sample" + n);
      enc.setType("TEXT");
      enc.setCreator("ttxt");
      hexbin(dir, enc, "sample" + n, false);
      assertArrayEquals("length " + n, b, read(dir, "sample" + n + ".data"));
      // In the .info file, the 8 bytes from offset 65 hold the type and then the creator.
      assertEquals("TEXTttxt", new String(read(dir, "sample" + n + ".info"), 65, 8, "ISO-8859-1"));
    }
  }

  @Test
  public void hexbinRestoresBothForks() throws Exception {
    File dir = Files.createTempDirectory("hqx").toFile();
    // The resource is 301 bytes of data, then 300 of 0x90, then 144 of 'C': 745 in all.
    byte[] data = data(50), resource = Arrays.copyOf(data(301), 301 + 300 + 144);
    Arrays.fill(resource, 301, 601, (byte) 0x90); // a run longer than a count holds, of the escape byte itself
    Arrays.fill(resource, 601, 745, (byte) 'C'); // a run of 144, the escape byte's value
    hexbin(dir, new BinHexEncoder(new ByteArrayInputStream(data), data.length, new ByteArrayInputStream(resource), resource.length, "forks"), "forks", true);
    assertArrayEquals(data, read(dir, "forks.data"));
    assertArrayEquals(resource, read(dir, "forks.rsrc"));
  }
}
