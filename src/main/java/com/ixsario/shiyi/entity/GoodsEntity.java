package com.ixsario.shiyi.entity;

/**
 * 商品
 */
public class GoodsEntity {
    public String goods_id;//商品ID
    public String price;//价格
    public String pic_url;//图片
    public String good_id;//广告商品ID
    public String photos;//广告商品图片
}
