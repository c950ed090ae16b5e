/*
 * Checks the news client against a local news server that carries a test group, covering posting,
 * group listings, header walks, article retrieval and uuencoded files. header() builds the article
 * headers and connect() opens a session, requires posting rights and selects the group. Message
 * IDs and subjects carry a millisecond timestamp, so articles from earlier runs can't be confused
 * with this run's. One test posts three articles and then reads them back in a fresh session,
 * another shows that failed posts leave nothing on the server, and the last checks the Date
 * header's GMT form.
 */
package telnovik.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;
import org.junit.Test;

/** NNTPClient against INN on loopback, with the group local.test, as started by run-tests.sh. */
public class NNTPClientTest {

  static final String GROUP = "local.test";

  static NNTPArticleHeader header(String subject, String id) {
    NNTPArticleHeader nah = new NNTPArticleHeader();
    nah.setValue(NNTPArticleHeader.NEWSGROUPS, GROUP);
    nah.setValue(NNTPArticleHeader.SUBJECT, subject);
    nah.setValue(NNTPArticleHeader.FROM, "tester@news.example");
    nah.setValue(NNTPArticleHeader.MESSAGE_ID, id);
    return nah;
  }

  static NNTPClient connect() {
    NNTPClient news = new NNTPClient();
    assertTrue(news.connect("localhost"));
    assertFalse(news.isReadOnly());
    assertTrue(news.setGroup(GROUP));
    return news;
  }

  @Test
  public void postsListsAndReadsArticles() throws Exception {
    // The server keeps articles between runs, so the timestamp makes this run's IDs unique and
    // puts its three articles at the end of the group.
    String run = Long.toString(System.currentTimeMillis());
    String idA = "<a" + run + "@telnovik.test>", idB = "<b" + run + "@telnovik.test>", idC = "<c" + run + "@telnovik.test>";
    File file = new File(Files.createTempDirectory("nntp").toFile(), "table.dat");
    byte[] bytes = new byte[200];
    // Each value wraps to a byte (i = 30 gives 333, stored as 77), so the attachment covers a
    // spread of byte values.
    for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 11 + 3);
    Files.write(file.toPath(), bytes);

    NNTPClient news = connect();
    assertFalse(news.setGroup("no.such.group"));
    assertTrue(news.postArticle(header("first " + run, idA), new ByteArrayInputStream("Body of the first article.\r\n".getBytes())));
    assertTrue(news.postArticle(header("Letters From Home " + run, idB), new ByteArrayInputStream("Body of the second article.\r\n".getBytes())));
    Vector files = new Vector();
    files.addElement(file);
    // The file in the Vector is attached to the article, and later in the test it is uudecoded
    // back to these bytes.
    assertTrue(news.postArticle(header("file " + run, idC), new ByteArrayInputStream("A file follows.".getBytes()), files));
    news.disconnect();

    news = connect();
    ByteArrayOutputStream groups = new ByteArrayOutputStream();
    assertTrue(news.listAllNewsgroups(groups));
    assertTrue(groups.toString(), groups.toString().contains(GROUP + " "));
    groups.reset();
    // An as-of date in the year 2000 includes the group that the setup script created, so the
    // listing must name it.
    assertTrue(news.listNewsgroupsAsOf(groups, new GregorianCalendar(2000, Calendar.JANUARY, 1)));
    assertTrue(groups.toString(), groups.toString().contains("local.telnovik ")); // created by run-tests.sh
    groups.reset();
    // Asking for groups created after the current GMT time finds none, so nothing is written.
    assertTrue(news.listNewsgroupsAsOf(groups, Calendar.getInstance(TimeZone.getTimeZone("GMT"))));
    assertEquals("", groups.toString());

    Vector all = news.getAllArticleHeaders();
    int n = all.size();
    assertTrue(n >= 3);
    // The three newest headers are this run's posts, in the order they were posted.
    assertEquals("first " + run, ((NNTPArticleHeader) all.elementAt(n - 3)).getValue("Subject"));
    assertEquals(idB, ((NNTPArticleHeader) all.elementAt(n - 2)).getValue("Message-ID"));
    assertEquals("file " + run, ((NNTPArticleHeader) all.elementAt(n - 1)).getValue("Subject"));

