/*
 * Exercises MainActivity, the WebView screen, through the links its pages follow. It covers the
 * launcher's permission request and location-based portal load; links that load in place, start
 * HomeActivity, inject the location or need QQ; the back key and the GOBACK event; the photo pick,
 * crop and upload path; WeChat and QQ sharing; and Alipay and WeChat payment. Each test builds its
 * own controller, most through open() with a page in the strUrl extra, and tearDown pauses, stops
 * and destroys that controller.
 */
package com.ixsario.shiyi.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.ixsario.shiyi.Screens;
import com.ixsario.shiyi.utils.Utils;
import com.ixsario.shiyi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        MallServer.start();
    }

    @After
    public void tearDown() {
        // Runs after every test. A test that never set controller fails here with a
        // NullPointerException, and a test that built several activities only tears down the last
        // one.
        controller.pause().stop().destroy();
    }

    private void open(String strUrl) {
        // The page goes in the strUrl extra, the same key that HomeActivity's taps use to open
        // pages.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("strUrl", strUrl)).setup();
        main = controller.get();
    }

    /** Opens a page, then follows a link of it, the WebView keeping both in its history as a browser does. */
    private void browse(String strUrl) {
        open(strUrl);
        // Both pages are pushed into the shadow WebView's history by hand. With two entries the
        // first back press can go back instead of finishing.
        shadowOf(Screens.page(main)).pushEntryToHistory(strUrl);
        Screens.follow(main, "http://mall.example/Goods/details?id=1");
        shadowOf(Screens.page(main)).pushEntryToHistory(Screens.loaded(main));
    }

    private void back() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void launcherLoadsThePortalAtTheDeviceLocationOnceAllowed() throws Exception {
        // Set before the build, so the location read after the grant is 22.5, 114.1, which appears
        // as lat and lng in the portal URL.
        Screens.locate(22.5, 114.1);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The request uses code 1, the same code the answers below are delivered with.
        assertEquals(1, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(1, asked.requestedPermissions, GRANTED);
        Screens.await(() -> Screens.loaded(main) != null);
        assertEquals("http://portal.example/Index/index?lat=22.5&lng=114.1", Screens.loaded(main));

        // A denial under the same code shows the toast asking the user to open the permissions in
        // app management; one denied entry is enough for it.
        main.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在应用管理中打开相应的访问权限！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageLinks() {
        open("http://mall.example/Cart/index");
        assertEquals("http://mall.example/Cart/index", Screens.loaded(main));
        Screens.follow(main, "http://mall.example/Goods/details?id=1");
        assertEquals("http://mall.example/Goods/details?id=1", Screens.loaded(main));

        Screens.follow(main, "http://portal.example/Index/index");
        // The portal index is not loaded in the WebView; HomeActivity is started instead.
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Utils.saveStringSharePerferences(main, "Latitude", "22.5");
        Utils.saveStringSharePerferences(main, "Longitude", "114.1");
        Screens.follow(main, "http://portal.example/Index/AndroidDingWei");
        // The saved Latitude and Longitude go into set_current_city as strings in a JSON object,
        // so saving 22.5 and 114.1 gives {"lat":"22.5","lng":"114.1"}.
        assertEquals("javascript:set_current_city('{\"lat\":\"22.5\",\"lng\":\"114.1\"}')", Screens.loaded(main));

        Screens.follow(main, "http://wpa.qq.com/msgrd?v=3&uin=10001&site=qq&menu=yes");
        // A QQ chat link needs the QQ client. Robolectric's package manager has none installed, so
        // the not-installed toast is shown.
        assertEquals("亲，您还没有下载QQ客户端哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyGoesBackAPageThenFinishes() {
        browse("http://mall.example/Cart/index");
        back();
        // With two history entries, the first press makes one goBack call. The second press finds
        // nothing to go back to and finishes the activity.
        assertEquals(1, shadowOf(Screens.page(main)).getGoBackInvocations());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backKeyAtThePortalIndexAsksForASecondPress() {
        open("http://mall.example/Cart/index");
        // Once the portal index link is followed, back asks for a second press instead of going
        // back, even though a page was open before it.
        Screens.follow(main, "http://portal.example/Index/index");
        back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void goBackEventGoesBackAPage() {
        browse("http://mall.example/Cart/index");
        // The payload is a bare Object, so only the GOBACK tag decides which subscriber gets it.
        org.simple.eventbus.EventBus.getDefault().post(new Object(), "GOBACK");
        assertEquals(1, shadowOf(Screens.page(main)).getGoBackInvocations());
    }

    @Test
    public void albumPhotoIsCroppedAndUploaded() throws Exception {
        Screens.forgetFileProviderRoots();
        // Granted up front, since this test never answers a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS);
        open("http://portal.example/Member/info");
        Screens.follow(main, "http://portal.example/Member/SHANCHUAN");
        // The SHANCHUAN link opens a dialog of photo sources. Tapping 从相册中选择 (choose from album)
        // starts an ACTION_PICK for a result.
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择");
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult feeds the pick back through onActivityResult; the picked uri becomes the
        // data of the crop intent.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        // No crop activity runs, so the test writes a 20 by 20 JPEG to the EXTRA_OUTPUT path
        // itself before reporting RESULT_OK. The upload then ends with the page being called
        // through app_upload_img with a path under /Uploads/app/.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream out = new FileOutputStream(cropped);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
        Screens.await(() -> Screens.loaded(main).startsWith("javascript:app_upload_img('/Uploads/app/"));
    }

    @Test
    public void missingCropShowsItsToast() {
        open("http://portal.example/Member/info");
        // Request 18 is reported done with no cropped file written in this test, which gives the
        // 文件不存在 (file does not exist) toast.
        main.onActivityResult(18, Activity.RESULT_OK, null);
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareLinksReachWeChatOrQQ() throws Exception {
        // The list collects each request sent to WeChat in order, so get(0) and get(1) are the two
        // shares below.
        List<Object> sent = Screens.fakeWeChat();
        open("http://mall.example/Goods/details?id=1");
        // %s takes the share type, and %% keeps a literal percent through String.format. The url
        // stays percent-encoded, and the title is 好物 encoded as UTF-8.
        String link = "http://mall.example/Goods/share?type=%s&url=http%%3A%%2F%%2Fmall.example%%2FGoods%%2Fdetails%%3Fid%%3D1&title=%%E5%%A5%%BD%%E7%%89%%A9&imgUrl=http://mall.example/a.jpg";
        Screens.follow(main, String.format(link, "wechat"));
        Screens.follow(main, String.format(link, "quan"));
        SendMessageToWX.Req friends = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friends.scene);
        assertEquals("好物", friends.message.title);
        // The type wechat shares to a chat (WXSceneSession) and quan shares to moments
        // (WXSceneTimeline); the title arrives decoded.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(1)).scene);

        Screens.follow(main, String.format(link, "qq"));
        assertEquals("亲，您还没有下载QQ客户端哦！", ShadowToast.getTextOfLatestToast());
        // A com.qzone activity that accepts ACTION_SEND of text/plain in the default category is
        // registered, so the Qzone share intent has a target to resolve to.
        ComponentName qzone = new ComponentName("com.qzone", "com.qzone.Share");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(qzone);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(qzone, sends);
        Screens.follow(main, String.format(link, "Qzone"));
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.qzone", shared.getPackage());
        // EXTRA_TEXT is the decoded title, a space, then the decoded url.
        assertEquals("好物 http://mall.example/Goods/details?id=1", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rechargeByAlipayEndsAtTheErrorPage() throws Exception {
        open("http://portal.example/Wallet/index");
        Screens.follow(main, "http://portal.example/Wallet/Api/Pay/recharge/money/100/paytype/3");
        // PayTask answers 6001 (cancelled), so a recharge of 100 with paytype 3 ends at Pay/error,
        // with an order id starting with R.
        Screens.await(() -> Screens.loaded(main).startsWith("http://portal.example/Pay/error/order_id/R"));
    }

    @Test
    public void orderPayByWeChatNeedsWeChatAndItsAnswerLoadsTheResultPage() throws Exception {
        open("http://portal.example/Order/index");
        Screens.follow(main, "http://portal.example/Api/Pay/index/order_id/1001/pay_type/2");
        // The missing WeChat client only stops the pay request. Order 1001 is still remembered, as
        // the success page loaded below shows.
        Screens.await(() -> "您的微信版本过低或未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));

        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // A PayResp with default fields has errCode 0. Once the main looper runs, MainActivity
        // loads Pay/success for order 1001 and the answering activity finishes.
        answer.onResp(new PayResp());
        ShadowLooper.idleMainLooper();
        assertEquals("http://portal.example/Pay/success/order_id/1001", Screens.loaded(main));
        assertTrue(answer.isFinishing());
    }
}
