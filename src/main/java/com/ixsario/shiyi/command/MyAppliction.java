package com.ixsario.shiyi.command;

import android.app.Activity;
import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class MyAppliction extends Application {
    public static IWXAPI api;
    public static MyAppliction instance;
    private static List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APPID, true);
        api.registerApp(AppConfig.WX_APPID);
    }

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    //关闭所有界面，退出应用
    public static void AppExit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
