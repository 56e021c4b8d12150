/*
 * Holds Glide load options as a map from Option to value and serves as a cache Key over them. set
 * stores entries, getValue reads one with a default fallback, merge copies another set in, and
 * updateDiskCacheKey lets each stored option write its own value into the digest.
 */
package com.prinelix.birthdaywishes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
    /**
     * CachedHashCodeArrayMap remembers its hash code between changes, so hashing an unchanged
     * Options repeatedly costs one computation.
     */
    public final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    /**
     * The unchecked cast holds because set() only stores a value typed to its own key.
     */
    public static <T> void updateDigest(@NonNull Option<T> key, @NonNull Object value, @NonNull MessageDigest messageDigest) {
        key.update((T) value, messageDigest);
    }

    @NonNull
    public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
        // Setting an option again replaces its value; the same instance is returned so calls can
        // be chained.
        this.values.put(option, value);
        return this;
    }

    @Nullable
    public <T> T getValue(@NonNull Option<T> option) {
        // An option that was never set yields its own default value.
        if (this.values.containsKey(option)) {
            return (T) this.values.get(option);
        }
        // e.g. an option never set returns its getDefaultValue(), which may itself be null.
        return option.getDefaultValue();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Every stored entry feeds the digest, so any set option changes the disk cache key.
        for (int i = 0; i < this.values.size(); i++) {
            // The digest depends on the order entries are visited, which is the array map's index
            // order.
            updateDigest(this.values.keyAt(i), this.values.valueAt(i), messageDigest);
        }
    }

    /**
     * When both hold a key, the value from other replaces this one.
     */
    public void merge(@NonNull Options other) {
        // The cast selects SimpleArrayMap's putAll overload, which copies another array map's
        // entries directly.
        this.values.putAll((SimpleArrayMap<Option<?>, Object>) other.values);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashing depend only on the stored option values.
        if (o instanceof Options) {
            return this.values.equals(((Options) o).values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
