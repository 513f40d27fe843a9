/*
 * Tests three HTTP task classes and JavaHttpConnection against a local HttpServer that all tests
 * in this class share. startServer creates the server once. slowDownload arms two latches so that
 * /slow sends part of its body, signals requested and waits for release, which lets a test move
 * the main looper's clock past the connect timeout in the middle of a download. Callback results
 * arrive through the main looper, so await idles it, while the write-failure test runs each task
 * synchronously and reads the error it returns.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpTasksTest {
    /**
     * Must match the port that startServer binds.
     */
    private static final String URL = "http://127.0.0.1:18637";
    private static HttpServer server;
    /**
     * Replaced before each slow download and read from the server's handler threads, hence
     * volatile.
     */
    private static volatile CountDownLatch requested;
    private static volatile CountDownLatch release;

    /** /body answers "hello"; /slow sends its headers and "hel", then "lo" once released. */
    private static synchronized void startServer() throws IOException {
        // The server is static and started once, and later calls return at once because binding
        // the same port again would fail.
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18637), 0);
        // A cached pool lets /slow block one thread while other requests are served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/body", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            // Length 0 selects chunked transfer, so the body can be written in two parts.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            out.write("hel".getBytes());
            out.flush();
            // Signals only after "hel" is flushed, so the client is already reading the body when
            // the clock moves.
            requested.countDown();
            try {
                // Bounded at 10 seconds, so a test that never releases cannot hold the handler
                // thread forever.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            out.write("lo".getBytes());
            exchange.close();
        });
        server.start();
    }

    /** Starts a download of /slow that lasts longer than its connect timeout. */
    private static void slowDownload(Runnable start) throws Exception {
        startServer();
        // Fresh latches on each call, because a CountDownLatch cannot be reset.
        requested = new CountDownLatch(1);
        release = new CountDownLatch(1);
        start.run();
        assertTrue(requested.await(10, TimeUnit.SECONDS));
        // Two seconds of looper time is past the 1000 ms connect timeout while the body is still
        // incomplete, so any timeout posted to the main looper fires here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        release.countDown();
    }

    private static void await(List<String> results) throws InterruptedException {
        // Up to 200 rounds of 20 ms, about 4 seconds. It returns as soon as a result lands and
        // asserts nothing itself, leaving the check to the caller's assertEquals.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadLongerThanTheConnectTimeoutFinishes() throws Exception {
        final HttpTask task = new HttpTask(URL + "/slow").setConnectTimeout(1000);
        // Copy-on-write because callbacks may add from another thread while the test thread reads.
        final List<String> results = new CopyOnWriteArrayList<>();
        task.setResultCallback(new HttpTask.ResultCallback() {
            public void onFinished(HttpTask connection) {
                results.add("finished");
            }

            public void onFailed(HttpTask connection, TaskError error) {
                results.add("failed " + error.code);
            }
        });
        slowDownload(() -> task.startOn(new Handler(Looper.getMainLooper())));
        await(results);
        // Exactly one result, so a timeout failure would show up as an extra failed entry.
        assertEquals(List.of("finished"), results);

        final TridentHttpTask task2 = new TridentHttpTask(URL + "/slow", net.vallara.trident.connection.HttpRequest.Method.GET);
        task2.setConnectTimeout(1000).setResultListener(new TridentHttpTask.ResultListener() {
            public void onSuccess(TridentHttpTask httpTask) {
                results.add("success " + httpTask.getBodyText());
            }

            public void onFailure(TridentHttpTask httpTask, HttpResult failureResult) {
                results.add("failure " + failureResult.getCode());
            }
        });
        // Cleared so the next assertion sees only the second task's result.
        results.clear();
        slowDownload(() -> {
            task2.handler = new Handler(Looper.getMainLooper());
            task2.start();
        });
        await(results);
        // The body must arrive whole, with "hel" and "lo" joined.
        assertEquals(List.of("success hello"), results);
    }

    @Test
    public void downloadWhoseLastWriteFailsIsAFailure() throws Exception {
        startServer();
        AsyncHttpTask task = new AsyncHttpTask(URL + "/body");
        // Only 5 bytes go into an 8192-byte buffer, so no write throws until the final flush, and
        // each task must still report that late failure as -105.
        task.requestData.downloadStream = new BufferedOutputStream(new FullDisk());
        task.immediate = true;
        ApiError error = task.start();
        // A null return means no error and maps to 0, so the assertion prints something readable.
        assertEquals(-105, error == null ? 0 : error.code);

        HttpTask task2 = new HttpTask(URL + "/body");
        task2.requestParams.downloadStream = new BufferedOutputStream(new FullDisk());
        task2.syncMode = true;
        TaskError error2 = task2.launch();
        assertEquals(-105, error2 == null ? 0 : error2.code);

        RequestTask task3 = new RequestTask(URL + "/body", com.tormerio.commons.connection.httplib.HttpRequest.Method.GET);
        task3.params.downloadStream = new BufferedOutputStream(new FullDisk());
        task3.synchronous = true;
        HttpError error3 = task3.start();
        assertEquals(-105, error3 == null ? 0 : error3.code);
    }

    /** A file on a full disk: every write fails. */
    private static class FullDisk extends OutputStream {
        @Override
        public void write(int b) throws IOException {
            throw new IOException("No space left on device");
        }
    }

    @Test
    public void javaHttpConnectionSetsWhatItIsAskedAndFailsOnABadUrl() {
        JavaHttpConnection connection = new JavaHttpConnection();
        connection.open(URL + "/body", com.tormerio.commons.connection.httplib.HttpRequest.Method.GET);
        connection.setConnectTimeout(1000);
        connection.setReadTimeout(2000);
        connection.setUseCaches(false);
        connection.setDoInput(false);
        HttpURLConnection opened = connection.connection;
        assertEquals(1000, opened.getConnectTimeout());
        assertEquals(2000, opened.getReadTimeout());
        assertFalse(opened.getUseCaches());
        assertFalse(opened.getDoInput());
        // doOutput was never set and must stay false for a GET.
        assertFalse(opened.getDoOutput());

        // An unparseable URL must surface as IllegalStateException from open.
        assertThrows(IllegalStateException.class, () -> new JavaHttpConnection()
                .open("no url", com.tormerio.commons.connection.httplib.HttpRequest.Method.GET));
    }
}
