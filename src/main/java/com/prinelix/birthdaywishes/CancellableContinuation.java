package com.prinelix.birthdaywishes;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * A {@link Continuation} that can be resumed together with a cancellation handler.
 */
public interface CancellableContinuation<T> extends Continuation<T> {
    public Object tryResume(T value, Object idempotent, Function1<? super Throwable, Unit> onCancellation);

    public void invokeOnCancellation(Function1<? super Throwable, Unit> handler);

    public void resume(T value, Function1<? super Throwable, Unit> onCancellation);

    public void completeResume(Object token);
}
