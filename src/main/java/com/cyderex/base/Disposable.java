package com.cyderex.base;

/**
 * Represents a disposable object.
 */
public interface Disposable {

    /**
     * Typically dispose is called when the object is not more in use
     * and it may releases resources gracefully. 
     */
    void dispose();
}
