/*
 * Builds the mall home screen and fills it from a series of POST requests to the mall server.
 * `onCreate` binds the views and wires the adapters to the entity lists held in fields. It then
 * sends the city request (tag 6) and the basic-setting request (tag 0). When tag 0 succeeds, the
 * code fires the hot-goods, new-goods, nearby-shop, ad and goods-list requests (tags 1 to 5).
 * `successCallback` dispatches each reply on its tag, rebuilds the matching list and refreshes its
 * views. Clicks mostly open `MainActivity` with a `strUrl` extra, and the page counter `p` is
 * shared by the pull-to-refresh listener and the two callbacks.
 */
package com.ixsario.shiyi.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixsario.shiyi.R;
import com.ixsario.shiyi.adapter.BannerAdapter;
import com.ixsario.shiyi.adapter.GoodsAdapter;
import com.ixsario.shiyi.adapter.ShopAdapter;
import com.ixsario.shiyi.command.MyAppliction;
import com.ixsario.shiyi.entity.BannerEntity;
import com.ixsario.shiyi.entity.ClassifyEntity;
import com.ixsario.shiyi.entity.GoodsEntity;
import com.ixsario.shiyi.entity.KeywordEntity;
import com.ixsario.shiyi.entity.ShopEntity;
import com.ixsario.shiyi.utils.AppUtils;
import com.ixsario.shiyi.utils.HttpClientPost;
import com.ixsario.shiyi.utils.RequestOptionsUtils;
import com.ixsario.shiyi.utils.UtilJSONHelper;
import com.ixsario.shiyi.utils.Utils;
import com.example.weight.loadimage.LoadingDialog;
import com.example.weight.utils.StringUtils;
import com.example.weight.view.ListInScrollView;
import com.example.weight.view.NoScrollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.Util;
import com.jude.rollviewpager.hintview.IconHintView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Receives every HTTP reply through `HttpUtilHelperCallback`, so one
 * `successCallback`/`errorCallback` pair serves all seven request tags.
 */
public class HomeActivity extends Activity implements HttpClientPost.HttpUtilHelperCallback {

    @BindView(R.id.locationAddress)
    TextView locationAddress;
    @BindView(R.id.mRollPagerView)
    RollPagerView mRollPagerView;
    @BindView(R.id.tvOneName)
    TextView tvOneName;
    @BindView(R.id.ivOneIcon)
    ImageView ivOneIcon;
    @BindView(R.id.tvTwoName)
    TextView tvTwoName;
    @BindView(R.id.ivTwoIcon)
    ImageView ivTwoIcon;
    @BindView(R.id.tvTherName)
    TextView tvTherName;
    @BindView(R.id.ivTherIcon)
    ImageView ivTherIcon;
    @BindView(R.id.tvFourName)
    TextView tvFourName;
    @BindView(R.id.ivFourIcon)
    ImageView ivFourIcon;
    @BindView(R.id.ivAreaActon)
    ImageView ivAreaActon;
    @BindView(R.id.ll_index_goods)
    LinearLayout llIndexGoods;
    @BindView(R.id.adOneIconAction)
    ImageView adOneIconAction;
    @BindView(R.id.adGoods1Icon)
    ImageView adGoods1Icon;
    @BindView(R.id.adGoods1Price)
    TextView adGoods1Price;
    @BindView(R.id.adGoods2Icon)
    ImageView adGoods2Icon;
    @BindView(R.id.adGoods2Price)
    TextView adGoods2Price;
    @BindView(R.id.ad2Action)
    ImageView ad2Action;
    @BindView(R.id.ad3Action)
    ImageView ad3Action;
    @BindView(R.id.ad4Action)
    ImageView ad4Action;
    @BindView(R.id.ivGg4Action)
    ImageView ivGg4Action;
    @BindView(R.id.ivGg5Action)
    ImageView ivGg5Action;
    @BindView(R.id.llNewArrivalsGoods)
    LinearLayout llNewArrivalsGoods;
    @BindView(R.id.tvMoreNewGoodsAction)
    TextView tvMoreNewGoodsAction;
    @BindView(R.id.lsvShopList)
    ListInScrollView lsvShopList;
    @BindView(R.id.etHomeSearch)
    EditText etHomeSearch;
    @BindView(R.id.nsgvGoods1)
    NoScrollGridView nsgvGoods1;
    @BindView(R.id.homeIcon)
    ImageView homeIcon;
    @BindView(R.id.classIcon)
    ImageView classIcon;
    @BindView(R.id.carIcon)
    ImageView carIcon;
    @BindView(R.id.centerIcon)
    ImageView centerIcon;
    @BindView(R.id.ivOneClassIcon)
    ImageView ivOneClassIcon;
    @BindView(R.id.tvOneClassName)
    TextView tvOneClassName;
    @BindView(R.id.ivTwoClassIcon)
    ImageView ivTwoClassIcon;
    @BindView(R.id.tvTwoClassName)
    TextView tvTwoClassName;
    @BindView(R.id.ivTherClassIcon)
    ImageView ivTherClassIcon;
    @BindView(R.id.tvTherClassName)
    TextView tvTherClassName;
    @BindView(R.id.ivFourClassIcon)
    ImageView ivFourClassIcon;
    @BindView(R.id.tvFourClassName)
    TextView tvFourClassName;
    @BindView(R.id.nsgvGoods2)
    NoScrollGridView nsgvGoods2;
    @BindView(R.id.mScrollView)
    PullToRefreshScrollView mScrollView;

