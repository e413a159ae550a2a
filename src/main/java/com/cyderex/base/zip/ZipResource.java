/*
 * Root of the tree built from a ZIP stream. create reads the stream once with ZipInputStream, and
 * directory entries are skipped. For each file it builds or reuses folder nodes along the path and
 * attaches a ZipFileEntry. Reading file content later calls getZipFile, which reads the supplier a
 * second time into a temporary file and opens it as a ZipFile. That file is marked for deletion at
 * JVM exit and is also deleted in finalize.
 */
package com.cyderex.base.zip;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.io.Closeables;
import com.google.common.io.Files;
import com.google.common.io.InputSupplier;
import com.cyderex.base.Strings2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class ZipResource extends ZipContainerEntry {
  /**
   * The supplier is read twice, once to build the tree and once for the temporary copy, so both
   * reads must give the same bytes.
   */
  private InputSupplier<InputStream> supplier;
  private boolean populated;
  private ZipFile zipFile;
  private File tempFile;

  private ZipResource(InputSupplier<InputStream> supplier) {
    // The empty path marks the root; its getName is the empty path itself.
    super("");
    this.supplier = supplier;
  }

  public static ZipResource create(InputSupplier<InputStream> supplier) throws IOException {
    ZipResource res = new ZipResource(supplier);
    res.populate(supplier);
    return res;
  }

  private void populate(InputSupplier<InputStream> supplier) throws IOException {
    // populated is set before reading starts, so a second call fails even if the first one threw.
    if (populated) {
      throw new IllegalStateException("Unable to populate twice a ZIP resource");
    }
    populated = true;
    ZipInputStream zipStream = null;
    try {
      zipStream = new ZipInputStream(supplier.getInput());
      ZipEntry entry = null;
      while ((entry = zipStream.getNextEntry()) != null) {
        if (!entry.isDirectory()) {
          // Takes the folder part of the normalized name. Example: "a\b\c.txt" becomes
          // "a/b/c.txt", which gives "a/b", split into the segments "a" and "b".
          String normalizedFolderPath = Strings2.substringBeforeLast(ZipResourceEntry.normalize(entry.getName()), "/");
          ZipContainerEntry parent = this;
          List<String> paths = Lists.newArrayList();
          for (String folderSegment : Splitter.on("/").omitEmptyStrings().split(normalizedFolderPath)) {
            paths.add(folderSegment);
            ZipResourceEntry container = parent.getChild(folderSegment);
            // A missing child, or a file child with the same name, is replaced by a new folder. An
            // existing folder is reused so later files join it, and re-adding that same folder is
            // harmless.
            if (!(container instanceof ZipFolderEntry)) {
              // The path is built from the segments so far, e.g. "a/b" when the segment is "b".
              container = new ZipFolderEntry(Joiner.on('/').join(paths));
            }
            parent.addChild(container);
            parent = (ZipContainerEntry)container;
          }
          ZipFileEntry fileEntry = new ZipFileEntry(entry, this);
          // A file whose name is already taken in the folder replaces the earlier child.
          parent.addChild(fileEntry);
        }
      }
    } finally {
      Closeables.closeQuietly(zipStream);
    }
  }

  ZipFile getZipFile() throws IOException {
    // The temporary copy is made only on the first content request; later calls reuse the open
    // ZipFile.
    if (zipFile == null) {
      zipFile = new ZipFile(createTempFile());
    }
    return zipFile;
  }

  private File createTempFile() throws IOException {
    File temp = File.createTempFile("ZipResource", null);
    temp.deleteOnExit();
    Files.copy(supplier, temp);
    tempFile = temp;
    return temp;
  }

  private void deleteTempFile() throws IOException {
    if (tempFile != null) {
      // tempFile is cleared before delete, so a failed delete is not tried again.
      final File deleteMe = tempFile;
      tempFile = null;
      if (!deleteMe.delete()) {
        throw new IOException("Could not delete: " + deleteMe);
      }
    }
  }

  @Override
  protected void finalize() {
    try {
      deleteTempFile();
    } catch (Throwable t) {
      t.printStackTrace(System.err);
    }
  }

}
