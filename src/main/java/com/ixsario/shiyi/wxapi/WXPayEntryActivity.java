/*
 * Receives payment results from the SDK: onCreate and onNewIntent pass the launching intent to the
 * shared API instance, which calls back onResp. For a pay response, success, cancel and any other
 * code each show a toast, post true under REFRESH_PAY_LOAD_URL and finish. Subscribers therefore
 * get the same event whatever the outcome. Responses of other types are ignored.
 */
package com.ixsario.shiyi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixsario.shiyi.command.MyAppliction;
import com.ixsario.shiyi.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.simple.eventbus.EventBus;

/**
 * 微信支付回调Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private Intent intent;
    private int payType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inintView();
    }

    /**
     * 初始化
     */
    private void inintView() {
        // Registers this activity with MyAppliction before the intent is handled.
        MyAppliction.addActivity(this);
        MyAppliction.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest delivery before it is handled.
        setIntent(intent);
        MyAppliction.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        try {
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        Utils.showToast(this, "支付成功");
                        EventBus.getDefault().post(true,
                                "REFRESH_PAY_LOAD_URL");
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        Utils.showToast(this, "取消支付");
                        EventBus.getDefault().post(true,
                                "REFRESH_PAY_LOAD_URL");
                        finish();
                        break;
                    default:
                        Utils.showToast(this, "支付失败");
                        EventBus.getDefault().post(true,
                                "REFRESH_PAY_LOAD_URL");
                        finish();
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception while handling is reported as a failed payment, with the same refresh
            // event and close as the other outcomes.
            Utils.showToast(this, "支付失败");
            EventBus.getDefault().post(true, "REFRESH_PAY_LOAD_URL");
            finish();
        }

    }
}
