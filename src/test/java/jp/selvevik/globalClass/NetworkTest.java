/*
 * Robolectric tests run the HTTP helpers reached through Native against a local MockWebServer. An
 * anonymous Native subclass turns each engine callback into a list pushed onto ends, and next()
 * waits up to 10 s for one because the requests finish on other threads. Requests are then read
 * back with takeRequest in the order they were sent, so a test must consume earlier requests
 * before it can check later ones. Two tests swap Game's static postOkHttpClient by reflection and
 * restore it in finally, because every test shares it.
 */
package jp.selvevik.globalClass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    static final String DATE = "Wed, 21 Oct 2015 07:28:00 GMT", D2 = "Thu, 22 Oct 2015 07:28:00 GMT";
    MockWebServer server = new MockWebServer();
    BlockingQueue<List<Object>> ends = new LinkedBlockingQueue<>();
    /**
     * A Vector, because progress callbacks arrive on network threads while the test reads the
     * list.
     */
    List<String> progress = new java.util.Vector<>();
    boolean throwOnSuccess;
    Native nat;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port on loopback.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Global global = Robolectric.buildActivity(Activity.class).setup().get().global;
        nat = global.mNative = new Native(global) {
            @Override public void callBackPostDataUtilitySuccess(long p, byte[] d) {
                // Lets a test make the engine's success handler throw, to check how the helper
                // reports that.
                if (throwOnSuccess) throw new IllegalStateException("broken");
                end(p, new String(d));
            }
            @Override public void callBackPostDataUtilityFail(long p, String e, int c) { end(p, c); }
            @Override public void callBackDataUploadSuccess(long p, byte[] d) { end(p, new String(d)); }
            @Override public void callBackDataUploadFail(long p, String e, int c) { end(p, e, c); }
            @Override public void callBackPutDataToURLEnd(long p, String e) { end(p, e); }
            @Override public void callBackCheckDeviceBrand(String b) { end(b, getCarrierName()); }
            @Override public void callBackWebDataDownloadProgress(long p, int s, int d, String t) { progress.add(s + "/" + d + t); }
            // Recorded in the order handle, file path, error, then URL joined with the tag;
            // download() relies on those positions.
            @Override public void callBackWebDataDownloadEnd(long p, String f, String u, String e, String t) { end(p, f, e, u + t); }
        };
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    void end(Object... o) {
        ends.add(Arrays.asList(o));
    }

    List<Object> next() throws InterruptedException {
        List<Object> r = ends.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback", r);
        return r;
    }

    RecordedRequest req() throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    String url(String path) {
        return server.url(path).toString();
    }

    /**
     * The server is stopped before its URL is returned, so connecting to it fails and gives the
     * connection error path.
     */
    String deadUrl() throws Exception {
        MockWebServer dead = new MockWebServer();
        dead.start(InetAddress.getByName("127.0.0.1"), 0);
        String u = dead.url("/x").toString();
        dead.shutdown();
        return u;
    }

    @Test
    public void postSendsFormAndHandsBodyToEngine() throws Exception {
        // "3~5~~7" split on "~" gives "3", "5", "", "7"; index 4 does not exist, so getString
        // returns null and getInt returns 0.
        server.enqueue(new MockResponse().setBody("3~5~~7"));
        Game.PostDataUtility post = nat.postDataUtilityMake(url("/p"), new String[]{"a", "b"}, new String[]{"1", "x y"}, 5, 7);
        assertEquals(Arrays.asList(7L, "3~5~~7"), next());
        RecordedRequest r = req();
        assertEquals("POST", r.getMethod());
        List<String> fields = Arrays.asList(r.getBody().readUtf8().split("&"));
        // Fields are checked as a set because their order is not fixed; the space is form-encoded
        // as %20.
        assertTrue(fields.contains("a=1") && fields.contains("b=x%20y"));
        assertEquals(5, post.getInt("~", 1));
        assertEquals("", post.getString("~", 2));
        assertNull(post.getString("~", 4));
        assertEquals(0, post.getInt("~", 4));
    }

    @Test
    public void postFailuresReachEngineWithStatusOrMinusCodes() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        nat.postDataUtilityMake(url("/p"), new String[0], new String[0], 5, 1);
        // An HTTP error passes its status code. A connection failure gives -2, and a success
        // callback that throws is reported as a failure with -1.
        assertEquals(Arrays.asList(1L, 500), next());
        nat.postDataUtilityMake(deadUrl(), new String[0], new String[0], 5, 2);
        assertEquals(Arrays.asList(2L, -2), next());
        throwOnSuccess = true;
        server.enqueue(new MockResponse().setBody("x"));
        nat.postDataUtilityMake(url("/p"), new String[0], new String[0], 5, 3);
        assertEquals(Arrays.asList(3L, -1), next());
    }

    @Test
    public void deviceBrandIsLearntForTheCarrierName() throws Exception {
        Field client = Game.class.getDeclaredField("postOkHttpClient");
        client.setAccessible(true);
        Object fixedHost = client.get(null);
        // The interceptor sends every request from this client to /b on the mock server, whatever
        // URL the brand check builds.
        client.set(null, new OkHttpClient.Builder().addInterceptor(
                c -> c.proceed(c.request().newBuilder().url(url("/b")).build())).build());
        try {
            server.enqueue(new MockResponse().setBody("1"));
            nat.checkDeviceBrand();
            // Body "1" selects the first brand, and getCarrierName then returns the carrier name
            // that goes with it.
            assertEquals(Arrays.asList("Softbank", "\u30bd\u30d5\u30c8\u30d0\u30f3\u30af\u30e2\u30d0\u30a4\u30eb"), next());
            server.enqueue(new MockResponse().setBody("0"));
            nat.checkDeviceBrand();
            assertEquals(Arrays.asList("AU", "KDDI"), next());
        } finally {
            client.set(null, fixedHost);
        }
    }

    @Test
    public void dataUploadPutsBytesAndReportsBody() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // The bytes are sent as the body of a PUT, with the given content type; on success the
        // response body goes to the engine.
        nat.dataUpload(url("/u"), new byte[]{1, 2, 3}, "image/png", 4);
        assertEquals(Arrays.asList(4L, "ok"), next());
        RecordedRequest r = req();
        assertEquals("PUT", r.getMethod());
        assertEquals("image/png", r.getHeader("Content-Type"));
        assertArrayEquals(new byte[]{1, 2, 3}, r.getBody().readByteArray());
    }

    @Test
    public void dataUploadFailuresReportMessageAndCode() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("gone"));
        nat.dataUpload(url("/u"), new byte[1], "text/plain", 4);
        // On an HTTP error, the response body becomes the message and the status becomes the code;
        // a connection failure gives code -2.
        assertEquals(Arrays.asList(4L, "gone", 404), next());
        nat.dataUpload(deadUrl(), new byte[1], "text/plain", 5);
        assertEquals(-2, next().get(2));
    }

    @Test
    public void putDataToUrlMapsTypeAndReportsError() throws Exception {
        server.enqueue(new MockResponse());
        // The short type "json" becomes a full content type with utf-8; success reports a null
        // error.
        nat.putDataToURL(url("/d"), "{}".getBytes(), "json", 6);
        assertEquals(Arrays.asList(6L, null), next());
        RecordedRequest r = req();
        assertEquals("PUT", r.getMethod());
        assertEquals("application/json; charset=utf-8", r.getHeader("Content-Type"));
        assertEquals("{}", r.getBody().readUtf8());
        server.enqueue(new MockResponse().setResponseCode(500));
        // "png" becomes "image/png", and a 500 gives a non-null error.
        nat.putDataToURL(url("/d"), new byte[1], "png", 6);
        assertNotNull(next().get(1));
        assertEquals("image/png", req().getHeader("Content-Type"));
    }

    @Test
    public void getHeadReadsLastModified() throws Exception {
        CountDownLatch read = new CountDownLatch(1);
        PrintStream old = ShadowLog.stream;
        // Debug traces are caught here; the latch opens when the getHead line carrying the parsed
        // Last-Modified time is printed.
        ShadowLog.stream = new PrintStream(System.out) {
            @Override public void println(String s) {
                if (s.contains("getHead,1445412480000,")) read.countDown();
            }
        };
        Global.isDebugTrace = true;
        Field client = Game.class.getDeclaredField("postOkHttpClient");
        client.setAccessible(true);
        Object shared = client.get(null);
        Throwable[] thrown = new Throwable[1];
        // afterExecute keeps anything thrown on the pool thread, so the check at the end shows the
        // response without the header broke nothing.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override protected void afterExecute(Runnable r, Throwable t) { if (t != null) thrown[0] = t; }
        };
        client.set(null, new OkHttpClient.Builder().dispatcher(new Dispatcher(pool)).build());
        try {
            server.enqueue(new MockResponse()); // no Last-Modified
            server.enqueue(new MockResponse().setHeader("Last-Modified", DATE));
            // The first HEAD gets no Last-Modified and the second gets one. Shutting the pool down
            // and waiting for it proves both calls have finished.
            nat.game.getHead(url("/h"));
            nat.game.getHead(url("/h"));
            assertTrue(read.await(10, TimeUnit.SECONDS));
            assertEquals("HEAD", req().getMethod());
            pool.shutdown();
            assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
            assertNull(thrown[0]);
        } finally {
            client.set(null, shared);
            Global.isDebugTrace = false;
            ShadowLog.stream = old;
        }
    }

    MockResponse head(int size, String date) {
        return new MockResponse().setHeader("Content-Length", size).setHeader("Last-Modified", date);
    }

    String download(int knownSize) throws Exception {
        // Handle 8 and tag "t" come back unchanged in the end callback; knownSize is the only
        // value the tests vary.
        nat.webDataDownload(8, url("/f/a.bin?v=1"), 5, 1, knownSize, -1, "t");
        List<Object> r = next();
        assertEquals(Arrays.asList(8L, url("/f/a.bin?v=1") + "t"), Arrays.asList(r.get(0), r.get(3)));
        // Returns the downloaded file's contents, or "error " plus the reported error when no path
        // comes back.
        return r.get(1) == null ? "error " + r.get(2) : new String(Files.readAllBytes(Paths.get((String) r.get(1))));
    }

    @Test
    public void webDataDownloadCachesByLastModified() throws Exception {
        server.enqueue(head(10, DATE));
        server.enqueue(new MockResponse().setBody("0123456789"));
        assertEquals("0123456789", download(-1));
        assertEquals("HEAD", req().getMethod());
        // A fresh download asks for "bytes=0-10" on the 10-byte file, and the last progress entry
        // is "10/10t".
        assertEquals("bytes=0-10", req().getHeader("Range"));
        assertEquals("10/10t", progress.get(progress.size() - 1));
        server.enqueue(head(10, DATE));
        // A HEAD with the same Last-Modified serves the cached file without a GET, so three
        // requests are made in total.
        assertEquals("0123456789", download(-1));
        assertEquals("HEAD", req().getMethod());
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void webDataDownloadErrorsResumeRefetchAndWipe() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        assertEquals("error 404", download(-1));
        server.enqueue(head(10, DATE));
        server.enqueue(new MockResponse().setBody("0123456789").throttleBody(5, 2, TimeUnit.SECONDS));
        // The throttled body, five bytes then a two-second pause, makes the download end in an
        // error partway through.
        assertTrue(download(-1).startsWith("error "));
        server.enqueue(head(10, DATE));
        server.enqueue(new MockResponse().setResponseCode(206).setBody("56789"));
        assertEquals("0123456789", download(-1));
        for (int i = 0; i < 4; i++) req();
        // The four requests skipped are the 404 HEAD, then the HEAD, GET and HEAD that followed.
        // This fifth request resumes from byte 5, and the 206 body completes the file.
        assertEquals("bytes=5-10", req().getHeader("Range"));
        server.enqueue(head(10, D2));
        server.enqueue(new MockResponse().setBody("abcdefghij"));
        // A new Last-Modified forces a full refetch.
        assertEquals("abcdefghij", download(-1));
        server.enqueue(new MockResponse().setResponseCode(500));
        // With knownSize -2 a single request is made, and its 500 is reported as this message.
        assertEquals("error response fail code:500", download(-2));
        server.enqueue(head(10, D2));
        server.enqueue(new MockResponse().setBody("0123456789").throttleBody(5, 2, TimeUnit.SECONDS));
        assertTrue(download(-1).startsWith("error "));
        server.enqueue(head(10, D2));
        server.enqueue(new MockResponse().setBody("0123456789"));
        assertEquals("0123456789", download(-1));
        // 1 + 2 + 2 + 2 + 1 + 2 + 2 = 12 shows each step made exactly the requests it was given.
        assertEquals(12, server.getRequestCount());
    }
}
