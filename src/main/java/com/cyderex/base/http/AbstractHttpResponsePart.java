package com.cyderex.base.http;

import com.google.common.base.Preconditions;
import com.google.common.io.FileBackedOutputStream;
import com.google.common.io.InputSupplier;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstraction for an HTTP response part that is linked to an {@link HttpResponse} instance
 * that exposes an input supplier for reading the part content as byte sequence and
 * which checks that the linked response has not been closed.
 */
abstract class AbstractHttpResponsePart {
    
    private final static Logger LOGGER = Logger
            .getLogger(AbstractHttpResponsePart.class.getName());

    private HttpResponse response;
    private FileBackedOutputStream stream;

    /**
     * Creates a new response part linked to the given {@link HttpResponse} instance 
     * and exposes the content of the part using the byte supplier of the given {@link FileBackedOutputStream}.
     * @param response the parent HttpResponse
     * @param stream the data stream of the part
     */
    AbstractHttpResponsePart(HttpResponse response, FileBackedOutputStream stream) {
        Preconditions.checkNotNull(response);
        Preconditions.checkNotNull(stream);
        this.response = response;
        this.stream = stream;
    }

    /**
     * Gets the byte supplier for reading the part content. 
     * @return the byte supplier for reading the part content.
     * @throws IllegalStateException if the parent {@link HttpResponse} has been closed.
     */
    public final InputSupplier<InputStream> getByteSupplier() {
        checkResponseNotClosed();
        return stream.getSupplier();
    }

    /**
     * Gives access to the underlying {@link FileBackedOutputStream} used for storing the part content. 
     * @return the underlying {@link FileBackedOutputStream}
     */
    protected FileBackedOutputStream getFileBackedOutputStream() {
        return stream;
    }

    /**
     * Checks that linked {@link HttpResponse} instance is not closed.
     * @throws IllegalStateException if {@link HttpResponse#isClosed()} returns {@code true}.
     */
    private void checkResponseNotClosed() {
        if (response.isClosed()) {
            throw new IllegalStateException("HTTP response is closed");
        }
    }

    final void close() {
        try {
            this.stream.reset();
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "IOException thrown while closing Closeable.", e);
        }
    }
}
