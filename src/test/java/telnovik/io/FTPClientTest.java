/*
 * Runs the FTP client against an embedded Apache FtpServer on loopback port 21. It has one
 * write-enabled user whose home is a temporary directory, and it is started once for the class and
 * stopped after it. Tests cover a wrong password, a connection the server has closed, and a full
 * session of folder and file operations. Results are checked through the client and directly in
 * the home directory. Linux /proc is read to confirm that downloads leave no file open and that
 * transfers leave no extra listening socket.
 */
package telnovik.io;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import java.util.stream.Stream;

/** FTPClient against Apache FtpServer on port 21 of loopback (FTPClientImpl's port is fixed; the tests run as root). */
public class FTPClientTest {

  /**
   * Shared by all tests, created in startServer and stopped in stopServer.
   */
  static FtpServer server;
  static File home;

  @BeforeClass
  public static void startServer() throws Exception {
    home = Files.createTempDirectory("ftphome").toFile();
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    listener.setPort(21);
    factory.addListener("default", listener.createListener());
    BaseUser user = new BaseUser();
    user.setName("tester");
    user.setPassword("secret");
    user.setHomeDirectory(home.getPath());
    // WritePermission lets the user make and remove folders, upload, rename and delete.
    user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
    factory.getUserManager().save(user);
    server = factory.createServer();
    server.start();
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  /** Whether this process holds a file descriptor open on f */
  static boolean isOpen(File f) throws Exception {
    // Each entry in /proc/self/fd is a symbolic link to what that descriptor has open, so a link
    // equal to the absolute path means the file is still open.
    try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
      return fds.anyMatch(fd -> f.getAbsolutePath().equals(link(fd)));
    }
  }

  static String link(Path fd) {
    // A descriptor can close while the directory is being listed. An unreadable link yields null
    // and counts as no match.
    try { return Files.readSymbolicLink(fd).toString(); } catch (Exception e) { return null; }
  }

  /** Listening TCP sockets on this machine */
  static long listening() throws Exception {
    long n = 0;
    // In these tables the fourth field is the socket state, and 0A means LISTEN. The header line's
    // fourth field is not 0A, so it is not counted.
    for (String table : new String[] {"/proc/net/tcp", "/proc/net/tcp6"})
      n += Files.readAllLines(Paths.get(table)).stream().filter(l -> l.trim().split("\\s+")[3].equals("0A")).count();
    return n;
  }

  @Test
  public void aConnectionClosedByTheServerFails() {
    FTPClient ftp = new FTPClient();
    assertTrue(ftp.connect("localhost", "tester", "secret"));
    // After the server has answered QUIT and closed the link, later commands are expected to fail.
    ftp.sendCommand("quit");
    ftp.getReturn();
    assertFalse(ftp.changeDirectory("/"));
    ftp.disconnect();
  }

  @Test
  public void wrongPasswordFails() {
    FTPClient ftp = new FTPClient();
    assertFalse(ftp.connect("localhost", "tester", "wrong"));
    ftp.disconnect();
  }

  @Test
  public void managesFoldersAndTransfersFiles() throws Exception {
    FTPClient ftp = new FTPClient();
    PrintStream console = System.out;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // Stdout is captured during connect, to check that the log shows the user command but never
    // the password. The finally block restores it even if connect throws.
    System.setOut(new PrintStream(log, true));
    try {
      assertTrue(ftp.connect("localhost", "tester", "secret"));
    } finally {
      System.setOut(console);
    }
    assertTrue(log.toString(), log.toString().contains("FTP C:user tester") && !log.toString().contains("secret"));
    // Listening sockets are counted before the transfers and compared after them.
    long sockets = listening();
    assertEquals("/", ftp.getDirectory());
    assertTrue(ftp.makeDirectory("docs"));
    assertTrue(ftp.changeDirectory("docs"));
    assertEquals("/docs", ftp.getDirectory());
    assertFalse(ftp.changeDirectory("missing"));
    // Binary mode keeps the 26 bytes exact on the way up and down.
    assertTrue(ftp.setBinaryMode(true));

    File local = File.createTempFile("upload", ".txt");
    byte[] content = "twenty-six bytes of text.\n".getBytes();
    Files.write(local.toPath(), content);
    assertTrue(ftp.putFile(local));
    assertArrayEquals(content, Files.readAllBytes(new File(home, "docs/" + local.getName()).toPath()));
    assertEquals(26, ftp.getFileSize(local.getName()));
    assertEquals(-1, ftp.getFileSize("missing.txt"));
    String info = ftp.getFileInfo(local.getName());
    // The info string begins with the file name and a 213 reply, and it ends with 213 26, the
    // size.
    assertTrue(info, info.startsWith(local.getName() + " 213 ") && info.trim().endsWith("213 26"));

    assertEquals(local.getName(), ftp.getShortFileList("").trim());
    String longList = ftp.getLongFileList("");
    assertTrue(longList, longList.contains(" 26 ") && longList.contains(local.getName()));

    assertTrue(ftp.rename(local.getName(), "renamed.txt"));
    File back = File.createTempFile("download", ".txt");
    assertTrue(ftp.getFile("renamed.txt", back));
    assertArrayEquals(content, Files.readAllBytes(back.toPath()));
    assertFalse(isOpen(back));
    // The old name is gone after the rename, so this download fails, and it must still leave the
    // local file closed.
    assertFalse(ftp.getFile(local.getName(), back));
    assertFalse(isOpen(back));
    // An unchanged count means the transfers left no listening socket behind.
    assertEquals(sockets, listening());

    assertTrue(ftp.setBinaryMode(false));
    assertTrue(ftp.delete("renamed.txt"));
    // A second delete of the same name fails.
    assertFalse(ftp.delete("renamed.txt"));
    assertTrue(ftp.changeDirectory(".."));
    // The folder's removal is confirmed on disk in the server's home directory.
    assertTrue(ftp.removeDirectory("docs"));
    assertFalse(new File(home, "docs").exists());
    ftp.disconnect();
  }
}
