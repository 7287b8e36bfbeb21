package com.ixsario.shiyi;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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

    /** Runs the main thread's due tasks until done, for up to 10 s (the server answers on other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    static android.webkit.WebView page(Activity activity) {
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