    int seen = 0;
    NNTPArticleHeader h, last = null;
    // The walk starts at the group's first article, keeps the same order as the full list, and
    // returns null after the last one.
    while ((h = news.getNextArticleHeader()) != null) {
      assertEquals(((NNTPArticleHeader) all.elementAt(seen)).getValue("Message-ID"), h.getValue("Message-ID"));
      last = h;
      seen++;
    }
    assertEquals(n, seen);
    assertEquals("file " + run, last.getValue("Subject"));

    ByteArrayOutputStream article = new ByteArrayOutputStream();
    assertTrue(news.getArticle(idA, article));
    assertTrue(article.toString(), article.toString().contains("Body of the first article."));
    article.reset();
    assertTrue(news.getArticle(last, article));
    ByteArrayOutputStream decoded = new ByteArrayOutputStream();
    UUDecoder uu = new UUDecoder(decoded);
    // The article text starts with headers, and the decoder skips text until its begin line, so
    // the whole article can be fed in.
    for (byte c : article.toByteArray()) uu.write(c);
    assertEquals("table.dat", uu.getFileName());
    assertArrayEquals(bytes, decoded.toByteArray());
    assertFalse(news.getArticle("<none" + run + "@telnovik.test>", article));

    // The headers after idA are those of the two later posts, in order.
    Vector after = news.getArticleHeadersAfter(idA); // the current article is still the last one
    assertEquals(2, after.size());
    assertEquals(idB, ((NNTPArticleHeader) after.elementAt(0)).getValue("Message-ID"));
    assertEquals(idC, ((NNTPArticleHeader) after.elementAt(1)).getValue("Message-ID"));
    assertEquals(idC, news.getNextArticleHeader(idB).getValue("Message-ID"));
    assertEquals("Letters From Home " + run, ((NNTPArticleHeader) after.elementAt(0)).getValue("Subject"));
    assertEquals("tester@news.example", ((NNTPArticleHeader) after.elementAt(0)).getValue("From"));
    news.disconnect();
  }

  @Test
  public void aPostThatCannotBeReadWhollyIsNotSent() throws Exception {
    String run = Long.toString(System.currentTimeMillis());
    String idD = "<d" + run + "@telnovik.test>", idE = "<e" + run + "@telnovik.test>";
    // available() promises 10 bytes, and after those 10 bytes each read throws, so the post fails
    // partway through the body.
    InputStream failing = new InputStream() { // ten bytes arrive, then the read fails
      int sent;
      public int available() { return 10; }
      public int read() throws IOException {
        if (sent++ < 10) return 'x';
        throw new IOException("the disk is gone");
      }
    };
    NNTPClient news = connect();
    assertFalse(news.postArticle(header("broken " + run, idD), failing));
    // Each attempt uses a new session, so a failed post can't affect the next one.
    news = connect();
    Vector files = new Vector();
    files.addElement(new File("/no/such/file.dat"));
    assertFalse(news.postArticle(header("missing file " + run, idE), new ByteArrayInputStream("See the file.".getBytes()), files));
    news = connect();
    // Neither failed post can be fetched, which shows that a failure part way through stores no
    // article.
    assertFalse(news.getArticle(idD, new ByteArrayOutputStream()));
    assertFalse(news.getArticle(idE, new ByteArrayOutputStream()));
    news.disconnect();
  }

  @Test
  public void theDateHeaderIsInGMT() {
    NNTPArticleHeader nah = new NNTPArticleHeader();
    Calendar local = new GregorianCalendar(TimeZone.getTimeZone("GMT+05:00"));
    // clear() sets every field to zero, including milliseconds, before the date and time are set.
    local.clear();
    local.set(2024, Calendar.MARCH, 1, 17, 30, 0);
    nah.setDate(local);
    // 17:30 at GMT+05:00 is 12:30 GMT, so the header is written in GMT whatever the calendar's own
    // zone is.
    assertEquals("Fri, 01 Mar 2024 12:30:00 GMT", nah.getValue("Date"));
  }
}
