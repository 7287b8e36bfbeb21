/*
 * Shares two Glide option sets built once at class load: a plain one for shop images and a
 * circle-cropped one for user heads, both showing the launcher icon on load errors.
 */
package com.ixsario.shiyi.utils;

import com.bumptech.glide.request.RequestOptions;
import com.ixsario.shiyi.R;

public class RequestOptionsUtils {
    private static final RequestOptions shopImg=new RequestOptions().error(R.mipmap.ic_launcher);
    private static final RequestOptions userHead=RequestOptions.circleCropTransform().error(R.mipmap.ic_launcher);

    public static RequestOptions getShopImg() {
        return shopImg;
    }

    public static RequestOptions getUserHead() {
        return userHead;
    }
}
