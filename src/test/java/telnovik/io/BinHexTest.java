package telnovik.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;

public class BinHexTest {

  /** Data with runs of a repeated byte and literal 0x90 bytes, the two run-length cases */
  static byte[] data(int n) {
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte) (i % 10 == 3 ? 0x90 : (i / 7) % 3 == 0 ? 'A' : i * 31);
    return b;
  }

  /** Writes the encoder's output to NAME.hqx in dir and has Debian macutils' hexbin restore NAME.data, .rsrc and .info */
  static void hexbin(File dir, BinHexEncoder enc, String name) throws Exception {
    File hqx = new File(dir, name + ".hqx");
    try (FileOutputStream out = new FileOutputStream(hqx)) {
      int av;
      while ((av = enc.available()) >= 0)
        for (int i = 0; i < av; i++) out.write(enc.read());
    }
    assertTrue(new String(Files.readAllBytes(hqx.toPath())).startsWith("(This file must be converted with BinHex 4.0)\r\n:"));
    Process p = new ProcessBuilder("hexbin", "-3", hqx.getName()).directory(dir).redirectErrorStream(true).start();
    String said = new String(p.getInputStream().readAllBytes());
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
      hexbin(dir, enc, "sample" + n);
      assertArrayEquals("length " + n, b, read(dir, "sample" + n + ".data"));
      assertEquals("TEXTttxt", new String(read(dir, "sample" + n + ".info"), 65, 8, "ISO-8859-1"));
    }
  }

  @Test
  public void hexbinRestoresBothForks() throws Exception {
    File dir = Files.createTempDirectory("hqx").toFile();
    byte[] data = data(50), resource = data(301);
    hexbin(dir, new BinHexEncoder(new ByteArrayInputStream(data), data.length, new ByteArrayInputStream(resource), resource.length, "forks"), "forks");
    assertArrayEquals(data, read(dir, "forks.data"));
    assertArrayEquals(resource, read(dir, "forks.rsrc"));
  }
}
