package com.cyderex.base.http;

import com.google.common.base.Preconditions;
import com.google.common.io.CharStreams;
import com.google.common.io.FileBackedOutputStream;
import com.google.common.io.InputSupplier;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/** Represents and HTTP response message. Although it is possible to build instances, they are meant to be part of an {@link HttpResponse}. */
public final class HttpResponseMessage extends AbstractHttpResponsePart {

    private Charset charset;

    HttpResponseMessage(HttpResponse response, Charset charset, FileBackedOutputStream fileBackedOutStream) {
        super(response, fileBackedOutStream);
        Preconditions.checkNotNull(charset);
        this.charset = charset;
    }
    
    /**
     * Gets the charset used to decode the memory stream.
     * @return the charset.
     */
    public Charset getCharset() {
        return charset;
    }
    
    /**
     * Gets a supplier which exposes an input stream reader for reading the body of this message.
     * @return the char supplier.
     * @throws IOException 
     * @throws IllegalStateException If the parent response is closed.
     */
    InputSupplier<InputStreamReader> getCharSupplier() throws IOException {
        return CharStreams.newReaderSupplier(getByteSupplier(), getCharset());
    }
    
    /**
     * Reads the full contents of this message as a String.
     * @return contents of the message as a string.
     * @throws IOException
     * @throws IllegalStateException If the parent response is closed.
     */
    public String getBody() throws IOException {
        return CharStreams.toString(getCharSupplier());
    }
}
