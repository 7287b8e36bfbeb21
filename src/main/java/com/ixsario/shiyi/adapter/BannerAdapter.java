package com.ixsario.shiyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixsario.shiyi.entity.BannerEntity;
import com.ixsario.shiyi.ui.MainActivity;
import com.ixsario.shiyi.utils.RequestOptionsUtils;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.List;

/**
 * 首页轮播图
 */
public class BannerAdapter extends StaticPagerAdapter {
    private List<BannerEntity> list;
    private Context context;

    public BannerAdapter(List<BannerEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load("http://mall.example" + list.get(position).img).apply(RequestOptionsUtils.getShopImg()).into(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MainActivity.class).putExtra("strUrl", list.get(position).link));
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
