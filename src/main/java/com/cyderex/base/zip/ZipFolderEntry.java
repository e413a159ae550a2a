/*
 * A folder node in the ZIP tree, made either from a directory ZipEntry or from a path built while
 * scanning files.
 */
package com.cyderex.base.zip;

import com.google.common.base.Preconditions;

import java.util.zip.ZipEntry;

public final class ZipFolderEntry extends ZipContainerEntry {

  ZipFolderEntry(ZipEntry entry) {
    // Backslashes become slashes, as normalize does.
    super(entry.getName().replace("\\", "/"));
    Preconditions.checkArgument(entry.isDirectory());
  }

  ZipFolderEntry(String path) {
    super(path);
  }
}
