package com.cyderex.dom4j;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.dom4j.DocumentFactory;
import org.dom4j.InvalidXPathException;
import org.dom4j.XPath;

/**
 * A {@link DocumentFactory} whose XPath expressions resolve a given map of namespace prefixes,
 * and which may keep each compiled expression to serve it again, from any thread.
 */
public class FastDocumentFactory extends DocumentFactory {
  private static final long serialVersionUID = 1L;

  private final boolean cacheXPaths;
  private final ConcurrentMap<String, XPath> xpaths = new ConcurrentHashMap<String, XPath>();

  private FastDocumentFactory(boolean cacheXPaths) {
    this.cacheXPaths = cacheXPaths;
  }

  /**
   * Creates a new factory.
   * @param xpathNamespaceURIs the namespace URIs of the prefixes used in XPath expressions.
   * @param cacheXPaths whether each XPath expression is compiled once and then kept.
   * @return the new factory.
   */
  public static FastDocumentFactory newFactory(Map<String, String> xpathNamespaceURIs, boolean cacheXPaths) {
    FastDocumentFactory factory = new FastDocumentFactory(cacheXPaths);
    factory.setXPathNamespaceURIs(xpathNamespaceURIs);
    return factory;
  }

  /**
   * Creates the compiled XPath of an expression, or returns the one kept for it when XPaths are cached.
   * @param xpathExpression the XPath expression.
   * @return the compiled XPath.
   * @throws InvalidXPathException if the expression is not valid.
   */
  @Override
  public XPath createXPath(String xpathExpression) throws InvalidXPathException {
    if (!cacheXPaths) {
      return super.createXPath(xpathExpression);
    }
    XPath xpath = xpaths.get(xpathExpression);
    if (xpath == null) {
      xpath = super.createXPath(xpathExpression);
      xpaths.putIfAbsent(xpathExpression, xpath);
    }
    return xpath;
  }
}
