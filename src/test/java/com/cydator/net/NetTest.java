/*
 * Runs an HTTP server on a free loopback port for each test. The server echoes each request body,
 * answers /fail with a counted 500, and on /secret decrypts the AES-GCM body before echoing it.
 * The tests post through JsonPoster, AsyncJsonPoster and HttpClient and wait with await, which
 * keeps idling the main looper so callbacks posted there can run. They check round trips,
 * encryption under KEY, error paths, the retry count and JsonMapper's per-type field conversion.
 */
package com.cydator.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydator.callback.ResultCallback;
import com.cydator.util.Encryptor;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    static final String KEY = "0123456789abcdef";
    final AtomicInteger failures = new AtomicInteger();
    /**
     * Built when the test instance is created and stopped in stop() after each test.
     */
    final HttpServer server = start();
    final String url = "http://127.0.0.1:" + server.getAddress().getPort();

    /**
     * Gives Model a data field typed Model, so JsonMapper can fill a nested object.
     */
    public static class Box<T> {
        T data;
    }

    public static class Model extends Box<Model> {
        String name;
        int count;
        Object raw;
        boolean on;
        long big;
        double rate;

        Model() {
        }

        Model(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    HttpServer start() {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", ex -> {
                byte[] body = ex.getRequestBody().readAllBytes();
                String path = ex.getRequestURI().getPath();
                // Only /fail gives 500, and each hit is counted so the retry test can check how
                // many requests arrived.
                int code = path.equals("/fail") ? 500 : 200;
                if (code == 500) failures.incrementAndGet();
                if (path.equals("/secret")) body = decrypt(body);
                ex.sendResponseHeaders(code, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            s.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Expects base64 of a 12-byte IV followed by the ciphertext and its 128-bit tag. Any failure
     * returns an empty array, so the server then echoes an empty body.
     */
    static byte[] decrypt(byte[] base64) {
        try {
            byte[] in = Base64.getDecoder().decode(base64);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new GCMParameterSpec(128, in, 0, 12));
            return cipher.doFinal(Arrays.copyOfRange(in, 12, in.length));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls up to 500 times, about 5 s. Each round idles the main looper and sleeps 10 ms, and a
     * final assert fails if the condition never held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * onResult stores the value and onFail stores "fail", so one reference shows which path ran.
     */
    static <T> JsonPoster.Callback<T> callback(AtomicReference<Object> out) {
        return new JsonPoster.Callback<T>() {
            public void onResult(T t) { out.set(t); }
            public void onFail() { out.set("fail"); }
        };
    }

    @Test
    public void jsonPostRoundTripsThroughTheServer() throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        JsonPoster.postJsonAsync(url + "/echo", new Model("a", 7), Model.class, callback(got));
        await(() -> got.get() != null);
        assertEquals("a", ((Model) got.get()).name);
        assertEquals(7, ((Model) got.get()).count);
    }

    @Test
    public void encryptedPostReachesTheServerUnderTheKey() throws Exception {
        Encryptor.key = KEY;
        AtomicReference<Model> got = new AtomicReference<>();
        AsyncJsonPoster.postJsonWithCallback(url + "/secret", new Model("b", 3), Model.class, new ResultCallback<Model>() {
            public void onResult(Model m) { got.set(m); }
            public void onNetException(Exception e) { }
        });
        await(() -> got.get() != null);
        assertEquals("b", got.get().name);
        assertEquals(3, got.get().count);
    }

    @Test
    public void httpPostFailsOnNon200AndIoErrors() throws Exception {
        assertEquals("response code is not 200", postFailure(url + "/fail").getMessage());
        int closed;
        // Opening and closing a server socket yields a port with no listener, so the post's
        // connection fails with an IOException.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertTrue(postFailure("http://127.0.0.1:" + closed + "/") instanceof IOException);
    }

    /**
     * Returns the cause of whatever the post throws. Returning normally is a failure.
     */
    static Throwable postFailure(String to) {
        try {
            HttpClient.httpPost(to, "{}", "application/json");
        } catch (Exception e) {
            return e.getCause();
        }
        throw new AssertionError();
    }

    @Test
    public void failuresEndInTheFailCallbacks() throws Exception {
        // A 1 ms delay keeps the retries quick. Four requests reach /fail before the fail callback
        // runs.
        JsonPoster.retryDelayMillis = 1;
        AtomicReference<Object> plain = new AtomicReference<>();
        JsonPoster.postJsonWithRetry(url + "/fail", new Model(), Model.class, callback(plain));
        await(() -> plain.get() != null);
        assertEquals("fail", plain.get());
        assertEquals(4, failures.get());

        // With no key the encrypted paths cannot build a body. JsonPoster reports onFail, and
        // AsyncJsonPoster reports onNetException on the main looper with "to post is null" as the
        // cause.
        Encryptor.key = null;
        AtomicReference<Object> encrypted = new AtomicReference<>();
        JsonPoster.postJsonEncryptedAsync(url + "/echo", new Model(), Model.class, callback(encrypted));
        AtomicReference<Exception> net = new AtomicReference<>();
        AtomicBoolean onMain = new AtomicBoolean();
        AsyncJsonPoster.postJsonWithCallback(url + "/echo", new Model(), Model.class, new ResultCallback<Model>() {
            // A success is recorded as a wrong exception, so the assertions catch it instead of
            // the wait hanging.
            public void onResult(Model m) { net.set(new IllegalStateException()); }
            public void onNetException(Exception e) { onMain.set(Looper.myLooper() == Looper.getMainLooper()); net.set(e); }
        });
        await(() -> encrypted.get() != null && net.get() != null);
        assertEquals("fail", encrypted.get());
        assertEquals("to post is null", net.get().getCause().getMessage());
        assertTrue(onMain.get());
    }

    @Test
    public void unparsableAnswersEndInTheFailCallbacks() throws Exception {
        JsonPoster.retryDelayMillis = 1;
        Encryptor.key = KEY;
        AtomicReference<Object> plain = new AtomicReference<>(), encrypted = new AtomicReference<>();
        // A plain string is sent and echoed back, and it cannot be mapped to a Model, so both
        // paths end in onFail.
        JsonPoster.postJsonAsync(url + "/echo", "not json", Model.class, callback(plain));
        JsonPoster.postJsonEncryptedAsync(url + "/secret", "not json", Model.class, callback(encrypted));
        await(() -> plain.get() != null && encrypted.get() != null);
        assertEquals("fail", plain.get());
        assertEquals("fail", encrypted.get());
    }

    @Test
    public void jsonMapperConvertsFieldsByType() {
        // A JSON null becomes the string "null". The string "12" becomes int 12. 12345678901 fits
        // the long. The untyped field keeps the JSONObject. data is mapped as a nested Model.
        // Mapping {} to Integer gives null.
        Model m = JsonMapper.fromJson(Model.class,
                "{\"on\":true,\"big\":12345678901,\"rate\":1.5,\"name\":null,\"count\":\"12\",\"raw\":{\"k\":1},\"data\":{\"name\":\"in\",\"count\":2}}");
        assertTrue(m.on);
        assertEquals(12345678901L, m.big);
        assertEquals(1.5, m.rate, 0);
        assertEquals("null", m.name);
        assertEquals(12, m.count);
        assertEquals(1, ((JSONObject) m.raw).optInt("k"));
        assertEquals("in", m.data.name);
        assertEquals(2, m.data.count);
        assertNull(JsonMapper.fromJson(Integer.class, "{}"));
    }
}
