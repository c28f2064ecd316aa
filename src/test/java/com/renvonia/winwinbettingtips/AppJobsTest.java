/*
 * Drives the real splash, activity and tabs under Robolectric against a local tips server and a
 * bound billing service, then checks views, toasts, started intents, the saved session and what
 * the server received. Each test goes through launch, which starts the server with a given token,
 * adds a Google account and waits until the first load has settled. Tests needing owned
 * subscriptions or an unbindable store bind the store before launch, which then keeps it.
 */
package com.renvonia.winwinbettingtips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvonia.winwinbettingtips.Util.IabResult;
import com.renvonia.winwinbettingtips.Util.Purchase;
import com.renvonia.winwinbettingtips.data.Const;
import com.renvonia.winwinbettingtips.data.SessionManager;
import com.renvonia.winwinbettingtips.data.UserDto;
import com.renvonia.winwinbettingtips.stubs.Device;
import com.renvonia.winwinbettingtips.stubs.StoreBillingService;
import com.renvonia.winwinbettingtips.stubs.TipsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the two tabs, through the app's own classes, against the tips server and store stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * One server per test, stopped in stopServer so the next test can start its own.
     */
    TipsServer server;
    StoreBillingService store;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The token decides whether the server accepts requests: the app sends Const.TOKEN, so any
     * other token makes its requests refused.
     */
    MainActivity launch(String account, String token) throws Exception {
        server = Device.startServer(token);
        // A store the test bound itself, with its owned subscriptions, is kept.
        if (store == null) {
            store = Device.bindStore();
        }
        Device.addGoogleAccount(account);
        MainActivity main = (MainActivity) Device.launch();
        // The first load has settled when the server's login answer has been saved, giving a
        // non-zero id where the splash stored 0, or a toast has reported a failure, and the list
        // has stopped refreshing.
        Device.waitFor(() -> (session().getId() != 0 || ShadowToast.shownToastCount() > 0) && !refreshing(main));
        return main;
    }

    static UserDto session() {
        return new SessionManager(Device.app()).getUserDetails();
    }

    static boolean refreshing(MainActivity main) {
        return ((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout)).isRefreshing();
    }

    /**
     * Valid only while FREE is the fragment in the container; otherwise the cast throws.
     */
    static TabFree tabFree(MainActivity main) {
        return (TabFree) main.getSupportFragmentManager().findFragmentById(R.id.tabContent);
    }

    static TabVip openVip(MainActivity main) {
        main.findViewById(R.id.btnTabVip).performClick();
        // The click commits the replace asynchronously, so the wait covers the time until TabVip
        // is attached.
        Device.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.tabContent) instanceof TabVip);
        return (TabVip) main.getSupportFragmentManager().findFragmentById(R.id.tabContent);
    }

    /** Opens the VIP tab, turns its refresh indicator on before the tab's posted work can run, and waits until its inventory listener has had the store's answer: it stops the indicator. */
    TabVip openVipWithInventory(MainActivity main) {
        main.findViewById(R.id.btnTabVip).performClick();
        // Runs the replace now, so the new tab's views, including the refresh layout, exist before
        // the indicator is set.
        main.getSupportFragmentManager().executePendingTransactions();
        ((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout)).setRefreshing(true);
        assertTrue(Device.waitFor(() -> !refreshing(main)));
        return (TabVip) main.getSupportFragmentManager().findFragmentById(R.id.tabContent);
    }

    static String rowText(RecyclerView list, int position, int id) {
        TextView text = list.getLayoutManager().findViewByPosition(position).findViewById(id);
        // Hidden text counts as "", which is how tests see that a tip is withheld.
        return text.isShown() ? text.getText().toString() : "";
    }

    static int drawable(RecyclerView list, int position, int id) {
        ImageView image = list.getLayoutManager().findViewByPosition(position).findViewById(id);
        // Compares the resource id the drawable was made from, since drawables themselves are not
        // compared by content.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    static String startedActivity() {
        Intent intent = Device.nextStarted();
        // Activities inside the app come back by short class name, such as
        // ".SplashScreenActivity"; intents without a component, such as store or web pages, by
        // their data string.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }

    /** A device without the store app: starting an activity that nothing resolves throws, and only a browser opens the given page. */
    static void browserOnly(String url) {
        shadowOf(Device.app()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Page";
        shadowOf(Device.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    @Test
    public void startOpensSplashThenMainScreenWithFreeAndVipTabs() throws Exception {
        MainActivity main = launch("new.user@gmail.com", Const.TOKEN);
        assertEquals("FREE", ((Button) main.findViewById(R.id.btnTabFree)).getText().toString());
        assertTrue(main.findViewById(R.id.btnTabFree).isSelected());
        assertEquals("VIP", ((Button) main.findViewById(R.id.btnTabVip)).getText().toString());
        assertNotNull(tabFree(main));
        assertEquals("new.user@gmail.com", session().geteMail());
    }

    @Test
    public void freeTabListsTheServersFreeTips() throws Exception {
        // The rows differ in their bet flag drawables; row 2's result stays hidden and the rate-us
        // text shows instead, because this user has not rewarded that tip yet.
        RecyclerView list = launch("new.user@gmail.com", Const.TOKEN).findViewById(R.id.recycler_viewFree);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Arsenal - Chelsea", rowText(list, 0, R.id.tvTeamName));
        assertEquals("Premier League", rowText(list, 0, R.id.tvLigName));
        assertEquals("Over 2.5", rowText(list, 0, R.id.tvMatchResult));
        assertEquals(R.drawable.f001, drawable(list, 0, R.id.ivFlag));
        assertEquals(R.drawable.charged, drawable(list, 0, R.id.ivBetFlag));
        assertEquals(R.drawable.declined, drawable(list, 1, R.id.ivBetFlag));
        assertEquals(R.drawable.halfcheck20, drawable(list, 2, R.id.ivBetFlag));
        assertEquals("Rate us 5 Star For View Tip", rowText(list, 2, R.id.tvShowTip));
        assertEquals("", rowText(list, 2, R.id.tvMatchResult));
    }

    @Test
    public void freeTabShowsServersMessageWhenNoTips() throws Exception {
        MainActivity main = launch("new.user@gmail.com", Const.TOKEN);
        // Emptying the server's list and refreshing shows the empty state: the message is shown
        // and the list is gone, not left empty.
        server.tips.clear();
        tabFree(main).onRefresh();
        Device.waitFor(() -> !refreshing(main));
        TextView empty = main.findViewById(R.id.tvEmptyRecyclerTodayFree);
        assertTrue(empty.isShown());
        assertEquals("There are no tips yet today. Pull down to refresh later.", empty.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.recycler_viewFree).getVisibility());
    }

    @Test
    public void refusedRequestAndMissingNetworkAreToldWithToasts() throws Exception {
        // The wrong token makes the server refuse the first load, reported as not responding; with
        // no active network, LoadData reports the missing connection instead.
        MainActivity main = launch("new.user@gmail.com", "another-token");
        assertTrue(ShadowToast.showedToast("Server is not responded. Please try again or let us know. We will fix it and make it faster."));
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tabFree(main).LoadData();
        assertEquals("There is no active network connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshSendsBannedOrUnapprovedUserBackToSplashWithMessage() throws Exception {
        // The ban is already saved after launch; the refresh then finishes MainActivity and starts
        // the splash, and a fresh splash keeps a banned user there with the stored message.
        MainActivity main = launch("banned.user@gmail.com", Const.TOKEN);
        assertTrue(session().isBanned());
        tabFree(main).onRefresh();
        assertTrue(main.isFinishing());
        assertEquals(".SplashScreenActivity", startedActivity());
        Activity splash = Device.launch();
        assertEquals("Your account has been banned.", ((TextView) splash.findViewById(R.id.tvSplashMessage)).getText().toString());
    }

    @Test
    public void vipTabRefreshSendsUnapprovedUserBackToSplash() throws Exception {
        // The same return happens from the VIP tab for an account the server has not approved.
        MainActivity main = launch("pending.user@gmail.com", Const.TOKEN);
        TabVip tab = openVip(main);
        tab.onRefresh();
        assertTrue(main.isFinishing());
        assertEquals(".SplashScreenActivity", startedActivity());
    }

    @Test
    public void tappingRewardedTipMarksRewardOpensStoreAndRevealsTip() throws Exception {
        MainActivity main = launch("new.user@gmail.com", Const.TOKEN);
        RecyclerView list = main.findViewById(R.id.recycler_viewFree);
        // Tapping the hidden tip marks it rewarded in the session and opens the app's store page;
        // the result appears only after the tip reloads, hence the wait.
        Device.tap(list, 2);
        assertTrue(new SessionManager(main).isRewarded(1));
        assertEquals("market://details?id=com.renvonia.winwinbettingtips", startedActivity());
        Device.waitFor(() -> rowText(list, 2, R.id.tvMatchResult).length() > 0);
        assertEquals("Both Teams Score", rowText(list, 2, R.id.tvMatchResult));
    }

    @Test
    public void rewardedTapWithoutStoreAppOpensTheStoresWebPage() throws Exception {
        MainActivity main = launch("new.user@gmail.com", Const.TOKEN);
        // With no store app the market address does not resolve, so the app opens the same page on
        // the web.
        browserOnly("https://play.google.com/store/apps/details?id=com.renvonia.winwinbettingtips");
        Device.tap(main.findViewById(R.id.recycler_viewFree), 2);
        assertEquals("https://play.google.com/store/apps/details?id=com.renvonia.winwinbettingtips", startedActivity());
    }

    @Test
    public void accountSyncTurnsSubscriptionsIntoAppIdsSavesPricesAndMergesServerAppIds() throws Exception {
        // Bound before launch, so launch keeps this store and its owned premium monthly
        // subscription.
        store = Device.bindStore();
        store.own("ww_premium_monthly", true);
        launch("vip.member@gmail.com", Const.TOKEN);
        // The ids are joined as comma-separated text; 6 is T_PREMIUM_SMART_MONTH's value and 1 is
        // T_FREE's.
        assertEquals("1,6,1,2", session().getUserAppIds());
        assertEquals(3, session().getId());
        SessionManager sessionManager = new SessionManager(Device.app());
        assertTrue(sessionManager.isPriceSet());
        assertEquals("USD 99.99", sessionManager.getPriceUserAppId("ww_vip_three_monthly"));
        assertEquals("USD 129.99", sessionManager.getPriceUserAppId("ww_correctscore_yearly"));
    }

    @Test
    public void accountSyncSkipsTheBlankEntryOfAnEmptyStoredAppIdList() throws Exception {
        // The stored app id list starts empty, and the synced list must come out as "1" with no
        // empty first element.
        new SessionManager(Device.app()).createLoginSession(new UserDto(0, "new.user", "new.user", "new.user@gmail.com", true, "", "", false, "", "",
                "", true, "", "", false, false, ""));
        // Billing cannot bind, so no store subscriptions enter the list.
        shadowOf(Device.app()).declareActionUnbindable(StoreBillingService.BIND_INTENT.getAction());
        store = Device.bindStore();
        launch("new.user@gmail.com", Const.TOKEN);
        assertTrue(Device.waitFor(() -> session().getId() != 0));
        assertEquals("1", session().getUserAppIds());
    }

    @Test
    public void bannedAnswerGivesToastAndSplashWhenTheTabStartsAgain() throws Exception {
        shadowOf(Device.app()).declareActionUnbindable(StoreBillingService.BIND_INTENT.getAction());
        store = Device.bindStore();
        MainActivity main = launch("banned.user@gmail.com", Const.TOKEN);
        assertTrue(session().isBanned());
        // Switching to VIP and back creates a new TabFree, which finds the stored ban as it
        // starts, shows the ban toast and returns to the splash.
        main.findViewById(R.id.btnTabVip).performClick();
        main.findViewById(R.id.btnTabFree).performClick();
        Device.waitFor(main::isFinishing);
        assertEquals("Your account has been banned. Please contact us here : help@mail.example", ShadowToast.getTextOfLatestToast());
        assertEquals(".SplashScreenActivity", startedActivity());
    }

    @Test
    public void vipOfferLabelsButtonsWithSavedPricesAndLifetimeOpensOtherApp() throws Exception {
        MainActivity main = launch("new.user@gmail.com", Const.TOKEN);
        openVip(main);
        // A user without a subscription sees the offer panel, whose buttons carry the prices saved
        // in the session; LifeTime opens another app's store page, or its web page when no store
        // app resolves.
        assertTrue(main.findViewById(R.id.llFree).isShown());
        assertEquals("MONTHLY USD 49.99", ((Button) main.findViewById(R.id.btnMonth)).getText().toString());
        assertEquals("YEARLY USD 199.99", ((Button) main.findViewById(R.id.btnYear)).getText().toString());
        main.findViewById(R.id.btnLifeTime).performClick();
        assertEquals("market://details?id=com.t2techgroup.smartbettingvip", startedActivity());
        browserOnly("https://play.google.com/store/apps/details?id=com.t2techgroup.smartbettingvip");
        main.findViewById(R.id.btnLifeTime).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.t2techgroup.smartbettingvip", startedActivity());
    }

    @Test
    public void priceButtonRunsTheStoresPurchaseFlowAndTellsTheUnpaidEnd() throws Exception {
        MainActivity main = launch("new.user@gmail.com", Const.TOKEN);
        // The inventory query must have answered first, or the purchase would start while that
        // operation is still flagged and be refused.
        openVipWithInventory(main);
        main.findViewById(R.id.btnSixMonth).performClick();
        // The buy screen was asked for the six-month VIP sku; ending it unpaid yields -1005 from
        // handleActivityResult's first check.
        assertEquals("ww_vip_six_monthly", store.answerBuyScreen(main));
        assertEquals("Error purchasing: IabResult: Purchase ended without payment. (response: -1005)",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseDataWhoseSignatureDoesNotVerifyIsRefusedInInventoryAndPurchase() throws Exception {
        store = Device.bindStore();
        // Purchase data from this store does not verify under the app's key, so the inventory
        // query stops at the owned item with -1003.
        store.own("ww_htft_yearly", true);
        MainActivity main = launch("new.user@gmail.com", Const.TOKEN);
        openVipWithInventory(main);
        assertEquals("Failed to query inventory: IabResult: Signature verification failed. (response: -1003)",
                ShadowToast.getTextOfLatestToast());
        Bundle owned = store.getPurchases(3, "", "subs", null);
        // Starting a purchase sets the helper's request code and listener; without it
        // handleActivityResult would return false and the fed result would be ignored.
        main.findViewById(R.id.btnYear).performClick();
        shadowOf(main).callOnActivityResult(TabVip.RC_REQUEST, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0))
                .putExtra("INAPP_DATA_SIGNATURE", owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").get(0)));
        assertEquals("Error purchasing: IabResult: Signature verification failed. (response: -1003)",
                ShadowToast.getTextOfLatestToast());
        // The only intent started is the buy screen; SuccessActivity never opens.
        assertEquals("com.android.vending.billing.PURCHASE", Device.nextStarted().getAction());
        assertNull(Device.nextStarted());
        // The server still holds only the order it had before, so the refused purchase saved none.
        assertEquals(1, server.orders.size());
    }

    @Test
    public void verifiedPurchaseSavesOrderOnServerAndOpensSuccessScreen() throws Exception {
        MainActivity main = launch("new.user@gmail.com", Const.TOKEN);
        TabVip tab = openVip(main);
        Purchase purchase = new Purchase(new JSONObject().put("orderId", "GPA.1234").put("productId", "ww_vip_yearly")
                .put("purchaseTime", 1765000000000L).put("purchaseToken", "t").put("autoRenewing", true).toString());
        // Calls the tab's purchase listener directly with a success, skipping the store, to check
        // what follows a verified purchase.
        tab.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success."), purchase);
        assertEquals(".SuccessActivity", startedActivity());
        Device.waitFor(() -> server.orders.size() == 2);
        JSONObject order = server.orders.get(1);
        assertEquals("new.user@gmail.com", order.getString("eMail"));
        // 5 is T_VIP_SMART_YEAR's value for ww_vip_yearly, and the price matches the one the
        // YEARLY button shows.
        assertEquals(5, order.getInt("userAppId"));
        assertEquals("USD 199.99", order.getString("price"));
        assertEquals("GPA.1234", order.getString("orderId"));
    }

    @Test
    public void vipSubscriberSeesTheVipTips() throws Exception {
        MainActivity main = launch("vip.member@gmail.com", Const.TOKEN);
        openVip(main);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // VIP tips load asynchronously after the tab opens, hence the wait for three rows; the
        // offer panel is hidden for this subscriber.
        Device.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(main.findViewById(R.id.llFree).isShown());
        assertEquals("Everton - Fulham", rowText(list, 0, R.id.tvTeamName));
        assertEquals("Away Win", rowText(list, 0, R.id.tvMatchResult));
    }

    @Test
    public void billingSetsUpQueriesInventoryRequeriesOnBroadcastAndIsDisposedOnDestroy() throws Exception {
        MainActivity main = launch("new.user@gmail.com", Const.TOKEN);
        // Counted after launch, so the expected two queries are the one when the tab's inventory
        // loads and the one after the purchases-changed broadcast.
        int queries = store.purchaseQueries;
        openVipWithInventory(main);
        main.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        assertTrue(Device.waitFor(() -> store.purchaseQueries == queries + 2));
        int unbound = shadowOf(Device.app()).getUnboundServiceConnections().size();
        // Leaving the tab destroys it, which must unbind the billing service and unregister its
        // receiver.
        main.findViewById(R.id.btnTabFree).performClick();
        Device.waitFor(() -> shadowOf(Device.app()).getUnboundServiceConnections().size() > unbound);
        assertTrue(shadowOf(Device.app()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void billingUnavailableIsToldToTheUser() throws Exception {
        // With binding refused, startSetup reports code 3 at once and the tab passes it on to the
        // user.
        shadowOf(Device.app()).declareActionUnbindable(StoreBillingService.BIND_INTENT.getAction());
        store = Device.bindStore();
        openVip(launch("new.user@gmail.com", Const.TOKEN));
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Problem setting up in-app billing: IabResult: Billing service unavailable on device. (response: 3)",
                ShadowToast.getTextOfLatestToast());
    }
}
