/*
 * Starts a payment from server-prepared order fields. When the installed client's supported API
 * level is at least the SDK's pay minimum, the WxPayEntity fields are copied into a PayReq and
 * sent through the shared API instance. Otherwise only a toast is shown.
 */
package com.ixsario.shiyi.wxapi;

import android.content.Context;

import com.ixsario.shiyi.command.MyAppliction;
import com.ixsario.shiyi.utils.Utils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 微信支付
 */
public class WXPay {

    /**
     * 调起微信支付的方法
     *
     * @param context context
     * @param entity  微信返回实体
     */
    public void myWxPay(Context context, WxPayEntity entity) {
        if (isWxPay()) {
            PayReq request = new PayReq();
            request.appId = entity.appid;
            request.partnerId = entity.partnerid;
            request.prepayId = entity.prepayid;
            request.nonceStr = entity.noncestr;
            request.timeStamp = entity.timestamp;
            // Unlike the other fields, package and extData are fixed strings, not taken from the
            // entity.
            request.packageValue = "Sign=WXPay";
            request.sign = entity.sign;
            request.extData = "app data";
            MyAppliction.api.sendReq(request);
        } else {
            Utils.showToast(context, "您的微信版本过低或未安装微信客户端");
        }
    }

    /**
     * 判断微信版本是否支持
     *
     * @return boolean
     */
    private boolean isWxPay() {
        // 支持支付的最低微信SDK版本
        if (MyAppliction.api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
            return true;
        } else {
            return false;
        }
    }
}
