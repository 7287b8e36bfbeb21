package com.ixsario.shiyi.entity;

/**
 * 附近店铺
 */
public class ShopEntity {
    public String name;//店铺名称
    public String img;//店铺图片
}
