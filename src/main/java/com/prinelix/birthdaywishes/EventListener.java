/*
 * Defines a listener for the stages of an OkHttp call, where every callback is empty so a subclass
 * overrides only the stages it needs. The callbacks come in start, end and failed groups for the
 * whole call, DNS lookup, connecting, the TLS handshake, connection acquire and release, and the
 * request and response headers and bodies. A shared no-op instance and a factory method cover the
 * common case of one listener serving every call. A factory built with factory() shares the same
 * listener across calls, so any state a subclass keeps is shared too.
 */
package com.prinelix.birthdaywishes;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Receives callbacks for the stages of a call. Every method does nothing by default; subclasses
 * override the ones they need.
 */
public abstract class EventListener {
    /**
     * An anonymous subclass is needed because the class is abstract. Since no callback is
     * overridden, every event is ignored.
     */
    public static final EventListener NOOP_LISTENER = new EventListener() {
    };

    /**
     * Returns a factory that hands out the given listener for every call.
     */
    public static EventListenerFactory factory(EventListener listener) {
        // The lambda captures one listener, so every call gets the same instance and shares its
        // state.
        return call -> listenerFor(listener, call);
    }

    /**
     * Ignores the call and returns the listener passed in, unchanged.
     */
    public static EventListener listenerFor(EventListener listener, Call call) {
        return listener;
    }

    /**
     * Creates the event listener of a single call.
     */
    public interface EventListenerFactory {
        /**
         * Receives the call whose events the returned listener will get.
         */
        EventListener create(Call call);
    }

    public void callStart(Call call) {
    }

    public void callFailed(Call call, IOException ioe) {
    }

    public void callEnd(Call call) {
    }

    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
    }

    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
    }

    public void secureConnectStart(Call call) {
    }

    public void secureConnectEnd(Call call, Handshake handshake) {
    }

    public void connectionAcquired(Call call, Connection connection) {
    }

    public void connectionReleased(Call call, Connection connection) {
    }

    public void dnsStart(Call call, String domainName) {
    }

    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
    }

    public void requestHeadersStart(Call call) {
    }

    public void requestHeadersEnd(Call call, Request request) {
    }

    public void requestFailed(Call call, IOException ioe) {
    }

    public void requestBodyStart(Call call) {
    }

    public void requestBodyEnd(Call call, long byteCount) {
    }

    public void responseHeadersStart(Call call) {
    }

    public void responseHeadersEnd(Call call, Response response) {
    }

    public void responseFailed(Call call, IOException ioe) {
    }

    public void responseBodyStart(Call call) {
    }

    public void responseBodyEnd(Call call, long byteCount) {
    }
}
