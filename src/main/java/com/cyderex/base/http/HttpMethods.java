package com.cyderex.base.http;

import javax.annotation.Nullable;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethod;

/**
 * Utility methods for dealing with {@link HttpMethod} objects
 * and HTTP header fields in general, as represented by org.apache.commons.httpclient.Header
 * objects.
 */
public final class HttpMethods {

    /** HTTP header name for <em>Content-Type</em> field. */
    public static final String CONTENT_TYPE = "Content-Type";

    /** HTTP content type parameter <em>boundary</em>. */
    public static final String BOUNDARY = "boundary";
    
    /** HTTP content type parameter <em>charset</em>. */
    public static final String CHARSET   = "charset";
    
    /**
     * Returns the value of the Content-Type header field of the response obtained from
     * a {@link HttpMethod} object.
     * @param method the object that represents an HTTP method that was already executed
     * @return the value of the Content-Type header field or <code>null</code> if
     * the response has no such field
     */
    public static final String getResponseContentType(HttpMethod method) {
        return getResponseHeaderValue(method, CONTENT_TYPE);
    }

    /**
     * Retrieves the value of an HTTP response header field
     * @param method the object that represents an HTTP method that was already executed
     * @param fieldName the name of the header field whose value should be retrieved
     * @return the value of the Header field contained in the response and which name
     * is equal to <var>field</var>, <code>null</code> if this field was not found
     */
    private static final String getResponseHeaderValue(HttpMethod method, String fieldName) {
        Header header = method.getResponseHeader(fieldName);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    /**
     * Retrieve the value associated to a parameter specified into an HTTP header field.
     * Parameters match the general format:
     * 
     * <pre>
     * parameter-1=value-1; parameter-2=value-2; [..]; parameter-n=value-n
     * </pre>
     * 
     * If a parameter has the same name specified many times into the same header field, then 
     * only the value of the first occurrence will be matched and returned.
     * 
     * @param headerValue the value of an header which may contain many parameters
     * @param paramName the name of the parameter to match with headerValue right side.
     * @return the unquoted value of the matched parameter if found, else null
     */
    public static final String getHeaderParameter(@Nullable String headerValue, String paramName) {
        if (headerValue == null) {
            return null;
        }
        String headerParamValue = null;
        String pattern = paramName + "=";
        int pos = headerValue.indexOf(pattern);
        if (pos == -1) {
            return null;
        }
        pos += pattern.length();
        if (headerValue.indexOf(';', pos) == -1) {
            headerParamValue = headerValue.substring(pos).trim();
        } else {
            headerParamValue = headerValue.substring(pos, headerValue.indexOf(';', pos)).trim();
        }
        if (headerParamValue.startsWith("\"")) {
            headerParamValue = headerParamValue.substring(1, headerParamValue.length() - 1);
        }
        return headerParamValue;
    }
}
