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
            g1.w_2.b_2 okHttpClient = new g1.w_2().k();
            okHttpClient.e();
            TimeUnit unit = TimeUnit.SECONDS;
            okHttpClient.c(10L);
            okHttpClient.d(10L);
            okHttpClient.f(10L);


            g1.w_2 client = okHttpClient.a();


            Context context = getApplicationContext();

            if (client.b() == null) {
                g1.w_2.b_2 cacheBuilder = client.k();
                Context cacheContext = context.getApplicationContext();
                cacheBuilder.b(new g1.c_2(new File(cacheContext.getCacheDir(), "cache_an"), 10 * 1024 * 1024));
                client = cacheBuilder.a();
            }

            j0.c_2.a = client;
                j0.b_2.c();
                j0.a_2.a();
            CrashUtils.a(appContext);
        } catch (Exception e) {

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        B.a_2.e(this);
    }


}
