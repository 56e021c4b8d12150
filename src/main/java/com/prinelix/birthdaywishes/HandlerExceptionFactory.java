/*
 * Builds the exception to report when an exception handler fails while handling another exception,
 * choosing between returning the original and wrapping.
 */
package com.prinelix.birthdaywishes;

public final class HandlerExceptionFactory {
    /**
     * Wraps the handler's own failure, with the original attached as suppressed. A handler that
     * rethrew the original gets that exception back unchanged.
     */
    public static Throwable create(Throwable originalException, Throwable thrownException) {
        // Compared by reference, so a distinct exception object, even of the same class and
        // message, is still wrapped.
        if (originalException == thrownException) {
            return originalException;
        }
        RuntimeException result = new RuntimeException("Exception while trying to handle coroutine exception", thrownException);
        result.addSuppressed(originalException);
        return result;
    }
}
