package com.example.weight;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weight.alertview.AlertView;
import com.example.weight.alertview.OnItemClickListener;
import com.example.weight.movetitlebar.TitleLayout;
import com.example.weight.movetitlebar.TitleView;
import com.example.weight.utils.FileUtils;
import com.example.weight.utils.StringUtils;
import com.ixsario.shiyi.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static int textColor(TitleView title) {
        return ((TextView) title.getChildAt(0)).getCurrentTextColor();
    }

    private static int lineColor(TitleView title) {
        return ((ColorDrawable) title.getChildAt(1).getBackground()).getColor();
    }

    @Test
    public void titleLayoutHandsTapsOnAndMarksTheCurrentTitle() {
        TitleLayout titles = new TitleLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checkedTextColor, "#FFFF0000").addAttribute(R.attr.noCheckedTextColor, "#FF000000")
                .addAttribute(R.attr.lineColor, "#FF00FF00").addAttribute(R.attr.textSize, "16sp").build());
        titles.addTitles(new String[]{"全部", "待付款", "待发货"});
        LinearLayout row = (LinearLayout) titles.getChildAt(0);
        row.getChildAt(2).performClick();
        final List<Integer> tapped = new ArrayList<>();
        titles.setListener(new TitleLayout.OnMoveTitleBarClickListener() {
            @Override
            public void onMoveTitleBarClick(int position) {
                tapped.add(position);
            }
        });
        TitleView first = (TitleView) row.getChildAt(0);
        TitleView second = (TitleView) row.getChildAt(1);
        assertEquals(0xFFFF0000, textColor(first));
        assertEquals(0xFF00FF00, lineColor(first));

        second.performClick();
        assertEquals(1, (int) tapped.get(0));
        titles.setCurrentTitle(1);
        assertEquals(0xFFFF0000, textColor(second));
        assertEquals(0xFF00FF00, lineColor(second));
        assertEquals(0xFF000000, textColor(first));
        assertEquals(Color.TRANSPARENT, lineColor(first));
    }

    @Test
    public void alertViewHandsOnTheItemsPositionAndMinusOneForCancel() {
        final List<Integer> clicked = new ArrayList<>();
        AlertView alertView = new AlertView(null, null, "取消", new String[]{"删除"}, new String[]{"相册", "拍照"}, activity,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                clicked.add(position);
            }
        });
        alertView.show();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Screens.tap(sheet.getWindow().getDecorView(), "拍照");
        assertFalse(sheet.isShowing());
        alertView.show();
        Screens.tap(sheet.getWindow().getDecorView(), "取消");
        assertEquals("[2, -1]", clicked.toString());
    }

    @Test
    public void stringAndFileRules() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isEmpty("null"));
        assertFalse(StringUtils.isEmpty("[]"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(FileUtils.isExistsSDCard());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(FileUtils.isExistsSDCard());
        assertEquals("/sdcard/a.jpg", FileUtils.getPath(activity, Uri.parse("file:///sdcard/a.jpg")));
        assertNull(FileUtils.getPath(activity, Uri.parse("content://nobody/1")));
    }
}
