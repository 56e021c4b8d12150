/*
 * Delivers a coroutine failure to every registered CoroutineExceptionHandler, then propagates it.
 */
package com.prinelix.birthdaywishes;

import kotlin.ExceptionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.internal.DiagnosticCoroutineContextException;

public final class CrashReporter {
    // Offers the exception to every registered handler, then to the uncaught-exception path.
    public static final void reportFailure(CoroutineContext coroutineContext, Throwable exception) {
        for (CoroutineExceptionHandler handler : ExceptionHandlers.getHandlers()) {
            try {
                handler.handleException(coroutineContext, exception);
            } catch (Throwable handlerError) {
                // A handler that throws does not stop the remaining handlers. Its error is
                // combined with the original and propagated at once.
                ExceptionHandlers.propagate(HandlerExceptionFactory.create(exception, handlerError));
            }
        }
        try {
            // Attaches the coroutine context as a suppressed diagnostic so it shows with the
            // trace. A failure while attaching it is ignored, so the final propagate still runs.
            ExceptionsKt.addSuppressed(exception, new DiagnosticCoroutineContextException(coroutineContext));
        } catch (Throwable ignored) {
        }
        ExceptionHandlers.propagate(exception);
    }
}
