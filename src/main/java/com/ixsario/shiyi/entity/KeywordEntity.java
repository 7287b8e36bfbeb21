package com.ixsario.shiyi.entity;

/**
 * 首页关键词
 */
public class KeywordEntity {
    public String title;//名称
    public String img;//图片
    public String link;//链接
}