    /**
     * Scratch value reused by the banner and the sizing methods; each method overwrites it before
     * computing heights, so no method relies on a value left by another.
     */
    private int width;

    private HttpClientPost clientPost;
    private LoadingDialog dialog;

    BannerAdapter bannerAdapter;
    private List<BannerEntity> bannerEntities = new ArrayList<>();

    private List<KeywordEntity> keywordEntities = new ArrayList<>();
    private List<ClassifyEntity> classifyEntities = new ArrayList<>();

    /**
     * Filled only by the tag 1 reply and drawn as inflated rows in `llIndexGoods`; it is separate
     * from `hotGoods` below.
     */
    private List<GoodsEntity> hotGoodsList = new ArrayList<>();

    private List<GoodsEntity> newGoods = new ArrayList<>();

    /**
     * `shopAdapter` holds this exact list, so tag 3 refills it in place (clear then add) instead
     * of replacing the reference, which would detach the adapter.
     */
    private List<ShopEntity> shopEntities = new ArrayList<>();
    private ShopAdapter shopAdapter;
    /**
     * Backing list of `adapter1` on `nsgvGoods1`; it is filled from the `pic2_goods` part of the
     * tag 4 reply, not from the hot-goods request.
     */
    private List<GoodsEntity> hotGoods = new ArrayList<>();
    private GoodsAdapter adapter1;

    private List<GoodsEntity> allGoodsList = new ArrayList<>();
    private GoodsAdapter allAdapter;
    private List<GoodsEntity> oneGoodsList = new ArrayList<>();
    /**
     * Current page of the all-goods list: reset to 1 on pull-down, incremented on pull-up, and
     * decremented when a tag 5 request fails or returns a non-1 status.
     */
    private int p = 1;

