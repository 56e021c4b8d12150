/*
 * Stores values in an access-ordered LinkedHashMap and keeps a running total of item sizes. When
 * the total exceeds maxSize, it evicts the least recently used entries. put, remove and trimToSize
 * keep currentSize equal to the sum of the stored entry sizes. Subclasses set an item's weight
 * through getItemSize, which defaults to 1, and are told of evictions through onItemEvicted.
 */
package com.prinelix.birthdaywishes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SizedLruCache<T, Y>
{
    /**
     * The sum of CacheEntry sizes in entries. It only changes inside synchronized methods.
     */
    public long currentSize;
    // Access-ordered, so iteration starts at the least recently used entry.
    public final Map<T, CacheEntry<Y>> entries = new LinkedHashMap(100, 0.75F, true);
    public final long initialSize;
    public long maxSize;

    public SizedLruCache(long size)
    {
        this.initialSize = size;
        this.maxSize = size;
    }

    public void clear()
    {
        // Evicts entries oldest first until currentSize reaches zero.
        this.trimToSize(0L);
    }

    public final void trimToMaxSize()
    {
        this.trimToSize(this.maxSize);
    }

    @Nullable
    public synchronized Y get(@NonNull T key)
    {
        // Because the map is access-ordered, this read marks the entry most recently used, so get
        // changes eviction order.
        CacheEntry<Y> entry = this.entries.get(key);
        Y value;
        if (entry != null) {
            value = entry.value;
        } else {
            value = null;
        }

        return value;
    }

    public synchronized long getMaxSize()
    {
        return this.maxSize;
    }

    public int getItemSize(@Nullable Y item)
    {
        return 1;
    }

    public void onItemEvicted(@NonNull T key, @Nullable Y item) {}

    @Nullable
    public synchronized Y put(@NonNull T key, @Nullable Y item)
    {
        int itemSize = this.getItemSize(item);
        // An item at least as large as the whole cache is never stored and is reported evicted at
        // once, leaving any existing entry for the key untouched. For example, with maxSize 1 and
        // the default size 1, every put is rejected.
        if (itemSize >= this.maxSize) {
            this.onItemEvicted(key, item);
            return null;
        }

        if (item != null)
        {
            this.currentSize += itemSize;
        }

        CacheEntry<Y> entry;
        if (item == null) {
            entry = null;
        } else {
            entry = new CacheEntry<>(item, itemSize);
        }

        // The replaced entry's size is taken back out of the total. onItemEvicted runs only when
        // the old value differs from the new one.
        entry = this.entries.put(key, entry);
        if (entry != null)
        {
            this.currentSize -= entry.size;
            if (!entry.value.equals(item)) {
                this.onItemEvicted(key, entry.value);
            }
        }

        // For example, with maxSize 3 and three items of size 1, a fourth put raises currentSize
        // to 4, and trimming evicts the least recently accessed entry to get back to 3.
        this.trimToMaxSize();
        Y previous;
        if (entry != null) {
            previous = entry.value;
        } else {
            previous = null;
        }

        return previous;
    }

    @Nullable
    public synchronized Y remove(@NonNull T key)
    {
        CacheEntry<Y> entry = this.entries.remove(key);
        if (entry == null) {
            return null;
        }

        this.currentSize -= entry.size;
        return entry.value;
    }

    public synchronized void trimToSize(long size)
    {
        while (this.currentSize > size)
        {
            Iterator<Map.Entry<T, CacheEntry<Y>>> iterator = this.entries.entrySet().iterator();
            // The first entry in access order is the least recently used. Each pass removes one
            // entry until the total fits.
            Map.Entry<T, CacheEntry<Y>> eldest = iterator.next();
            CacheEntry<Y> evicted = eldest.getValue();
            this.currentSize -= evicted.size;
            T key = eldest.getKey();
            iterator.remove();
            this.onItemEvicted(key, evicted.value);
        }
    }

    public static final class CacheEntry<Y>
    {
        public final Y value; public final int size;

        public CacheEntry(Y value, int size)
        {
            this.value = value;
            this.size = size;
        }
    }
}
