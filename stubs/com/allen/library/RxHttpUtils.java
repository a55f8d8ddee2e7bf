// Stand-in for the RxHttpUtils library (com.allen.library), which no registry serves: a small working
// replacement over Retrofit 2.9, OkHttp 3.14, RxJava 2 and Gson, with only the members this app calls.
package com.allen.library;

import android.app.Application;
import android.content.Context;

import com.allen.library.manage.RxUrlManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the app context, the default base URL and the OkHttpClient, and builds the Retrofit APIs.
 */
public class RxHttpUtils {

    private static RxHttpUtils instance;

    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    private Context context;
    private String baseUrl;
    private OkHttpClient okClient;

    private RxHttpUtils() {
    }

    public static synchronized RxHttpUtils getInstance() {
        if (instance == null) {
            instance = new RxHttpUtils();
        }
        return instance;
    }

    public RxHttpUtils init(Application application) {
        context = application;
        return this;
    }

    public RxHttpUtils config() {
        return this;
    }

    public RxHttpUtils setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Sets the client of every API built from now on.
     */
    public RxHttpUtils setOkClient(OkHttpClient okClient) {
        this.okClient = okClient;
        synchronized (retrofits) {
            retrofits.clear();
        }
        return this;
    }

    /**
     * @return the application given to init()
     */
    public static Context getContext() {
        return getInstance().context;
    }

    /**
     * Builds (once per key) a Retrofit on the given base URL, else the URL kept for the key in
     * RxUrlManager, else the default base URL; String results get the raw body, other types are
     * parsed by Gson.
     */
    public static <K> K createApi(String key, String baseUrl, Class<K> cls) {
        RxHttpUtils utils = getInstance();
        Retrofit retrofit;
        synchronized (retrofits) {
            retrofit = retrofits.get(key);
            if (retrofit == null) {
                String url = baseUrl != null ? baseUrl : RxUrlManager.getInstance().getUrl(key);
                retrofit = new Retrofit.Builder()
                        .baseUrl(url != null ? url : utils.baseUrl)
                        .client(utils.okClient != null ? utils.okClient : new OkHttpClient())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                retrofits.put(key, retrofit);
            }
        }
        return retrofit.create(cls);
    }
}
