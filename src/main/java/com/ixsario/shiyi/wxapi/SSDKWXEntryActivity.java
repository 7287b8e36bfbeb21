package com.ixsario.shiyi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ixsario.shiyi.command.MyAppliction;
import com.ixsario.shiyi.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信分享回调Activity
 */
public class SSDKWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyAppliction.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Utils.showToast(this, "分享成功！");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Utils.showToast(this, "取消分享！");
                break;
            default:
                Utils.showToast(this, "分享失败！");
                break;
        }
        finish();
    }
}
