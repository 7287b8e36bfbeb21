package com.ixsario.shiyi.command;

public class AppConfig {
    // 微信开放平台的AppID（替换成正式的）
    public static final String WX_APPID = "YOUR_WX_APPID";
    // 图片上传地址
    public static final String UPLOAD_IMAGE_URL = "http://portal.example/Api/Upload/image";
}
