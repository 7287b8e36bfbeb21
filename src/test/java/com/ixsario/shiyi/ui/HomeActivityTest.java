/*
 * Checks HomeActivity against the data the server started by MallServer gives: what it shows after
 * loading, paging on pull-up and reloading on pull-down, that refused or failed answers leave the
 * screen unchanged, the pages its taps open, and the double-press exit. setUp saves a location,
 * builds the activity and waits until five sections are filled, so each test starts from a loaded
 * screen. The tests read views through the activity's fields and feed it answers by calling
 * successCallback and errorCallback directly.
 */
package com.ixsario.shiyi.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ixsario.shiyi.Screens;
import com.ixsario.shiyi.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        MallServer.start();
        Utils.saveStringSharePerferences(RuntimeEnvironment.getApplication(), "Latitude", "22.5431");
        Utils.saveStringSharePerferences(RuntimeEnvironment.getApplication(), "Longitude", "114.0579");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Every section the tests assert on is awaited, not just one, since the sections can fill
        // at different times and a test starting early would see some still empty.
        Screens.await(() -> home.nsgvGoods2.getCount() > 0 && home.lsvShopList.getCount() > 0
                && home.adGoods1Price.length() > 0 && home.llNewArrivalsGoods.getChildCount() > 0 && home.llIndexGoods.getChildCount() > 0);
    }

    /** The page that the last tap opened; ButterKnife takes the next tap once the main thread has run. */
    private String opened() {
        // getNextStartedActivity gives null when nothing was started, so a tap that opened no page
        // makes opened() throw a NullPointerException rather than return null.
        ShadowLooper.idleMainLooper();
        return shadowOf(home).getNextStartedActivity().getStringExtra("strUrl");
    }

    @Test
    public void showsWhatTheServerHas() throws Exception {
        // The four keyword names are joined, so one assertion checks both their text and their
        // order: 女装, 男装, 零食, 家电.
        assertEquals("女装男装零食家电", "" + home.tvOneName.getText() + home.tvTwoName.getText() + home.tvTherName.getText() + home.tvFourName.getText());
        assertEquals("http://mall.example/Uploads/keyword/2.png", Screens.picture(home.ivTwoIcon));
        TextView[] classes = {home.tvOneClassName, home.tvTwoClassName, home.tvTherClassName, home.tvFourClassName};
        android.widget.ImageView[] icons = {home.ivOneClassIcon, home.ivTwoClassIcon, home.ivTherClassIcon, home.ivFourClassIcon};
        String[] names = {"美食", "酒店", "旅游", "超市"};
        // Category i, from 0 to 3, must show names[i] and the icon classify/(i+1).png; for
        // example, i = 2 gives 旅游 and classify/3.png.
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], classes[i].getText().toString());
            assertEquals("http://mall.example/Uploads/classify/" + (i + 1) + ".png", Screens.picture(icons[i]));
        }
        assertEquals(3, home.llIndexGoods.getChildCount());
        assertEquals("共上新2款 查看更多 >", home.tvMoreNewGoodsAction.getText().toString());
        assertEquals("¥66.00", home.adGoods1Price.getText().toString());
        assertEquals("¥12.80", home.adGoods2Price.getText().toString());
        assertEquals(3, home.nsgvGoods1.getCount());
        // The first shop row's texts, trimmed, are just the shop name.
        assertEquals("园岭超市", Screens.texts(home.lsvShopList.getChildAt(0)).trim());
        assertEquals(3, home.lsvShopList.getChildCount());
        // The first page holds 4 goods; the pull-up test below brings the count to 8.
        assertEquals(4, home.nsgvGoods2.getChildCount());
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownReloadsTheFirst() throws Exception {
        // A pull with false is a pull-up: the next page is appended, so 4 + 4 = 8. The pull with
        // true then reloads page one, so the count falls back to 4 instead of growing.
        Screens.pull(home.mScrollView, false);
        Screens.await(() -> home.nsgvGoods2.getCount() == 8 && !home.mScrollView.isRefreshing());
        Screens.pull(home.mScrollView, true);
        // Checked right after the pull, before any answer, to prove the pull-down really started a
        // load.
        assertTrue(home.mScrollView.isRefreshing());
        Screens.await(() -> home.nsgvGoods2.getCount() == 4 && !home.mScrollView.isRefreshing());
    }

    @Test
    public void refusedOrFailedAnswerLeavesTheScreenAndEndsTheRefresh() throws Exception {
        Screens.pull(home.mScrollView, true);
        // Status 0 marks a refused answer. It must still end the refresh, just as a failed request
        // does through errorCallback below.
        home.successCallback(0, "{\"status\":0}");
        assertFalse(home.mScrollView.isRefreshing());
        Screens.pull(home.mScrollView, true);
        home.errorCallback(0);
        assertFalse(home.mScrollView.isRefreshing());
        // The earlier data survives both answers: the first keyword and the 4 goods of page one
        // are unchanged.
        assertEquals("女装", home.tvOneName.getText().toString());
        assertEquals(4, home.nsgvGoods2.getCount());
    }

    @Test
    public void tapsOpenTheirPages() {
        home.findViewById(com.ixsario.shiyi.R.id.llTwoClassAction).performClick();
        // Each tap starts an activity carrying its page in the strUrl extra. The second category
        // opens GoodsCate/deta with cid=2, and the second item of llIndexGoods opens the goods
        // with id=2.
        assertEquals("http://mall.example/GoodsCate/deta?cid=2", opened());
        home.llIndexGoods.getChildAt(1).performClick();
        assertEquals("http://mall.example/Goods/details?id=2", opened());
        home.nsgvGoods2.getChildAt(0).performClick();
        assertEquals("http://mall.example/Goods/details?id=1", opened());
        home.findViewById(com.ixsario.shiyi.R.id.adGoos2Action).performClick();
        assertEquals("http://mall.example/Goods/details?id=7", opened());
        home.ad3Action.performClick();
        assertEquals("http://mall.example/Index/advpage?type=3", opened());
        home.findViewById(com.ixsario.shiyi.R.id.carAction).performClick();
        assertEquals("http://mall.example/Cart/index", opened());
        home.etHomeSearch.setText("鞋");
        home.findViewById(com.ixsario.shiyi.R.id.searchAction).performClick();
        // The keyword is percent-encoded as UTF-8: 鞋 is the bytes E9 9E 8B, which gives
        // kw=%E9%9E%8B.
        assertEquals("http://mall.example/Home/GoodsCate/search/back/1?kw=%E9%9E%8B", opened());
    }

    @Test
    public void tapsOnCategoriesNotLoadedOpenNothing() {
        // An answer with status 1 but empty banner, keyword and classify lists leaves nothing for
        // llFourClassAction or llOneAction to open, so neither tap may start an activity.
        home.successCallback(0, "{\"status\":1,\"banner\":[],\"keyword\":[],\"classify\":[],\"activity_img\":\"\"}");
        home.findViewById(com.ixsario.shiyi.R.id.llFourClassAction).performClick();
        // Idled so that the second tap is taken, as opened() also needs.
        ShadowLooper.idleMainLooper();
        home.findViewById(com.ixsario.shiyi.R.id.llOneAction).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backKeyAsksForASecondPress() {
        // The same event is sent twice with no time made to pass in between. The first press only
        // shows the exit toast; the second finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}
