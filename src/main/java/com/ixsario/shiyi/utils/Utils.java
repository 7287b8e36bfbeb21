/*
 * Static helpers for the app: debug logging behind a flag, dialer and chat-client intents, toasts,
 * a blank-text check, boolean and string storage in one private SharedPreferences file, a network
 * check, and cutting share, payment and chat-number fields out of URL-like strings. The extractors
 * find fixed markers with indexOf and return an empty string when a marker is missing. The share
 * and payment extractors also log what they find through logCat.
 */
package com.ixsario.shiyi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class Utils {
    /**
     * Gate for logCat; when it is false, logging calls do nothing.
     */
    static boolean isLogCat=true;

    public static void logCat(String strLogCat) {
        if(isLogCat) {
            Log.d("ixsario",strLogCat);
        }
    }
    //打电话
    public static void callPhoneWebView(Context context,String strNumber) {
        Intent intent;
        // strNumber is parsed as the whole URI, so callers must pass a tel: URI; ACTION_DIAL opens
        // the dialer without placing the call.
        intent=new Intent(Intent.ACTION_DIAL, Uri.parse(strNumber));
        context.startActivity(intent);

    }

    public static void showToast(Context context,String strToast) {
        Toast.makeText(context,strToast,Toast.LENGTH_SHORT).show();
    }
    //判断值是否为空
    public static boolean isEmpty(String string) {
        // Treats null, whitespace-only text and the literal strings null and NULL as empty, so "
        // " and "NULL" count as empty but "Null" does not.
        if(string==null|| string.trim().equals("")|| string.equals("null")|| string.equals("NULL")) {
            return true;
        } else
            return false;

    }
    //从配置文件中读取boolean类型的数据
    public static boolean getBooleanSharedPreferences(Context context,String key) {
        // All four preference helpers share this file name, so a key written by a setter is read
        // back by the matching getter; a missing key reads as false.
        SharedPreferences sp = context.getSharedPreferences("IXSARIO_YUEBA", Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }
    //将boolean类型的数据写入配置文件
    public static void saveBooleanSharePerferences(Context context,String strKey,boolean bValues) {
        SharedPreferences sp = context.getSharedPreferences("IXSARIO_YUEBA",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(strKey, bValues);
        // commit writes synchronously and returns only after the value is saved.
        editor.commit();
    }
    //将String类型的数据写入配置文件
    public static void saveStringSharePerferences(Context context,String strKey,String strValues) {
        SharedPreferences sp = context.getSharedPreferences("IXSARIO_YUEBA",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(strKey, strValues);
        editor.commit();
    }
    //从配置文件中读取String类型的数据
    public static String getStringSharedPreferences(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences("IXSARIO_YUEBA", Context.MODE_PRIVATE);
        // A missing key reads as an empty string.
        return sp.getString(key, "");
    }
    //判断网络是否正常
    public static boolean isNetworkAvailable(Context context) {
        boolean bHasWifoCon = false;
        boolean bHasMobileCon = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only connected networks whose type name is WIFI or MOBILE count; any other type name is
        // ignored.
        NetworkInfo[] netInfos = cm.getAllNetworkInfo();
        for (NetworkInfo net : netInfos) {
            String strType = net.getTypeName();
            if (strType.equalsIgnoreCase("WIFI")) {
                if (net.isConnected()) {
                    bHasWifoCon = true;
                }
            }
            if (strType.equalsIgnoreCase("MOBILE")) {
                if (net.isConnected()) {
                    bHasMobileCon = true;
                }
            }
        }
        if(bHasWifoCon||bHasMobileCon) {
            return true;
        } else {

            return false;
        }
    }
    //获取分享类型
    public static String getShareType(String strValue) {
        String strShareType="";
        if(!isEmpty(strValue)&&strValue.contains("?type=")&&strValue.contains("&url=")) {
            // Adding 6 skips the six characters of ?type=, so share?type=2&url=u&title=t&imgUrl=i
            // gives 2. The end marker must come after the start marker, or substring throws.
            strShareType=strValue.substring(strValue.indexOf("?type=")+6, strValue.indexOf("&url="));

        }
        logCat("分享类型=====>"+strShareType);
        return strShareType;
    }
    //获取分享地址
    public static String getShareUrl(String strValue) {
        String strShareUrl="";
        if(!isEmpty(strValue)&&strValue.contains("&url=")&&strValue.contains("&title=")) {
            // Adding 5 skips &url=, so the same example gives u.
            strShareUrl=strValue.substring(strValue.indexOf("&url=")+5, strValue.indexOf("&title="));

        }
        logCat("分享地址=====>"+strShareUrl);
        return strShareUrl;
    }
    //获取分享标题
    public static String getShareTitle(String strValue) {
        String strShareTitle="";
        if(!isEmpty(strValue)&&strValue.contains("&title=")&&strValue.contains("&imgUrl")) {
            // Adding 7 skips &title=, and the end marker &imgUrl has no equals sign, so the
            // example gives t.
            strShareTitle=strValue.substring(strValue.indexOf("&title=")+7, strValue.indexOf("&imgUrl"));

        }
        logCat("分享标题=====>"+strShareTitle);
        return  strShareTitle;
    }
    //获取分享图片
    public static String getShareImg(String strValue) {
        String strShareTitle="";
        if(!isEmpty(strValue)&&strValue.contains("&imgUrl")) {
            // Adding 8 skips &imgUrl=, and everything after it is taken, so the example gives i.
            strShareTitle=strValue.substring(strValue.indexOf("&imgUrl=")+8);

        }
        logCat("分享图片=====>" + strShareTitle);
        return strShareTitle;
    }
    //充值金额
    public static String getPayMoney(String strValue) {
        String payMoney="";
        if(!isEmpty(strValue)&&strValue.contains("/money/")&&strValue.contains("/paytype")) {
            // Adding 7 skips /money/, so pay/money/30/paytype/1 gives 30.
            payMoney=strValue.substring(strValue.indexOf("/money/")+7, strValue.indexOf("/paytype"));
        }
        logCat("充值金额=====>" + payMoney);
        return payMoney;
    }
    //支付方式
    public static String getPayType(String strValue) {
        String payType="";
        if(!isEmpty(strValue)&&strValue.contains("/paytype/")) {
            // Adding 9 skips /paytype/ and the rest of the string is taken, so the same example
            // gives 1.
            payType=strValue.substring(strValue.indexOf("/paytype/")+9);
        }
        logCat("支付方式=====>"+payType);
        return payType;
    }
    //支付方式
    public static String getOrderPayType(String strValue) {
        String payType="";
        if(!isEmpty(strValue)&&strValue.contains("/pay_type/")) {
            // Adding 10 skips /pay_type/ and the rest of the string is taken.
            payType=strValue.substring(strValue.indexOf("/pay_type/")+10);
        }
        logCat("支付方式=====>"+payType);
        return payType;
    }


    /**
     * 判断qq是否可用
     *
     * @param context
     * @return
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Scans every installed package for the chat client's package name; flag 0 asks for no
        // extra package details.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
    //打开QQ
    public static void openQQ(Context context,String strQQ) {
        if (!isQQClientAvailable(context)) {
            showToast(context,"亲，您还没有下载QQ客户端哦！");
        } else {
            Intent intent2 = new Intent();
            // The number is appended to the client's chat URI scheme, and ACTION_VIEW lets that
            // client handle the URI.
            intent2.setData(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+strQQ));
            intent2.setAction(Intent.ACTION_VIEW);
            context.startActivity(intent2);
        }
    }
    //获取QQ号
    public static String getQQ(String strUrl) {
        String strQQ;
        if(!isEmpty(strUrl)&&strUrl.contains("&uin=")&&strUrl.contains("&site=")) {
            // Adding 5 skips &uin=, so a URL containing &uin=12345&site=x gives 12345; a missing
            // marker gives an empty string, and nothing is logged.
            strQQ=strUrl.substring(strUrl.indexOf("&uin=")+5,strUrl.indexOf("&site="));
        } else {
            strQQ="";
        }
        return strQQ;
    }
}
