/*
 * Checks that parameters are parsed out of header values such as Content-Type, and that Multiparts
 * recognizes multipart content types.
 */
package com.cyderex.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HttpMethodsTest {

    @Test
    public void getHeaderParameter() {
        String header = "multipart/related; boundary=\"abc\"; type=text/xml";
        // Quotes around a value are stripped, and the last parameter needs no trailing semicolon.
        assertEquals("abc", HttpMethods.getHeaderParameter(header, "boundary"));
        assertEquals("text/xml", HttpMethods.getHeaderParameter(header, "type"));
        assertEquals("UTF-8", HttpMethods.getHeaderParameter("text/xml; charset=UTF-8", "charset"));
        // A missing parameter or a null header gives null.
        assertNull(HttpMethods.getHeaderParameter(header, "charset"));
        assertNull(HttpMethods.getHeaderParameter(null, "charset"));
    }

    @Test
    public void multipartContentTypes() {
        // Only the media type before the parameters decides: multipart/mixed counts as multipart
        // but not as multipart/related, and null is not multipart.
        assertTrue(Multiparts.isMultipart("multipart/mixed; boundary=x"));
        assertFalse(Multiparts.isMultipart("text/xml"));
        assertFalse(Multiparts.isMultipart(null));
        assertTrue(Multiparts.isMultipartRelated("multipart/related; boundary=x"));
        assertFalse(Multiparts.isMultipartRelated("multipart/mixed; boundary=x"));
    }
}
