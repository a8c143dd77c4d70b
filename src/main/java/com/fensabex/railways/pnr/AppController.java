/*
 * Process-wide setup that runs before any activity. MultiDex is installed first. A shared OkHttp
 * client is then built with connection retry, ten-second connect, read and write timeouts and a
 * disk cache, handed to ApiRequest, and crash reporting is installed.
 */
package com.fensabex.railways.pnr;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import reporting.CrashUtils;

public class AppController extends Application {
    private static Context appContext;
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            appContext = getApplicationContext();
            okhttp3.OkHttpClient.Builder okHttpClient = new okhttp3.OkHttpClient().newBuilder();
            okHttpClient.retryOnConnectionFailure(true);
            TimeUnit unit = TimeUnit.SECONDS;
            okHttpClient.connectTimeout(10L, unit);
            okHttpClient.readTimeout(10L, unit);
            okHttpClient.writeTimeout(10L, unit);


            okhttp3.OkHttpClient client = okHttpClient.build();


            Context context = getApplicationContext();

            if (client.cache() == null) {
                okhttp3.OkHttpClient.Builder cacheBuilder = client.newBuilder();
                Context cacheContext = context.getApplicationContext();
                // The cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes in a "cache_an"
                // folder under the app's cache directory. It is added only when the client has no
                // cache yet.
                cacheBuilder.cache(new okhttp3.Cache(new File(cacheContext.getCacheDir(), "cache_an"), 10 * 1024 * 1024));
                client = cacheBuilder.build();
            }

            network.ApiRequest.initialize(context, client);
            CrashUtils.install(appContext);
        } catch (Exception e) {

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes from secondary dex files can be
        // loaded by the time setup starts.
        androidx.multidex.MultiDex.install(this);
    }


}
