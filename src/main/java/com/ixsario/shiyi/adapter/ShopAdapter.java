package com.ixsario.shiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixsario.shiyi.R;
import com.ixsario.shiyi.entity.ShopEntity;
import com.ixsario.shiyi.utils.RequestOptionsUtils;

import java.util.List;

/**
 * 附近店铺列表
 */
public class ShopAdapter extends BaseAdapter {
    private Context context;
    private List<ShopEntity> list;

    public ShopAdapter(Context context, List<ShopEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.shopName)).setText(list.get(position).name);
        Glide.with(context).load("http://mall.example" + list.get(position).img).apply(RequestOptionsUtils.getShopImg())
                .into((ImageView) convertView.findViewById(R.id.shopIcon));
        return convertView;
    }
}
