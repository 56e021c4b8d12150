/*
 * Java-side collection helpers in the manner of Kotlin's standard library. Most of them reject a
 * null argument through Intrinsics before doing any work.
 */
package com.prinelix.birthdaywishes;

import java.util.Collection;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public class CollectionsKt extends CollectionsJvmKt {
    public static final <T> Collection<T> asCollection(T[] array) {
        Intrinsics.checkNotNullParameter(array, "<this>");

        return new ArrayAsCollection<T>(array, false);
    }

    public static final <T> List<T> emptyList() {
        return EmptyList.INSTANCE;
    }

    public static final <T> int lastIndex(List<? extends T> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");

        // An empty list gives -1.
        return list.size() - 1;
    }

    public static final <T> List<T> listOf(T... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");

        // A zero-length array returns the shared empty list rather than wrapping it.
        return elements.length > 0 ? ArraysUtil.asList(elements) : emptyList();
    }

    public static final <T> List<T> optimizeReadOnlyList(List<? extends T> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        int size = list.size();
        if (size == 0) {
            return emptyList();
        }

        // With size 3 the same list comes back cast, and with size 1 its single element is copied
        // into a one-element list. The size 0 case already returned the empty singleton above.
        return size != 1 ? (List<T>) list : CollectionsJvmKt.listOf(list.get(0));
    }

    public static final void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
