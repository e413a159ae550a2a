/*
 * Sends a string part that identifies itself with a fixed Content-ID header instead of a form-data
 * Content-Disposition. This lets the multipart/related root be referenced by that ID.
 */
package com.cyderex.base.http;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.util.EncodingUtil;

final class MultipartRelatedRootPart extends StringPart {
	
	MultipartRelatedRootPart(String name, String value, String charset) {
		super(name, value, charset);
	}
	
	@Override protected void sendDispositionHeader(OutputStream out) throws IOException {
		out.write(EncodingUtil.getAsciiBytes("Content-ID: "));
		out.write(EncodingUtil.getAsciiBytes("<rootpart@vendor.example>"));
	}
}
