/*
 * Checks WXEntryActivity, which receives WeChat's answers. A login answer, followed by two server
 * answers fed by hand to successCallback, makes MainActivity run the page's weixin script with the
 * user's name, picture, openid and unionid. A denied or failed login shows 登录失败 (login failed),
 * and a share answer is passed on to SSDKWXEntryActivity, which shows the cancel toast.
 * fakeWeChat's list collects what the app sends to WeChat.
 */
package com.ixsario.shiyi.wxapi;

import android.content.Intent;

import com.ixsario.shiyi.Screens;
import com.ixsario.shiyi.ui.MainActivity;
import com.ixsario.shiyi.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private List<Object> sentToWeChat;

    @Before
    public void setUp() throws Exception {
        MallServer.start();
        sentToWeChat = Screens.fakeWeChat();
    }

    /**
     * Builds a login answer with a fixed code; only errCode varies between tests.
     */
    private static SendAuth.Resp login(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "CODE";
        return resp;
    }

    @Test
    public void weChatLoginHandsTheUserToThePage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("strUrl", "http://portal.example/Public/login")).setup();
        MainActivity main = controller.get();
        // The wx_login link sends a SendAuth request and saves isWX as true.
        Screens.follow(main, "http://portal.example/Public/wx_login");
        assertTrue(sentToWeChat.get(0) instanceof SendAuth.Req);
        assertTrue(Utils.getBooleanSharedPreferences(main, "isWX"));

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The answers are fed in order: request 0 gives openid and access_token, and request 1
        // gives the user info. After the second, MainActivity gets the weixin call, with nickname,
        // headimg, wx_openid and unionid joined as &name=value pairs.
        entry.onResp(login(BaseResp.ErrCode.ERR_OK));
        entry.successCallback(0, "{\"openid\":\"OPENID\",\"access_token\":\"TOKEN\"}");
        entry.successCallback(1, "{\"openid\":\"OPENID\",\"nickname\":\"小明\",\"headimgurl\":\"http://wx.example/h.png\",\"unionid\":\"UNION\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:weixin('&nickname=小明&headimg=http://wx.example/h.png&wx_openid=OPENID&unionid=UNION')", Screens.loaded(main));
        assertTrue(entry.isFinishing());
        // Torn down by hand, since this class has no @After.
        controller.pause().stop().destroy();
    }

    @Test
    public void deniedOrUnreachableWeChatLoginShowsItsToast() throws Exception {
        // Saved directly because no login link is followed here.
        Utils.saveBooleanSharePerferences(RuntimeEnvironment.getApplication(), "isWX", true);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(login(BaseResp.ErrCode.ERR_AUTH_DENIED));
        assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        WXEntryActivity unreachable = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // Reset so that the toast checked below can only come from this second entry.
        ShadowToast.reset();
        // No answer is fed by hand this time, so the activity's own request decides; the test
        // waits until the activity finishes and then expects the same failure toast.
        unreachable.onResp(login(BaseResp.ErrCode.ERR_OK));
        Screens.await(unreachable::isFinishing);
        assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAnswerGoesToTheShareEntryThatShowsIt() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(new SendMessageToWX.Resp());
        Intent forwarded = shadowOf(entry).getNextStartedActivity();
        // A SendMessageToWX answer is not handled here but forwarded as an intent to
        // SSDKWXEntryActivity.
        assertEquals(SSDKWXEntryActivity.class.getName(), forwarded.getComponent().getClassName());

        SSDKWXEntryActivity share = Robolectric.buildActivity(SSDKWXEntryActivity.class, forwarded).setup().get();
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        // ERR_USER_CANCEL gives 取消分享 (sharing cancelled), and the activity finishes.
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        share.onResp(cancelled);
        assertEquals("取消分享！", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
