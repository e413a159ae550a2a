/*
 * File part whose send writes its own header sequence: Content-ID first, then Content-Disposition,
 * the inherited content type header, a blank line, the file bytes and a final CRLF.
 */
package com.cyderex.base.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.util.EncodingUtil;

/**
 * PostMethod part that represents an attachment, it enriches the PostMethod part
 * with the Content-ID header.
 */
final class AttachmentPart extends FilePart {

    private String contentId;

    /**
     * fieldName and fileName end up quoted in Content-Disposition, and contentId is written as
     * given.
     */
    public AttachmentPart(String fieldName, String fileName, File file, String contentId) throws FileNotFoundException {
        super(fieldName, fileName, file);
        this.contentId = contentId;
    }
    
    /**
     * @see org.apache.commons.httpclient.methods.multipart.FilePart#send(java.io.OutputStream)
     */
    @Override
    public void send(OutputStream out) throws IOException {
        out.write(EncodingUtil.getAsciiBytes("Content-ID: "));
        out.write(EncodingUtil.getAsciiBytes(this.contentId));
        out.write(CRLF_BYTES);

        // No CRLF here, because the inherited content type header begins with its own line break.
        out.write(EncodingUtil.getAsciiBytes("Content-Disposition: attachment; name="));
        out.write(QUOTE_BYTES);
        out.write(EncodingUtil.getAsciiBytes(this.getName()));
        out.write(QUOTE_BYTES);

        out.write(EncodingUtil.getAsciiBytes("; filename="));
        out.write(QUOTE_BYTES);
        out.write(EncodingUtil.getAsciiBytes(this.getSource().getFileName()));
        out.write(QUOTE_BYTES);
        sendContentTypeHeader(out);

        // This CRLF ends the last header line, and the next leaves the blank line before the data.
        out.write(CRLF_BYTES);

        out.write(CRLF_BYTES);

        sendData(out);
        out.write(CRLF_BYTES);        
    }
    
}
