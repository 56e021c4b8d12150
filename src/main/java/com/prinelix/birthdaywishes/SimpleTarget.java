/*
 * Base Glide Target that reports a size fixed at construction and stores the Request Glide assigns
 * through setRequest and getRequest. It gives empty bodies to the load and lifecycle callbacks so
 * subclasses override only what they need. The no-argument constructor passes Integer.MIN_VALUE
 * for both sides, which is Glide's Target.SIZE_ORIGINAL and asks for the source image's own size.
 */
package com.prinelix.birthdaywishes;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public abstract class SimpleTarget<T> implements Target<T> {
    public final int height;

    @Nullable
    public Request request;
    public final int width;

    public SimpleTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public SimpleTarget(int width, int height) {
        // Each side must be positive or SIZE_ORIGINAL; zero or any other negative value throws
        // IllegalArgumentException.
        if (Util.isValidDimensions(width, height)) {
            this.width = width;
            this.height = height;
            return;
        }
        throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height);
    }

    @Override
    public final void getSize(@NonNull SizeReadyCallback callback) {
        // Calls back at once with the stored size, so the size is known without waiting for a view
        // to be laid out.
        callback.onSizeReady(this.width, this.height);
    }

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

    @Override // com.bumptech.glide.request.target.Target
    @Nullable
    public final Request getRequest() {
        return this.request;
    }

    @Override // com.bumptech.glide.manager.LifecycleListener
    public void onDestroy() {
    }
}
