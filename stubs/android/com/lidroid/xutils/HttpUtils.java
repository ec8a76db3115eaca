// Replacement for xUtils 2's HttpUtils (not on Maven Central): only the members this app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Runs each request on a small pool of background threads with one Apache DefaultHttpClient per
 * instance, and calls the RequestCallBack on the main thread (onStart first, then onSuccess or
 * onFailure). A status of 300 or more, or any I/O error, goes to onFailure.
 */
public class HttpUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final DefaultHttpClient httpClient;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int timeoutMillis) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
        HttpConnectionParams.setSoTimeout(params, timeoutMillis);
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
    }

    public DefaultHttpClient getHttpClient() {
        return httpClient;
    }

    public void configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
    }

    /** POSTs the params to the url; onSuccess gets the body decoded as UTF-8. */
    public void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        // Nothing is returned here, whereas xUtils returns an HttpHandler through which the
        // request can be cancelled.
        start(callBack, new Task<String>() {
            @Override
            public String run() throws IOException {
                // The method argument is ignored, so a GET passed to send still goes out as a POST
                // with the params as its body. xUtils sends the given HttpMethod.
                HttpPost post = new HttpPost(url);
                if (params != null) {
                    post.setEntity(params.getEntity());
                }
                HttpEntity entity = execute(post);
                return entity == null ? "" : new String(EntityUtils.toByteArray(entity), "UTF-8");
            }
        });
    }

    /** GETs the url into the file at target; onSuccess gets that File. */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        start(callBack, new Task<File>() {
            @Override
            public File run() throws IOException {
                HttpEntity entity = execute(new HttpGet(url));
                File file = new File(target);
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    if (entity != null) {
                        entity.writeTo(out);
                    }
                } finally {
                    out.close();
                }
                final long length = file.length();
                // Progress is reported only once, after the whole body is on disk, with total and
                // current both equal to the file length. xUtils reports it repeatedly while the
                // download runs.
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(length, length, false);
                    }
                });
                return file;
            }
        });
    }

    /** Runs the request and returns its entity, or throws HttpException for a status >= 300. */
    private HttpEntity execute(HttpUriRequest request) throws IOException {
        HttpResponse response = httpClient.execute(request);
        int status = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        if (status >= 300) {
            if (entity != null) {
                entity.consumeContent();
            }
            throw new StatusException(status, response.getStatusLine().getReasonPhrase());
        }
        return entity;
    }

    private interface Task<T> {
        T run() throws IOException;
    }

    private static final class StatusException extends IOException {
        final int status;

        StatusException(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    private static <T> void start(final RequestCallBack<T> callBack, final Task<T> task) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.run();
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(result));
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    int code = e instanceof StatusException ? ((StatusException) e).status : 0;
                    final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                    final HttpException error = new HttpException(code, msg);
                    error.initCause(e);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, msg);
                        }
                    });
                }
            }
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
