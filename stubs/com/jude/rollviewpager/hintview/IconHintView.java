// Stand-in for RollViewPager (com.jude.rollviewpager), which no registry serves: only what the app calls.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A dot per page: the current page's in focusRes, the others in normalRes. */
public class IconHintView extends LinearLayout {
    private final int focusRes;
    private final int normalRes;
    private final int size;

    public IconHintView(Context context, int focusRes, int normalRes, int size) {
        super(context);
        this.focusRes = focusRes;
        this.normalRes = normalRes;
        this.size = size;
        setGravity(Gravity.CENTER);
    }

    public void initView(int count, int current) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            addView(new ImageView(getContext()), new LayoutParams(size, size));
        }
        setCurrent(current);
    }

    public void setCurrent(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == current ? focusRes : normalRes);
        }
    }
}
