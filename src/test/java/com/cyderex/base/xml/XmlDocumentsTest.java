/*
 * Checks the XmlDocuments helpers: parsing byte and character sources without resolving external
 * entities, pretty printing with non-ASCII characters escaped, a writer that filters elements and
 * attributes by predicates, adding the xml:space attribute, and checking element names.
 */
package com.cyderex.base.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Charsets;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.io.ByteStreams;
import com.google.common.io.CharStreams;
import com.google.common.io.Files;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.junit.Test;

public class XmlDocumentsTest {

  /**
   * Parses a string through its UTF-8 bytes, since parse takes a byte supplier.
   */
  private static Document parse(String xml) throws Exception {
    return XmlDocuments.parse(ByteStreams.newInputStreamSupplier(xml.getBytes("UTF-8")));
  }

  @Test
  public void parsesWithoutExternalEntities() throws Exception {
    assertEquals("tea", parse("<r><a>tea</a></r>").getRootElement().elementText("a"));
    assertEquals("tea", XmlDocuments.parseFromReader(CharStreams.newReaderSupplier("<r>tea</r>")).getRootElement().getText());

    // An external entity pointing at a temporary file must not pull the file's text into the
    // document, whether read through parse or through a reader from newSaxReaderSupplier.
    File secret = File.createTempFile("secret", ".txt");
    secret.deleteOnExit();
    Files.write("SECRET", secret, Charsets.UTF_8);
    String xml = "<!DOCTYPE r [<!ENTITY e SYSTEM \"" + secret.toURI() + "\">]><r>&e;</r>";
    assertFalse(parse(xml).asXML().contains("SECRET"));
    assertFalse(XmlDocuments.newSaxReaderSupplier().get().read(new StringReader(xml)).asXML().contains("SECRET"));
  }

  @Test
  public void toStringPrettyPrintsAscii() throws Exception {
    String text = XmlDocuments.toString(parse("<r><a>caf\u00e9</a></r>"));
    // Pretty printing indents by two spaces with \n line ends and writes é as the character
    // reference &#233;.
    assertTrue(text, text.contains("<r>\n  <a>caf&#233;</a>\n</r>"));
  }

  @Test
  public void filteredWriterDropsRejectedElementsAndAttributes() throws Exception {
    Namespace ns = Namespace.get("p", "urn:private");
    Document doc = parse("<r xmlns:p='urn:private' id='1' p:key='x'><keep/><secret/></r>");
    Predicate<Element> noSecret = new Predicate<Element>() {
      public boolean apply(Element input) {
        return !input.getName().equals("secret");
      }
    };
    StringWriter out = new StringWriter();
    // Elements named secret are dropped together with their content, and attributes in urn:private
    // are dropped, while the namespace declaration itself stays on r.
    XMLWriter writer = XmlDocuments.newFilteredXmlWriter(new OutputFormat(), noSecret, Predicates.not(XmlPredicates.hasAttributeNamespace(ns)));
    writer.setWriter(out);
    writer.write(doc.getRootElement());
    writer.flush();

    assertEquals("<r xmlns:p=\"urn:private\" id=\"1\"><keep/></r>", out.toString());
  }

  @Test
  public void addXmlSpacePreserveAttribute() throws Exception {
    Element elem = DocumentFactory.getInstance().createElement("r");
    XmlDocuments.addXmlSpacePreserveAttribute(elem, DocumentFactory.getInstance());
    // The attribute is in the xml namespace, which needs no declaration in the output.
    assertEquals("<r xml:space=\"preserve\"/>", elem.asXML());
  }

  @Test
  public void isValidElementName() {
    assertTrue(XmlDocuments.isValidElementName("item"));
    // Names starting with xml are reserved, a name cannot start with a digit, and null is invalid.
    assertFalse(XmlDocuments.isValidElementName("xmlItem"));
    assertFalse(XmlDocuments.isValidElementName("1item"));
    assertFalse(XmlDocuments.isValidElementName(null));
  }
}
