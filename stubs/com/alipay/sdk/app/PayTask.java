// Stand-in for Alipay's SDK (billing, not rebuilt): every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers in Alipay's form; 6001 is "cancelled by the user", never 9000 (paid). */
    public String pay(String payInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
