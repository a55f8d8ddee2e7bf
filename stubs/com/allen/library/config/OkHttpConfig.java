// Stand-in for the RxHttpUtils library (com.allen.library), which no registry serves: a small working
// replacement over Retrofit 2.9, OkHttp 3.14, RxJava 2 and Gson, with only the members this app calls.
package com.allen.library.config;

import android.content.Context;
import android.util.Log;

import com.allen.library.cookie.store.SPCookieStore;
import com.allen.library.interfaces.BuildHeadersListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the app's OkHttpClient.
 */
public class OkHttpConfig {

    public static class Builder {

        private static final String TAG = "RxHttpUtils";

        private final Context context;
        private BuildHeadersListener headersListener;
        private boolean cache;
        private int hasNetCacheTime;
        private int noNetCacheTime;
        private SPCookieStore cookieStore;
        private long readTimeout = 10;
        private long writeTimeout = 10;
        private long connectTimeout = 10;
        private boolean debug;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The listener is asked for the headers of every request.
         */
        public Builder setHeaders(BuildHeadersListener headersListener) {
            this.headersListener = headersListener;
            return this;
        }

        /**
         * Keeps responses in an OkHttp cache under the context's cache dir.
         */
        public Builder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        /**
         * Seconds a cached response is served while the network works (max-age).
         */
        public Builder setHasNetCacheTime(int hasNetCacheTime) {
            this.hasNetCacheTime = hasNetCacheTime;
            return this;
        }

        /**
         * Seconds a cached response may be stale and still served when the request cannot reach
         * the server (max-stale).
         */
        public Builder setNoNetCacheTime(int noNetCacheTime) {
            this.noNetCacheTime = noNetCacheTime;
            return this;
        }

        public Builder setCookieType(SPCookieStore cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }

        public Builder setReadTimeout(long seconds) {
            this.readTimeout = seconds;
            return this;
        }

        public Builder setWriteTimeout(long seconds) {
            this.writeTimeout = seconds;
            return this;
        }

        public Builder setConnectTimeout(long seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        /**
         * Logs each request and its response status with android.util.Log when true.
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OkHttpClient build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS);
            if (headersListener != null) {
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder request = chain.request().newBuilder();
                        for (Map.Entry<String, String> header : headersListener.buildHeaders().entrySet()) {
                            request.header(header.getKey(), header.getValue());
                        }
                        return chain.proceed(request.build());
                    }
                });
            }
            if (cache) {
                final Cache httpCache = new Cache(new File(context.getCacheDir(), "rxhttp_cache"), 10L * 1024 * 1024);
                builder.cache(httpCache);
                // Without a connection to the server, a cached response up to max-stale old is used.
                // A call that changes data (any method but GET) makes the cached answers stale.
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        try {
                            Response response = chain.proceed(chain.request());
                            if (!"GET".equals(chain.request().method())) {
                                httpCache.evictAll();
                            }
                            return response;
                        } catch (IOException e) {
                            Request cached = chain.request().newBuilder()
                                    .header("Cache-Control", "public, only-if-cached, max-stale=" + noNetCacheTime)
                                    .build();
                            Response response = chain.proceed(cached);
                            if (response.code() == 504) {
                                response.close();
                                throw e;
                            }
                            return response;
                        }
                    }
                });
                builder.addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(chain.request()).newBuilder()
                                .removeHeader("Pragma")
                                .header("Cache-Control", "public, max-age=" + hasNetCacheTime)
                                .build();
                    }
                });
            }
            if (cookieStore != null) {
                builder.cookieJar(cookieStore);
            }
            if (debug) {
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Log.d(TAG, "--> " + request.method() + " " + request.url());
                        long start = System.nanoTime();
                        Response response = chain.proceed(request);
                        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " ("
                                + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms)");
                        return response;
                    }
                });
            }
            return builder.build();
        }
    }
}
