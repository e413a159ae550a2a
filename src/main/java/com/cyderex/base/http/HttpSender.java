/*
 * Builds and runs an Apache Commons HttpClient GET, POST or multipart/related POST from settings
 * gathered by a Builder, and returns the executed method wrapped in an HttpResponse. The Builder
 * collects headers, parameters, an optional string entity and a memory threshold, and build()
 * freezes them into the sender. send() then creates the method and turns the parameters into query
 * pairs, form pairs or MIME parts depending on the method type. It adds the headers and executes
 * the method. For the multipart type, the entity becomes the root part and all attachment
 * parameters are grouped into one multipart/mixed part.
 */
package com.cyderex.base.http;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * Utility class to send GET and POST HTTP requests.
 */
public final class HttpSender {

	/**
	 * The default memory threshold used to handle attachments.
	 */
	public static final int DEFAULT_MEMORY_THRESHOLD = 100 * 1024;

	private HttpClient client;
	private MethodType methodType;
	private String uri;
	private Map<String, String> headers;
	private List<Parameter<?>> params;
	// @Nullable
	private Entity entity;
	/**
	 * Not used by the sender itself; it is only passed on to HttpResponse after each execution.
	 */
	private int memoryThreshold;

	private HttpSender(Builder builder) {
		this.methodType = builder.methodType;
		// Falls back to a fresh HttpClient when the builder was given none, so supplying a client
		// is optional.
		this.client = builder.client != null ? builder.client : new HttpClient();
		this.uri = builder.uri;
		// Copying into immutable collections detaches the sender from the builder, so headers or
		// parameters added after build() do not reach a sender already built.
		this.headers = ImmutableMap.copyOf(builder.headers);
		this.params = ImmutableList.copyOf(builder.params);
		this.entity = builder.entity;
		this.memoryThreshold = builder.memoryThreshold;
	}

	/**
	 * Send the HTTP method.
	 * 
	 * @return the response.
	 * @throws HttpException in case an error occurs.
	 * @throws IOException in case an error occurs.
	 */
	public HttpResponse send() throws HttpException, IOException {
		HttpMethod method = null;
		// methodType cannot be null here because build() checks it, and every branch assigns
		// method before the headers are added.
		switch (methodType) {
		case GET: 
			method = new GetMethod(uri);
			
			// Any attachment parameter makes this throw IllegalStateException, so GET and plain
			// POST only work with string parameters.
			setStringParameters(method);
			break;
		case POST: 
			method = new PostMethod(uri);
			
			setStringParameters(method);
			// The entity is optional; without one, the POST body carries only the form parameters.
			setEntity((PostMethod) method);
			break;
		case MULTIPART_RELATED_POST:
			method = new PostMethod(uri);
			
			// This branch ignores string parameters; only the entity and attachments go into the
			// body.
			setMultipartRelatedParameters((PostMethod) method);
			break;
		}
		
		setHeaders(method);
		
		// The executed method, still holding the response, is handed to HttpResponse together with
		// the memory threshold.
		client.executeMethod(method);
		return new HttpResponse((HttpMethodBase) method, memoryThreshold);
	}

	private void setEntity(PostMethod method) throws UnsupportedEncodingException {
		if (entity != null) {
			// contentType and charset may be null as the builder allows. An unsupported charset
			// name makes send() fail with UnsupportedEncodingException.
			method.setRequestEntity(new StringRequestEntity(entity.content, entity.contentType, entity.charset));
		}
	}

	private void setHeaders(HttpMethod method) {
		for (Map.Entry<String, String> header : headers.entrySet()) {
			// Each name occurs at most once here, because the builder keeps headers in a map keyed
			// by name.
			method.addRequestHeader(header.getKey(), header.getValue());
		}
	}
	
