/*
 * Caches a list of classes for each ordered triple of classes, keyed by MultiClassKey in an
 * ArrayMap. All access to the map synchronizes on the map itself. get reuses one shared lookup key
 * to avoid allocating, while put always stores a fresh key.
 */
package com.prinelix.birthdaywishes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassTripleCache
{
    // A single lookup key is reused so that lookups don't allocate.
    public final AtomicReference<MultiClassKey> key = new AtomicReference();
    public final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap();

    @Nullable
    public List<Class<?>> get(@NonNull Class<?> first, @NonNull Class<?> second, @NonNull Class<?> third)
    {
        // getAndSet(null) gives the shared key to one caller at a time, so a concurrent caller
        // sees null and builds its own key instead of changing one in use.
        MultiClassKey lookupKey = this.key.getAndSet(null);
        if (lookupKey == null) {
            lookupKey = new MultiClassKey(first, second, third);
        } else {
            lookupKey.set(first, second, third);
        }

        List<Class<?>> result;
        synchronized (this.cache)
        {
            result = this.cache.get(lookupKey);
        }

        // Handing the key back lets the next get reuse it. A null result means this triple was
        // never put.
        this.key.set(lookupKey);
        return result;
    }

    public void put(@NonNull Class<?> first, @NonNull Class<?> second, @NonNull Class<?> third, @NonNull List<Class<?>> classes)
    {
        synchronized (this.cache)
        {
            this.cache.put(new MultiClassKey(first, second, third), classes);
        }
    }
}
