package com.prinelix.birthdaywishes;

import androidx.annotation.NonNull;

/**
 * Wraps a value of type Z with its byte size and class. recycle() releases it.
 */
public interface Resource<Z> {

    /**
     * Returns the number of bytes this resource uses.
     */
    int getSize();

    /**
     * Returns the Class of the underlying resource.
     */
    @NonNull
    Class<Z> getResourceClass();

    /**
     * Returns an instance of the underlying resource type.
     */
    @NonNull
    Z get();

    /**
     * Releases the underlying resource.
     */
    void recycle();
}