	private void setStringParameters(HttpMethod method) {
		List<NameValuePair> pairs = Lists.newArrayList();
		for (Parameter<?> param : params) {
			pairs.add(param.toNameValuePair());
		}

		// On GET any pairs replace the query string already in the URI; on POST they become
		// url-encoded form fields.
		if (method instanceof GetMethod && !pairs.isEmpty()) {
			method.setQueryString(pairs.toArray(new NameValuePair[] {}));
		} else if (method instanceof PostMethod) {
			((PostMethod) method).addParameters(pairs.toArray(new NameValuePair[] {}));
		}
	}
	
	private void setMultipartRelatedParameters(PostMethod method) throws FileNotFoundException {
		List<Part> parts = Lists.newArrayList();
		if (entity != null) {
			// The root part takes the entity's content type. With no entity, the body holds only
			// the attachment group, if there is one.
			MultipartRelatedRootPart rootPart = new MultipartRelatedRootPart("rootpart", entity.content, entity.charset);
			rootPart.setContentType(entity.contentType);
			
			parts.add(rootPart);
		}
		
		// Every parameter is converted, but only AttachmentPart results are kept; parts from
		// string parameters are dropped.
		List<AttachmentPart> subParts = Lists.newArrayList();
		for (Parameter<?> param : params) {
			Part subPart = param.toPart();
			if (subPart instanceof AttachmentPart) {
				subParts.add((AttachmentPart) subPart);
			}
		}
		
		// MultipartMixedPart rejects an empty list, hence the check. With neither an entity nor
		// attachments, the body has no parts at all.
		if (!subParts.isEmpty()) {
			Part subPart = new MultipartMixedPart(ImmutableList.copyOf(subParts), MultipartMixedPart.generateMultipartBoundary());
			parts.add(subPart);
		}
		
		// The boundary and settings come from the PostMethod's params. This entity's
		// getContentType turns the form-data type into multipart/related.
		method.setRequestEntity(new MultipartRelatedRequestEntity(parts.toArray(new Part[] {}), method.getParams()));
	}
	
	/**
	 * The HTTP method type.
	 * 
	 */
	public enum MethodType {
		/**
		 * GET method.
		 */
		GET, 
		/**
		 * POST method.
		 */
		POST,
		
		/**
		 * Multipart Related POST method.
		 */
		MULTIPART_RELATED_POST
	}

	/**
	 * Each parameter has two encodings: a name/value pair for GET and form POST, and a MIME part
	 * for the multipart POST. send() picks one by method type.
	 */
	private abstract static class Parameter<T> {
		protected final String name;
		protected final T value;
		
		public Parameter(String name, T value) {
			this.name = name;
			this.value = value;
		}
		
		protected abstract NameValuePair toNameValuePair() throws IllegalStateException;
		
		protected abstract Part toPart() throws FileNotFoundException;
	}
	
	private static final class StringParameter extends Parameter<String> {
		public StringParameter(String name, String value) {
			super(name, value);
		}
		
		@Override protected NameValuePair toNameValuePair() throws IllegalStateException {
			return new NameValuePair(name, value);
		}
		
		@Override protected Part toPart() throws FileNotFoundException {
			return new StringPart(name, value);
		}
	}
	
	private static final class AttachmentParameter extends Parameter<AttachmentData> {
		public AttachmentParameter(String name, File file, String fileName, String contentId) {
			super(name, new AttachmentData(file, fileName, contentId));
		}

		/**
		 * Throws every time, so an attachment used with GET or plain POST fails when send() runs,
		 * not at build time.
		 */
		@Override protected NameValuePair toNameValuePair() throws IllegalStateException {
			throw new IllegalStateException(
					"An attachment parameter cannot be converted to a string value suitable for a GET or POST method: a multipart POST method is required");
		}
		
		@Override protected Part toPart() throws FileNotFoundException {
			// fileName may be null, as the builder allows; the declared FileNotFoundException
			// propagates out of send().
			return new AttachmentPart(name, value.fileName, value.file, value.contentId);
		}
	}
	
