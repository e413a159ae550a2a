/*
 * Parses, writes and filters dom4j XML. Every reader comes from newSecureSaxReader, which turns
 * off external entities and external DTD loading. parse and parseFromReader open their input from
 * a supplier and always close it. newSaxReaderSupplier keeps one reused reader per thread. Output
 * goes through FilteredXmlWriter, which drops elements and attributes that optional predicates
 * reject. When only some of an element's attributes pass, it gives the base writer a dynamic proxy
 * of that element that reports only those attributes.
 */
package com.cyderex.base.xml;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.collect.Lists;
import com.google.common.io.Closeables;
import com.google.common.io.InputSupplier;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public final class XmlDocuments {
  /**
   * Allows one optional leading underscore. The next character must not be a digit, underscore or
   * non-word character, and the name must not start with lowercase "xml". After that come word
   * characters, dots or hyphens. For example "_a1" and "item-2" match, but "xmlData", "1a" and
   * "__a" do not; "XMLData" passes because the check is case-sensitive.
   */
  private static final Pattern XML_ELEMENT_NAME_PATTERN = Pattern.compile("^_?(?!(xml|[_\\d\\W]))([\\w.-]+)$");

  private XmlDocuments() {
  }

  public static boolean isValidElementName(String s) {
    if (s == null) {
      return false;
    }
    // The ^ and $ anchors in the pattern make find test the whole string rather than a substring.
    return XML_ELEMENT_NAME_PATTERN.matcher(s).find();
  }

  /**
   * Each call makes a new ThreadLocal. A thread reuses its reader only through the same returned
   * supplier, and no reader is shared between threads.
   */
  public static Supplier<SAXReader> newSaxReaderSupplier() {
    return new SaxReaderSupplier();
  }

  /** Creates a reader that does not resolve external entities or DTDs. */
  private static SAXReader newSecureSaxReader() {
    SAXReader reader = new SAXReader();
    // All three features sit in one try. If any setFeature throws, the features after it are left
    // unset and the reader is still returned.
    try {
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (SAXException e) {
      // feature not supported by the underlying parser
    }
    return reader;
  }

  public static Document parse(InputSupplier<? extends InputStream> input) throws IOException, DocumentException {
    // in starts as null so the finally block can close it quietly even when getInput throws before
    // it is assigned.
    InputStream in = null;
    try {
      in = input.getInput();
      // A new reader is made for each call, so parses running at the same time share no parser
      // state.
      SAXReader reader = newSecureSaxReader();
      return reader.read(in);
    } finally {
      Closeables.closeQuietly(in);
    }
  }

  public static Document parseFromReader(InputSupplier<? extends Reader> input) throws IOException, DocumentException {
    Reader in = null;
    try {
      in = input.getInput();
      SAXReader reader = newSecureSaxReader();
      return reader.read(in);
    } finally {
      Closeables.closeQuietly(in);
    }
  }

  /**
   * Both predicates are null, so the writer keeps every element and attribute.
   */
  public static String toString(final Node node) throws IOException {
    StringWriter writer = new StringWriter();
    OutputFormat outFormat = OutputFormat.createPrettyPrint();
    outFormat.setEncoding("UTF-8");
    XMLWriter xmlWriter = newFilteredXmlWriter(outFormat, null, null);
    xmlWriter.setWriter(writer);
    // Characters above 127 are written as character references. The result is therefore pure ASCII
    // even though the declared encoding is UTF-8.
    xmlWriter.setMaximumAllowedCharacter(127);
    xmlWriter.write(node);
    xmlWriter.flush();
    xmlWriter.close();
    return writer.toString();
  }

  public static void addXmlSpacePreserveAttribute(final Element elem, final DocumentFactory docFactory) {
    // Using Namespace.XML_NAMESPACE puts the attribute under the reserved xml prefix, giving
    // xml:space="preserve".
    elem.addAttribute(docFactory.createQName("space", Namespace.XML_NAMESPACE), "preserve");
  }

  /**
   * A null predicate is replaced by one that accepts everything.
   */
  public static XMLWriter newFilteredXmlWriter(OutputFormat format, @Nullable Predicate<Element> elemPredicate, @Nullable Predicate<Attribute> attrPredicate) throws UnsupportedEncodingException {
    return new FilteredXmlWriter(format, elemPredicate, attrPredicate);
  }

  /**
   * attributeCount and attribute(int) are answered from atts. Every other call, including
   * attribute(String) and attributes(), goes to the wrapped element. The filtering therefore only
   * takes effect for code that reads attributes by count and index.
   */
  private static final class ElementProxy implements InvocationHandler {
    private Element elem;
    private List<Attribute> atts;

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
      if (m.getName().equals("attributeCount")) {
        return atts.size();
      }
      // The Integer check separates attribute(int) from the overloads that take a name. The length
      // check keeps calls with no arguments away from args[0].
      if (m.getName().equals("attribute") && args.length > 0 && args[0] instanceof Integer) {
        return atts.get(((Integer)(args[0])).intValue());
      }
      return m.invoke(elem, args);
    }

    public static Element newInstance(final Element elem, List<Attribute> atts) {
      InvocationHandler handler = new ElementProxy(elem, atts);

      // The proxy class lives in the element's class loader and implements only Element. The proxy
      // is not an instance of the element's concrete class.
      final Class<?> cl = Proxy.getProxyClass(elem.getClass().getClassLoader(), Element.class);
      try {
        final Constructor<?> ctor = cl.getConstructor(InvocationHandler.class);
        return (Element)ctor.newInstance(handler);
      } catch (IllegalArgumentException e) {
        throw new InternalError(e.toString());
      } catch (InstantiationException e) {
        throw new InternalError(e.toString());
      } catch (IllegalAccessException e) {
        throw new InternalError(e.toString());
      } catch (InvocationTargetException e) {
        throw new InternalError(e.toString());
      } catch (SecurityException e) {
        throw new InternalError(e.toString());
      } catch (NoSuchMethodException e) {
        throw new InternalError(e.toString());
      }
    }

    private ElementProxy(Element elem, List<Attribute> atts) {
      this.elem = elem;
      this.atts = atts;
    }
  }

  private static final class FilteredXmlWriter extends XMLWriter {
    private Predicate<Element> elemPredicate;
    private Predicate<Attribute> attrPredicate;

    public FilteredXmlWriter(OutputFormat format, Predicate<Element> elemPredicate, Predicate<Attribute> attrPredicate) throws UnsupportedEncodingException {
      super(format);
      this.elemPredicate = Objects.firstNonNull(elemPredicate, Predicates.<Element> alwaysTrue());
      this.attrPredicate = Objects.firstNonNull(attrPredicate, Predicates.<Attribute> alwaysTrue());
    }

    protected void writeElement(Element element) throws IOException {
      // A rejected element is skipped together with all of its children, because
      // super.writeElement is what writes them.
      if (elemPredicate.apply(element)) {
        super.writeElement(element);
      }
    }

    /**
     * Filters the attributes by index and keeps their order.
     */
    protected void writeAttributes(Element element) throws IOException {
      List<Attribute> atts = Lists.newArrayList();
      int count = element.attributeCount();
      for (int i = 0; i < count; i++) {
        Attribute attr = element.attribute(i);
        if (attrPredicate.apply(attr)) {
          atts.add(attr);
        }
      }
      // When every attribute passes, the real element is written and no proxy is built. Example:
      // with three attributes and one rejected, count is 3 and atts has 2, so the proxy reports 2
      // attributes.
      if (atts.size() == count) {
        super.writeAttributes(element);
      } else {
        super.writeAttributes(ElementProxy.newInstance(element, atts));
      }
    }

  }

  /**
   * Each thread gets its own reader, made on its first get.
   */
  private static final class ThreadLocalSaxReader extends ThreadLocal<SAXReader> {
    @Override
    protected SAXReader initialValue() {
      return newSecureSaxReader();
    }
  }

  private static final class SaxReaderSupplier implements Supplier<SAXReader> {
    private ThreadLocalSaxReader threadLocal;

    private SaxReaderSupplier() {
      threadLocal = new ThreadLocalSaxReader();
    }

    public SAXReader get() {
      return threadLocal.get();
    }
  }

}
