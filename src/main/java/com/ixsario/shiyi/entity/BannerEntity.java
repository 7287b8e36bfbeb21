package com.ixsario.shiyi.entity;

/**
 * 首页轮播图
 */
public class BannerEntity {
    public String img;//图片
    public String link;//链接
}