	private static final class AttachmentData {
		private final File file;
		private final String fileName;
		private final String contentId;
		
		AttachmentData(File file, String fileName, String contentId) {
			this.file = file;
			this.fileName = fileName;
			this.contentId = contentId;
		}
	}

	private static final class Entity {
		private final String content;
		private final String contentType;
		private final String charset;

		public Entity(String content, String contentType, String charset) {
			this.content = content;
			this.contentType = contentType;
			this.charset = charset;
		}
	}

	/**
	 * Setters return the builder for chaining. Only the method type is required. Repeated calls to
	 * client, uri, entity or memoryThreshold overwrite earlier values, while parameters pile up in
	 * call order.
	 */
	public static final class Builder {
		// @Nullable
		private HttpClient client;
		private MethodType methodType;
		private String uri;
		private Map<String, String> headers = Maps.newHashMap();
		private List<Parameter<?>> params = Lists.newArrayList();
		// @Nullable
		private Entity entity;
		private int memoryThreshold = DEFAULT_MEMORY_THRESHOLD;

		/**
		 * Constructor.
		 * 
		 * @param methodType HTTP method type.
		 */
		public Builder(MethodType methodType) {
			this.methodType = methodType;
		}

		public Builder client(HttpClient client) {
			this.client = client;
			return this;
		}

		public Builder uri(String uri) {
			this.uri = uri;
			return this;
		}
		
		/**
		 * Add a header.
		 * 
		 * @param name name of the header.
		 * @param value value of the header.
		 * @return this builder.
		 */
		public Builder header(String name, String value) {
			Preconditions.checkNotNull(name);
			Preconditions.checkNotNull(value);
			// Adding the same header name twice keeps only the last value.
			this.headers.put(name, value);
			return this;
		}

		/**
		 * Pass the content of the entity of the HTTP method. The entity content is not set if this method is not invoked.
		 * 
		 * @param content the content of the entity.
		 * @param contentType the content type of the entity.
		 * @param charset the charset of the entity.
		 * @return this builder.
		 */
		public Builder entity(String content, String contentType, String charset) {
			Preconditions.checkNotNull(content);
			// A second call replaces the earlier entity. contentType and charset are not checked
			// and may be null.
			this.entity = new Entity(content, contentType, charset);
			return this;
		}


		/**
		 * Add a string parameter to the HTTP method.
		 * 
		 * @param name name of the parameter.
		 * @param value value of the parameter.
		 * @return this builder.
		 */
		public Builder parameter(String name, String value) {
			Preconditions.checkNotNull(name);
			Preconditions.checkNotNull(value);
			this.params.add(new StringParameter(name, value));
			return this;
		}
		
		/**
		 * Add an attachment parameter to the HTTP method.
		 * 
		 * @param name name of the parameter.
		 * @param file file to send.
		 * @param fileName name of the file.
		 * @param contentId the content ID of the attachment.
		 * @return this builder.
		 */
		public Builder parameter(String name, File file, @Nullable String fileName, String contentId) {
			Preconditions.checkNotNull(name);
			Preconditions.checkNotNull(file);
			// contentId is not checked for null.
			this.params.add(new AttachmentParameter(name, file, fileName, contentId));
			return this;
		}
		
		/**
		 * Sets the memory threshold used to handle attachments. If the total size of handled attachments exceeds this threshold a temporary 
		 * file is used. The default value is {@link #DEFAULT_MEMORY_THRESHOLD}.
		 * 
		 * @param memoryThreshold memory threshold in bytes.
		 * @return this builder.
		 * @see #DEFAULT_MEMORY_THRESHOLD
		 */
		public Builder memoryThreshold(int memoryThreshold) {
			this.memoryThreshold = memoryThreshold;
			return this;
		}

		public HttpSender build() {
			// Only methodType is validated; uri is passed as it is to the method constructor when
			// send() runs.
			Preconditions.checkNotNull(methodType);
			return new HttpSender(this);
		}
	}
	
}
