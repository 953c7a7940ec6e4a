/*
 * Opens and runs one WebSocket to the interpretation service through a shared OkHttp client, and
 * passes socket events to one listener. connect sets the socket, reconnect drops it, and close
 * ends the client for good. Each callback is checked against the stored socket, so events from a
 * replaced or cancelled socket are dropped. The connected and closed flags are volatile because
 * OkHttp threads, the main thread and callers all read and write them.
 */
package com.huawei.hms.mlsdk.si.engine.utils;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.si.engine.SiConstants;
import com.huawei.hms.mlsdk.si.websocket.WebSocketListener;

import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * The engine's WebSocket connection to the interpretation service, over OkHttp. Events reach the
 * listener only from the current socket and only until close is called.
 */
public class WebSocketClient {
    private static final String TAG = "WebSocketClient";
    /**
     * One client for all instances, so its connection pool and threads are shared.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    /**
     * Runs delayed reconnects on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile WebSocketListener listener;
    private volatile WebSocket webSocket;
    /**
     * True only between an accepted onOpen and the next closing, failure, reconnect or close.
     */
    private volatile boolean connected;
    /**
     * Once set, it stays set; it stops pending reconnects and all later events.
     */
    private volatile boolean closed;

    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized so Forwarder.current blocks until the new socket is stored; events from that
     * socket are then recognised as current.
     */
    public synchronized void connect() {
        MLApplication application = MLApplication.getInstance();
        // Uses the first GRS base URL plus the interpretation path.
        String url = GrsUtils.addHttpsHeaders(GrsUtils.getUrls(application.getAppContext(), true)).get(0)
                + SiConstants.SiGrs.SI_WSS_URL;
        Request.Builder request = new Request.Builder().url(url)
                .addHeader("X-Request-ID", UUID.randomUUID().toString());
        String token = application.getAuthorizationToken();
        if (token != null) {
            request.addHeader("Authorization", "Bearer " + token);
        }
        MLApplicationSetting setting = application.getAppSetting();
        if (setting != null && setting.getAppId() != null) {
            request.addHeader("appId", setting.getAppId());
        }
        SmartLogger.i(TAG, "connect " + url);
        // Replaces the stored socket; any older socket's events no longer pass current().
        webSocket = HTTP_CLIENT.newWebSocket(request.build(), new Forwarder());
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean send(String text) {
        WebSocket socket = webSocket;
        // False when there is no socket, for example between reconnect and the delayed connect, or
        // when the text is null. Otherwise it returns OkHttp's send result.
        return socket != null && text != null && socket.send(text);
    }

    /**
     * Drops the current socket and opens a new one after the delay, unless close comes first.
     */
    public void reconnect(long delayMs) {
        WebSocket socket = webSocket;
        // Clears the socket before cancelling it, so the failure event caused by cancel fails
        // current() and is not passed on.
        webSocket = null;
        connected = false;
        if (socket != null) {
            socket.cancel();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A close during the delay stops the attempt.
                if (!closed) {
                    listener.onReconnect();
                    connect();
                }
            }
        }, delayMs);
    }

    public void close() {
        // Set before the socket is closed, so its closing events are already ignored.
        closed = true;
        connected = false;
        WebSocket socket = webSocket;
        if (socket != null) {
            // 1000 is the WebSocket normal-closure status code.
            socket.close(1000, "close");
        }
    }

    private final class Forwarder extends okhttp3.WebSocketListener {
        /**
         * Waits for a connect under way, so an event that comes before it has stored its socket is kept.
         */
        private boolean current(WebSocket socket) {
            synchronized (WebSocketClient.this) {
                return socket == webSocket && !closed;
            }
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            if (current(socket)) {
                connected = true;
                listener.onOpen(response);
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (current(socket)) {
                listener.onMessage(text);
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            if (current(socket)) {
                listener.onMessage(bytes);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answers the peer's close on every socket, current or not, so the close handshake
            // completes.
            socket.close(1000, null);
            if (current(socket)) {
                connected = false;
                listener.onClosing(code, reason);
            }
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            if (current(socket)) {
                listener.onClosed(code, reason);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            if (current(socket)) {
                connected = false;
                listener.onFailure(t, response);
            }
        }
    }
}
