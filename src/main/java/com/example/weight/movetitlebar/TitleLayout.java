/*
 * Shows a row of text titles in a horizontally scrolling strip, with an underline under the
 * selected one, styled from the MoveTitleBarView attributes. addTitles first measures every title
 * to fix one shared underline width, then builds one TitleView per string inside the inner
 * horizontal LinearLayout. Taps only report their index to the listener. The host changes the
 * selection by calling setCurrentTitle, which checks the new title, unchecks the old one and
 * scrolls the strip to the nearer end.
 */
package com.example.weight.movetitlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.example.weight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 另一个类似Tab的横向滚动导航
 */

public class TitleLayout extends HorizontalScrollView {
    LinearLayout linearLayout;
    /**
     * Kept in the same order as linearLayout's children, so an index here is the same position
     * passed to the listener.
     */
    private List<TitleView> titleViews = new ArrayList<>();
    // 非选择状态字体颜色
    private int noCheckedTextColor;
    // 选择状态下字体颜色
    private int checkedTextColor;
    // 底部线的颜色
    private int lineColor;
    // 字体大小
    private float textSize;
    // 底部线到TextView宽度扩大多大
    private float lineWidthAlw;
    // 底部线的宽度
    private float lineWidth;
    // 底部线的高度
    private float lineHeight;
    // 当前选中的下标
    private int currentTitlePosition;
    private int offset = 0;
    private Context context;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoveTitleBarView);
        checkedTextColor = a.getColor(R.styleable.MoveTitleBarView_checkedTextColor, 0xFFFF0000);
        lineColor = a.getColor(R.styleable.MoveTitleBarView_lineColor, 0xFFFF0000);
        lineHeight = a.getDimension(R.styleable.MoveTitleBarView_lineHeight, 5f);
        lineWidthAlw = a.getDimension(R.styleable.MoveTitleBarView_lineWidthAlw, 2f);
        noCheckedTextColor = a.getColor(R.styleable.MoveTitleBarView_noCheckedTextColor, 0xff000000);
        // The getDimension defaults are raw pixels, so an unset textSize is 15 px, not 15 sp.
        textSize = a.getDimension(R.styleable.MoveTitleBarView_textSize, 15f);
        a.recycle();
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(linearLayout, layoutParams);
    }


    public void addTitles(String[] titles) {
        this.getLineWidth(titles);
        setTitles(titles);
    }

    private void setTitles(String[] temp) {
        for (int i = 0; i < temp.length; i++) {
            TitleView v = new TitleView(getContext(), noCheckedTextColor, checkedTextColor, textSize, lineWidth, lineHeight, lineColor, temp[i]);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            v.setPadding(20, 0, 20, 0);
            linearLayout.addView(v,flp);
            titleViews.add(v);
            // Copied into a final local so the anonymous listener reports this title's own index.
            final int j = i;
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoveTitleBarClick(j);
                    }
                }
            });
            // Re-applies the stored selection after each addition, so the current title is checked
            // as soon as it exists. Before any selection that is index 0.
            setCurrentTitle(currentTitlePosition);
        }
    }

    /**
     * Sets lineWidth to the widest title measured at textSize, plus lineWidthAlw on both sides.
     * Titles measuring 40 and 60 px with the default 2 px give 60 + 4 = 64. An empty array leaves
     * only 2 * lineWidthAlw.
     */
    private void getLineWidth(String[] temp) {
        Paint paint = null;
        lineWidth = 0;
        for (String aTemp : temp) {
            if (paint == null) {
                paint = new Paint();
            }
            paint.setTextSize(textSize);
            float width = paint.measureText(aTemp);
            if (width > lineWidth) {
                lineWidth = width;
            }
        }
        lineWidth += lineWidthAlw * 2;
    }

    public void setCurrentTitle(int currentTitlePosition) {
        if (titleViews.size() == 0)
            return;
        // The new title is checked before the old one is cleared, so passing the current index
        // keeps it checked.
        titleViews.get(currentTitlePosition).setChecked(true);
        if (currentTitlePosition != this.currentTitlePosition)
            titleViews.get(this.currentTitlePosition).setChecked(false);
        this.currentTitlePosition = currentTitlePosition;
        // Integer halving picks the scroll end. With 5 titles, 5 / 2 = 2, so positions 2 to 4
        // scroll fully right and positions 0 to 1 scroll fully left.
        if (currentTitlePosition >= titleViews.size() / 2) {
            fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        } else {
            fullScroll(HorizontalScrollView.FOCUS_LEFT);
        }
    }

    private OnMoveTitleBarClickListener listener;

    public void setListener(OnMoveTitleBarClickListener listener) {
        this.listener = listener;
    }

    public interface OnMoveTitleBarClickListener {
        void onMoveTitleBarClick(int position);
    }
}
