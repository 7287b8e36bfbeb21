/*
 * Handles the login and share results that the WeChat SDK delivers to this activity. Share
 * responses are forwarded to another activity, and every other response branches on its error
 * code. A successful login starts two chained GET requests whose results arrive in successCallback
 * by tag. Tag 0 turns the authorization code into an openid and access token, and tag 1 fetches
 * the profile, which is saved to preferences and announced over EventBus. Each finished branch
 * closes the activity.
 */
package com.ixsario.shiyi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixsario.shiyi.command.AppConfig;
import com.ixsario.shiyi.command.MyAppliction;
import com.ixsario.shiyi.utils.HttpClientPost;
import com.ixsario.shiyi.utils.Utils;
import com.example.weight.loadimage.LoadingDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 微信回调Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, HttpClientPost.HttpUtilHelperCallback {
    private String strCode;
    private Intent intent;
    private LoadingDialog loadingDialog;
    private HttpClientPost httpClientPost;
    private String sOpenId, sWeChatName, sHeadImg;

    private void handleIntent(Intent intent) {
        // Passes the intent to the shared SDK instance, which calls back onReq or onResp on this
        // activity.
        MyAppliction.api.handleIntent(intent, this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClientPost = new HttpClientPost(this);
        loadingDialog = new LoadingDialog(this);
        // 接受微信回调的意图
        handleIntent(getIntent());
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the share branch of onResp forward the newest extras
        // through getIntent().
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share responses are handed, with this activity's intent extras, to SSDKWXEntryActivity
        // instead of being handled here.
        if (resp instanceof SendMessageToWX.Resp) {
            Intent intent = new Intent(this, SSDKWXEntryActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        } else {
            switch (resp.errCode) {
                // The boolean preference isWX decides whether a result counts as a login or a
                // share, so it picks the toast text here and in the other cases.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // 用户拒绝授权
                    if (Utils.getBooleanSharedPreferences(this, "isWX")) {
                        Toast.makeText(this, "登录失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // 用户取消
                    if (Utils.getBooleanSharedPreferences(this, "isWX")) {
                        Toast.makeText(this, "登录失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "取消分享！", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    if (Utils.getBooleanSharedPreferences(this, "isWX")) {
                        // On a login the response is treated as an authorization response, and its
                        // code is sent on as request tag 0. successCallback continues the chain.
                        strCode = ((SendAuth.Resp)resp).code;
                        // 用code换access_token由服务器完成，app secret只放在服务器
                        httpClientPost.httpGet(0, "http://portal.example/Public/wx_access_token?code=" + strCode);
                    } else {
                        Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                default:
                    finish();
                    break;
            }
        }
    }
    @Override
    public void successCallback(int tag, String string) {
        try {
            loadingDialog.dismiss();
            // Parsing happens before the tag switch, so a malformed body or any missing key
            // throws. That ends in errorCallback, which reports a login failure and closes the
            // activity.
            JSONObject jsonObject = new JSONObject(string);
            switch (tag) {
                case 0:
                    // Tag 0's reply must carry openid and access_token, which are used to request
                    // the user profile as tag 1.
                    httpClientPost.httpGet(1, "https://api.weixin.qq.com/sns/userinfo?appid=" + AppConfig.WX_APPID
                            + "&openid=" + jsonObject.getString("openid")
                            + "&grant_type=snsapi_userinfo&access_token=" + jsonObject.getString("access_token"));
                    break;

                case 1:
                    sOpenId = jsonObject.getString("openid");
                    sWeChatName = jsonObject.getString("nickname");
                    sHeadImg = jsonObject.getString("headimgurl");
                    // Each value is stored as it is read. If unionid is missing, the three earlier
                    // keys are already saved and no refresh event is posted.
                    Utils.saveStringSharePerferences(this, "sOpenId", sOpenId);
                    Utils.saveStringSharePerferences(this, "nickname", sWeChatName);
                    Utils.saveStringSharePerferences(this, "sHeadImg", sHeadImg);
                    Utils.saveStringSharePerferences(this, "unionid", jsonObject.getString("unionid"));

                    // The posted object carries no data, so subscribers to REFRESH_LOGIN_URL can
                    // get the profile only from the saved preferences.
                    EventBus.getDefault().post(new Object(), "REFRESH_LOGIN_URL");
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCallback(tag);
        }
    }

    @Override
    public void errorCallback(int tag) {
        Toast.makeText(this, "登录失败！", Toast.LENGTH_SHORT).show();
        finish();
    }
}
