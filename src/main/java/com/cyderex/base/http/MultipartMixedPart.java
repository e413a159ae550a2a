/*
 * Writes a nested multipart/mixed MIME part that carries several attachment parts under its own
 * boundary inside a multipart/related request. The constructor derives the part's content type
 * from the boundary, and sendData frames every attachment with that same boundary. Both must
 * therefore come from one byte array, such as the one generateMultipartBoundary() returns.
 */
package com.cyderex.base.http;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Random;

import org.apache.commons.httpclient.methods.multipart.PartBase;
import org.apache.commons.httpclient.util.EncodingUtil;

final class MultipartMixedPart extends PartBase {
	private static byte[] MULTIPART_CHARS = EncodingUtil.getAsciiBytes(
			"-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
	
	private List<AttachmentPart> attachments;
	private byte[] boundary;

	public MultipartMixedPart(List<AttachmentPart> attachments, byte[] boundary) {
		// The content type is computed before the arguments are checked because super must run
		// first. A null charset leaves the charset out, and the transfer encoding is binary.
		super("mixedpart", getContentType(boundary), null, "binary");
		Preconditions.checkArgument(!attachments.isEmpty(), "One or more attachment is required");
		this.attachments = attachments;
		this.boundary = boundary;
	}
	
	/**
	 * Each byte is drawn uniformly from the 64 letters, digits, dash and underscore in
	 * MULTIPART_CHARS, so the boundary can appear unquoted in the header.
	 */
	static byte[] generateMultipartBoundary() {
		Random rand = new Random();  
		byte[] bytes = new byte[rand.nextInt(11) + 30]; // a random size from 30 to 40  
		for (int i = 0; i < bytes.length; i++) {  
			bytes[i] = MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)];  
		}  
		return bytes;
	}
	
	/**
	 * Replaces the usual form-data disposition with a fixed Content-ID line, followed by an
	 * attachment disposition that names this part.
	 */
	@Override protected void sendDispositionHeader(OutputStream out) throws IOException {
		out.write(EncodingUtil.getAsciiBytes("Content-ID: "));
		out.write(EncodingUtil.getAsciiBytes("<mixedpart@vendor.example>"));
		out.write(CRLF_BYTES);
		out.write(EncodingUtil.getAsciiBytes("Content-Disposition: attachment; name="));
		out.write(QUOTE_BYTES);
		out.write(EncodingUtil.getAsciiBytes(getName()));
		out.write(QUOTE_BYTES);
	}
	
	@Override protected void sendData(OutputStream out) throws IOException {
		for (AttachmentPart attachment : attachments) {
			out.write(EXTRA_BYTES);
			out.write(boundary);
			out.write(CRLF_BYTES);
			attachment.send(out);
		}

		// The closing delimiter adds trailing dashes, --boundary-- then CRLF, which ends the
		// nested group after the last attachment.
		out.write(EXTRA_BYTES);
		out.write(boundary);
		out.write(EXTRA_BYTES);
		out.write(CRLF_BYTES);
	}
	
	@Override protected long lengthOfData() throws IOException {
		// we do not know in advance the length of the part
		return -1;
	}
	
	private static String getContentType(byte[] boundary) {
		StringBuilder sb = new StringBuilder();
		sb.append("multipart/mixed; boundary=");
		sb.append(EncodingUtil.getAsciiString(boundary));
		return sb.toString();
	}
}
