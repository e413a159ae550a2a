/*
 * Guava predicates over dom4j attributes. The one here compares namespace URIs only, so the prefix
 * an attribute uses does not matter.
 */
package com.cyderex.base.xml;

import com.google.common.base.Predicate;

import org.dom4j.Attribute;
import org.dom4j.Namespace;

public final class XmlPredicates {

  private XmlPredicates() {
  }

  public static final Predicate<Attribute> hasAttributeNamespace(final Namespace ns) {
    return new HasNamespacePredicate(ns);
  }

  private static final class HasNamespacePredicate implements Predicate<Attribute> {
    private Namespace ns;

    public HasNamespacePredicate(Namespace ns) {
      this.ns = ns;
    }

    public boolean apply(final Attribute input) {
      // Compares with ns.getURI() as the receiver, so a null ns fails with NullPointerException on
      // the first apply, not when the predicate is created.
      return ns.getURI().equals(input.getQName().getNamespace().getURI());
    }
  }
}
