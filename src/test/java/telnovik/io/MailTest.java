/*
 * Checks the SMTP sender and the POP reader against local mail servers by looking at the test
 * user's mailbox spool. Before each test, emptyMailbox truncates the spool so that message counts
 * start from zero. send() counts the spool's messages, sends on the mail object's own thread,
 * joins it, and then polls until the spool has grown by one message per recipient. The POP tests
 * fill the box through send() and then read it through a client that pop() builds, so they depend
 * on SMTP delivery working first.
 */
package telnovik.io;

import static org.junit.Assert.*;

import java.awt.TextField;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;

/** SMTPMail and POPMail against exim4 and dovecot on loopback, as started by run-tests.sh for the user telnovik. */
public class MailTest {

  static final String USER = "telnovik", PASSWORD = "telnovik-pass";
  static final File SPOOL = new File("/var/mail/" + USER);

  @Before
  public void emptyMailbox() throws Exception {
    // The spool is truncated in place rather than deleted; a missing spool is left alone because
    // messages() counts it as empty.
    if (SPOOL.exists()) try (RandomAccessFile f = new RandomAccessFile(SPOOL, "rw")) { f.setLength(0); }
  }

  /** Sends a message through SMTPMail and waits until exim4 has delivered it */
  static String send(SMTPMail mail, ByteArrayOutputStream save) throws Exception {
    // Counting first makes the later check relative, so the expected total is right however many
    // messages are already there.
    int before = messages();
    TextField status = new TextField();
    mail.setHost("localhost");
    mail.addRecipient(USER + "@localhost");
    mail.setStatusLine(status);
    // save receives a copy of the outgoing message, as the assertions on it show; the POP test
    // passes null when it wants no copy.
    mail.send(save);
    // The sender runs as a thread, so the status line is only final after the join, which waits at
    // most 10 s.
    mail.join(10000);
    // vRecips includes the recipient added just above, so the attachment test, which adds a second
    // local name, expects before + 2.
    int expected = before + mail.vRecips.size(); // all of them local
    // Delivery is asynchronous, so the spool is polled every 100 ms, up to 100 times, for at most
    // 10 s in all.
    for (int i = 0; i < 100 && messages() < expected; i++) Thread.sleep(100);
    assertEquals(expected, messages());
    return status.getText();
  }

  /**
   * Each mbox message begins with a "From " line, so counting those lines gives the number of
   * delivered messages.
   */
  static int messages() throws Exception {
    if (!SPOOL.exists()) return 0;
    int n = 0;
    // ISO-8859-1 maps every byte to a character, so reading never fails on 8-bit content.
    for (String line : Files.readAllLines(SPOOL.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1))
      if (line.startsWith("From ")) n++;
    return n;
  }

  static POPMail pop(String password) {
    POPMail pop = new POPMail();
    pop.setHost("localhost");
    pop.setUser(USER);
    pop.setPassword(password);
    return pop;
  }

