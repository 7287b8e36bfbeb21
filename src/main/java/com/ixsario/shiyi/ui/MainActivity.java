/*
 * Hosts a WebView page and turns certain link navigations into native actions: WeChat login, photo
 * pick-and-upload, sharing, recharge and order payment, QQ chat and location hand-off.
 * sdOverrideUrlLoading routes each intercepted URL. Upload and payment requests go through
 * httpClientPost with tag 1 or 2, and successCallback and errorCallback switch on that same tag to
 * finish the flow. payType is set before a payment request and read when its reply arrives, and
 * the success_url and error_url saved from that reply are loaded when a REFRESH_PAY_LOAD_URL event
 * reports the outcome. EventBus registration happens in inintView and ends in onDestroy.
 */
package com.ixsario.shiyi.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ixsario.shiyi.command.MyAppliction;
import com.ixsario.shiyi.utils.HttpClientPost;
import com.ixsario.shiyi.utils.ShareUtil;
import com.ixsario.shiyi.utils.TakePhotoUtils;
import com.ixsario.shiyi.utils.Utils;
import com.ixsario.shiyi.wxapi.WxPayEntity;
import com.example.weight.alertview.AlertView;
import com.example.weight.alertview.OnItemClickListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends BaseActivity implements OnItemClickListener,HttpClientPost.HttpUtilHelperCallback {
    // 应用需要的权限
    private static final int REQUEST_CODE = 0;
    /**
     * Requested together whenever any of the three checks in onItemClick fails; by this order,
     * grantResults[0] in onRequestPermissionsResult is the CAMERA result.
     */
    static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private HttpClientPost httpClientPost;
    /**
     * Last URL passed to sdOverrideUrlLoading; onKeyDown compares it with the index page to choose
     * between going back, finishing and the double-press exit.
     */
    private String strNowUrl = "";//当前链接
    private AlertView alerView;
    /**
     * Action-sheet index saved by onItemClick so choicePhoto can still act on it after the
     * permission dialog returns.
     */
    private int alertPosition;
    private String success_url;//充值成功跳转url
    private String error_url;//充值失败跳转url
    private String strUrl;
    /**
     * Either 2 or 3, set by chongZhi or orderPay before the request; successCallback reads it to
     * pick the WeChat path (2) or the myAlipay path (3).
     */
    private int payType = 2;//默认是微信支付
    /**
     * Guards loactionEndRefreshLoadUrl so only the first LOACTION_END event reloads the index with
     * coordinates.
     */
    private boolean isFirst = true;//初始化时，只进入一次
    /**
     * Time of the last back press on the index page; starting at 0 makes the first press always
     * show the toast.
     */
    private long exitTime = 0;//两次退出应用


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inintView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in inintView so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates the HTTP helper with this activity as its callback, registers for EventBus events
     * and loads the URL from the launching intent's strUrl extra; an exception is swallowed and
     * leaves the page unloaded.
     */
    private void inintView() {
        try {
            httpClientPost = new HttpClientPost(this);
            EventBus.getDefault().register(this);
            strUrl = getIntent().getStringExtra("strUrl");
            myWebView.loadUrl(strUrl);
        } catch (Exception e) {
        }

    }

    @Subscriber(tag = "LOACTION_END")
    void loactionEndRefreshLoadUrl(Object object) {
        if (isFirst) {
            isFirst = false;
            // Latitude and Longitude are read as strings from shared preferences and appended
            // unencoded as the lat and lng query parameters.
            myWebView.loadUrl("http://portal.example/Index/index?lat=" + Utils.getStringSharedPreferences(MainActivity.this, "Latitude") + "&lng=" + Utils.getStringSharedPreferences(MainActivity.this, "Longitude"));
        }

    }

    /**
     * 支付成功，失败刷新界面
     */
    @Subscriber(tag = "REFRESH_PAY_LOAD_URL")
    void refreshLoadUrl(boolean isPaySuccess) {
        // Both URLs come from the last tag 2 reply handled by successCallback.
        if (isPaySuccess) {
            myWebView.loadUrl(success_url);
        } else {
            myWebView.loadUrl(error_url);
        }


    }

    /**
     * 微信登录，刷新界面
     */
    @Subscriber(tag = "REFRESH_LOGIN_URL")
    void refreshLogin(Object object) {
        if (!Utils.isEmpty(Utils.getStringSharedPreferences(MainActivity.this, "sOpenId"))) {

        }
        // Calls the page's weixin function with one single-quoted, query-string-shaped argument;
        // escapeJs stops a quote or backslash in a stored value from ending that literal, e.g.
        // O'Neil is sent as O\'Neil.
        myWebView.loadUrl("javascript:weixin('&nickname=" + escapeJs(Utils.getStringSharedPreferences(MainActivity.this, "nickname")) + "&headimg=" + escapeJs(Utils.getStringSharedPreferences(MainActivity.this, "sHeadImg")) + "" + "&wx_openid=" + escapeJs(Utils.getStringSharedPreferences(MainActivity.this, "sOpenId")) + "&unionid=" + escapeJs(Utils.getStringSharedPreferences(MainActivity.this, "unionid")) + "')");
        // After sOpenId is cleared, a later REFRESH_LOGIN_URL event without a new login sends an
        // empty wx_openid.
        Utils.saveStringSharePerferences(MainActivity.this, "sOpenId", "");
    }

    /**
     * 转义后放入 JS 单引号字符串
     */
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again; String.valueOf turns null into the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    @Subscriber(tag = "GOBACK")
    void pagBack(Object object) {

        // Steps back in WebView history when possible; at the first page the activity closes
        // instead.
        if (myWebView.canGoBack()) {
            myWebView.goBack();


        } else {
            finish();
        }

    }

    /**
     * Branches are tested in order and the first match wins. Every test except AndroidDingWei
     * upper-cases the URL, so those matches ignore case while AndroidDingWei must match exactly.
     * Only the final branch loads the URL; every other branch consumes it.
     */
    @Override
    protected void sdOverrideUrlLoading(WebView view, String url) {
        try {
            strNowUrl = url;
            // An exact, case-insensitive match on the index URL opens HomeActivity instead of
            // loading it here.
            if (url.toUpperCase().trim().equals("http://portal.example/Index/index".toUpperCase().trim())) {

                startActivity(new Intent(MainActivity.this, HomeActivity.class));
            } else if (url.toUpperCase().contains("PUBLIC/WX")) {

                // Sends a WeChat authorization request through the app-wide api and stores isWX as
                // true in preferences.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                MyAppliction.api.sendReq(req);
                Utils.showToast(MainActivity.this, "微信授权中,请稍后...");
                Utils.saveBooleanSharePerferences(MainActivity.this, "isWX", true);

            } else if (url.toUpperCase().contains("/SHANCHUAN")) {/////闪传
                openAlertView();
            } else if (url.toUpperCase().contains("GOODS/SHARE?TYPE") || url.toUpperCase().contains("HOTEL/SHARE?TYPE")) {/////分享
                // The URL is decoded before parsing, so encoded title, link and image parameters
                // reach the share helpers as plain text.
                share(URLDecoder.decode(url, "UTF-8"));
            } else if (url.toUpperCase().contains("WALLET/API/PAY/RECHARGE")) {/////充值
                chongZhi(url);
            } else if (url.toUpperCase().contains("/API/PAY/INDEX/ORDER_ID")) {/////下单支付


                orderPay(url);
            } else if (url.toUpperCase().contains("HTTP://WPA.QQ.COM/MSGRD")) {/////QQ
                // Opens QQ with the value Utils.getQQ extracts from the link.
                Utils.openQQ(MainActivity.this, Utils.getQQ(url));
            } else if (url.contains("AndroidDingWei")) {
                /////当前位置
                myWebView.loadUrl("javascript:set_current_city('{\"lat\":\"" + Utils.getStringSharedPreferences(MainActivity.this, "Latitude") + "\",\"lng\":\"" + Utils.getStringSharedPreferences(MainActivity.this, "Longitude") + "\"}')");
            } else {
                // Any URL no branch matched is loaded normally in the same view.
                view.loadUrl(url);
            }

        } catch (Exception e) {

        }
    }

    /**
     * 充值
     *
     * @param strValue
     */
    private void chongZhi(String strValue) {
        // Only pay types 2 and 3 start a request; any other value does nothing and shows no
        // dialog. The value from Utils.getPayMoney is sent as order_id, and tag 2 makes
        // successCallback treat the reply as payment data.
        if (Utils.getPayType(strValue).equals("3")) {
            payType = 3;
            loadingDialog.show();
            httpClientPost.httpGet(2, "http://portal.example/Api/Pay/recharge" + "?order_id=" + Utils.getPayMoney(strValue) + "&paytype=" + Utils.getPayType(strValue));
        } else if (Utils.getPayType(strValue).equals("2")) {
            payType = 2;
            loadingDialog.show();
            httpClientPost.httpGet(2, "http://portal.example/Api/Pay/recharge" + "?order_id=" + Utils.getPayMoney(strValue) + "&paytype=" + Utils.getPayType(strValue));
        }

    }

    /**
     * 订单支付
     *
     * @param strValue
     */
    private void orderPay(String strValue) {
        // Uses the same pay-type rule as chongZhi, but requests the intercepted URL itself, so its
        // reply must carry the fields successCallback reads for tag 2.
        if (Utils.getOrderPayType(strValue).equals("3")) {
            payType = 3;
            loadingDialog.show();
            httpClientPost.httpGet(2, strValue);
        } else if (Utils.getOrderPayType(strValue).equals("2")) {
            payType = 2;
            loadingDialog.show();
            httpClientPost.httpGet(2, strValue);
        }

    }

    /**
     * 分享
     *
     * @param strUrl
     */
    private void share(String strUrl) {
        // The share type selects one of four targets (qq, Qzone, wechat, quan); any other value
        // shares nothing. The title is passed as both the first and second argument of each
        // ShareUtil call.
        if (Utils.getShareType(strUrl).trim().equals("qq")) //qq
        {
            ShareUtil.qqShare(Utils.getShareTitle(strUrl), Utils.getShareTitle(strUrl), Utils.getShareUrl(strUrl),
                    Utils.getShareImg(strUrl));
        } else if (Utils.getShareType(strUrl).trim().equals("Qzone")) //qq空间
        {
            ShareUtil.qqZoneShare(Utils.getShareTitle(strUrl), Utils.getShareTitle(strUrl), Utils.getShareUrl(strUrl), Utils.getShareImg(strUrl));
        } else if (Utils.getShareType(strUrl).trim().equals("wechat")) //微信好友
        {
            ShareUtil.wechatShare(Utils.getShareTitle(strUrl), Utils.getShareTitle(strUrl), Utils.getShareUrl(strUrl), Utils.getShareImg(strUrl));
        } else if (Utils.getShareType(strUrl).trim().equals("quan")) //微信朋友圈
        {
            ShareUtil.wechatMomentsShare(Utils.getShareTitle(strUrl), Utils.getShareTitle(strUrl), Utils.getShareUrl(strUrl), Utils.getShareImg(strUrl));
        }
    }

    /**
     * 闪传取消/拍照
     */
    private void openAlertView() {

        // Action sheet with cancel and two items, album at position 0 and camera at 1, matching
        // the cases in choicePhoto; this activity receives the click.
        alerView = new AlertView(null, null, "取消", null, new String[]{"从相册中选择", "拍照"}, this, AlertView.Style.ActionSheet, this);

        alerView.show();
    }

    @Override
    public void onItemClick(Object o, int position) {
        // A position of -1 is ignored; any other index is remembered before the permission checks.
        if (position != -1) {
            alertPosition = position;

            // From API 23 the read-storage, write-storage and camera permissions are checked in
            // turn. The first missing one requests all three, and the photo action then runs from
            // onRequestPermissionsResult; older versions choose at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //权限还没有授予，需要在这里写申请权限的代码
                    requestPermissions(PERMISSIONS, REQUEST_CODE);
                } else {
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //权限还没有授予，需要在这里写申请权限的代码
                        requestPermissions(PERMISSIONS, REQUEST_CODE);
                    } else {
                        if (ActivityCompat.checkSelfPermission(MainActivity.this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                            //权限还没有授予，需要在这里写申请权限的代码
                            requestPermissions(PERMISSIONS, REQUEST_CODE);
                        } else {
                            //已经均拥有该权限
                            choicePhoto();
                        }

                    }
                }

            } else {
                choicePhoto();//选择照片

            }

        }
    }

    private void choicePhoto() {
        // Reads alertPosition saved by onItemClick: 0 opens the album, 1 the camera, and the
        // result arrives in onActivityResult.
        switch (alertPosition) {
            case 0:
                takePhotoUtils.fromLocalGetImage();//相册
                break;
            case 1:
                takePhotoUtils.takePhoto();//拍照
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == REQUEST_CODE) {

                // Only this first result decides whether the photo action runs.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    // Permission Denied
                    Utils.showToast(MainActivity.this, "请在应用管理中打开相应的访问权限！");

                } else {
                    choicePhoto();//选择照片
                }

            } else {

                // Any other request code is treated as the location request, and a grant starts
                // mLocationClient.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    // Permission Denied
                    Utils.showToast(MainActivity.this, "请在应用管理中打开相应的访问权限！");

                } else {
                    mLocationClient.start();
                }

            }
        } catch (Exception e) {

        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // With history on a non-index page the view goes back. Off the index with no history
            // the activity finishes. On the index, a second press within 2000 ms calls
            // MyAppliction.AppExit: presses at 0 and 1500 ms exit, while 0 and 2500 ms only repeat
            // the toast.
            if (myWebView.canGoBack() && !strNowUrl.toUpperCase().equals("http://portal.example/Index/index".toUpperCase())) {
                myWebView.goBack();//项上导航
            } else {
                if (!strNowUrl.trim().toUpperCase().equals("http://portal.example/Index/index".trim().toUpperCase())) {
                    finish();
                } else {
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        MyAppliction.AppExit();
                        finish();
                    }

                }

            }

            // Returning true consumes the back key in every branch, so the default handling never
            // runs as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The photo flow is a chain of results: an album pick or a camera shot starts
            // compression, and PHOTO_RESULT uploads the compressed file with tag 1.
            if (requestCode == TakePhotoUtils.PHOTO_ALBUM) {//从相册选择图片
                // An album result with null data falls through to the superclass.
                if (data != null) {
                    takePhotoUtils.startPhotoCropCompress(data.getData());//启动压缩图片并保存
                    return;
                }

            } else if (requestCode == TakePhotoUtils.PHOTO_CAMERA) {//调用相机拍照
                // A camera result starts compressing the captured image without reading data.
                takePhotoUtils.startActivityForResultCameraCompress();//启动压缩图片
                return;
            } else if (requestCode == TakePhotoUtils.PHOTO_RESULT) {//压缩图片结束
                File myFile = takePhotoUtils.startActivityForCompressResult();
                if (myFile.exists()) {
                    loadingDialog.show();
                    // Tag 1 routes the upload reply to the image case of successCallback.
                    httpClientPost.loadImage(1, myFile.getPath());
                } else {
                    Utils.showToast(MainActivity.this, "文件不存在");
                }
                return;

            }
        } catch (Exception e) {
            Utils.showToast(MainActivity.this, "支付失败！");
        }


        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void successCallback(int tag, String result) {
        try {
            loadingDialog.dismiss();
            // The dialog is dismissed first so every reply closes it; a parse failure or a missing
            // key reaches the catch and reports through errorCallback with the same tag.
            JSONObject jsonObject = new JSONObject(result);
            switch (tag) {
                case 1://图片上传
                    if (jsonObject.getString("state").equals("SUCCESS")) {
                        // Hands the uploaded file path to the page's app_upload_img function.
                        myWebView.loadUrl("javascript:app_upload_img('" + jsonObject.getString("filePath") + "')");
                    } else {
                        Utils.showToast(MainActivity.this, "图片上传失败了");
                    }

                    break;
                case 2://支付
                    // Saved for refreshLoadUrl, which loads one of them when the payment result
                    // event arrives.
                    success_url = jsonObject.getString("success_url");
                    error_url = jsonObject.getString("error_url");
                    // payType 3 passes key and orderinfo to myAlipay; payType 2 copies six reply
                    // fields into a WxPayEntity for wxPay.
                    if (payType == 3) {
                        myAlipay.pay(jsonObject.getString("key"), jsonObject.getString("orderinfo"));
                    } else if (payType == 2) {


                        wxPayEntity = new WxPayEntity();
                        wxPayEntity.appid = jsonObject.getString("appid");
                        wxPayEntity.sign = jsonObject.getString("sign");
                        wxPayEntity.noncestr = jsonObject.getString("noncestr");
                        wxPayEntity.partnerid = jsonObject.getString("partnerid");
                        wxPayEntity.timestamp = jsonObject.getString("timestamp");
                        wxPayEntity.prepayid = jsonObject.getString("prepayid");

                        wxPay.myWxPay(MainActivity.this, wxPayEntity);
                    }

                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            errorCallback(tag);
        }

    }

    @Override
    public void errorCallback(int tag) {
        // Shows a message by tag (1 upload, 2 payment); any other tag only dismisses the dialog.
        loadingDialog.dismiss();
        switch (tag) {
            case 1:
                Utils.showToast(MainActivity.this, "图片上传失败！");
                break;
            case 2:
                Utils.showToast(MainActivity.this, "充值失败！");
                break;
        }
    }
}
