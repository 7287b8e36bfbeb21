package com.ixsario.shiyi.wxapi;

/**
 * 微信返回实体Entity
 */
public class WxPayEntity {

    public String appid;//	应用APPID
    public String partnerid;//	商户号
    public String prepayid;//	预支付交易会话ID
    public String noncestr;//	随机字符串
    public String timestamp;//	时间戳
    public String sign;//	签名

}
