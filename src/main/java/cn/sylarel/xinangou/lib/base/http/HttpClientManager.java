/*
 * Builds one Retrofit instance on the first getInstance call and hands out one service proxy per
 * interface class. Its base URL is the API_HOST setting from PropertiesManager, and it uses RxJava
 * call adapters and Gson conversion. Proxies are cached in a map under the instance lock, so
 * repeated getApiService calls for one class return the same object.
 */
package cn.sylarel.xinangou.lib.base.http;

import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services, against the server that the API_HOST setting names.
 */
public class HttpClientManager {

    private static HttpClientManager sInstance;
    private final Retrofit mRetrofit;
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    private HttpClientManager(String baseUrl) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized HttpClientManager getInstance() {
        if (sInstance == null) {
            // The setting is read through the application context, so the application's onCreate
            // must have run first.
            sInstance = new HttpClientManager(PropertiesManager.getInstance().getProperties(BaseApplication.getContext(), "API_HOST"));
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getApiService(Class<T> service) {
        Object api = mServices.get(service);
        if (api == null) {
            api = mRetrofit.create(service);
            mServices.put(service, api);
        }
        return (T) api;
    }
}
