/*
 * Base class for tree nodes that hold children, keyed by name. Package code adds the children
 * while an archive is read. getChildren returns a snapshot copy, and getDescendants walks the tree
 * depth-first.
 */
package com.cyderex.base.zip;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public abstract class ZipContainerEntry extends ZipResourceEntry {
  /**
   * Keyed by getName, so adding a child whose name is already taken replaces the earlier one.
   * Because this is a HashMap, children and descendants come back in no defined order.
   */
  private Map<String, ZipResourceEntry> entries = Maps.newHashMap();

  ZipContainerEntry(String path) {
    super(path);
  }

  public ZipResourceEntry getChild(String name) {
    return entries.get(name);
  }

  public List<ZipResourceEntry> getChildren() {
    return ImmutableList.copyOf(entries.values());
  }

  /**
   * Pre-order walk: each folder is listed before its contents.
   */
  public List<ZipResourceEntry> getDescendants() {
    List<ZipResourceEntry> entries = Lists.newArrayList();
    findDescendants(this, entries);
    return entries;
  }

  private void findDescendants(ZipContainerEntry parent, List<ZipResourceEntry> entries) {
    for (ZipResourceEntry entry : parent.getChildren()) {
      entries.add(entry);
      if (entry instanceof ZipContainerEntry) {
        findDescendants((ZipContainerEntry)entry, entries);
      }
    }
  }

  void addChild(ZipResourceEntry entry) {
    entries.put(entry.getName(), entry);
  }
}
