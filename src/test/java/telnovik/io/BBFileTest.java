/*
 * Checks the random-access file class against real files in fresh temporary directories. Typed
 * values and strings written are read back in order, with the position tracked. Text search
 * returns match offsets and moves the pointer. A directory's names are filtered by wildcard
 * pattern. The file-name and path getters, rename, wipe and delete are checked against the disk.
 */
package telnovik.io;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;

public class BBFileTest {

  /**
   * A new temporary directory on each call, so tests never see one another's files.
   */
  static File dir() throws Exception {
    return Files.createTempDirectory("bbfile").toFile();
  }

  @Test(timeout = 10000)
  public void typedValuesWrittenAreReadBack() throws Exception {
    File file = new File(dir(), "values.bin");
    // Constructing the object on a missing path creates the file.
    BBFile f = new BBFile(file.getPath());
    assertTrue(file.exists());
    f.write(123456789);
    f.write(-9876543210L);
    f.write((short) -1234);
    f.write('Z');
    f.write(1.5f);
    f.write(-2.25);
    f.write(true);
    f.write(new byte[] {1, 2, 3});
    f.writeDOS(0x0A0B0C, 3);
    f.write("zero\0");
    f.write("a line\r\n");
    f.write("no zero");
    // Sizes in write order: int 4, long 8, short 2, char 2, float 4, double 8, boolean 1, then
    // three bytes and the 3-byte DOS value. Each string then counts one byte per character with no
    // length prefix: 5, 8 and 7.
    assertEquals(4 + 8 + 2 + 2 + 4 + 8 + 1 + 3 + 3 + 5 + 8 + 7, f.length());
    assertEquals(f.length(), f.getPosition());

    f.seek(0);
    assertEquals(123456789, f.read(0));
    assertEquals(-9876543210L, f.read(0L));
    assertEquals((short) -1234, f.read((short) 0));
    assertEquals('Z', f.read(' '));
    assertEquals(1.5f, f.read(0f), 0);
    assertEquals(-2.25, f.read(0d), 0);
    assertTrue(f.read(false));
    byte[] b = new byte[3];
    f.read(b);
    assertArrayEquals(new byte[] {1, 2, 3}, b);
    // readDOS(3) returns the 3-byte value. readZero stops at the zero byte and drops it, and
    // read("") returns the line without its CR LF.
    assertEquals(0x0A0B0C, f.readDOS(3));
    assertEquals("zero", f.readZero());
    assertEquals("a line", f.read(""));
    assertEquals("no zero", f.readZero()); // the end of the file ends it
    f.seek(f.length() + 1); // out of range: stays
    assertEquals(f.length(), f.getPosition());
    f.close();
  }

  @Test
  public void searchFindsTheStartAndLeavesThePointerAfterIt() throws Exception {
    BBFile f = new BBFile(new File(dir(), "text.txt").getPath());
    f.write("abcabd xyz abd");
    f.seek(0);
    // search returns the match's start and leaves the pointer just after it: abd at 3 leaves 6,
    // and searching on from 6 finds 11. A miss returns -1.
    assertEquals(3, f.search("abd"));
    assertEquals(6, f.getPosition());
    assertEquals(11, f.search("abd"));
    f.seek(0);
    assertEquals(-1, f.search("abx"));
    f.seek(0);
    // Overwrites the first three bytes with x, a zero and 0xE9; the search must still find abd at
    // 3.
    f.write(new byte[] {'x', 0, (byte) 0xE9}); // a zero and a high byte before the text
    f.seek(0);
    assertEquals(3, f.search("abd"));
    f.close();
  }

  @Test
  public void filterListMatchesWildcardsWithOrWithoutCase() throws Exception {
    File d = dir();
    for (String n : new String[] {"Report1.TXT", "report22.txt", "notes.txt", "image.png"})
      new File(d, n).createNewFile();
    BBFile dirFile = new BBFile(d.getPath());
    // With false, case is ignored, so Report1.TXT matches; with true, case counts. The ? stands
    // for one character: report22 has two after report, so report?.* matches only Report1.TXT.
    String[] l = dirFile.getFilterList("*.txt", false);
    Arrays.sort(l);
    assertArrayEquals(new String[] {"Report1.TXT", "notes.txt", "report22.txt"}, l);
    l = dirFile.getFilterList("*.txt", true);
    Arrays.sort(l);
    assertArrayEquals(new String[] {"notes.txt", "report22.txt"}, l);
    assertArrayEquals(new String[] {"Report1.TXT"}, dirFile.getFilterList("report?.*", false));
    assertEquals(0, dirFile.getFilterList("report?.*", true).length);
    assertEquals(4, dirFile.getFilterList("*", true).length);
    assertArrayEquals(new String[] {"report22.txt"}, dirFile.getFilterList("*re*2*", true));
    assertEquals(0, dirFile.getFilterList("*t*re*", false).length); // the blocks in their order
    assertEquals(0, dirFile.getFilterList("notes*s.txt", true).length); // and not overlapping
  }

  @Test
  public void pathPartsRenameWipeAndDelete() throws Exception {
    // The canonical form makes the expected paths comparable with those the class reports, even
    // when the temporary directory is reached through a link.
    File d = dir().getCanonicalFile();
    BBFile f = new BBFile(new File(d, "old.txt").getPath());
    f.write("content");
    assertEquals("old.txt", f.getFileName());
    assertEquals(d.getPath() + File.separator, f.getFilePath());
    assertEquals(d.getPath() + File.separator + "old.txt", f.getFullPath());

    // rename moves the file on disk, and the same object then names new.txt and reads back its
    // content.
    assertTrue(f.rename(new File(d, "new.txt").getPath()));
    assertFalse(new File(d, "old.txt").exists());
    assertEquals("new.txt", f.getFileName());
    assertEquals("content", f.read(""));

    f.wipe();
    assertFalse(new File(d, "new.txt").exists());

    // delete returns true for a file the constructor has just created, and it also removes an
    // empty directory.
    BBFile g = new BBFile(new File(d, "gone.txt").getPath());
    assertTrue(g.delete());
    assertFalse(new File(d, "gone.txt").exists());

    File sub = new File(d, "sub");
    sub.mkdir();
    assertTrue(new BBFile(sub.getPath()).delete());
    assertFalse(sub.exists());
  }
}
