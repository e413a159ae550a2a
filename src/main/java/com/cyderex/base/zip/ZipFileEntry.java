/*
 * A file inside a ZIP resource. It records the name, time and size from the ZipEntry when the
 * archive is scanned. The content is opened only when needed: each supplier call asks the owning
 * resource for its ZipFile, then looks the entry up by its stored name.
 */
package com.cyderex.base.zip;

import com.google.common.base.Preconditions;
import com.google.common.io.InputSupplier;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public final class ZipFileEntry extends ZipResourceEntry {
  private String originalPath;
  private long time;
  private long size;
  private ZipResource res;

  ZipFileEntry(ZipEntry entry, ZipResource res) {
    super(ZipResourceEntry.normalize(entry.getName()));
    // Directory entries are rejected here; they belong to ZipFolderEntry.
    Preconditions.checkArgument(!entry.isDirectory());
    originalPath = entry.getName();
    time = entry.getTime();
    // ZipEntry.getSize returns -1 when the size is not known at scan time, and that -1 is kept.
    size = entry.getSize();
    this.res = res;
  }

  public String getOriginalPath() {
    return originalPath;
  }

  public long getSize() {
    return size;
  }

  public long getTime() {
    return time;
  }

  public InputSupplier<InputStream> getSupplier() {
    return new ZipFileInputSupplier();
  }

  private final class ZipFileInputSupplier implements InputSupplier<InputStream> {
    public InputStream getInput() throws IOException {
      // Uses originalPath because ZipFile finds entries by their exact stored name, which may
      // contain backslashes that the normalized path no longer has.
      return res.getZipFile().getInputStream(res.getZipFile().getEntry(originalPath));
    }
  }
}
