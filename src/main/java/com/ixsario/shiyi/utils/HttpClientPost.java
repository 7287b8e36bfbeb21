package com.ixsario.shiyi.utils;

import com.ixsario.shiyi.command.AppConfig;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * xUtils请求，结果按tag交给回调
 */
public class HttpClientPost {
    private HttpUtilHelperCallback callback;

    public HttpClientPost(HttpUtilHelperCallback callback) {
        this.callback = callback;
    }

    public interface HttpUtilHelperCallback {
        void successCallback(int tag, String result);

        void errorCallback(int tag);
    }

    public void httpPost(int tag, RequestParams params) {
        x.http().post(params, new ResultCallback(tag));
    }

    public void httpGet(int tag, String url) {
        x.http().get(new RequestParams(url), new ResultCallback(tag));
    }

    //上传图片
    public void loadImage(int tag, String filePath) {
        RequestParams params = new RequestParams(AppConfig.UPLOAD_IMAGE_URL);
        params.setMultipart(true);
        params.addBodyParameter("file", new File(filePath));
        x.http().post(params, new ResultCallback(tag));
    }

    private class ResultCallback implements Callback.CommonCallback<String> {
        private int tag;

        ResultCallback(int tag) {
            this.tag = tag;
        }

        @Override
        public void onSuccess(String result) {
            callback.successCallback(tag, result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            callback.errorCallback(tag);
        }

        @Override
        public void onCancelled(CancelledException cex) {
            callback.errorCallback(tag);
        }

        @Override
        public void onFinished() {
        }
    }
}
