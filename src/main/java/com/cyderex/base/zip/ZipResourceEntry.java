/*
 * Base of the ZIP tree nodes. It holds a slash-separated path fixed at construction and takes the
 * name from its last segment.
 */
package com.cyderex.base.zip;

import com.cyderex.base.Strings2;

public abstract class ZipResourceEntry {
  private final String path;

  ZipResourceEntry(String path) {
    this.path = path;
  }

  public final String getPath() {
    return path;
  }

  public final String getName() {
    // A path with no slash is its own name: the root "" and "a.txt" both return themselves, while
    // "a/b.txt" gives "b.txt".
    if (getPath().indexOf('/') == -1) {
      return getPath();
    }
    return Strings2.substringAfterLast(getPath(), "/");
  }

  protected final static String normalize(String path) {
    // Only turns backslashes into slashes. Leading slashes and empty segments are left in place.
    return path.replace("\\", "/");
  }

  @Override
  public final String toString() {
    return getName();
  }
}
