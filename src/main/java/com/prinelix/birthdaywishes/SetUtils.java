/*
 * Size-normalising helpers for sets. An empty input becomes the shared EmptySet, a one-element
 * input becomes a fresh single-element set from setOf, and a larger set is returned as the same
 * object without copying.
 */
package com.prinelix.birthdaywishes;

import java.util.Set;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public class SetUtils extends SetsKtBase {
   public static final <T> Set<T> emptySet() {
      return (Set)EmptySet.INSTANCE;
   }

   public static final <T> Set<T> normalizeSet(Set<? extends T> set) {
      // Rejects a null receiver up front, before size() is called.
      Intrinsics.checkNotNullParameter(set, "<this>");
      switch (set.size()) {
         case 0:
            return emptySet();
         case 1:
            return SetsKtBase.setOf(set.iterator().next());
         default:
            return (Set<T>)set;
      }
   }
}
