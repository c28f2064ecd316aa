/*
 * Keeps the app's session in one private SharedPreferences file. It holds login details copied
 * from a UserDto, purchased app ids, purchase start and end dates, reward markers, per-app price
 * strings and a few flags. Each create method takes a fresh editor from pref, puts its values and
 * writes them, and the matching getter reads the same key with a default of null, false or 0.
 * getUserDetails rebuilds a UserDto from these keys, so it sees only what createLoginSession,
 * createUserAppIds and createPurchaseTime have written. logoutUser wipes every key in the file,
 * and both it and redirectToSplashScreen restart the app at SplashScreenActivity on a cleared
 * task.
 */
package com.renvonia.winwinbettingtips.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renvonia.winwinbettingtips.SplashScreenActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SessionManager {
    // Sharedpref file name
    private static final String PREF_NAME = "BettingPref";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    // User name (make variable public to access from outside)
    public static final String KEY_NAME = "name";

    public static final String KEY_IS_APPROVE = "IsApprove";

    public static final String KEY_USER_APP_NAME = "UserAppName";

    public static final String KEY_PURCHASE_START_DATE = "PurchaseStartDate";

    public static final String KEY_PURCHASE_END_DATE = "PurchaseEndDate";

    public static final String KEY_USER_APP_IDS = "UserAppIds";

    public static final String KEY_PURCHASE_TIME = "PurchaseTime";

    //PurchaseType Prices
    public static final String KEY_T_VIP_SMART_MONTH = "USD 49.99";

    public static final String KEY_T_VIP_SMART_THREE_MONTH = "USD 99.99";

    public static final String KEY_T_VIP_SMART_SIX_MONTH = "USD 139.99";

    public static final String KEY_T_VIP_SMART_YEAR = "USD 199.99";

    // Email address (make variable public to access from outside)
    public static final String KEY_EMAIL = "email";

    // id (make variable public to access from outside)
    public static final String KEY_ID = "id";

    public static final String KEY_IS_END = "IsEnd";

    public static final String KEY_IS_USER_SAVED = "IsUserSaved";

    public static final String KEY_IS_REWARDED = "IsRewarded";

    public static final String KEY_MESSAGE = "Message";

    public static final String KEY_IMG_URL = "imgUrl";

    public static final String KEY_IS_BANNED = "IsBanned";

    public static final String KEY_IS_REWARDEDTICKET = "IsRewardedTicket";

    public static final String KEY_IS_PRICE_SET = "IsPriceSet";

    // Shared pref references
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Constructor
    public SessionManager(Context context){
        // Opens the private preference file once per instance and makes a first editor, so
        // logoutUser has an editor to clear even before any create method has run.
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    /**
     * Returns the raw stored id string, or null when neither createUserAppIds nor
     * createLoginSession has stored one.
     */
    public String getUserAppIds() {
        return pref.getString(KEY_USER_APP_IDS, null);
    }

    /**
     * Only one rewarded app id is kept, because each call overwrites the previous value under
     * KEY_IS_REWARDED.
     */
    public void createIsRewarded(int appId){

        editor = pref.edit();

        // Storing rewarded app id in pref
        editor.putInt(KEY_IS_REWARDED, appId);

        // apply queues the write, and the commit that follows writes synchronously, so the value
        // is persisted by the time the method returns.
        editor.apply();
        // commit changes
        editor.commit();
    }

    public boolean isRewarded(int appId) {

        // The default is 0, so before any reward is stored isRewarded(0) returns true and every
        // other id returns false.
        return pref.getInt(KEY_IS_REWARDED, 0) == appId;
    }

    /**
     * Uses the same single-slot scheme as createIsRewarded, but for a ticket id under its own key.
     */
    public void createIsRewardedTicket(int ticketId){

        editor = pref.edit();

        // Storing rewarded ticket id in pref
        editor.putInt(KEY_IS_REWARDEDTICKET, ticketId);

        editor.apply();
        // commit changes
        editor.commit();
    }

    public boolean isRewardedTicket(int ticketId) {

        // The default of 0 applies here too: with nothing stored, only ticketId 0 matches.
        return pref.getInt(KEY_IS_REWARDEDTICKET, 0) == ticketId;
    }

    /**
     * The flag can only be set to true here, and it reads false again only after logoutUser clears
     * the file.
     */
    public void createIsPriceSet(){

        editor = pref.edit();

        // Storing price set flag in pref
        editor.putBoolean(KEY_IS_PRICE_SET, true);

        editor.apply();
        // commit changes
        editor.commit();
    }

    public boolean isPriceSet() {
        return pref.getBoolean(KEY_IS_PRICE_SET, false);
    }

    /**
     * Formats an epoch-millisecond value with the given SimpleDateFormat pattern in the device's
     * default time zone and locale. An invalid pattern throws IllegalArgumentException from the
     * constructor.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Stores the raw purchase time string. If that string parses as epoch milliseconds, it also
     * derives a start date and an end date moved forward by the length that id selects.
     */
    public void createPurchaseTime(String value, int id){

        editor = pref.edit();

        // This is written before parsing, so the key is saved even when value is not a number.
        editor.putString(KEY_PURCHASE_TIME, value);

        // Any failure here, such as a NumberFormatException for non-numeric text, is swallowed,
        // and the start and end date keys keep whatever they held before.
        try {
            long currentMiliSec = Long.parseLong(value);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentMiliSec);
            // The start date is formatted before calendar is moved, so it reflects the purchase
            // instant itself.
            String datePurcashed = sdf.format(calendar.getTime());

            // Ids of 6 or below, and ids above 6 other than 12 to 16, leave calendar unchanged, so
            // for them the end date equals the start date.
            if(id > 6)
            {
                if(id == 12)
                {
                    // Ids 12 to 16 are a week, a month, three months, six months and a year.
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                }

                if(id == 13)
                {
                    // Calendar clamps to the last day of a shorter month, so day 31 plus one month
                    // into a 30-day month gives day 30.
                    calendar.add(Calendar.MONTH, 1);
                }

                if(id == 14)
                {
                    calendar.add(Calendar.MONTH, 3);
                }

                if(id == 15)
                {
                    calendar.add(Calendar.MONTH, 6);
                }

                if(id == 16)
                {
                    // Adding one year to 29 February lands on 28 February of the following year.
                    calendar.add(Calendar.YEAR, 1);
                }
            }

            String dateExpired = sdf.format(calendar.getTime());

            editor.putString(KEY_PURCHASE_START_DATE, datePurcashed);

            editor.putString(KEY_PURCHASE_END_DATE, dateExpired);
        }
        catch (Exception exx)
        {

        }
        editor.apply();
        // commit changes
        editor.commit();
    }

    public void createIsUserSaved(){

        editor = pref.edit();

        // Storing user saved flag in pref
        editor.putBoolean(KEY_IS_USER_SAVED, true);

        editor.apply();
        // commit changes
        editor.commit();
    }

    public boolean isUserSaved() {
        return pref.getBoolean(KEY_IS_USER_SAVED, false);
    }

    /**
     * Replaces the whole stored id string and does not merge it with ids already saved.
     */
    public void createUserAppIds(String appIdsValue){

        editor = pref.edit();

        // Storing app ids in pref
        editor.putString(KEY_USER_APP_IDS, appIdsValue);

        editor.apply();
        // commit changes
        editor.commit();
    }

    /**
     * Price strings are stored with the app id itself as the key. A missing entry and the literal
     * text NULL both come back as an empty string.
     */
    public String getPriceUserAppId(String appId)
    {
        String value = pref.getString(appId, null);
        if(value == null || "NULL".equals(value))
        {
            return "";
        }
        return value;
    }

    public void createPriceUserAppId(String appId, String priceValue){
        editor = pref.edit();

        String value = priceValue;

        // The literal NULL becomes an empty string before saving, so a value written through this
        // method never reaches getPriceUserAppId as NULL.
        if("NULL".equals(value))
            value = "";

        editor.putString(appId, value);

        editor.apply();
        // commit changes
        editor.commit();
    }

    /**
     * Create login session
     * */
    public void createLoginSession(UserDto userDto){
        // Storing login value as TRUE
        editor = pref.edit();

        // Each call overwrites the login fields, while purchase dates, reward ids and prices are
        // left as they are.
        editor.putInt(KEY_ID, userDto.getId());

        editor.putBoolean(IS_LOGIN, true);

        // Storing name in pref
        editor.putString(KEY_NAME, userDto.getName());

        // Storing email in pref
        editor.putString(KEY_EMAIL, userDto.geteMail());

        // This writes the same key as createUserAppIds, so whichever of the two runs last decides
        // the stored ids.
        editor.putString(KEY_USER_APP_IDS, userDto.getUserAppIds());

        editor.putBoolean(KEY_IS_END, userDto.isEnd());

        editor.putBoolean(KEY_IS_APPROVE, userDto.isApprove());

        editor.putBoolean(KEY_IS_BANNED, userDto.isBanned());

        editor.putString(KEY_IMG_URL, userDto.getImgUrl());

        editor.putString(KEY_MESSAGE, userDto.getMessage());



        editor.apply();
        // commit changes
        editor.commit();
    }

    /**
     * Returns the stored login status
     * */
    public boolean isLoggedIn() {
        // Only createLoginSession sets this to true, and it reads false again after logoutUser
        // clears the file.
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Get stored session data
     * */
    public UserDto getUserDetails(){
        // Every field comes from a stored key, with null, false or 0 where that key is absent.
        UserDto userDto = new UserDto();

        userDto.setId(pref.getInt(KEY_ID, 0));

        userDto.setSurname(pref.getString(KEY_NAME, null));

        userDto.setName(pref.getString(KEY_NAME, null));

        // email
        userDto.seteMail(pref.getString(KEY_EMAIL, null));

        userDto.setUserAppIds(pref.getString(KEY_USER_APP_IDS, null));

        userDto.setUserAppName(pref.getString(KEY_USER_APP_NAME, null));

        // These two values are the formatted date strings written by createPurchaseTime, not epoch
        // numbers.
        userDto.setPurchaseStartDate(pref.getString(KEY_PURCHASE_START_DATE, null));

        userDto.setPurchaseEndDate(pref.getString(KEY_PURCHASE_END_DATE, null));

        userDto.setEnd(pref.getBoolean(KEY_IS_END, false));

        userDto.setMessage(pref.getString(KEY_MESSAGE, null));

        userDto.setImgUrl(pref.getString(KEY_IMG_URL, null));

        userDto.setApprove(pref.getBoolean(KEY_IS_APPROVE, false));

        userDto.setBanned(pref.getBoolean(KEY_IS_BANNED, false));

        // return user
        return userDto;
    }

    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear empties the whole file on commit, including purchase dates, prices and reward ids,
        // not just the login keys, and the commit finishes before the splash screen starts.
        editor.commit();


        // Back to the splash screen
        Intent i = new Intent(_context, SplashScreenActivity.class);

        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // NEW_TASK lets a non-Activity context start it, as in redirectToSplashScreen
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The NEW_TASK and CLEAR_TASK flags let a non-Activity context start this, and the task is
        // rebuilt with the splash screen as its only activity.
        _context.startActivity(i);

    }

    /**
     * Leaves stored data untouched, unlike logoutUser. setFlags replaces any existing flags rather
     * than adding to them.
     */
    public void redirectToSplashScreen(){

        Intent i = new Intent(_context, SplashScreenActivity.class);

        // Closing all the Activities
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Starting splash screen
        _context.startActivity(i);
    }
}
