/*
 * Application entry point that prepares app-wide services once per process. It sets up a default
 * pull-to-refresh header, a launch counter, Umeng analytics and push, the X5 web engine, the Http
 * layer, a per-activity APK-install receiver and the MoneyMou SDK. The push token is saved in
 * SPUtils under "deviceToken", where other code can read it.
 */
package com.zensara.newguide;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.scwang.smartrefresh.header.DropBoxHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zensara.baselib.http.Http;
import com.zensara.newguide.download.ApkInstallReceiver;
import com.zensara.newguide.util.SPUtils;
import com.sybelix.makemoney.MoneyMou;

public class MyApplication extends Application {
    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // This lambda runs for each SmartRefreshLayout that has no header of its own. It gives
            // every such layout the same colours, height and DropBoxHeader.
            layout.setPrimaryColorsId(R.color.transparent, R.color.refresh_head);//全局设置主题颜色
            layout.setHeaderHeight(100);
            return new DropBoxHeader(context);
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Counts launches under the key "lunchNumber". With nothing stored, the default 0 becomes
        // 1 on the first start.
        int launchNumber = SPUtils.getInstance().getInt("lunchNumber",0);
        launchNumber++;
        SPUtils.getInstance().put("lunchNumber",launchNumber,true);
        MobclickAgent.setDebugMode(true);
        // Umeng is configured here, before the push agent below is fetched and registered.
        UMConfigure.init(getApplicationContext(), BuildConfig.umengKey, BuildConfig.channel, UMConfigure.DEVICE_TYPE_PHONE, BuildConfig.umengMessageSecret);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                SPUtils.getInstance().put("deviceToken", deviceToken, true);
            }

            @Override
            public void onFailure(String s, String s1) {
                // On failure the token is stored as the string "0". Either way, readers find a
                // value once a registration attempt has finished.
                SPUtils.getInstance().put("deviceToken", String.valueOf(0), true);
            }

        });

        QbSdk.initX5Environment(getApplicationContext(), null);
        Http.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // This pairs with the unregister in onActivityPaused. Together they keep the
                // install receiver attached only to the activity in the foreground.
                ApkInstallReceiver.getInstance().registerReceiver(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }


            @Override
            public void onActivityPaused(Activity activity) {
                ApkInstallReceiver.getInstance().unregisterReceiver(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // Runs last, after Http.init, and reuses the Umeng key and channel from BuildConfig.
        MoneyMou.Companion.getInstance().init(this, BuildConfig.umengKey, BuildConfig.channel);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here lets classes from
        // secondary dex files load during the startup code above.
        MultiDex.install(this);
    }
}
