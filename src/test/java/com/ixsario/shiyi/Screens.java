package com.ixsario.shiyi;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixsario.shiyi.command.MyAppliction;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.sdk.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start do as the device, the user and the web page would. */
public class Screens {
    /** Gives the device a location (GPS). */
    public static void locate(double lat, double lng) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main thread, its clock going on as time does, until done, for up to 10 s (the server answers on other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    public static android.webkit.WebView page(Activity activity) {
        return (android.webkit.WebView) ((WebView) activity.findViewById(R.id.myWebView)).getView();
    }

    /** The page the activity's WebView last loaded. */
    public static String loaded(Activity activity) {
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    /** Follows a link of the page, as the WebView hands it to its client. */
    public static void follow(Activity activity, String url) {
        shadowOf(page(activity)).getWebViewClient().shouldOverrideUrlLoading(page(activity), url);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view under root that shows this text. */
    public static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The address of the picture Glide was asked to load into the view. */
    public static Object picture(ImageView view) throws ReflectiveOperationException {
        Object request = view.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /** Drags the list down from its start, or up from its end, and lets go, as a finger would. */
    public static void pull(PullToRefreshScrollView view, boolean down) {
        ScrollView scroll = view.getRefreshableView();
        scroll.scrollTo(0, down ? 0 : scroll.getChildAt(0).getHeight());
        int step = down ? 1 : -1;
        float[] ys = {300, 300 + step * 50, 300 + step * 51, 300 + step * 2000, 300 + step * 2000};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, ys[i], 0));
        }
    }

    /** Stands in for the WeChat app: records what the app sends it, and answers as a recent WeChat. */
    public static List<Object> fakeWeChat() {
        final List<Object> sent = new ArrayList<>();
        MyAppliction.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("sendReq")) {
                    sent.add(args[0]);
                }
                return method.getReturnType() == boolean.class ? (Object) true : method.getReturnType() == int.class ? (Object) 0x28000000 : null;
            }
        });
        return sent;
    }

    /** Robolectric gives each test new folders, while FileProvider keeps the first one's roots for good. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Every text the view shows, one per line. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return view.isShown() && ((TextView) view).length() > 0 ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
