/*
 * Reuses the multipart request entity but rewrites its content type. For example,
 * multipart/form-data; boundary=X becomes multipart/related; boundary=X; type="text/xml", which
 * declares an XML root part.
 */
package com.cyderex.base.http;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

final class MultipartRelatedRequestEntity extends MultipartRequestEntity {
	MultipartRelatedRequestEntity(Part[] parts, HttpMethodParams params) {
		super(parts, params); 
	}
	
	@Override public String getContentType() {
		String contentType = super.getContentType();
		contentType = contentType.replaceFirst("form-data", "related");
		contentType += "; type=\"text/xml\"";
		return contentType;
	}
}
