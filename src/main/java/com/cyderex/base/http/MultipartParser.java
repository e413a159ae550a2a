/*
 * Splits a multipart HTTP response into one message and a list of attachments using mimepull,
 * recursing into nested multipart parts that have their own boundaries. The first non-multipart
 * part at the top level is copied into a file-backed buffer and becomes the message; every later
 * leaf part becomes an HttpResponseAttachment. One memory budget is shared by all parts and
 * shrinks by each part's size, so later parts spill to disk sooner. Call parse once, then read
 * getMessage and getAttachments.
 */
package com.cyderex.base.http;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.ByteStreams;
import com.google.common.io.FileBackedOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.httpclient.HttpMethod;
import org.jvnet.mimepull.MIMEConfig;
import org.jvnet.mimepull.MIMEMessage;
import org.jvnet.mimepull.MIMEPart;

final class MultipartParser {
	private MIMEConfig mimeCfg;
	private int memoryThreshold;
	private String defaultCharset;

	private HttpResponse response;
	private HttpResponseMessage message;
	private List<HttpResponseAttachment> attachments;

	MultipartParser(HttpResponse response, int memoryThreshold) {
		this.response = response;
		this.memoryThreshold = memoryThreshold;
		this.attachments = Lists.newArrayList();
		this.mimeCfg = new MIMEConfig();
		// Parts that mimepull does not keep in memory are spooled to the JVM temporary directory.
		this.mimeCfg.setDir(System.getProperty("java.io.tmpdir"));
	}

	void parse(HttpMethod method) throws IOException {
		String contentType = HttpMethods.getResponseContentType(method);
		String boundary = HttpMethods.getHeaderParameter(contentType, HttpMethods.BOUNDARY);
		if (boundary == null) {
			throw new IOException("Could not find boundary. " + contentType);
		}

		// A message part that names no charset is read with the method's content charset.
		this.defaultCharset = method.getParams().getContentCharset();
		parse(method.getResponseBodyAsStream(), boundary, true);
		// Frozen after parsing so callers cannot change the list.
		this.attachments = ImmutableList.copyOf(this.attachments);
	}

	private void parse(InputStream inStream, String boundary, boolean first) throws IOException {
		MIMEMessage msg = new MIMEMessage(inStream, boundary, mimeCfg);
		for (MIMEPart part : msg.getAttachments()) {
			String contentType = part.getContentType();
			if (Multiparts.isMultipart(contentType)) {
				String subBoundary = HttpMethods.getHeaderParameter(part.getContentType(), HttpMethods.BOUNDARY);
				if (subBoundary == null) {
					throw new IllegalArgumentException("Could not find boundary in content type: " + part.getContentType());
				}

				// Nested levels pass first as false, so their leaf parts always become
				// attachments; this level's own first flag is left unchanged.
				parse(part.readOnce(), subBoundary, false);
			} else if (first) {
				first = false;
				String xmlCharset = HttpMethods.getHeaderParameter(contentType, HttpMethods.CHARSET);
				InputStream partStream = part.readOnce();
				FileBackedOutputStream xmlStream = new FileBackedOutputStream(memoryThreshold);
				if (partStream != null) { 
					long count = ByteStreams.copy(partStream, xmlStream);
					// For example, with a budget of 102400 bytes and a 30000-byte message, the
					// next part gets 72400 bytes before it switches to a file.
					this.memoryThreshold -= count;
				}
				this.message = new HttpResponseMessage(response, Charset.forName(xmlCharset != null ? xmlCharset : defaultCharset), xmlStream);
			} else {
				HttpResponseAttachment attachment = new HttpResponseAttachment(response, part, memoryThreshold); 
				this.attachments.add(attachment);
				this.memoryThreshold -= attachment.getLength();
			}
			part.close();
		}
	}

	HttpResponseMessage getMessage() {
		return this.message;
	}

	List<HttpResponseAttachment> getAttachments() {
		return this.attachments;
	}
}
