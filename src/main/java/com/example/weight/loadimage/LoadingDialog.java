package com.example.weight.loadimage;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的模态对话框
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
        setMessage("加载中...");
        setCancelable(false);
    }
}
