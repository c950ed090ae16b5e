package telnovik.io;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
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

/** FTPClient against Apache FtpServer on port 21 of loopback (FTPClientImpl's port is fixed; the tests run as root). */
public class FTPClientTest {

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
    user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
    factory.getUserManager().save(user);
    server = factory.createServer();
    server.start();
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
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
    assertTrue(ftp.connect("localhost", "tester", "secret"));
    assertEquals("/", ftp.getDirectory());
    assertTrue(ftp.makeDirectory("docs"));
    assertTrue(ftp.changeDirectory("docs"));
    assertEquals("/docs", ftp.getDirectory());
    assertFalse(ftp.changeDirectory("missing"));
    assertTrue(ftp.setBinaryMode(true));

    File local = File.createTempFile("upload", ".txt");
    byte[] content = "twenty-six bytes of text.\n".getBytes();
    Files.write(local.toPath(), content);
    assertTrue(ftp.putFile(local));
    assertArrayEquals(content, Files.readAllBytes(new File(home, "docs/" + local.getName()).toPath()));
    assertEquals(26, ftp.getFileSize(local.getName()));
    assertEquals(-1, ftp.getFileSize("missing.txt"));
    String info = ftp.getFileInfo(local.getName());
    assertTrue(info, info.startsWith(local.getName() + " 213 ") && info.trim().endsWith("213 26"));

    assertEquals(local.getName(), ftp.getShortFileList("").trim());
    String longList = ftp.getLongFileList("");
    assertTrue(longList, longList.contains(" 26 ") && longList.contains(local.getName()));

    assertTrue(ftp.rename(local.getName(), "renamed.txt"));
    File back = File.createTempFile("download", ".txt");
    assertTrue(ftp.getFile("renamed.txt", back));
    assertArrayEquals(content, Files.readAllBytes(back.toPath()));
    assertFalse(ftp.getFile(local.getName(), back));

    assertTrue(ftp.setBinaryMode(false));
    assertTrue(ftp.delete("renamed.txt"));
    assertFalse(ftp.delete("renamed.txt"));
    assertTrue(ftp.changeDirectory(".."));
    assertTrue(ftp.removeDirectory("docs"));
    assertFalse(new File(home, "docs").exists());
    ftp.disconnect();
  }
}
