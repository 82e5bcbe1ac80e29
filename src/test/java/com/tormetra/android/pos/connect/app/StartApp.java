/*
 * main runs this class's only test through JUnitCore, prints the trace of each failure to stderr
 * and exits with 0 only on success. The test enables the shadow Bluetooth adapter and resolves the
 * launcher activity from the package manager's launch intent. It runs that activity through its
 * start-up, prints the visible screen, and, if the activity asked for permissions, grants them all
 * and prints the screen again.
 */
package com.tormetra.android.pos.connect.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app under Robolectric, the host that runs it here: launches the manifest's launcher
 * activity as a device would, plays the user who grants the Bluetooth permissions, and prints what
 * the screen shows. Not a test: run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Going through JUnitCore lets RobolectricTestRunner set up the Android environment that
        // start needs; calling start directly would have none.
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The component class from the launch intent is loaded by name; asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling runs the work posted to the main looper during start-up, so the first printed
        // screen already shows it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getTitle() + " (" + launcher.getSimpleName() + ")");
        printScreen(activity);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // null when the activity asked for no permissions; then the screen is printed only once.
        if (request != null) {
            System.out.println("== Berechtigungen angefragt: " + String.join(", ", request.requestedPermissions) + " – erteilt");
            // The shadow app is granted first, so permission checks made while handling the result
            // agree with the grants passed in.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // One PERMISSION_GRANTED for each requested permission, so both arrays have the same
            // length.
            int[] grants = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
            shadowOf(Looper.getMainLooper()).idle();
            printScreen(activity);
        }
    }

    private static void printScreen(Activity activity) {
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View v) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button is tested before TextView because a Button is a TextView; buttons print in
        // brackets, empty TextViews print nothing, and other groups recurse in child order.
        if (v instanceof Button) {
            System.out.println("[ " + ((Button) v).getText() + " ]");
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            System.out.println(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
