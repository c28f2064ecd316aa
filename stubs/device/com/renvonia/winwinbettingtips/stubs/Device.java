/*
 * STAND-IN: the device. Robolectric is the host; this sets the other stand-ins going as a phone
 * would have them (the tips server on the address that Const names, the store's billing service
 * bound for its intent, a Google account) and lets the start command and the tests use the screens:
 * launch, tap, wait, and print or save what a screen shows.
 */
package com.renvonia.winwinbettingtips.stubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvonia.winwinbettingtips.MainActivity;
import com.renvonia.winwinbettingtips.SplashScreenActivity;
import com.renvonia.winwinbettingtips.data.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static TipsServer startServer(String token) throws Exception {
        return new TipsServer(URI.create(Const.ListMatchGMUrl).getPort(), token);
    }

    public static StoreBillingService bindStore() throws Exception {
        StoreBillingService store = new StoreBillingService(app());
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(StoreBillingService.BIND_INTENT,
                new ComponentName("com.android.vending", StoreBillingService.class.getName()), store);
        return store;
    }

    public static void addGoogleAccount(String eMail) {
        shadowOf(AccountManager.get(app())).addAccount(new Account(eMail, "com.google"));
    }

    /** The activity that the app started last, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Opens the app from its launcher: the splash screen, then the main screen when it opens it. */
    public static Activity launch() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = nextStarted();
        return next == null ? splash : Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Lets the app run, its background work answer on the main thread, until the condition holds (at most 10 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Lets the app run for a while, for work that shows nothing when it ends. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a screen shows, one list row a line, buttons in brackets (* when selected). */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        dump(activity.getWindow().getDecorView(), out, "  ");
        return out.toString();
    }

    private static void dump(View view, StringBuilder out, String prefix) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                dump(list.getChildAt(i), row, "");
                out.append(prefix).append("row: ").append(row.toString().trim().replace("\n", " | ")).append('\n');
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            out.append(prefix).append(view instanceof Button ? "[" + text + "]" + (view.isSelected() ? "*" : "") : text).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out, prefix);
            }
        }
    }

    /** Saves the screen as target/screens/name.png (needs Robolectric's native graphics). */
    public static File savePng(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
