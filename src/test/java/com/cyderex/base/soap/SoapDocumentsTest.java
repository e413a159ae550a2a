/*
 * Checks that SoapDocuments builds a request envelope around a method element, and that it reads a
 * fault and its texts from a parsed response.
 */
package com.cyderex.base.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cyderex.base.xml.XmlDocuments;
import com.google.common.io.ByteStreams;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.QName;
import org.junit.Test;

public class SoapDocumentsTest {

  @Test
  public void newRequestBuildsEnvelope() {
    // newRequest returns the method element itself, already placed inside Envelope and Body, and
    // its document is reached through getDocument.
    Element method = SoapDocuments.newRequest(QName.get("GetPrice", "m", "urn:stock"));
    method.addElement("Item").addText("tea");
    Document doc = method.getDocument();

    Element envelope = doc.getRootElement();
    assertEquals("Envelope", envelope.getName());
    assertEquals(SoapDocuments.ENVELOPE_URI, envelope.getNamespaceURI());
    assertEquals("SOAP-ENV", envelope.getNamespacePrefix());
    assertEquals("Body", ((Element) envelope.elements().get(0)).getName());
    assertSame(method, SoapDocuments.getFirstBodyChild(doc));
    assertSame(method.getParent(), doc.selectSingleNode("/SOAP-ENV:Envelope/SOAP-ENV:Body"));
    // A request without a Fault element gives null from getFault.
    assertNull(SoapDocuments.getFault(doc));
  }

  @Test
  public void readsFault() throws Exception {
    // The envelope uses the prefix e instead of SOAP-ENV, so the fault is found by its namespace
    // URI, not by prefix; faultstring and detail are unqualified children of Fault.
    String xml = "<e:Envelope xmlns:e='" + SoapDocuments.ENVELOPE_URI + "'><e:Body><e:Fault>"
        + "<faultcode>e:Server</faultcode><faultstring>Out of stock</faultstring><detail>tea</detail>"
        + "</e:Fault></e:Body></e:Envelope>";
    Document doc = XmlDocuments.parse(ByteStreams.newInputStreamSupplier(xml.getBytes("UTF-8")));

    Element fault = SoapDocuments.getFault(doc);
    assertEquals("Fault", fault.getName());
    assertEquals("Out of stock", SoapDocuments.getFaultString(fault));
    assertEquals("tea", SoapDocuments.getFaultDetail(fault));
  }
}
