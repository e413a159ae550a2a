package com.cyderex.base.http;

import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;
import com.google.common.io.FileBackedOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jvnet.mimepull.MIMEPart;

/** Represents an attachment of an HTTP multipart response.
 * Although it is possible to build instances, they are meant to be part of an {@link HttpResponse}.
 */
public final class HttpResponseAttachment extends AbstractHttpResponsePart {

    private final String contentId;
    private final String fileName;
    private long length;

    /**
     * Create a new {@code HttpResponseAttachment} instance for an HttpResponse and copies the memory stream of the MIMEPart.
     * @param response the parent response.
     * @param part the part to copy.
     * @param memoryThreshold the maximum amount of bytes to hold in memory.
     * @throws IOException
     */
    HttpResponseAttachment(HttpResponse response, MIMEPart part, int memoryThreshold) throws IOException {
        super(response, new FileBackedOutputStream(memoryThreshold));
        InputStream inStream = part.readOnce();
        if (inStream != null) {
            this.length = ByteStreams.copy(inStream, getFileBackedOutputStream());
        }
        this.contentId = part.getContentId();
        this.fileName = computeFilename(part);
    }

    /**
     * Gets the Content-ID of this attachment.
     * @return the content id.
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * Gets the filename of this attachment.
     * @return the filename.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Gets the length of this attachment.
     * @return the length.
     */
    long getLength() {
        return length;
    }
    
    /**
     * Compute the filename of the attachment.
     * @param part the multipart body part object of this attachment.
     * @return the filename of the attachment.
     */
    private String computeFilename(MIMEPart part) {
        List<String> contentDispositions = part.getHeader("Content-Disposition");
        if (contentDispositions != null) {
            for (String contentDisposition : contentDispositions) {
                String filename = HttpMethods.getHeaderParameter(contentDisposition, "filename");
                if (!Strings.isNullOrEmpty(filename)) { return filename; }
            }
        }
        String name = HttpMethods.getHeaderParameter(part.getContentType(), "name");
        if (!Strings.isNullOrEmpty(name)) { return name; }
        return part.getContentId();
    }

}
