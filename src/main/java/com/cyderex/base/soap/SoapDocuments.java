/*
 * Builds and reads SOAP 1.1 envelopes with dom4j. The static block sets up one document factory,
 * with the SOAP-ENV prefix bound to the envelope namespace, and creates the Envelope and Body
 * names that newRequest uses. The same factory is handed to callers so that their elements can
 * share it. The lookup methods find nodes by XPath on local name and namespace URI, not on prefix,
 * so they work whatever prefix the sender chose.
 */
package com.cyderex.base.soap;

import com.google.common.collect.ImmutableMap;
import com.cyderex.dom4j.FastDocumentFactory;

import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.QName;

public final class SoapDocuments {
  public static final String ENVELOPE_URI = "http://schemas.xmlsoap.org/soap/envelope/";
  /**
   * Picks the first element inside Body. selectSingleNode gives null when the document is not an
   * envelope or when Body has no element child.
   */
  private static final String SOAP_BODY_CHILD_XPATH = "/*[local-name(.) = 'Envelope' and namespace-uri(.) = '" + ENVELOPE_URI + "']/*[local-name(.) = 'Body' and namespace-uri(.) = '" + ENVELOPE_URI + "']/*[1]";
  private static final String SOAP_FAULT_XPATH = "/*[local-name(.) = 'Envelope' and namespace-uri(.) = '" + ENVELOPE_URI + "']/*[local-name(.) = 'Body' and namespace-uri(.) = '" + ENVELOPE_URI + "']/*[local-name(.) = 'Fault' and namespace-uri(.) = '" + ENVELOPE_URI + "']";
  private static final String PREFIX = "SOAP-ENV";
  private static final DocumentFactory DOC_FACTORY;
  private static final QName ENVELOPE_QNAME;
  private static final QName BODY_QNAME;

  static {
    Map<String,String> nsURIs = ImmutableMap.of(PREFIX, ENVELOPE_URI);
    DOC_FACTORY = FastDocumentFactory.newFactory(nsURIs, true);
    ENVELOPE_QNAME = DOC_FACTORY.createQName("Envelope", PREFIX, ENVELOPE_URI);
    BODY_QNAME = DOC_FACTORY.createQName("Body", PREFIX, ENVELOPE_URI);
  }

  private SoapDocuments() {
  }

  public static Element getFirstBodyChild(Document doc) {
    return (Element)doc.selectSingleNode(SOAP_BODY_CHILD_XPATH);
  }

  public static Element getFault(Document doc) {
    return (Element)doc.selectSingleNode(SOAP_FAULT_XPATH);
  }

  /**
   * Both faultstring and detail are matched as children with no namespace. valueOf returns an
   * empty string when the child is absent instead of throwing.
   */
  public static String getFaultString(Element fault) {
    return fault.valueOf("faultstring");
  }

  public static String getFaultDetail(Element fault) {
    return fault.valueOf("detail");
  }

  /**
   * Returns the method element, not the document, so the caller can add parameters to it directly.
   */
  public static Element newRequest(QName methodQName) {
    return DOC_FACTORY.createDocument().addElement(ENVELOPE_QNAME).addElement(BODY_QNAME).addElement(methodQName);
  }

  public static DocumentFactory getDocumentFactory() {
    return DOC_FACTORY;
  }

}
