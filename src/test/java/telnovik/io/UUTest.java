/*
 * Round-trips data through the uuencoder and uudecoder, and checks the encoder's output against
 * the system's uudecode tool. encode() drains an encoder into a Latin-1 string, and data() makes
 * the test bytes. The sizes sit around uuencode's standard line of 45 bytes: 45 fills exactly one
 * line, 68 is one line plus a short line, 90 fills two lines and 91 is one byte over.
 */
package telnovik.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Test;

public class UUTest {

  static byte[] data(int n) {
    byte[] b = new byte[n];
    // Wrapping to a byte spreads the values, for example i = 5 gives 272, stored as 16.
    for (int i = 0; i < n; i++) b[i] = (byte) (i * 53 + 7);
    return b;
  }

  static String encode(byte[] b) throws Exception {
    UUEncoder enc = new UUEncoder(new ByteArrayInputStream(b), b.length, "644", "data.bin");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    while (enc.available() >= 0) out.write(enc.read());
    return out.toString("ISO-8859-1");
  }

  @Test
  public void encodeThenDecodeGivesTheSameBytesNameAndMode() throws Exception {
    for (int n : new int[] {1, 2, 3, 45, 68, 200}) {
      byte[] b = data(n);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      UUDecoder dec = new UUDecoder(out);
      assertNull(dec.getFileName());
      // A 200-character line before the header checks that the decoder skips leading text of any
      // length until it finds the begin line.
      for (char c : ("x".repeat(200) + "\n" + encode(b)).toCharArray()) dec.write(c); // a long line before the header
      assertArrayEquals("length " + n, b, out.toByteArray());
      assertEquals("data.bin", dec.getFileName());
      assertEquals("644", dec.getFileMode());
    }
  }

  @Test
  public void readEndsWithMinusOneAndAShortStreamFails() throws Exception {
    byte[] b = data(68);
    UUEncoder enc = new UUEncoder(new ByteArrayInputStream(b), b.length, "644", "data.bin");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int c;
    // The 1000-read bound stops the loop if -1 never arrives.
    for (int i = 0; i < 1000 && (c = enc.read()) != -1; i++) out.write(c);
    assertEquals(encode(b), out.toString("ISO-8859-1"));
    // The declared length is 10 bytes more than the stream holds, so reading past the real end
    // must throw rather than pad.
    UUEncoder shorter = new UUEncoder(new ByteArrayInputStream(b), b.length + 10, "644", "data.bin");
    assertThrows(IOException.class, () -> { for (int i = 0; i < 1000; i++) shorter.read(); });
  }

  @Test
  public void outputEndsWithTheEmptyLineAndEnd() throws Exception {
    String text = encode(data(68));
    assertTrue(text.startsWith("begin 644 data.bin\n"));
    // The last data line is a lone backtick, which encodes zero bytes, followed by "end".
    assertTrue(text, text.endsWith("\n`\nend\n"));
  }

  @Test
  public void standardUudecodeRestoresTheFile() throws Exception {
    File dir = Files.createTempDirectory("uu").toFile();
    for (int n : new int[] {68, 90, 91}) {
      byte[] b = data(n);
      File in = new File(dir, "data.uue"), out = new File(dir, "out.bin");
      Files.write(in.toPath(), encode(b).getBytes("ISO-8859-1"));
      // Error output is merged into the output stream, so a failing uudecode shows its message in
      // the assertion.
      Process p = new ProcessBuilder("uudecode", "-o", out.getPath(), in.getPath()).redirectErrorStream(true).start();
      String said = new String(p.getInputStream().readAllBytes());
      assertEquals(said, 0, p.waitFor());
      assertArrayEquals("length " + n, b, Files.readAllBytes(out.toPath()));
    }
  }
}
