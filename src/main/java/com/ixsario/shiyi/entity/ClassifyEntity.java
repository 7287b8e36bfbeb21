package com.ixsario.shiyi.entity;

/**
 * 首页分类
 */
public class ClassifyEntity {
    public String title;//名称
    public String img;//图片
    public String link;//链接
}
