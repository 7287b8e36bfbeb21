package com.ixsario.shiyi.alipay;

import android.app.Activity;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;

import org.simple.eventbus.EventBus;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付
 */
public class MyAlipay {
    private Activity activity;

    public MyAlipay(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param key       商户RSA私钥（PKCS#8，base64）
     * @param orderinfo 订单信息
     */
    public void pay(final String key, final String orderinfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isPaySuccess = false;
                try {
                    String payInfo = orderinfo + "&sign=\"" + URLEncoder.encode(sign(orderinfo, key), "UTF-8") + "\"&sign_type=\"RSA\"";
                    String result = new PayTask(activity).pay(payInfo, true);
                    isPaySuccess = result.contains("resultStatus={9000}");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(isPaySuccess, "REFRESH_PAY_LOAD_URL");
            }
        }).start();
    }

    //SHA1withRSA签名
    private static String sign(String content, String key) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))));
        signature.update(content.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
