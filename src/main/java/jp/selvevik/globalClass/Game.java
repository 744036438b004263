/*
 * Provides the game's clock helpers and its HTTP traffic. Static getters read single fields of the
 * current local date and time. PostDataUtility sends form POSTs through one shared OkHttp client
 * and reports each outcome through overridable SUCCESS and FAIL hooks. getHead logs a resource's
 * Last-Modified time, and myPut uploads bytes with a blocking HttpURLConnection PUT and passes the
 * result to native callbacks on global. POST and HEAD finish on OkHttp's worker threads, while
 * myPut blocks its caller; init must set global before myPut runs, because myPut reads
 * global.mNative.
 */
package jp.selvevik.globalClass;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Game {
    /**
     * Set by init; myPut and the instance postDataUtilityMake read it, so both see null until init
     * has run.
     */
    public Global global;

    public void init(Global global) {
        this.global = global;
    }

    /**
     * Builds a fresh Calendar set to now, in the default time zone and locale, and reads one field
     * from it. Each public getter calls this separately, so reading the year and then the month
     * straddling midnight can mix two instants.
     */
    private static int getYMD(int ymd_calender) {
        Calendar cl = Calendar.getInstance();
        cl.setTime(new Date());
        return cl.get(ymd_calender);
    }

    public static int getYear() {
        return getYMD(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar.MONTH counts from zero, so the +1 turns January's 0 into 1 and December's 11
        // into 12.
        return getYMD(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return getYMD(Calendar.DATE);
    }

    public static int getHour() {
        // HOUR_OF_DAY is the 24-hour field, giving 0 to 23; for example, 3 pm returns 15.
        return getYMD(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return getYMD(Calendar.MINUTE);
    }

    public static int getSecond() {
        return getYMD(Calendar.SECOND);
    }

    /**
     * One form POST request. Callers chain set calls to fill dataMap, call post, and override
     * SUCCESS and FAIL to act on the reply. data, byteData, error and errorCode hold the latest
     * outcome and are written from OkHttp's callback thread.
     */
    public static class PostDataUtility {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        public String data = null;
        public byte[] byteData = null;
        public String error = null;
        int errorCode = 0;
        public int ID = 0;
        String url;
        public PostDataUtility pd = this;
        Global global;
        long nativePointer;

        public PostDataUtility(String url) {
            // A url starting with "http" (which also covers "https") is used as given. Any other
            // string is treated as a path and appended to the fixed server base; for example,
            // "login.php" becomes base + "login.php".
            if (url.startsWith("http")) {
                this.url = url;
            } else {
                this.url = "https://ap.game-studio.example/php/" + url;
            }
        }

        void init(Global global) {
            this.global = global;
        }

        /**
         * Returns this so it can be chained with set calls when the request is built.
         */
        public PostDataUtility setID(int ID) {
            this.ID = ID;
            return this;
        }

        /**
         * A later call with the same key replaces the earlier value. A null value is kept and is
         * sent by post as the text "null".
         */
        public PostDataUtility set(String key, String value) {
            dataMap.put(key, value);
            return this;
        }

        /*
         * timeout_sec POST接続のタイムアウト秒
         */
        public void post(int timeout_sec) {
            // HashMap iteration order is unspecified, so the fields in the body need not follow
            // the order of the set calls.
            FormBody.Builder builder = new FormBody.Builder();

            for (String key : dataMap.keySet()) {
                // Appending "" turns a null value into the string "null" before it reaches
                // FormBody.
                builder.add(key, dataMap.get(key) + "");
            }
            // Derives a client from the shared one, so the pool and dispatcher are reused while
            // this call gets its own connect timeout; the write and read limits stay fixed at 10
            // and 30 seconds. The call is queued and post returns at once.
            call(postOkHttpClient
                    .newBuilder()
                    .connectTimeout(timeout_sec, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)   // 書き込みタイムアウト
                    .readTimeout(30, TimeUnit.SECONDS)    // 読み取りタイムアウト
                    .build(),
                    new Request.Builder().url(url).header("Connection", "close").post(builder.build()).build());
        }

        /**
         * Every outcome reaches gotoFAIL or gotoSUCCESS on an OkHttp thread. When an overriding
         * SUCCESS throws, gotoFAIL runs after it as well.
         */
        private void call(OkHttpClient okHttpClient, Request request) {
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //リクエスト失敗の場合ここにくる
                    error = e.getMessage();
                    // Codes used on the failure path: -2 means no response at all, -1 means
                    // SUCCESS threw, 0 means the body could not be read, and any other value is
                    // the HTTP status.
                    errorCode = -2;
                    gotoFAIL();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // isSuccessful covers 200–299. A 404, for example, reports error as the
                    // response's text and errorCode 404.
                    if (!response.isSuccessful()) {//レスポンスがあっても 200以外は failure
                        error = response.toString();
                        errorCode = response.code();
                        response.close();
                        gotoFAIL();
                        return;
                    }
                    try {
                        // bytes() reads the whole body into memory and closes it, so the success
                        // path needs no separate close.
                        byteData = response.body().bytes();
                    } catch (IOException err) {
                        error = err.getMessage();
                        errorCode = 0;
                        gotoFAIL();
                        return;
                    }
                    // Decodes with the platform default charset.
                    data = new String(byteData);
                    try {
                        // If SUCCESS throws, data is cleared and the failure path runs with
                        // errorCode -1, while byteData still holds the received bytes.
                        gotoSUCCESS();
                    } catch (Exception e) {
                        //ここでデータが壊れている場合おかしくなるのでfailとする
                        System.err.println(url + " " + e);
                        data = null;
                        error = e.getMessage();
                        errorCode = -1;
                        gotoFAIL();
                    }
                }
            });
        }

        private void gotoSUCCESS() {
            SUCCESS();
        }

        private void gotoFAIL() {
            // A connect failure to the default server whose message contains "after" is shortened
            // to the part from "after" onward, behind a Japanese timeout prefix. For example, "...
            // after 5000ms" becomes prefix + "after 5000ms".
            if (error != null && error.indexOf("failed to connect to ap.game-studio.example") >= 0 && error.indexOf("after") >= 0) {
                error = "接続タイムアウト:" + error.substring(error.indexOf("after"));
            }
            Global.logWarn("mydebug post onFailure", url + " " + error + "  " + errorCode);
            FAIL(error, errorCode);
        }

/*
 *通信が失敗した場合はFAILメソッドが呼ばれ、成功した場合はSUCCESSが呼ばれるのでそれぞれの処理をここで記述すること
 */

        public void SUCCESS() {
        }

        /**
         * Both default hooks do nothing. Overrides run on OkHttp's background thread, not on the
         * thread that called post.
         */
        public void FAIL(String error, int errorCode) {
        }

        void initForPost() {
        }

        public byte[] getData() {
            // Prefers the raw response bytes and otherwise encodes data with the default charset.
            return byteData != null ? byteData : data.getBytes();
        }

        public String getString() {
            return data;
        }

        /**
         * indexChar is a regular expression for String.split, so characters such as "|" or "."
         * must be escaped. split drops trailing empty fields.
         */
        public String getString(String indexChar, int index) {
            if (data == null) {
                return null;
            }
            String[] split = data.split(indexChar);
            // For example, data "a,b,c" with index 2 gives "c", and with index 3 gives null.
            return split.length <= index ? null : split[index];
        }

        public int getInt(String indexChar, int index) {
            String string = getString(indexChar, index);
            int ret = 0;
            try {
                // parseInt throws NumberFormatException for null as well as for non-numeric text,
                // so a missing or malformed field yields 0.
                ret = Integer.parseInt(string);
            } catch (NumberFormatException err) {
            }
            return ret;
        }

        /**
         * Line breaks are dropped, so "a\nb" becomes "ab". Decodes with the default charset and
         * leaves the stream open.
         */
        public static String streamToString(InputStream input) throws IOException {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(input));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        }
    }

    /**
     * タイムアウトありHTTPタイムアウトライブラリ
     */
    private static OkHttpClient postOkHttpClient = new OkHttpClient();

    /**
     * The static form takes global explicitly; the instance form below copies this object's
     * global, which is null before init.
     */
    public static PostDataUtility postDataUtilityMake(Global global, PostDataUtility postDataUtility) {
        postDataUtility.init(global);
        return postDataUtility;
    }

    public PostDataUtility postDataUtilityMake(PostDataUtility postDataUtility) {
        postDataUtility.init(global);
        return postDataUtility;
    }

    /**
     * HTTP HEADリクエスト
     *
     * @param url "http://....."
     */
    public void getHead(String url) {
        // Nothing is returned to the caller. A 2xx reply carrying Last-Modified has that HTTP-date
        // parsed and traced as epoch milliseconds; any other outcome is only logged or ignored.
        Request request = new Request.Builder().url(url).head().build();
        OkHttpClient okHttpClient = postOkHttpClient
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)   // 書き込みタイムアウト
                .readTimeout(10, TimeUnit.SECONDS)    // 読み取りタイムアウト
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Global.logWarn("getHead fail", url + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing first works here because a HEAD reply has no body. The status and
                // headers stay readable on the Response object.
                response.close();
                if (!response.isSuccessful()) {
                    return;
                }
                Headers headers = response.headers();
                String lastModified = headers.get("Last-Modified");
                if (lastModified == null) {
                    return;
                }
                try {
                    // The pattern expects an HTTP-date: day name, day, month name, year, time and
                    // zone. Locale.US is needed so the English day and month names parse.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE',' dd' 'MMM' 'yyyy HH':'mm':'ss zzz", Locale.US);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    simpleDateFormat.setCalendar(new GregorianCalendar());
                    Date date = simpleDateFormat.parse(lastModified);
                    Global.trace("getHead", date.getTime(), url);
                } catch (ParseException ex) {
                    /*nop*/
                }
            }
        });
    }

    /**
     * サーバー専用プロトコルPUTメソッド
     *
     * @param url      サーバーのurlへアクセスするためのurl文字列
     * @param data     送信データバイト列のバッファー
     * @param dataType 送信形式 (Content-Type)
     * @param ID       リクエストID　成功・失敗のコールバックに渡す
     */
    public void myPut(String url, byte[] data, String dataType, long ID) {
        // This sets a JVM-wide system property, so it affects every later HttpURLConnection in the
        // process, not only this upload.
        System.setProperty("http.keepAlive", "false");
        Global.trace("do myPut dataType:", dataType, " datasize:", data.length, url);
        int resultCode;
        HttpURLConnection connection = null;
        String resultMessage = "";
        OutputStream out = null;
        try {
            URL urlObj = new URL(url);
            connection = (HttpURLConnection) urlObj.openConnection();
            connection.setRequestMethod("PUT");
            // Redirects are not followed, so a 3xx reply keeps its own code and goes to the
            // failure callback.
            connection.setInstanceFollowRedirects(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Type", dataType);
            connection.setRequestProperty("Content-Length", data.length + "");
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.connect();
            out = new BufferedOutputStream(connection.getOutputStream());
            InputStream in = new ByteArrayInputStream(data);
            // Copies the array through a 4096-byte buffer. At the end, ByteArrayInputStream.read
            // returns -1, which stops the loop because the test is > 0.
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
            // Clearing out marks the stream as closed. If an exception is thrown before this
            // point, out is still set and the cleanup below closes it.
            out = null;
            resultCode = connection.getResponseCode();
            resultMessage = connection.getResponseMessage();
        } catch (Exception e) {
            // Any exception before the response code is read is reported as -2, with the exception
            // message as resultMessage.
            resultCode = -2;
            System.err.println(url + " myPut " + e);
            resultMessage = e.getMessage();
        }
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
            }
        }
        Global.trace("myPut", url, "  resultcode:", resultCode, resultMessage);
        byte data_receive[] = null;
        if (null != connection) {
            ByteArrayOutputStream baos = null;
            InputStream is;
            // getInputStream throws for 4xx and 5xx replies. The error stream then supplies the
            // server's error body, and it may be null.
            try {//取得できなければエラー時のストリームを取得
                is = connection.getInputStream();
            } catch (IOException e) {
                System.err.println(url + " myPut " + e);
                is = connection.getErrorStream();
            }
            if (null != is) {
                try {
                    baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int size;
                    while (-1 != (size = is.read(buf))) {
                        baos.write(buf, 0, size);
                    }
                    data_receive = baos.toByteArray();
                    // When a body is read, its text replaces the status message, so the failure
                    // callback gets the server's body rather than the reason phrase.
                    resultMessage = new String(data_receive);
                } catch (Exception e) {
                    System.err.println(url + " myPut " + e);
                }
                if (null != is) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
                if (null != baos) {
                    try {
                        baos.close();
                    } catch (Exception e) {
                    }
                }
            }
            connection.disconnect();
        }
        // A 2xx code calls the success callback with the received bytes, which are null if no
        // stream was available. Every other code, including -2, goes to the failure callback.
        if (200 <= resultCode && resultCode < 300) {
            global.mNative.callBackDataUploadSuccess(ID, data_receive);
        } else {
            global.mNative.callBackDataUploadFail(ID, resultMessage, resultCode);
        }
    }
}
