/*
 * Each authorised connection holds a Session; text results come for every speech chunk while a
 * sentence goes on and once more when it ends.
 */
package com.huawei.hms.mlsdk.si.server;

import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the speech-interpretation service: a plain WebSocket server on 127.0.0.1. It checks
 * the bearer token (none: status 7001; another: close code 3001) and the start message's languages
 * (status 1, or 7002), cuts the streamed 16 kHz 16-bit audio into sentences by loudness, and
 * answers with text results describing each sentence; at the end flag it sends the sentence audio
 * back as one WAV "audio" message. Recognition and translation themselves are not rebuilt.
 */
public class SiServer extends WebSocketServer {
    private static final List<String> LANGUAGES = Arrays.asList("zh", "en");
    private static final int BYTES_PER_SECOND = 32000;
    private static final double SPEECH_RMS = 500;
    /**
     * 0.3 s of quiet audio, 9600 bytes at 32000 bytes per second, closes a sentence.
     */
    private static final int SENTENCE_END_SILENCE = BYTES_PER_SECOND * 3 / 10;
    private static final byte END_FLAG = 101;

    private final String token;
    private final CountDownLatch started = new CountDownLatch(1);
    private final Timer flusher = new Timer("SiServer flush", true);

    public SiServer(String token) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.token = token;
        setReuseAddr(true);
    }

    /**
     * Starts a server on a free port and returns once it listens.
     */
    public static SiServer launch(String token) throws InterruptedException {
        SiServer server = new SiServer(token);
        server.start();
        server.started.await();
        return server;
    }

    public String getUrl() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onStart() {
        // A send from onMessage can ask for a write just as the selector, having emptied the queue,
        // sets the key back to read-only; that request is lost and the frame stays queued. Ask again.
        flusher.schedule(new TimerTask() {
            @Override
            public void run() {
                for (WebSocket conn : getConnections()) {
                    if (conn.hasBufferedData()) {
                        onWriteDemand(conn);
                    }
                }
            }
        }, 10, 10);
        started.countDown();
    }

    @Override
    public void stop(int timeout, String closeMessage) throws InterruptedException {
        flusher.cancel();
        super.stop(timeout, closeMessage);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String authorization = handshake.getFieldValue("Authorization");
        // Java-WebSocket gives an empty string for an absent header, so with no token the client
        // gets 7001 but no Session, and its later messages are dropped.
        if (authorization.isEmpty()) {
            conn.send("{\"status\":7001}");
        } else if (!authorization.equals("Bearer " + token)) {
            conn.close(3001, "Authentication failed");
        } else {
            conn.setAttachment(new Session());
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Session session = conn.getAttachment();
        if (session == null || session.ended) {
            return;
        }
        JSONObject json = JSONObject.parseObject(message);
        if (json.containsKey("sourceLanguage")) {
            session.source = json.getString("sourceLanguage");
            session.target = json.getString("targetLanguage");
            boolean known = LANGUAGES.contains(session.source) && LANGUAGES.contains(session.target);
            conn.send(known ? "{\"status\":1}" : "{\"status\":7002}");
        } else if (session.target != null && json.containsKey("data")) {
            byte[] data = json.getBytes("data");
            if (data.length == 1 && data[0] == END_FLAG) {
                session.end(conn);
            } else {
                session.audio(conn, data);
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    private static final class Session {
        private String source;
        private String target;
        private boolean ended;
        private int sn = 1;
        private int pn;
        private int silence;
        private double energy;
        private final ByteArrayOutputStream sentence = new ByteArrayOutputStream();
        private final ByteArrayOutputStream speech = new ByteArrayOutputStream();

        void audio(WebSocket conn, byte[] pcm) {
            ByteBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
            double sum = 0;
            while (samples.remaining() >= 2) {
                double sample = samples.getShort();
                sum += sample * sample;
            }
            // A chunk counts as speech when its sample RMS reaches 500; quiet chunks before any
            // speech are dropped and never reach the returned WAV.
            if (Math.sqrt(sum / Math.max(1, pcm.length / 2)) >= SPEECH_RMS) {
                silence = 0;
                energy += sum;
                sentence.write(pcm, 0, pcm.length);
                send(conn, 0);
            } else if (sentence.size() > 0) {
                silence += pcm.length;
                if (silence >= SENTENCE_END_SILENCE) {
                    finish(conn);
                }
            }
        }

        void end(WebSocket conn) {
            ended = true;
            if (sentence.size() > 0) {
                finish(conn);
            }
            byte[] pcm = speech.toByteArray();
            ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
            // Header of a 44-byte canonical WAV: PCM, one channel, 16000 Hz, 32000 bytes per
            // second, 2-byte frames, 16 bits.
            wav.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(BYTES_PER_SECOND / 2).putInt(BYTES_PER_SECOND)
                    .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length).put(pcm);
            JSONObject message = new JSONObject();
            message.put("msgType", "audio");
            message.put("audio", Base64.getEncoder().encodeToString(wav.array()));
            conn.send(message.toJSONString());
        }

        private void finish(WebSocket conn) {
            send(conn, 1);
            speech.write(sentence.toByteArray(), 0, sentence.size());
            sentence.reset();
            energy = 0;
            silence = 0;
            sn++;
            pn = 0;
        }

        private void send(WebSocket conn, int sentenceType) {
            int bytes = sentence.size();
            double level = 10 * Math.log10(energy / (bytes / 2.0) / (32768.0 * 32768.0));
            String text = String.format(Locale.ROOT, "sentence %d: %.2f s at %.0f dBFS", sn,
                    (double) bytes / BYTES_PER_SECOND, level);
            JSONObject message = new JSONObject();
            message.put("msgType", "text");
            message.put("sn", sn);
            message.put("pn", ++pn);
            message.put("sentenceType", sentenceType);
            message.put("text", "[" + source + "] " + text);
            if (sentenceType == 1) {
                message.put("translate", "[" + target + "] " + text);
            }
            conn.send(message.toJSONString());
        }
    }
}
