/*
 * Robolectric tests for the data package that work the real classes through the test application.
 * For the two row adapters, each test builds Match rows with match, gives the adapter to bind to
 * get laid-out rows, and reads texts, alphas and drawable resource ids back through image and
 * drawable. The other tests drive SessionManager, UserDto, StringUtil and NotifyManager directly
 * and read their stored results back. No test depends on another's objects; each creates its own
 * session, user or adapter.
 */
package com.renvonia.winwinbettingtips.data;

import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvonia.winwinbettingtips.R;
import com.renvonia.winwinbettingtips.SplashScreenActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data package's jobs: the history and old row adapters, the session store and the purchase rules. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
    /**
     * The Robolectric application is the Context for every object under test, and it is also used
     * to read SharedPreferences files directly.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the group index, flag number and bet state vary between rows; the group index also goes
     * into the league text, so a row's "League n" text shows which match it holds.
     */
    Match match(int groupIndex, int flagNo, Boolean theBet) {
        return new Match(app, 1, groupIndex, 1, "", "", flagNo, "Lig", "League " + groupIndex, "Home - Away", "M1",
                "Over 2.5", "20:00", "1.80", "2-1", theBet, "", "Sunday");
    }

    /**
     * Rows exist only after measure and layout, so without those steps getChildCount would be 0
     * and every row lookup would fail; the tests expect all rows to be laid out in the 2000 px
     * height.
     */
    RecyclerView bind(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        FrameLayout screen = new FrameLayout(app);
        screen.addView(list, new FrameLayout.LayoutParams(480, 2000));
        screen.measure(480, 2000);
        screen.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Child index equals adapter position here only because the list is unscrolled and starts at
     * its first row.
     */
    static ImageView image(RecyclerView list, int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    /**
     * Gives the resource id that Robolectric's shadow recorded when the drawable was created, so
     * it can be compared with R.drawable constants; a row with no drawable has to be checked with
     * image instead.
     */
    static int drawable(RecyclerView list, int position, int id) {
        return shadowOf(image(list, position, id).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void historyRowsShowTipBetStateAndGroupBadge() {
        // Bet states true, false and null cover the three bet icons, and group indexes 1 to 5
        // cover the five group badges in row order.
        List<Match> matches = Arrays.asList(match(1, 1, true), match(2, 44, false), match(3, 90, null),
                match(4, 1, true), match(5, 1, true));
        RecyclerView list = bind(new MatchAdapterHistory(matches, app, EUserAppIndex.T_FREE, false));
        assertEquals(5, list.getChildCount());
        assertEquals("League 1", ((TextView) list.getChildAt(0).findViewById(R.id.tvLigName)).getText().toString());
        assertEquals("Over 2.5", ((TextView) list.getChildAt(0).findViewById(R.id.tvMatchResult)).getText().toString());
        assertEquals("1.80", ((TextView) list.getChildAt(0).findViewById(R.id.tvRate)).getText().toString());
        assertEquals(R.drawable.charged, drawable(list, 0, R.id.ivBetFlag));
        assertEquals(1f, image(list, 0, R.id.ivBetFlag).getAlpha(), 0);
        // A false bet shows the declined icon at half opacity, while a true bet stays at full
        // opacity.
        assertEquals(R.drawable.declined, drawable(list, 1, R.id.ivBetFlag));
        assertEquals(0.5f, image(list, 1, R.id.ivBetFlag).getAlpha(), 0);
        assertEquals(R.drawable.halfcheck20, drawable(list, 2, R.id.ivBetFlag));
        // Row i holds group index i + 1: 1 gives free, 2 vip, 3 premium, 4 htft and 5 cscore.
        int[] badges = {R.drawable.free, R.drawable.vip, R.drawable.premium, R.drawable.htft, R.drawable.cscore};
        for (int i = 0; i < badges.length; i++) {
            assertEquals(badges[i], drawable(list, i, R.id.ivFreeOrPro2));
        }
    }

    @Test
    public void oldRowsShowTheListsOneBadgeAndTheFlag() {
        // Both rows get the same faint VIP badge although their group indexes are 1 and 3. Flag
        // number 44 gives drawable f044, and flag number 7 leaves the flag image empty.
        RecyclerView list = bind(new MatchAdapterOld(Arrays.asList(match(1, 44, false), match(3, 7, null)), "1,2", EUserAppIndex.T_VIP));
        assertEquals("Sunday", ((TextView) list.getChildAt(0).findViewById(R.id.tvDayName)).getText().toString());
        assertEquals("20:00", ((TextView) list.getChildAt(0).findViewById(R.id.tvHour)).getText().toString());
        assertEquals(R.drawable.f044, drawable(list, 0, R.id.ivFlag));
        assertNull(image(list, 1, R.id.ivFlag).getDrawable());
        assertEquals(R.drawable.declined, drawable(list, 0, R.id.ivBetFlag));
        assertEquals(0.5f, image(list, 0, R.id.ivBetFlag).getAlpha(), 0);
        for (int i = 0; i < 2; i++) {
            assertEquals(R.drawable.bg_vip_32, drawable(list, i, R.id.ivFreeOrPro));
            assertEquals(0.15f, image(list, i, R.id.ivFreeOrPro).getAlpha(), 0.001);
        }
    }

    @Test
    public void sessionKeepsLoginRewardsAndPricesAndLogoutClearsItAndOpensSplash() {
        SessionManager session = new SessionManager(app);
        assertFalse(session.isLoggedIn());
        session.createLoginSession(new UserDto(7, "Ann", "Lee", "ann@gmail.com", true, "", "", false, "", "",
                "1,3", true, "hello", "img", false, false, ""));
        UserDto user = session.getUserDetails();
        assertTrue(session.isLoggedIn());
        assertEquals(7, user.getId());
        assertEquals("Ann", user.getSurname());
        assertEquals("ann@gmail.com", user.geteMail());
        assertEquals("1,3", user.getUserAppIds());
        assertEquals("hello", user.getMessage());
        assertTrue(user.isApprove() && !user.isBanned());

        // With nothing stored, index 0 already counts as rewarded.
        assertTrue(session.isRewarded(0));
        session.createIsRewarded(1);
        session.createIsRewarded(2);
        // Only the last stored reward index counts: after storing 1 and then 2, index 2 reads true
        // and index 1 reads false.
        assertTrue(session.isRewarded(2));
        assertFalse(session.isRewarded(1));

        assertEquals("", session.getPriceUserAppId("ww_vip_monthly"));
        session.createPriceUserAppId("ww_vip_monthly", "USD 49.99");
        assertEquals("USD 49.99", session.getPriceUserAppId("ww_vip_monthly"));
        // A price stored as the text "NULL" reads back as an empty string, the same as an unset
        // price.
        session.createPriceUserAppId("ww_vip_yearly", "NULL");
        assertEquals("", session.getPriceUserAppId("ww_vip_yearly"));
        session.createIsPriceSet();
        assertTrue(session.isPriceSet());

        // Logout clears the login, the price-set flag and the saved prices, and it starts
        // SplashScreenActivity, which the shadow reports as the next started activity.
        session.logoutUser();
        assertFalse(session.isLoggedIn());
        assertFalse(session.isPriceSet());
        assertEquals("", session.getPriceUserAppId("ww_vip_monthly"));
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchaseTimeGivesStartAndEndDates() throws Exception {
        SessionManager session = new SessionManager(app);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
        Calendar start = Calendar.getInstance();
        // Calendar.set leaves the milliseconds at their current value, but the expected start text
        // is formatted from the same Calendar, so it still matches.
        start.set(2026, Calendar.JANUARY, 31, 10, 0, 0);
        // createPurchaseTime takes the start time as decimal epoch milliseconds.
        String value = String.valueOf(start.getTimeInMillis());
        // Ids 12 to 16 add one week, one month, three months, six months and one year to 31
        // January 2026. The month steps clamp to the month's last day: February gives the 28th and
        // April the 30th.
        String[] expectedEnds = {"07/02/2026", "28/02/2026", "30/04/2026", "31/07/2026", "31/01/2027"};
        for (int id = 12; id <= 16; id++) {
            session.createPurchaseTime(value, id);
            assertEquals(format.format(start.getTime()), session.getUserDetails().getPurchaseStartDate());
            // Only the dd/MM/yyyy part of the end date is compared.
            assertEquals(expectedEnds[id - 12], session.getUserDetails().getPurchaseEndDate().substring(0, 10));
        }
        session.createPurchaseTime(value, 6);
        // Id 6 gives an end date equal to the start date.
        assertEquals(session.getUserDetails().getPurchaseStartDate(), session.getUserDetails().getPurchaseEndDate());

        // The text "yesterday" cannot be read as milliseconds. Afterwards the end date still
        // equals the start left by the id 6 call, while the raw text is saved under PurchaseTime
        // in BettingPref.
        session.createPurchaseTime("yesterday", 13);
        assertEquals(format.format(start.getTime()), session.getUserDetails().getPurchaseEndDate());
        assertEquals("yesterday", app.getSharedPreferences("BettingPref", Context.MODE_PRIVATE).getString("PurchaseTime", null));
    }

    @Test
    public void purchaseRulesReadTheAppIds() {
        UserDto user = new UserDto();
        user.setUserAppIds("3,5");
        // Comma-separated ids are parsed to integers in order. Id 3 counts as the three-month
        // smart VIP purchase, and the one-month purchase is not present.
        assertEquals(Arrays.asList(3, 5), user.getPurchasedIds());
        assertTrue(user.isAnyPurchased());
        assertTrue(user.isAppIdPurchased(EInAppType.T_VIP_SMART_THREE_MONTH));
        assertFalse(user.isAppIdPurchased(EInAppType.T_VIP_SMART_MONTH));

        user.setUserAppIds(null);
        // A null id list reads as a single T_FREE value, which counts as no purchase.
        assertEquals(Arrays.asList(EUserAppIndex.T_FREE.getValue()), user.getPurchasedIds());
        assertFalse(user.isAnyPurchased());

        user.setUserAppIds("3,x");
        // A part that is not a number becomes T_FREE's value in its place, so the 3 is kept.
        assertEquals(Arrays.asList(3, EUserAppIndex.T_FREE.getValue()), user.getPurchasedIds());

        user.setUserAppIds("1,1");
        // Two ones still count as no purchase.
        assertFalse(user.isAnyPurchased());
    }

    @Test
    public void unionArraysKeepsDistinctValuesInFirstSeenOrder() {
        // The strings are parsed to ints. Each value is kept once, at its first appearance across
        // the arrays in argument order: 1, 2, then 3 and 0 from the second array. With no arrays
        // the result is an empty array.
        assertArrayEquals(new int[]{1, 2, 3, 0}, StringUtil.unionArrays(new String[]{"1", "2"}, new String[]{"2", "3", "0", "1"}));
        assertArrayEquals(new int[0], StringUtil.unionArrays());
    }

    @Test
    public void lastUpdateDateIsStoredAsItsText() {
        // NotifyManager stores the date as Date.toString text, which depends on the default time
        // zone, under LastUpdateDate in NotifyPref.
        Date date = new Date(1765000000000L);
        new NotifyManager(app).createLastUpdateDate(date);
        assertEquals(date.toString(), app.getSharedPreferences("NotifyPref", Context.MODE_PRIVATE).getString("LastUpdateDate", null));
    }
}
