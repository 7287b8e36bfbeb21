/*
 * One title cell: a RelativeLayout holding a horizontally centred TextView and, at the bottom
 * centre, a fixed-size underline View. setChecked switches the cell between the checked colours
 * and an unchecked state with plain text colour and a transparent line.
 */
package com.example.weight.movetitlebar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleView extends RelativeLayout {
    private TextView tv;
    private View view;
    // 非选择状态字体颜色
    private int noCheckedTextColor;
    // 选择状态下字体颜色
    private int checkedTextColor;
    // 底部线的颜色
    private int lineColor;
    // 字体大小
    private float textSize;
    // 底部线的宽度
    private float lineWidth;
    // 底部线的高度
    private float lineHeight;
    // 显示的文字
    private String text;

    public TitleView(Context context, int noCheckedTextColor, int checkedTextColor, float textSize, float lineWidth, float lineHeight, int lineColor, String text) {
        super(context);
        this.noCheckedTextColor = noCheckedTextColor;
        this.checkedTextColor = checkedTextColor;
        this.textSize = textSize;
        this.lineWidth = lineWidth;
        this.lineHeight = lineHeight;
        this.lineColor = lineColor;
        this.text = text;
        // All styling fields are assigned first because initView reads them to build the children.
        initView();
    }

    private void initView() {
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv = new TextView(getContext());
        tv.setTextColor(noCheckedTextColor);
        tv.setText(text);
        // Setting the size on the paint itself uses raw pixels, the same unit TitleLayout used
        // when measuring the titles for the line width.
        tv.getPaint().setTextSize(textSize);
        addView(tv, textParams);
        view = new View(getContext());
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                (int) lineWidth, (int) lineHeight);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(view, lineParams);
    }

    public void setChecked(boolean isChecked) {
        if (isChecked) {
            tv.setTextColor(this.checkedTextColor);
            view.setBackgroundColor(this.lineColor);
        } else {
            tv.setTextColor(this.noCheckedTextColor);
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setTitle(String title) {
        // Only the text changes; the underline keeps the width computed for the original titles.
        tv.setText(title);
    }
}
