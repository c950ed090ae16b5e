/*
 * Compares the Base64 encoder's output, in 72-character lines, with the JDK's MIME encoder, then
 * feeds it back through the decoder. The lengths chosen sit around the line boundary: 54 bytes
 * encode to exactly 72 characters. A second test shows the decoder skips CR LF and padding.
 */
package telnovik.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import org.junit.Test;

public class Base64Test {

  static byte[] data(int n) {
    byte[] b = new byte[n];
    // Varied byte values from a fixed formula, the same on every run.
    for (int i = 0; i < n; i++) b[i] = (byte) (i * 37 + 11);
    return b;
  }

  /** Drains the encoder the way SMTPMail does: while available() >= 0 */
  static String encode(byte[] b) throws Exception {
    Base64Encoder enc = new Base64Encoder(new ByteArrayInputStream(b), b.length, 72);
    StringBuilder sb = new StringBuilder();
    int av = enc.available();
    while (av >= 0) {
      assertTrue("available() stays at 0 before the end", av > 0);
      for (int z = 0; z < av; z++) sb.append((char) enc.getNextEncodedByte());
      av = enc.available();
    }
    return sb.toString();
  }

  @Test
  public void encoderOutputIsStandardAndDecoderReadsItBack() throws Exception {
    // Length 0 is the empty input; 1, 2 and 3 cover each padding case; 53 to 55 straddle one full
    // line; 1000 spans many lines.
    for (int n : new int[] {0, 1, 2, 3, 53, 54, 55, 1000}) {
      byte[] b = data(n);
      String text = encode(b);
      assertEquals("length " + n, Base64.getMimeEncoder(72, "\n".getBytes()).encodeToString(b), text);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      Base64Decoder dec = new Base64Decoder(out);
      // The decoder gets one character at a time.
      for (char c : text.toCharArray()) dec.write(c);
      assertArrayEquals("length " + n, b, out.toByteArray());
    }
  }

  @Test
  public void decoderSkipsLineBreaksAndPadding() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Base64Decoder dec = new Base64Decoder(out);
    for (byte c : "SGVsbG8s\r\nIHdvcmxk\r\nIQ==\r\n".getBytes()) dec.write(c);
    assertEquals("Hello, world!", out.toString());
  }
}
