/*
 * Runs the app under Robolectric as if it were started from the launcher, for looking at rather
 * than asserting. The launch test starts the stub backend and points the app at it, then resolves
 * which activity to open and builds it through its lifecycle. It prints the visible view tree of
 * the activity's content, then lets the main looper run for a while so backend replies can arrive.
 * After that it prints any dialog still showing or the next activity started, and stops the
 * server. The main method lets the same test run as a plain program.
 */
package com.zensara.newguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * "Starts" the app: runs the backend replacement on loopback, points the app at it, opens the
 * manifest's MAIN/LAUNCHER activity (or -Dlaunch.activity) under Robolectric and prints its view
 * tree, then, once the backend has answered, the dialog or activity that follows.
 * mvn test -Prun
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    /**
     * Runs the test through JUnit so the class works as a command-line entry point; the exit
     * status is 0 only when the test passed.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(LaunchApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        StubServer server = new StubServer(0).start().useForApp();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // An empty property means no override, so the launcher activity is looked up in the
        // manifest instead.
        String name = System.getProperty("launch.activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
            List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
            // With several launcher matches, the first one the package manager returns is taken.
            name = found.get(0).activityInfo.name;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        System.out.println("=== launched " + name + " (package " + ctx.getPackageName() + ", backend " + server.url() + ")");
        dump(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
        // Forty rounds of a 100 ms sleep give the backend about four seconds of real time, and
        // idling the main looper after each round lets replies posted back to the main thread run.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the newest dialog is printed, and only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog shown");
            dump(dialog.getWindow().getDecorView(), "");
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("=== started " + next.getComponent().getClassName());
        }
        server.stop();
        System.out.println("=== finished");
    }

    private static void dump(View v, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        // Ids with no resource entry make the lookup throw, so the id is printed in hex instead.
        try { return v.getResources().getResourceEntryName(v.getId()); }
        catch (RuntimeException e) { return Integer.toHexString(v.getId()); }
    }
}
