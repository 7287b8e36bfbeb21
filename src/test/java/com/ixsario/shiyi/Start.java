/*
 * Runs the whole launch under Robolectric: MainActivity is built from the real launcher intent,
 * its permission request is granted and answered, then the test waits for its WebView to load a
 * page. Following the portal index link makes MainActivity start HomeActivity, which is built from
 * that recorded intent and printed once both its lists have items. The steps must keep this order,
 * because HomeActivity can only be built after MainActivity has started it.
 */
package com.ixsario.shiyi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixsario.shiyi.ui.HomeActivity;
import com.ixsario.shiyi.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import mallserver.MallServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with the server stand-in as its network, and prints what it shows.
 * Not a test: run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // JUnitCore runs the single @Test below, so the Robolectric runner sets up the Android
        // environment that a plain main method would not have.
        JUnitCore.main(Start.class.getName());
    }

    @Test
    public void start() throws Exception {
        MallServer.start();
        // Set before launch so that the portal page MainActivity loads carries these coordinates.
        Screens.locate(22.5431, 114.0579);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixsario.shiyi");
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Granting on the application only changes later permission checks. Robolectric never
        // calls onRequestPermissionsResult itself, so the answer is delivered by hand.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Screens.await(() -> Screens.loaded(main) != null);
        System.out.println("MainActivity, the WebView loaded: " + Screens.loaded(main));

        Screens.follow(main, "http://portal.example/Index/index");
        // Robolectric only records the intent MainActivity started, so the activity is built from
        // it here.
        final Activity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Printing before both lists have items would show a half-filled screen.
        Screens.await(() -> ((android.widget.ListView) home.findViewById(R.id.lsvShopList)).getCount() > 0
                && ((android.widget.GridView) home.findViewById(R.id.nsgvGoods2)).getCount() > 0);
        System.out.println("HomeActivity shows:\n" + Screens.texts(home.getWindow().getDecorView()));
    }
}
