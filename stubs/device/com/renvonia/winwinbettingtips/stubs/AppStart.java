/*
 * The start command (README): the app as a new user meets it, on the device stand-in. Launches
 * SplashScreenActivity under Robolectric with the tips server and the store's billing service going
 * and a Google account on the device (-Dwinwin.account, new.user@gmail.com by default), walks
 * through the screens as a user would, and prints what each screen shows; each screen is also
 * saved as target/screens/NN-name.png.
 */
package com.renvonia.winwinbettingtips.stubs;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.renvonia.winwinbettingtips.MainActivity;
import com.renvonia.winwinbettingtips.R;
import com.renvonia.winwinbettingtips.SplashScreenActivity;
import com.renvonia.winwinbettingtips.data.Const;
import com.renvonia.winwinbettingtips.data.SessionManager;
import com.renvonia.winwinbettingtips.data.UserDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int screens;

    @Test
    public void start() throws Exception {
        String account = System.getProperty("winwin.account", "new.user@gmail.com");
        TipsServer server = Device.startServer(Const.TOKEN);
        StoreBillingService store = Device.bindStore();
        Device.addGoogleAccount(account);
        System.out.println("Device: Google account " + account + "; tips server " + Const.ServerUrl + "; store billing service bound");
        try {
            show(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), "splash screen");
            Intent next = Device.nextStarted();
            if (next == null) {
                return;
            }
            FragmentActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            Device.waitFor(() -> session().getId() != 0 && !refreshing(main));
            show(main, "main screen, FREE tab");
            UserDto user = session();
            System.out.println("Session after the account sync: user " + user.getId() + " " + user.geteMail()
                    + ", app ids " + user.getUserAppIds() + ", approved " + user.isApprove() + ", banned " + user.isBanned()
                    + ", prices saved " + new SessionManager(main).isPriceSet() + " (ww_vip_monthly "
                    + new SessionManager(main).getPriceUserAppId("ww_vip_monthly") + ")");

            RecyclerView list = main.findViewById(R.id.recycler_viewFree);
            int rewarded = firstRowShowing(list, "Rate us 5 Star For View Tip");
            if (rewarded >= 0) {
                System.out.println("Tapping the rewarded tip in row " + (rewarded + 1));
                Device.tap(list, rewarded);
                Intent opened = Device.nextStarted();
                Device.waitFor(() -> opened == null || firstRowShowing(list, "Rate us 5 Star For View Tip") < 0);
                System.out.println(opened == null ? "The tap opened no store page" : "Store page opened: " + opened.getData());
                show(main, "FREE tab after the tap");
            }

            System.out.println("Pulling the FREE tab to refresh");
            ((OnRefreshListener) tab(main)).onRefresh();
            Device.waitFor(() -> !refreshing(main) || main.isFinishing());
            Intent back = Device.nextStarted();
            if (back != null && back.getComponent().getClassName().equals(SplashScreenActivity.class.getName())) {
                System.out.println("Toasts shown so far: " + ShadowToast.shownToastCount());
                show(Robolectric.buildActivity(SplashScreenActivity.class, back).setup().get(), "back on the splash screen");
                return;
            }
            show(main, "FREE tab after the refresh");

            main.findViewById(R.id.btnTabVip).performClick();
            Device.waitFor(() -> tab(main) != null && !refreshing(main));
            Device.settle();
            show(main, "VIP tab");
            if (main.findViewById(R.id.btnMonth).isShown()) {
                System.out.println("Tapping " + ((TextView) main.findViewById(R.id.btnMonth)).getText());
                main.findViewById(R.id.btnMonth).performClick();
                System.out.println("Store buy screen for " + store.answerBuyScreen(main) + " closed without payment");
                Device.settle();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                main.findViewById(R.id.btnLifeTime).performClick();
                System.out.println("Tapped LIFETIME VIP, store page opened: " + Device.nextStarted().getData());
                int queries = store.purchaseQueries;
                main.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
                Device.settle();
                System.out.println("Store broadcast purchases updated: the VIP tab asked the store for purchases "
                        + (store.purchaseQueries - queries) + " time(s)");
            }
            main.findViewById(R.id.btnTabFree).performClick();
            Device.settle();
            System.out.println("Back to the FREE tab: billing connections unbound "
                    + shadowOf(main.getApplication()).getUnboundServiceConnections().size());
            show(main, "FREE tab again");
        } finally {
            server.stop();
        }
    }

    private static UserDto session() {
        return new SessionManager(Device.app()).getUserDetails();
    }

    private static Fragment tab(FragmentActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.tabContent);
    }

    private static boolean refreshing(FragmentActivity main) {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        return swipe != null && swipe.isRefreshing();
    }

    private static int firstRowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tip = list.getChildAt(i).findViewById(R.id.tvShowTip);
            if (tip.isShown() && tip.getText().toString().equals(text)) {
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        return -1;
    }

    private void show(Activity activity, String name) throws Exception {
        screens++;
        String file = String.format("%02d-%s", screens, name.replaceAll("[^A-Za-z]+", "-"));
        System.out.println("\n== Screen " + screens + ": " + name + " (" + activity.getClass().getSimpleName() + ", "
                + Device.savePng(activity, file) + ")\n" + Device.screen(activity));
    }
}
