package com.prinelix.birthdaywishes;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class SimpleTarget<T> implements GlideTarget<T> {
    public final int height;

    @Nullable
    public Request request;
    public final int width;

    /**
     * Both dimensions default to Integer.MIN_VALUE. That pair must pass Util.isValidDimensions, or
     * this constructor throws.
     */
    public SimpleTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * The size is fixed at construction. A pair that fails validation throws
     * IllegalArgumentException.
     */
    public SimpleTarget(int width, int height) {
        if (Util.isValidDimensions(width, height)) {
            this.width = width;
            this.height = height;
            return;
        }
        throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height);
    }

    @Override
    public final void getSize(@NonNull SizeReadyCallback callback) {
        callback.onSizeReady(this.width, this.height);
    }

    /**
     * These lifecycle hooks do nothing; subclasses override the ones they need.
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public final void removeCallback(@NonNull SizeReadyCallback callback) {
    }

    @Override
    public final void setRequest(@Nullable Request request) {
        this.request = request;
    }

    @Override // com.prinelix.birthdaywishes.GlideTarget
    @Nullable
    public final Request getRequest() {
        return this.request;
    }

    @Override // com.prinelix.birthdaywishes.GlideTarget
    public void onDestroy() {
    }
}
