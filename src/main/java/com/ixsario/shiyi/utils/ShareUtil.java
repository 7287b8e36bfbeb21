package com.ixsario.shiyi.utils;

import android.content.Context;
import android.content.Intent;

import com.ixsario.shiyi.command.MyAppliction;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 分享到QQ、QQ空间、微信好友、微信朋友圈
 */
public class ShareUtil {

    public static void qqShare(String title, String text, String url, String imgUrl) {
        sendToApp("com.tencent.mobileqq", title, url);
    }

    public static void qqZoneShare(String title, String text, String url, String imgUrl) {
        sendToApp("com.qzone", title, url);
    }

    public static void wechatShare(String title, String text, String url, String imgUrl) {
        wechat(title, text, url, SendMessageToWX.Req.WXSceneSession);
    }

    public static void wechatMomentsShare(String title, String text, String url, String imgUrl) {
        wechat(title, text, url, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void wechat(String title, String text, String url, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        MyAppliction.api.sendReq(req);
    }

    //QQ的SDK无从获取，以文字交给QQ应用
    private static void sendToApp(String packageName, String title, String url) {
        Context context = MyAppliction.instance;
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName)
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, title + " " + url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Utils.showToast(context, "亲，您还没有下载QQ客户端哦！");
        }
    }
}
