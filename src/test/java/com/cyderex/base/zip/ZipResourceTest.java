/*
 * Builds a zip in memory and checks that ZipResource turns its flat entry names into a tree of
 * folder and file entries, and that reading a file entry makes a temporary copy which finalize
 * removes.
 */
package com.cyderex.base.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ZipResourceTest {

  @Test
  public void buildsTreeOfEntries() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ZipOutputStream zip = new ZipOutputStream(bytes);
    // a\e.txt uses a backslash, which is also taken as a separator, so e.txt lands in folder a.
    for (String name : new String[] {"top.txt", "a/b/c.txt", "a/d.txt", "a\\e.txt"}) {
      zip.putNextEntry(new ZipEntry(name));
      zip.write(("content of " + name).getBytes("UTF-8"));
      zip.closeEntry();
    }
    zip.close();

    ZipResource res = ZipResource.create(ByteStreams.join(ByteStreams.newInputStreamSupplier(bytes.toByteArray())));

    assertTrue(res.getChild("top.txt") instanceof ZipFileEntry);
    ZipFolderEntry a = (ZipFolderEntry) res.getChild("a");
    ZipFolderEntry b = (ZipFolderEntry) a.getChild("b");
    assertEquals("a", a.getPath());
    assertEquals("a", a.getName());
    assertEquals("a/b", b.getPath());
    assertEquals("b", b.getName());
    // The six descendants are the files top.txt, c.txt, d.txt and e.txt plus the folders a and b,
    // which have no zip entries of their own.
    assertEquals(6, res.getDescendants().size());
    // getOriginalPath keeps the name with the backslash, as stored in the zip.
    assertEquals("a\\e.txt", ((ZipFileEntry) a.getChild("e.txt")).getOriginalPath());

    // Temporary copies are counted as files in java.io.tmpdir whose names start with ZipResource.
    int tempCopies = tempCopies();
    ZipFileEntry c = (ZipFileEntry) b.getChild("c.txt");
    assertArrayEquals("content of a/b/c.txt".getBytes("UTF-8"), ByteStreams.toByteArray(c.getSupplier()));
    // Reading the entry added exactly one such copy.
    assertEquals(tempCopies + 1, tempCopies());
    // Calling finalize directly releases the copy again.
    res.finalize();
    assertEquals(tempCopies, tempCopies());
  }

  private static int tempCopies() {
    return new File(System.getProperty("java.io.tmpdir")).list(new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return name.startsWith("ZipResource");
      }
    }).length;
  }
}
