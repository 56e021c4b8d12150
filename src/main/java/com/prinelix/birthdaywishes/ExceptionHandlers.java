/*
 * Finds the CoroutineExceptionHandler service implementations once, when the class loads, and
 * exposes them as an unmodifiable list. propagate passes a throwable to the current thread's
 * uncaught-exception handler.
 */
package com.prinelix.birthdaywishes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ExceptionHandlers {
    /**
     * The handlers registered as CoroutineExceptionHandler services, loaded once.
     */
    public static final List<CoroutineExceptionHandler> handlers = loadHandlers();

    public static List<CoroutineExceptionHandler> loadHandlers() {
        List<CoroutineExceptionHandler> found = new ArrayList<>();
        // ServiceLoader instantiates each registered provider lazily as the loop advances, using
        // CoroutineExceptionHandler's own class loader.
        for (CoroutineExceptionHandler handler : ServiceLoader.load(
                CoroutineExceptionHandler.class, CoroutineExceptionHandler.class.getClassLoader())) {
            found.add(handler);
        }
        return Collections.unmodifiableList(found);
    }

    public static Iterable<CoroutineExceptionHandler> getHandlers() {
        return handlers;
    }

    /**
     * Hands the exception to the current thread's uncaught-exception handler.
     */
    public static void propagate(Throwable exception) {
        Thread current = Thread.currentThread();
        // Without a handler set on the thread, this is its ThreadGroup; the call only reports the
        // exception and does not stop the thread.
        current.getUncaughtExceptionHandler().uncaughtException(current, exception);
    }
}