  @Test
  public void smtpSendsTextAndAnAttachment() throws Exception {
    File attachment = new File(Files.createTempDirectory("att").toFile(), "data.bin");
    byte[] bytes = new byte[300];
    // The product wraps when cast to byte, for example i = 40 gives 280, stored as 24, so the
    // attachment holds many different byte values.
    for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
    Files.write(attachment.toPath(), bytes);

    SMTPMail mail = new SMTPMail();
    mail.setSubject("Quarterly figures");
    mail.setReturnTo("sender@localhost");
    mail.setMessage("The figures are attached.");
    // The test expects both texts in the mailbox, so a second setMessage adds to the body.
    mail.setMessage(new ByteArrayInputStream("Second paragraph from a stream, Grüße.\n".getBytes("UTF-8")));
    mail.addAttachment(attachment);
    mail.addRecipient(USER + "@" + java.net.InetAddress.getLocalHost().getHostName()); // the same mailbox by another name
    ByteArrayOutputStream save = new ByteArrayOutputStream();
    assertEquals("Message has been sent", send(mail, save));

    String box = new String(Files.readAllBytes(SPOOL.toPath()), "ISO-8859-1");
    assertTrue(box, box.contains("Subject: Quarterly figures"));
    assertTrue(box.contains("Return-path: <sender@localhost>"));
    assertTrue(box.contains("The figures are attached."));
    // The UTF-8 bytes are viewed as Latin-1 characters, matching how the mailbox was decoded, so
    // the check proves the body passed through unconverted.
    String utf8 = new String("Grüße.\n".getBytes("UTF-8"), "ISO-8859-1"); // the body's bytes as they were
    assertTrue(box.contains("Second paragraph from a stream, " + utf8));
    assertTrue(save.toString("ISO-8859-1").contains(utf8));
    assertTrue(box.contains("Content-Type: application/octet-stream; name=\"data.bin\""));
    assertTrue(save.toString().contains("Subject: Quarterly figures"));

    // The base64 text starts after the blank line that follows the attachment's filename header;
    // adding 2 skips the two newlines, and the text runs to the closing boundary.
    int start = box.indexOf("\n\n", box.indexOf("filename=\"data.bin\"")) + 2;
    String encoded = box.substring(start, box.indexOf("--------------2ED419B96A15--", start));
    ByteArrayOutputStream decoded = new ByteArrayOutputStream();
    Base64Decoder dec = new Base64Decoder(decoded);
    for (char c : encoded.toCharArray()) dec.write(c);
    assertArrayEquals(bytes, decoded.toByteArray());
  }

  @Test
  public void smtpReportsARefusedRecipient() throws Exception {
    SMTPMail mail = new SMTPMail();
    mail.setMessage("Nobody gets this.");
    mail.setHost("localhost");
    // The server refuses an address that contains a space, and the status line reports the
    // failure.
    mail.addRecipient("bad address@");
    TextField status = new TextField();
    mail.setStatusLine(status);
    mail.send();
    mail.join(10000);
    assertEquals("Error sending message", status.getText());
  }

  @Test(timeout = 60000)
  public void popCountsReadsAndRemovesMessages() throws Exception {
    for (String subject : new String[] {"first", "second", "third"}) {
      SMTPMail mail = new SMTPMail();
      mail.setSubject(subject);
      mail.setMessage("Body of the " + subject + " message.");
      send(mail, null);
    }
    POPMail pop = pop(PASSWORD);
    assertEquals(3, pop.countMessages());
    // Messages are numbered from 0, and the range includes the start but not the end, so (1, 3)
    // returns messages 1 and 2, "second" and "third".
    String[] headers = pop.getHeaders(1, 3);
    assertEquals(2, headers.length);
    assertTrue(headers[0], headers[0].contains("Subject: second"));
    assertFalse(headers[0].contains("Body of the"));
    assertTrue(headers[1].contains("Subject: third"));
    assertFalse(headers[0].startsWith("+OK"));
    String first = pop.getMessage(0);
    assertTrue(first, first.contains("Subject: first") && first.contains("Body of the first message.\r\n"));
    assertFalse(first.startsWith("+OK"));
    assertFalse(first.contains("2ED419B96A15")); // no attachments: no multipart boundary
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    pop.getMessage(2, out);
    assertTrue(out.toString().contains("Body of the third message."));
    assertFalse(out.toString().startsWith("+OK"));
    // Only indexes 0 to 2 exist, so index 5 gives null.
    assertNull(pop.getMessage(5)); // no such message
    pop.pulse();
    assertTrue(pop.getReturnMessage().startsWith("+OK"));
    // Removing index 1 deletes "second"; in the next session two messages remain, and index 1 is
    // then "third".
    pop.removeMessage(1);
    assertTrue(pop.getReturnMessage().startsWith("+OK"));
    pop.disconnect();

    pop = pop(PASSWORD);
    assertEquals(2, pop.countMessages());
    assertTrue(pop.getMessage(1).contains("Subject: third"));
    // After QUIT the connection is closed, so the following read returns null.
    pop.sendCommand("QUIT"); // the server closes the connection
    pop.getReturn();
    assertNull(pop.getMessage(0));
    pop.disconnect();
  }

  @Test
  public void popWithAWrongPasswordCountsNothing() {
    POPMail pop = pop("wrong");
    assertFalse(pop.connect());
    assertEquals(0, pop.countMessages());
    pop.disconnect();
  }
}
