package com.ixsario.shiyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixsario.shiyi.R;
import com.ixsario.shiyi.entity.GoodsEntity;
import com.ixsario.shiyi.ui.MainActivity;
import com.ixsario.shiyi.utils.RequestOptionsUtils;

import java.util.List;

/**
 * 商品宫格
 */
public class GoodsAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsEntity> list;

    public GoodsAdapter(Context context, List<GoodsEntity> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.goodsName)).setText("¥" + list.get(position).price);
        Glide.with(context).load("http://mall.example" + list.get(position).pic_url).apply(RequestOptionsUtils.getShopImg())
                .into((ImageView) convertView.findViewById(R.id.goodsIcon));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MainActivity.class).putExtra("strUrl", "http://mall.example/Goods/details?id=" + list.get(position).goods_id));
            }
        });
        return convertView;
    }
}
