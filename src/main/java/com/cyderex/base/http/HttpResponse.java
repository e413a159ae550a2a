package com.cyderex.base.http;

import com.google.common.io.ByteStreams;
import com.google.common.io.FileBackedOutputStream;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.StatusLine;

/** An HTTP response not dependent on underlying http client classes and without access to response streams (attachments/main message). */
public final class HttpResponse implements Closeable {

    private HttpMethodBase method;
    private boolean closed = false;
    private int statusCode;
    private StatusLine statusLine;
    private String statusText;

    private HttpResponseMessage mainMessage;
    private List<HttpResponseAttachment> attachments;

    private int memoryThreshold;

    HttpResponse(HttpMethodBase method, int memoryThreshold) {
        this.method = method;
        this.statusCode = method.getStatusCode();
        this.statusLine = method.getStatusLine();
        this.statusText = method.getStatusText();
        this.memoryThreshold = memoryThreshold;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * Gets the main message of this response.
     * The returned instance, its linked streams and its attachments (if any) have to be closed if not any more used
     * @return main response message.
     * @throws IOException
     * @throws IllegalStateException If this response is closed.
     */
    public HttpResponseMessage getMessage() throws IOException {
        if (mainMessage == null) {
            parse();
        }
        return mainMessage; 
    }

    /**
     * Getst response's attachments.
     * The returned instances and their streams have to be closed if not any more used
     * @return response's attachments.
     * @throws IOException
     * @throws IllegalStateException If this response is closed.
     */
    public List<HttpResponseAttachment> getAttachments() throws IOException {
        if (mainMessage == null) {
            parse();
        }
        return attachments;
    }

    private void parse() throws IOException {
        checkNotClosed();
        if (Multiparts.isMultipartRelated(HttpMethods.getResponseContentType(method))) {
            MultipartParser parser = new MultipartParser(this, memoryThreshold);
            parser.parse(method);
            mainMessage = parser.getMessage();
            attachments = parser.getAttachments();
        } else {
            FileBackedOutputStream fileBackedOutStream = new FileBackedOutputStream(memoryThreshold);
            InputStream in = method.getResponseBodyAsStream();
            if (in != null) {
                ByteStreams.copy(in, fileBackedOutStream);
            }
            mainMessage = new HttpResponseMessage(this, Charset.forName(method.getResponseCharSet()), fileBackedOutStream);
            attachments = Collections.emptyList();
        }
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("HTTP connection is closed");
        }
    }

    boolean isClosed() {
        return closed;
    }

    @Override
    public void close() throws IOException {
        if (!isClosed()) {
            this.closed = true;
            method.releaseConnection();
            if (mainMessage != null) {
                mainMessage.close();
            }
            if (attachments != null) {
                for (HttpResponseAttachment attachment : attachments) {
                    attachment.close();
                }
            }
        }
    }
}