    /**
     * Goods ids behind the two ad-goods slots; they stay null until a tag 4 reply fills them, and
     * the click handler ignores those slots while null.
     */
    private String goodsID1;
    private String goodsID2;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always fall in the toast branch.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Binding must precede `inintView`, because it reads and configures the bound views at
        // once.
        ButterKnife.bind(this);
        MyAppliction.addActivity(this);
        inintView();

    }

    private void inintView() {
        clientPost = new HttpClientPost(this);
        dialog = new LoadingDialog(this);

        locationAddress.setText(Utils.getStringSharedPreferences(this, "Street"));
        adapter1 = new GoodsAdapter(this, hotGoods);
        nsgvGoods1.setAdapter(adapter1);
        allAdapter = new GoodsAdapter(this, allGoodsList);
        nsgvGoods2.setAdapter(allAdapter);
        // The city request goes out before the banner request; its reply (tag 6) has no case in
        // `successCallback`, which only dismisses the dialog and ends the refresh.
        setCity();
        inintOnRefresh();
        inintBanner();
        // Creates `shopAdapter` on the first call; later calls only notify it, and the tag 3 reply
        // relies on it existing.
        inintShopList(shopEntities);
        getBanner();
    }

    /**
     * Kept in a field so the refresh handlers can change `p`, which the tag 5 reply reads later.
     */
    private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2;

    private void inintOnRefresh() {
        onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts paging at page 1; the reload then goes through `getBanner`,
                // whose success requests page `p` again, and the tag 5 reply clears the list
                // because `p` is 1.
                p = 1;
                getBanner();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // `p` is advanced before the request; if the request fails, the callbacks step it
                // back. For example, `p` goes 2 to 3 on pull-up, then back to 2 on failure, so the
                // next pull-up asks for page 3 again.
                p++;
                getAllGoods(p);
            }
        };
        mScrollView.setOnRefreshListener(onRefreshListener2);
        // `BOTH` enables pull-down (full reload) and pull-up (next page) on the same scroll view.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void inintBanner() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRollPagerView.getLayoutParams();
        width = AppUtils.getScreenHW(this)[0];
        lp.width = width;
        // Banner height keeps an 11:16 ratio to the screen width using integer division; for
        // example, width 1080 gives 1080*11/16 = 742.
        lp.height = width * 11 / 16;
        mRollPagerView.setPlayDelay(4000);
        mRollPagerView.setHintView(new IconHintView(this, R.drawable.pointcircle, R.drawable.pointcircles, Util.dip2px(this, 16)));
        bannerAdapter = new BannerAdapter(bannerEntities, this);
        mRollPagerView.setAdapter(bannerAdapter);
    }

    private void setFourBtn(JSONArray keyword) {
        try {
            keywordEntities.clear();
            // Every keyword entry is kept, but only indices 0 to 3 are shown. With fewer than four
            // entries, the first missing index throws. The empty catch below absorbs that, so the
            // remaining slots keep their earlier text and image.
            for (int i = 0; i < keyword.length(); i++) {
                keywordEntities.add(UtilJSONHelper.getSingleBean(keyword.getString(i), KeywordEntity.class));
            }
            tvOneName.setText(keywordEntities.get(0).title);
            // `skipMemoryCache(true)` with `DiskCacheStrategy.NONE` makes Glide skip its memory
            // and disk caches, so each refresh loads the image again from the server; every image
            // load in this class uses the same pair of options.
            Glide.with(this).load("http://mall.example" + keywordEntities.get(0).img)
                    .apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(ivOneIcon);
            tvTwoName.setText(keywordEntities.get(1).title);
            Glide.with(this).load("http://mall.example" + keywordEntities.get(1).img)
                    .apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(ivTwoIcon);
            tvTherName.setText(keywordEntities.get(2).title);
            Glide.with(this).load("http://mall.example" + keywordEntities.get(2).img)
                    .apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(ivTherIcon);
            tvFourName.setText(keywordEntities.get(3).title);
            Glide.with(this).load("http://mall.example" + keywordEntities.get(3).img)
                    .apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(ivFourIcon);
        } catch (Exception e) {

        }
    }

    private void inintClass(JSONArray classify) {
        try {
            classifyEntities.clear();
            // Same fill pattern as `setFourBtn`: four fixed slots from indices 0 to 3, and a short
            // array stops at the first missing index. The click handler reads `link` from this
            // same list.
            for (int i = 0; i < classify.length(); i++) {
                classifyEntities.add(UtilJSONHelper.getSingleBean(classify.getString(i), ClassifyEntity.class));
            }
            tvOneClassName.setText(classifyEntities.get(0).title);
            Glide.with(this).load("http://mall.example" + classifyEntities.get(0).img)
                    .apply(RequestOptionsUtils.getUserHead().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(ivOneClassIcon);
            tvTwoClassName.setText(classifyEntities.get(1).title);
            Glide.with(this).load("http://mall.example" + classifyEntities.get(1).img)
                    .apply(RequestOptionsUtils.getUserHead().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(ivTwoClassIcon);
            tvTherClassName.setText(classifyEntities.get(2).title);
            Glide.with(this).load("http://mall.example" + classifyEntities.get(2).img)
                    .apply(RequestOptionsUtils.getUserHead().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(ivTherClassIcon);
            tvFourClassName.setText(classifyEntities.get(3).title);
            Glide.with(this).load("http://mall.example" + classifyEntities.get(3).img)
                    .apply(RequestOptionsUtils.getUserHead().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(ivFourClassIcon);
        } catch (Exception e) {

        }
    }

    private void setActivity(String activity_img) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivAreaActon.getLayoutParams();
        // Available width is the screen width minus the `dp30` dimension. For example, with a 1080
        // px screen and `dp30` resolving to 90 px, this gives 990.
        width = (int) (AppUtils.getScreenHW(this)[0] - getResources().getDimension(R.dimen.dp30));
        // 29/58 makes the height half the width: 990 gives 495. The layout params are changed in
        // place rather than replaced.
        lp.height = width * 29 / 58;
        Glide.with(this).load("http://mall.example" + activity_img).apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(ivAreaActon);

    }

    private void setHotGoods(List<GoodsEntity> hotGoods) {
        try {
            llIndexGoods.removeAllViews();
            for (int i = 0; i < hotGoods.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_goods, null);
                // The row's view id is its list index, so the click handler recovers the index
                // with `v.getId()`. Ids run 0..n-1 for each call.
                view.setId(i);
                TextView goodsName = view.findViewById(R.id.goodsName);
                goodsName.setText("¥" + hotGoods.get(i).price);
                ImageView goodsIcon = view.findViewById(R.id.goodsIcon);
                Glide.with(this).load("http://mall.example" + hotGoods.get(i).pic_url)
                        .apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(goodsIcon);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the clicked index in the list passed in, which is the
                        // `hotGoodsList` field, so the id reflects that list's contents at click
                        // time.
                        startActivity(new Intent(HomeActivity.this, MainActivity.class).putExtra("strUrl", "http://mall.example/Goods/details?id=" + hotGoods.get(v.getId()).goods_id));
                    }
                });
                llIndexGoods.addView(view);
            }

        } catch (Exception e) {

        }
    }

    private void inintAdOne(String pic1, List<GoodsEntity> oneGoodsList) {
        try {
            Glide.with(this).load("http://mall.example" + pic1)
                    .apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(adOneIconAction);

            adGoods1Price.setText("¥" + oneGoodsList.get(0).price);
            // This block reads `good_id` and `photos`, while the other goods rows read `goods_id`
            // and `pic_url`. With fewer than two entries, the `get` that fails throws, and the
            // later slot keeps its previous price, image and id.
            goodsID1 = oneGoodsList.get(0).good_id;
            Glide.with(this).load("http://mall.example" + oneGoodsList.get(0).photos)
                    .apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(adGoods1Icon);
            adGoods2Price.setText("¥" + oneGoodsList.get(1).price);
            goodsID2 = oneGoodsList.get(1).good_id;
            Glide.with(this).load("http://mall.example" + oneGoodsList.get(1).photos)
                    .apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(adGoods2Icon);
        } catch (Exception e) {

        }

    }

    private void inintNewGoods(List<GoodsEntity> newGoods) {
        try {
            // The header text embeds the item count. For example, 6 items give "共上新6款 查看更多 >".
            tvMoreNewGoodsAction.setText("共上新" + newGoods.size() + "款 查看更多 >");
            llNewArrivalsGoods.removeAllViews();
            for (int i = 0; i < newGoods.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_goods, null);
                view.setId(i);
                TextView goodsName = view.findViewById(R.id.goodsName);
                goodsName.setText("¥" + newGoods.get(i).price);
                ImageView goodsIcon = view.findViewById(R.id.goodsIcon);
                Glide.with(this).load("http://mall.example" + newGoods.get(i).pic_url)
                        .apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(goodsIcon);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(HomeActivity.this, MainActivity.class).putExtra("strUrl", "http://mall.example/Goods/details?id=" + newGoods.get(v.getId()).goods_id));
                    }
                });
                llNewArrivalsGoods.addView(view);
            }
        } catch (Exception e) {

        }

    }

    private void inintShopList(List<ShopEntity> shopEntities) {
        // Guards against adding a second adapter. After the first call the adapter already watches
        // `shopEntities`, so a notify is enough.
        if (shopAdapter == null) {
            shopAdapter = new ShopAdapter(this, shopEntities);
            lsvShopList.setAdapter(shopAdapter);
        } else {
            shopAdapter.notifyDataSetChanged();
        }

    }

    private void inintAdTwo(String pic2, String pic3, String pic4, String pic5, String pic6) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ad2Action.getLayoutParams();
        width = (int) (AppUtils.getScreenHW(this)[0] - getResources().getDimension(R.dimen.dp30));
        // Each ad height comes from the available width with integer division. With 990 px
        // available, 990*14/29 = 477.
        lp.height = width * 14 / 29;
        Glide.with(this).load("http://mall.example" + pic2).apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(ad2Action);

        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) ad3Action.getLayoutParams();
        // `ad3` and `ad4` sit side by side, so each gets half of the screen width minus `dp35`.
        // For example, (1080 - 105)/2 = 487.5 truncates to 487, and 487*141/143 gives a height of
        // 480.
        width = (int) ((AppUtils.getScreenHW(this)[0] - getResources().getDimension(R.dimen.dp35)) / 2f);
        lp1.height = width * 141 / 143;
        Glide.with(this).load("http://mall.example" + pic3).apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(ad3Action);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ad4Action.getLayoutParams();
        width = (int) ((AppUtils.getScreenHW(this)[0] - getResources().getDimension(R.dimen.dp35)) / 2f);
        lp2.height = width * 141 / 143;
        Glide.with(this).load("http://mall.example" + pic4).apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(ad4Action);
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) ivGg4Action.getLayoutParams();
        width = (int) (AppUtils.getScreenHW(this)[0] - getResources().getDimension(R.dimen.dp30));
        // The two banner-style ads use a 10:29 ratio. For example, 990*10/29 = 341.
        lp3.height = width * 10 / 29;
        Glide.with(this).load("http://mall.example" + pic5).apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(ivGg4Action);
        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) ivGg5Action.getLayoutParams();
        width = (int) (AppUtils.getScreenHW(this)[0] - getResources().getDimension(R.dimen.dp30));
        lp4.height = width * 10 / 29;
        Glide.with(this).load("http://mall.example" + pic6).apply(RequestOptionsUtils.getShopImg().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(ivGg5Action);
    }

    @OnClick({R.id.searchAction, R.id.llFourAction, R.id.llTherAction, R.id.llOneAction,
            R.id.llTwoAction, R.id.ivAreaActon, R.id.adOneIconAction, R.id.adGoos1Action, R.id.adGoos2Action,
            R.id.ad2Action, R.id.ad3Action, R.id.ad4Action, R.id.tvMoreNewGoodsAction, R.id.tvMoreShopsAction,
            R.id.ivGg4Action, R.id.ivGg5Action, R.id.tvMoreHotGoodsAction, R.id.classAction, R.id.homeAction,
            R.id.carAction, R.id.centerAction, R.id.llOneClassAction, R.id.llTwoClassAction, R.id.llTherClassAction,
            R.id.llFourClassAction})
    public void onViewClicked(View view) {
        // Each case that opens a page builds its own intent. `MainActivity` receives the page
        // address in the `strUrl` extra.
        Intent intent;
        switch (view.getId()) {
            case R.id.classAction:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/GoodsCate/index");
                startActivity(intent);
                break;
            case R.id.homeAction:
                // The home tab only swaps the four tab icons so home shows as selected. It starts
                // no activity because this screen is already home.
                homeIcon.setImageResource(R.mipmap.icon_home_on);
                classIcon.setImageResource(R.mipmap.icon_classify);
                carIcon.setImageResource(R.mipmap.icon_shopcart);
                centerIcon.setImageResource(R.mipmap.icon_user);
                break;
            case R.id.carAction:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/Cart/index");
                startActivity(intent);
                break;
            case R.id.centerAction:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/Member/index");
                startActivity(intent);
                break;
            case R.id.llOneClassAction:
                // The size checks make taps on a slot do nothing until that slot's entry exists.
                // For example, slot 3 needs at least 4 entries, hence `size() <= 3` breaks.
                if (classifyEntities.size() <= 0) break;
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", classifyEntities.get(0).link);
                startActivity(intent);
                break;
            case R.id.llTwoClassAction:
                if (classifyEntities.size() <= 1) break;
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", classifyEntities.get(1).link);
                startActivity(intent);
                break;
            case R.id.llTherClassAction:
                if (classifyEntities.size() <= 2) break;
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", classifyEntities.get(2).link);
                startActivity(intent);
                break;
            case R.id.llFourClassAction:
                if (classifyEntities.size() <= 3) break;
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", classifyEntities.get(3).link);
                startActivity(intent);
                break;
            case R.id.tvMoreHotGoodsAction:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/GoodsCate/deta?rx=1");
                startActivity(intent);
                break;
            case R.id.ivGg5Action:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/Index/advpage?type=6");
                startActivity(intent);
                break;
            case R.id.ivGg4Action:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/Index/advpage?type=5");
                startActivity(intent);
                break;
            case R.id.tvMoreShopsAction:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/Hotel/index");
                startActivity(intent);
                break;
            case R.id.tvMoreNewGoodsAction:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/Goods/goods_new");
                startActivity(intent);
                break;
            case R.id.ad4Action:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/Index/advpage?type=4");
                startActivity(intent);
                break;
            case R.id.ad2Action:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/Index/advpage?type=2");
                startActivity(intent);
                break;
            case R.id.ad3Action:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/Index/advpage?type=3");
                startActivity(intent);
                break;
            case R.id.adGoos1Action:
                // Null until a tag 4 reply has set an id, so an early tap is ignored.
                if (goodsID1 == null) break;
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/Goods/details?id=" + goodsID1);
                startActivity(intent);
                break;
            case R.id.adGoos2Action:
                if (goodsID2 == null) break;
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/Goods/details?id=" + goodsID2);
                startActivity(intent);
                break;
            case R.id.adOneIconAction:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/Index/advpage?type=1");
                startActivity(intent);
                break;
            case R.id.ivAreaActon:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", "http://mall.example/GoodsCate/acti");
                startActivity(intent);
                break;
            case R.id.llTwoAction:
                if (keywordEntities.size() <= 1) break;
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", keywordEntities.get(1).link);
                startActivity(intent);
                break;
            case R.id.llFourAction:
                if (keywordEntities.size() <= 3) break;
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", keywordEntities.get(3).link);
                startActivity(intent);
                break;
            case R.id.llOneAction:
                if (keywordEntities.size() <= 0) break;
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", keywordEntities.get(0).link);
                startActivity(intent);
                break;
            case R.id.llTherAction:
                if (keywordEntities.size() <= 2) break;
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("strUrl", keywordEntities.get(2).link);
                startActivity(intent);
                break;
            case R.id.searchAction:
                intent = new Intent(this, MainActivity.class);
                // `Uri.encode` percent-escapes the typed text before appending it as `kw`. For
                // example, "a b" becomes "a%20b", and non-ASCII text is escaped as UTF-8 bytes.
                intent.putExtra("strUrl", "http://mall.example/Home/GoodsCate/search/back/1?kw=" + Uri.encode(etHomeSearch.getText().toString()));
                startActivity(intent);
                break;
        }
    }

    //获取首页广告和分类列表
    private void getBanner() {
        try {
            // The tag 0 reply carries banner, keyword, classify and `activity_img`, and its
            // success is what triggers the other five home requests.
            RequestParams params = new RequestParams("http://mall.example/Appindex/basicsetting");
            clientPost.httpPost(0, params);
            // The dialog is shown only here, but every callback of any tag dismisses it in its
            // `finally`. So the first reply to arrive, which may be the tag 6 city reply, closes
            // it.
            dialog.show();
        } catch (Exception e) {
            dialog.dismiss();
        }
    }

    //获取热卖商品
    private void getHotGoods() {
        try {
            RequestParams params = new RequestParams("http://mall.example/Appindex/hotgoods");
            clientPost.httpPost(1, params);
        } catch (Exception e) {

        }
    }

    //获取新品模块内容
    private void getNewGoods() {
        try {
            RequestParams params = new RequestParams("http://mall.example/Appindex/newgoods");
            clientPost.httpPost(2, params);
        } catch (Exception e) {

        }
    }

    //获取附近店铺列表
    private void getShopList() {
        try {
            RequestParams params = new RequestParams("http://mall.example/Appindex/nearstore");
            // Location comes from the values stored under `Longitude` and `Latitude`, read through
            // `Utils.getStringSharedPreferences`. `setCity` sends the same pair.
            params.addBodyParameter("lng", Utils.getStringSharedPreferences(this, "Longitude"));
            params.addBodyParameter("lat", Utils.getStringSharedPreferences(this, "Latitude"));
            clientPost.httpPost(3, params);
        } catch (Exception e) {

        }
    }

    //获取广告内容
    private void getAdvpic() {
        try {
            RequestParams params = new RequestParams("http://mall.example/Appindex/advpic");
            clientPost.httpPost(4, params);
        } catch (Exception e) {

        }
    }

    //获取全部商品
    private void getAllGoods(int p) {
        try {
            RequestParams params = new RequestParams("http://mall.example/Appindex/goodslist");
            // The page number is sent as a string body parameter. The reply is handled as tag 5
            // and appended or used to restart the list depending on `p`.
            params.addBodyParameter("p", "" + p);
            clientPost.httpPost(5, params);
        } catch (Exception e) {

        }
    }

    //按经纬度设置当前城市
    private void setCity() {
        try {
            RequestParams params = new RequestParams("http://mall.example/Public/appset_current_city");
            params.addBodyParameter("lng", Utils.getStringSharedPreferences(this, "Longitude"));
            params.addBodyParameter("lat", Utils.getStringSharedPreferences(this, "Latitude"));
            // Tag 6 matches no case in `successCallback`, so a successful reply leads only to the
            // `finally` block.
            clientPost.httpPost(6, params);
        } catch (Exception e) {

        }
    }

    @Override
    public void successCallback(int tag, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Only status 1 is processed. `getInt` throws if `status` is absent, which skips to
            // the catch and then to `finally`.
            if (jsonObject.getInt("status") == 1) {
                switch (tag) {
                    case 0:

                        // The follow-up requests go out before the banner fields are parsed. A
                        // missing key below then stops only the remaining tag 0 parsing, not the
                        // other sections.
                        getHotGoods();
                        getNewGoods();
                        getShopList();
                        getAdvpic();
                        getAllGoods(p);

                        bannerEntities.clear();
                        JSONArray banner = jsonObject.getJSONArray("banner");
                        for (int i = 0; i < banner.length(); i++) {
                            bannerEntities.add(UtilJSONHelper.getSingleBean(banner.getString(i), BannerEntity.class));
                        }
                        // `bannerAdapter` was built over `bannerEntities`, so refilling that list
                        // and notifying redraws the pager.
                        bannerAdapter.notifyDataSetChanged();
                        setFourBtn(jsonObject.getJSONArray("keyword"));
                        inintClass(jsonObject.getJSONArray("classify"));
                        setActivity(jsonObject.getString("activity_img"));
                        break;
                    case 1:
                        hotGoodsList.clear();
                        JSONArray hotArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < hotArray.length(); i++) {
                            hotGoodsList.add(UtilJSONHelper.getSingleBean(hotArray.getString(i), GoodsEntity.class));
                        }
                        setHotGoods(hotGoodsList);

                        break;
                    case 2:
                        newGoods.clear();
                        JSONArray newArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < newArray.length(); i++) {
                            newGoods.add(UtilJSONHelper.getSingleBean(newArray.getString(i), GoodsEntity.class));
                        }
                        inintNewGoods(newGoods);
                        break;
                    case 3:
                        shopEntities.clear();
                        JSONArray shopArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < shopArray.length(); i++) {
                            shopEntities.add(UtilJSONHelper.getSingleBean(shopArray.getString(i), ShopEntity.class));
                        }
                        // `inintShopList` already set `shopAdapter` during `inintView`, so a
                        // notify is enough here.
                        shopAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        oneGoodsList.clear();
                        hotGoods.clear();
                        // Both lists are cleared first, so a partial or failed parse leaves them
                        // empty rather than mixed with the previous reply's items.
                        JSONArray pic1_goods = jsonObject.getJSONObject("list").getJSONArray("pic1_goods");
                        for (int i = 0; i < pic1_goods.length(); i++) {
                            oneGoodsList.add(UtilJSONHelper.getSingleBean(pic1_goods.getString(i), GoodsEntity.class));
                        }

                        // `pic2_goods` is first read as a string and parsed as an array only when
                        // `StringUtils.isEmpty` returns false for it. A missing key throws and
                        // ends the whole tag 4 case.
                        if (!StringUtils.isEmpty(jsonObject.getJSONObject("list").getString("pic2_goods"))) {
                            JSONArray pic2_goods = jsonObject.getJSONObject("list").getJSONArray("pic2_goods");
                            for (int i = 0; i < pic2_goods.length(); i++) {
                                hotGoods.add(UtilJSONHelper.getSingleBean(pic2_goods.getString(i), GoodsEntity.class));
                            }
                        }
                        // Notifies even when nothing was added, so `nsgvGoods1` is cleared when
                        // `pic2_goods` is skipped.
                        adapter1.notifyDataSetChanged();

                        // The ad images are loaded only after both goods lists are parsed. An
                        // exception above means neither ad block is updated.
                        inintAdOne(jsonObject.getJSONObject("list").getString("pic1"), oneGoodsList);
                        inintAdTwo(jsonObject.getJSONObject("list").getString("pic2"), jsonObject.getJSONObject("list").getString("pic3"), jsonObject.getJSONObject("list").getString("pic4"), jsonObject.getJSONObject("list").getString("pic5"), jsonObject.getJSONObject("list").getString("pic6"));
                        break;
                    case 5:
                        // Page 1 starts the list over; any later page is appended. For example,
                        // after a pull-down `p` is 1 and old items are cleared, while `p` = 3 adds
                        // to pages 1 and 2.
                        if (p == 1) {
                            allGoodsList.clear();
                        }
                        JSONArray allArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < allArray.length(); i++) {
                            allGoodsList.add(UtilJSONHelper.getSingleBean(allArray.getString(i), GoodsEntity.class));
                        }

                        allAdapter.notifyDataSetChanged();
                        break;
                }
            } else if (tag == 5) {
                // A non-1 status for a page request undoes the pull-up increment. If page 1 fails,
                // `p` drops to 0, and the next pull-up requests page 1 again, which clears the
                // list.
                p--;
            }
        } catch (Exception e) {
        } finally {
            // Runs for every tag and outcome, so the loading dialog closes and the pull indicator
            // stops even when parsing throws.
            dialog.dismiss();
            mScrollView.onRefreshComplete();
        }
    }

    @Override
    public void errorCallback(int tag) {
        try {
            // Same page rollback as the non-1 status path, applied when the request itself fails.
            if (tag == 5) {
                p--;
            }
            dialog.dismiss();
            mScrollView.onRefreshComplete();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit. For example, a press 1500 ms after the toast
            // exits, while one after 2500 ms shows the toast again and resets the timer.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                MyAppliction.AppExit();
                finish();
            }
            // Returning true consumes the back key in both branches, so the first press does not
            // let the default handling finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
