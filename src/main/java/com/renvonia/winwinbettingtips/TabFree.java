/*
 * Shows the free list of match tips in a swipe-to-refresh list, and keeps the signed-in user's
 * session, entitlements and subscription prices in step with the server and the device's billing
 * service. On create and on each refresh, LoadData posts a request and fills matchListFree from
 * the reply. At the same time CheckLoginInfo binds the billing service, whose connect callback
 * turns owned subscriptions into a comma-joined id string and caches prices through
 * SessionManager. CheckLoginInfo then posts the login to the server, whose reply merges the
 * server's ids with the local ones into the session. userDto, sessionManager and matchListFree are
 * shared by all these paths, and userDto is re-read from the session after every write.
 */
package com.renvonia.winwinbettingtips;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renvonia.winwinbettingtips.data.Const;
import com.renvonia.winwinbettingtips.data.DividerItem;
import com.renvonia.winwinbettingtips.data.EInAppType;
import com.renvonia.winwinbettingtips.data.EUserAppIndex;
import com.renvonia.winwinbettingtips.data.Match;
import com.renvonia.winwinbettingtips.data.MatchAdapter;
import com.renvonia.winwinbettingtips.data.RecyclerItemClickListener;
import com.renvonia.winwinbettingtips.data.SessionManager;
import com.renvonia.winwinbettingtips.data.UserAppDto;
import com.renvonia.winwinbettingtips.data.UserDto;
import com.renvonia.winwinbettingtips.data.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the free tab; it is its own refresh listener, so a swipe on the layout calls
 * onRefresh.
 */
public class TabFree extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    String TAG = "TAB1";
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerViewFree;
    TextView tvEmptyRecyclerTodayFree;
    private MatchAdapter mAdapterFree;
    /**
     * Backing list for every MatchAdapter built in LoadData; it is cleared at the start of each
     * load and refilled from the reply, and the tap handler reads it by row position.
     */
    private List<Match> matchListFree = new ArrayList<>();
    Context mContext;
    View mRootView;
    SessionManager sessionManager;
    /**
     * Current user as read from SessionManager; it is replaced each time the session is rewritten,
     * so ban, approval, purchase state and app ids are read from it at the moment of use.
     */
    UserDto userDto;
    /**
     * Holds the UserAppDto that CheckSignFromGoogle returns once the billing service connects.
     */
    UserAppDto mUserAppDto;
    LinearLayout mLLFree;

    /**
     * Billing service binder; it is null until onServiceConnected runs and is set back to null on
     * disconnect, and CheckSignFromGoogle and GetPrice call through it.
     */
    IInAppBillingService mService;
    /**
     * Connection made fresh by each LoadService call and unbound by CheckLoginInfo in
     * onPostExecute.
     */
    ServiceConnection mServiceConn;

    private int mRewardedId;

    /**
     * Tap listener last added by loadRewardedVideoAd, kept so the next load can remove it before
     * adding a new one.
     */
    private RecyclerItemClickListener mRewardedClickListener;

    /**
     * Comma-separated app id string, first taken from the session user and then overwritten with
     * the merged list in SaveGoogleLogin.
     */
    private String UserAppIds;

    public TabFree() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView =  inflater.inflate(R.layout.tab_free, container, false);
        // The application context, not the activity, is what the toasts, the service binding,
        // SessionManager and the Volley queue receive below.
        mContext = getActivity().getApplicationContext();
        sessionManager = new SessionManager(mContext);
        userDto = sessionManager.getUserDetails();
        UserAppIds = userDto.getUserAppIds();
        tvEmptyRecyclerTodayFree = mRootView.findViewById(R.id.tvEmptyRecyclerTodayFree);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);

        recyclerViewFree = mRootView.findViewById(R.id.recycler_viewFree);
        // The list layout, divider and animator are set once here; LoadData only swaps in a new
        // adapter on each load.
        recyclerViewFree.setHasFixedSize(true);
        recyclerViewFree.setLayoutManager(mLayoutManager);
        recyclerViewFree.addItemDecoration(new DividerItem(getContext(), LinearLayoutManager.VERTICAL));

        recyclerViewFree.setItemAnimator(new DefaultItemAnimator());
        //set nested scroll to false.
        recyclerViewFree.setNestedScrollingEnabled(false);
        mLayoutManager.setAutoMeasureEnabled(true);

        mLLFree = mRootView.findViewById(R.id.llFree);
        // The free container is always shown; only users with no purchase get a white background
        // behind it.
        mLLFree.setVisibility(View.VISIBLE);
        if (!userDto.isAnyPurchased())
            mLLFree.setBackgroundColor(Color.WHITE);

        swipeRefreshLayout = mRootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        /**
         * Showing Swipe Refresh animation on activity create
         * As animation won't start on onCreate, post runnable is used
         */
        swipeRefreshLayout.post(
                new Runnable(){
                    @Override
                    public void run() {
                        try{
                            // The first load runs the same two steps as a manual refresh, but
                            // without the ban and approval check that onRefresh makes first; an
                            // exception from either step is shown as a toast.
                            LoadData();
                            new CheckLoginInfo().execute();
                        } catch (Exception ex) {
                            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );

        return  mRootView;
    }

    /**
     * Wires a tap handler on the list only for users without any purchase; for users with a
     * purchase nothing is added or removed, so a handler from an earlier load would stay attached.
     */
    private void loadRewardedVideoAd() {
        if (!userDto.isAnyPurchased()) {
            //On click of a rewarded item not yet rewarded in this session, mark it rewarded and open the store.
            //The listener of an earlier load is replaced, so that one tap runs it once.
            recyclerViewFree.removeOnItemTouchListener(mRewardedClickListener);
            mRewardedClickListener = new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override public void onItemClick(View view, int position) {
                            // The tapped row's IsRewarded value from the server decides whether
                            // the tap counts; key 1 is both read here and written below, so after
                            // the first counted tap later taps do nothing while that session flag
                            // stays set.
                            boolean isRewarded = matchListFree.get(position).isRewarded();
                            boolean isAlreadyRewardedInSession = sessionManager.isRewarded(1);

                            if (isRewarded && !isAlreadyRewardedInSession) {
                                sessionManager.createIsRewarded(1);
                                OpenStore();
                                // Rebinds all rows after the session flag is written, so each row
                                // is drawn again after the flag changes.
                                mAdapterFree.notifyDataSetChanged();
                            }
                        }
                    });
            recyclerViewFree.addOnItemTouchListener(mRewardedClickListener);
        }
    }

    /**
     * Opens the store page of this app itself, built from the package name of the context.
     */
    void OpenStore(){
        Uri uri = Uri.parse("market://details?id=" + mContext.getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it, and the
        // document and multiple-task flags open it as its own task in the recents list.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            // If no installed app handles the market scheme, the same page is opened through the
            // web address instead.
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getApplicationContext().getPackageName())));
        }
    }

    /**
     * Swipe handler: a banned or unapproved user is sent back to the splash screen and the host
     * activity is closed; otherwise the list and login info are reloaded. Any exception stops the
     * spinner and shows its message.
     */
    @Override
    public void onRefresh() {

        try {
            if (userDto.isBanned() || !userDto.isApprove()) {
                sessionManager.redirectToSplashScreen();
                getActivity().finish();
            } else {
                LoadData();
                new CheckLoginInfo().execute();
            }
        } catch (Exception ex) {
            // The spinner is turned off here because LoadData may have turned it on before
            // throwing.
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts an asynchronous bind to the billing service, so this returns before the connect
     * callback runs; the name, email and image url are captured for that callback.
     */
    void LoadService(final String pName, final String eMail, final String imgUrl) {
        try {
            mServiceConn = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mService = null;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // On connect the binder is wrapped and the purchase check runs right away, on
                    // the main thread where this callback is delivered.
                    mService = IInAppBillingService.Stub.asInterface(service);
                    mUserAppDto = CheckSignFromGoogle(pName, eMail, imgUrl);
                }
            };

            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // The package is set because Android does not accept implicit intents for binding
            // services.
            serviceIntent.setPackage("com.android.vending");
            mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the list, attaches a fresh adapter and posts the fetch; the spinner turns on here and
     * turns off when a reply or error arrives.
     */
    void LoadData(){

        swipeRefreshLayout.setRefreshing(true);
        //loading data process
        matchListFree.clear();

        // Each load builds a new adapter over the same list, passing the purchase state as it is
        // now, so a change in that state shows up on the next load.
        mAdapterFree = new MatchAdapter(matchListFree, mContext, EUserAppIndex.T_FREE, userDto.isAnyPurchased());
        recyclerViewFree.setHasFixedSize(true);
        recyclerViewFree.setAdapter(mAdapterFree);

        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // A missing or down network only warns; the request is still queued, and its failure
            // goes to the error listener, which stops the spinner.
            if (activeNetwork == null || !activeNetwork.isConnected() || !activeNetwork.isAvailable()) {
                Toast.makeText(mContext,  "There is no active network connection!", Toast.LENGTH_LONG).show();
            }

            JSONObject params = new JSONObject();
            // The request asks for the free tab's matches for this user id, with the fixed device
            // id and the shared token.
            params.put("userAppIndex", EUserAppIndex.T_FREE.getValue());
            params.put("userId", userDto.getId());
            params.put("deviceId", "device");
            params.put("token", Const.TOKEN);

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    Const.ListMatchGMUrl,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Expected reply: a ListMatchGMResult object with Result, Datas
                                // and Message; a missing key throws JSONException, which the catch
                                // below turns into a toast and a stopped spinner.
                                JSONObject responseObj = response.getJSONObject("ListMatchGMResult");
                                if (responseObj.getBoolean("Result"))
                                {
                                    JSONArray jsonMainArr = responseObj.getJSONArray("Datas");

                                    if (jsonMainArr != null) {
                                        for (int i = 0; i < jsonMainArr.length(); i++) {
                                            JSONObject childJSONObject = jsonMainArr.getJSONObject(i);

                                            Boolean isBet = null;

                                            // TheBet becomes a three-state value: "true" gives
                                            // true, any other non-empty text gives false, and an
                                            // empty string or "null" (what getString returns for a
                                            // JSON null) leaves it null. For example "false" gives
                                            // false and "" gives null.
                                            String strBet = childJSONObject.getString("TheBet");
                                            if (strBet != null && !strBet.equals("") && !strBet.equals("null")){
                                                isBet = strBet.equals("true");
                                            }

                                            // Every field is read with a getter that throws on a
                                            // missing key, so one incomplete item stops the loop,
                                            // leaving the items added before it in the list.
                                            Match match = new Match(
                                                    mContext,
                                                    childJSONObject.getInt("Id"),
                                                    childJSONObject.getInt("GroupIndex"),
                                                    childJSONObject.getInt("UserAppId"),
                                                    childJSONObject.getString("SecurityCode"),
                                                    childJSONObject.getString("FlagUrl"),
                                                    childJSONObject.getInt("FlagNo"),
                                                    childJSONObject.getString("LigNameTR"),
                                                    childJSONObject.getString("LigNameEN"),
                                                    childJSONObject.getString("TeamName"),
                                                    childJSONObject.getString("MatchCode"),
                                                    childJSONObject.getString("MatchResult"),
                                                    childJSONObject.getString("Hour"),
                                                    childJSONObject.getString("Rate"),
                                                    childJSONObject.getString("Score"),
                                                    isBet,
                                                    childJSONObject.getString("TheBetClass"),
                                                    childJSONObject.getString("DayName"),
                                                    childJSONObject.getBoolean("IsRewarded"));

                                            // Items are added in the server's order, which is the
                                            // order the rows are shown.
                                            matchListFree.add(match);
                                        }
                                    }
                                } else {
                                    Toast.makeText(mContext,  "Server is not responded. Please try again or let us know. We will fix it and make it faster.", Toast.LENGTH_LONG).show();
                                }

                                // Runs on both branches, after all items are in, so the adapter is
                                // told once about the final list.
                                mAdapterFree.notifyDataSetChanged();
                                String Message = responseObj.getString("Message");
                                // A non-empty server message replaces the empty-view text, but it
                                // is only visible when the list is empty; with items, the text is
                                // overwritten and hidden below.
                                if (Message != null && Message.length() >0) {
                                    tvEmptyRecyclerTodayFree.setText(Message);
                                }
                                // An empty list shows the message view in place of the list, and a
                                // filled list shows the list with the message hidden.
                                if (matchListFree.isEmpty()) {
                                    tvEmptyRecyclerTodayFree.setVisibility(View.VISIBLE);
                                    recyclerViewFree.setVisibility(View.GONE);
                                } else {
                                    tvEmptyRecyclerTodayFree.setText("DEAR FAMILY MEMBER.You can have a FULL TRUST ON US. Let us to decide for u and together lets WIN MORE...");
                                    tvEmptyRecyclerTodayFree.setVisibility(View.GONE);
                                    recyclerViewFree.setVisibility(View.VISIBLE);
                                }
                                swipeRefreshLayout.setRefreshing(false);

                                recyclerViewFree.setNestedScrollingEnabled(false);

                                // The tap handler is attached again after each successful parse,
                                // so it always reads the list of the latest load.
                                loadRewardedVideoAd();

                            } catch (JSONException ex) {
                                swipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or server error only the spinner stops; the list stays
                            // as cleared at the start of the load, so no rows are shown.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
            );

            VolleySingleton.getInstance(mContext).addToRequestQueue(request);
        } catch (Exception ex) {
            // Catches failures while building the params or queueing the request, not errors
            // returned by the request itself.
            Toast.makeText(mContext, "There is a connection problem.Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs LoadService off the main thread and then, back on the main thread, sends the login to
     * the server, unbinds the service and checks the ban and approval state.
     */
    public class CheckLoginInfo extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            LoadService(userDto.getName(), userDto.geteMail(), userDto.getImgUrl());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The server reply is asynchronous and rewrites the session and userDto when it
                // arrives, so the check below sees userDto as it stands when this line runs.
                SaveGoogleLogin(userDto.getId(), userDto.getName(), userDto.geteMail(), userDto.getImgUrl());

                try {
                    // An unbind failure, such as for a connection that was never registered, is
                    // shown as a toast and does not stop the check below.
                    mContext.unbindService(mServiceConn);
                } catch (Exception ex) {
                    Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                }

                if (userDto.isBanned() || !userDto.isApprove()) {
                    // When both flags apply, the banned message is the one shown.
                    String exceptionMessage = (userDto.isBanned())?"Your account has been banned.":"Your account has not been approved yet.";

                    Toast.makeText(mContext,  exceptionMessage + " Please contact us here : help@mail.example", Toast.LENGTH_LONG).show();
                    sessionManager.redirectToSplashScreen();
                    getActivity().finish();
                }
            } catch (Exception ex ) {

            }
        }
    }

    /**
     * Asks the billing service for the user's subscriptions, maps each owned product id to its app
     * id, saves the result as the session's app id string, then fetches and caches prices. Any
     * failure is logged and the returned dto keeps whatever was set before it; the name and email
     * given replace those in the session.
     */
    UserAppDto CheckSignFromGoogle(String pName, String eMail, String imgUrl) {
        UserAppDto mUserAppDtoVM = new UserAppDto();
        try {
            // All sixteen subscription product ids, four lengths for each of four groups; the same
            // list is sent to GetPrice to fetch their prices.
            ArrayList<String> apIdList = new ArrayList<>();
            apIdList.add("ww_vip_monthly");
            apIdList.add("ww_vip_three_monthly");
            apIdList.add("ww_vip_six_monthly");
            apIdList.add("ww_vip_yearly");
            apIdList.add("ww_premium_monthly");
            apIdList.add("ww_premium_three_monthly");
            apIdList.add("ww_premium_six_monthly");
            apIdList.add("ww_premium_yearly");
            apIdList.add("ww_htft_monthly");
            apIdList.add("ww_htft_three_monthly");
            apIdList.add("ww_htft_six_monthly");
            apIdList.add("ww_htft_yearly");
            apIdList.add("ww_correctscore_monthly");
            apIdList.add("ww_correctscore_three_monthly");
            apIdList.add("ww_correctscore_six_monthly");
            apIdList.add("ww_correctscore_yearly");

            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", apIdList);

            //Set UserAppIds there frontend(mobile) and backend(sql db) is same.
            List<Integer> listUserAppIds = new ArrayList<Integer>();
            // The free id is always first, so a user with no subscriptions gets just that one id.
            listUserAppIds.add(EInAppType.T_FREE.getValue());

            Bundle bundle = mService.getPurchases(3, mContext.getPackageName(), "subs", null);
            int response = bundle.getInt("RESPONSE_CODE");
            // Only a zero RESPONSE_CODE is taken as success; otherwise the id list keeps only the
            // free id and is still saved below.
            if (response == 0) {
                ArrayList<String> skus = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> signatures = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                // The item list and the data list are read as parallel lists: the loop runs over
                // the data list's size and reads the product id at the same index.
                for (int i = 0; i < signatures.size(); ++i) {
                    String tSkuName = skus.get(i);

                    // Each product id matches at most one of the four chains, so it adds at most
                    // one id. For example owning ww_vip_monthly and ww_htft_yearly yields the free
                    // id, then T_VIP_SMART_MONTH, then T_HTFT_SMART_YEAR, in the order the
                    // purchases are listed.
                    if (tSkuName.equals("ww_vip_yearly")) {
                        listUserAppIds.add(EInAppType.T_VIP_SMART_YEAR.getValue());
                    } else if (tSkuName.equals("ww_vip_six_monthly")) {
                        listUserAppIds.add(EInAppType.T_VIP_SMART_SIX_MONTH.getValue());
                    } else if (tSkuName.equals("ww_vip_three_monthly")) {
                        listUserAppIds.add(EInAppType.T_VIP_SMART_THREE_MONTH.getValue());
                    } else if (tSkuName.equals("ww_vip_monthly")) {
                        listUserAppIds.add(EInAppType.T_VIP_SMART_MONTH.getValue());
                    }

                    if (tSkuName.equals("ww_premium_yearly")) {
                        listUserAppIds.add(EInAppType.T_PREMIUM_SMART_YEAR.getValue());
                    } else if (tSkuName.equals("ww_premium_six_monthly")) {
                        listUserAppIds.add(EInAppType.T_PREMIUM_SMART_SIX_MONTH.getValue());
                    } else if (tSkuName.equals("ww_premium_three_monthly")) {
                        listUserAppIds.add(EInAppType.T_PREMIUM_SMART_THREE_MONTH.getValue());
                    } else if (tSkuName.equals("ww_premium_monthly")) {
                        listUserAppIds.add(EInAppType.T_PREMIUM_SMART_MONTH.getValue());
                    }

                    if (tSkuName.equals("ww_htft_yearly")) {
                        listUserAppIds.add(EInAppType.T_HTFT_SMART_YEAR.getValue());
                    } else if (tSkuName.equals("ww_htft_six_monthly")) {
                        listUserAppIds.add(EInAppType.T_HTFT_SMART_SIX_MONTH.getValue());
                    } else if (tSkuName.equals("ww_htft_three_monthly")) {
                        listUserAppIds.add(EInAppType.T_HTFT_SMART_THREE_MONTH.getValue());
                    } else if (tSkuName.equals("ww_htft_monthly")) {
                        listUserAppIds.add(EInAppType.T_HTFT_SMART_MONTH.getValue());
                    }

                    if (tSkuName.equals("ww_correctscore_yearly")) {
                        listUserAppIds.add(EInAppType.T_CORRECTSCORE_SMART_YEAR.getValue());
                    } else if (tSkuName.equals("ww_correctscore_six_monthly")) {
                        listUserAppIds.add(EInAppType.T_CORRECTSCORE_SMART_SIX_MONTH.getValue());
                    } else if (tSkuName.equals("ww_correctscore_three_monthly")) {
                        listUserAppIds.add(EInAppType.T_CORRECTSCORE_SMART_THREE_MONTH.getValue());
                    } else if (tSkuName.equals("ww_correctscore_monthly")) {
                        listUserAppIds.add(EInAppType.T_CORRECTSCORE_SMART_MONTH.getValue());
                    }
                }
            }
            // Joined with commas and no spaces, as "a,b,c", which is the form SaveGoogleLogin
            // later splits on commas.
            String tUserAppIds = TextUtils.join(",", listUserAppIds);
            mUserAppDtoVM.setUserAppIds(tUserAppIds);

            // Writes a new session user with the current id, the given name in two slots, the
            // email, the image url and the new id string, then reloads userDto so later code sees
            // the stored copy.
            UserDto updatedUser = new UserDto(userDto.getId(), pName, pName, eMail, true, userDto.getUserAppName(),
                    "", false, "", "", tUserAppIds, true, "", imgUrl, false, true,"");
            sessionManager.createLoginSession(updatedUser);
            userDto = sessionManager.getUserDetails();

            Bundle querySkusForPrice = new Bundle();
            querySkusForPrice.putStringArrayList("ITEM_ID_LIST", apIdList);
            // A price failure is swallowed here so the id string and the session written above
            // stay in place.
            try {
                GetPrice(mUserAppDtoVM, querySkusForPrice);

                SetPrice(mUserAppDtoVM);
            } catch (Exception ex) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mUserAppDtoVM;
    }

    /**
     * Does nothing once prices are marked set. Otherwise it requests details for the given product
     * ids and copies each returned price into the matching setter; ids not in the chain are
     * ignored, and any caught exception ends the loop with the prices found so far.
     */
    void GetPrice(UserAppDto tUserAppDto, Bundle tQuerySkus) {
        if (!sessionManager.isPriceSet()) {
            try {
                Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), "subs", tQuerySkus);
                int response = skuDetails.getInt("RESPONSE_CODE");
                String productId = "";
                if (response == 0) {
                    // Each entry is a JSON string holding at least productId and price.
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                    for (String thisResponse : responseList) {
                        JSONObject object = new JSONObject(thisResponse);
                        productId = object.getString("productId");
                        String price = object.getString("price");
                        if (productId.equals("ww_vip_monthly")) {
                            tUserAppDto.setVIPPriceMonth(price);
                        }else if (productId.equals("ww_vip_three_monthly")){
                            tUserAppDto.setVIPPriceThreeMonth(price);
                        }else if (productId.equals("ww_vip_six_monthly")){
                            tUserAppDto.setVIPPriceSixMonth(price);
                        }else if (productId.equals("ww_vip_yearly")){
                            tUserAppDto.setVIPPriceYear(price);
                        }else if (productId.equals("ww_premium_monthly")){
                            tUserAppDto.setPREMIUMPriceMonth(price);
                        }else if (productId.equals("ww_premium_three_monthly")){
                            tUserAppDto.setPREMIUMPriceThreeMonth(price);
                        }else if (productId.equals("ww_premium_six_monthly")){
                            tUserAppDto.setPREMIUMPriceSixMonth(price);
                        }else if (productId.equals("ww_premium_yearly")){
                            tUserAppDto.setPREMIUMPriceYear(price);
                        }else if (productId.equals("ww_htft_monthly")){
                            tUserAppDto.setHTFTPriceMonth(price);
                        }else if (productId.equals("ww_htft_three_monthly")){
                            tUserAppDto.setHTFTPriceThreeMonth(price);
                        }else if (productId.equals("ww_htft_six_monthly")){
                            tUserAppDto.setHTFTPriceSixMonth(price);
                        }else if (productId.equals("ww_htft_yearly")){
                            tUserAppDto.setHTFTPriceYear(price);
                        }else if (productId.equals("ww_correctscore_monthly")){
                            tUserAppDto.setCORRECTSCOREPriceMonth(price);
                        }else if (productId.equals("ww_correctscore_three_monthly")){
                            tUserAppDto.setCORRECTSCOREPriceThreeMonth(price);
                        }else if (productId.equals("ww_correctscore_six_monthly")){
                            tUserAppDto.setCORRECTSCOREPriceSixMonth(price);
                        }else if (productId.equals("ww_correctscore_yearly")){
                            tUserAppDto.setCORRECTSCOREPriceYear(price);
                        }
                    }
                }
            } catch ( NullPointerException | RemoteException | JSONException ex) {
            }
        }
    }

    /**
     * Copies the prices found by GetPrice into the session under their product ids, four per
     * group, and marks prices as set only when all sixteen pass their checks, so a partial result
     * is tried again on the next connect.
     */
    void SetPrice(UserAppDto tUserAppDto) {
        if (!sessionManager.isPriceSet()) {
            //bir tane olmasa hepsi başarısız olur.
            boolean isQSVIPSAll = true;
            if (!(tUserAppDto.getVIPPriceMonth() == null || tUserAppDto.getVIPPriceMonth() == "")) {
                sessionManager.createPriceUserAppId("ww_vip_monthly", tUserAppDto.getVIPPriceMonth());
            } else {
                isQSVIPSAll = false;
            }
            if (!(tUserAppDto.getVIPPriceThreeMonth() == null || tUserAppDto.getVIPPriceThreeMonth() == "")) {
                sessionManager.createPriceUserAppId("ww_vip_three_monthly", tUserAppDto.getVIPPriceThreeMonth());
            } else {
                isQSVIPSAll = false;
            }
            if (!(tUserAppDto.getVIPPriceSixMonth() == null || tUserAppDto.getVIPPriceSixMonth() == "")) {
                sessionManager.createPriceUserAppId("ww_vip_six_monthly", tUserAppDto.getVIPPriceSixMonth());
            } else {
                isQSVIPSAll = false;
            }
            if (!(tUserAppDto.getVIPPriceYear() == null || tUserAppDto.getVIPPriceYear() == "")) {
                sessionManager.createPriceUserAppId("ww_vip_yearly", tUserAppDto.getVIPPriceYear());
            } else {
                isQSVIPSAll = false;
            }
            //bir tane olmasa hepsi başarısız olur.
            boolean isQSPRESAll = true;
            if (!(tUserAppDto.getPREMIUMPriceMonth() == null || tUserAppDto.getPREMIUMPriceMonth() == "")) {
                sessionManager.createPriceUserAppId("ww_premium_monthly", tUserAppDto.getPREMIUMPriceMonth());
            } else {
                isQSPRESAll = false;
            }
            if (!(tUserAppDto.getPREMIUMPriceThreeMonth() == null || tUserAppDto.getPREMIUMPriceThreeMonth() == "")) {
                sessionManager.createPriceUserAppId("ww_premium_three_monthly", tUserAppDto.getPREMIUMPriceThreeMonth());
            } else {
                isQSPRESAll = false;
            }
            if (!(tUserAppDto.getPREMIUMPriceSixMonth() == null || tUserAppDto.getPREMIUMPriceSixMonth() == "")) {
                sessionManager.createPriceUserAppId("ww_premium_six_monthly", tUserAppDto.getPREMIUMPriceSixMonth());
            } else {
                isQSPRESAll = false;
            }
            if (!(tUserAppDto.getPREMIUMPriceYear() == null || tUserAppDto.getPREMIUMPriceYear() == "")) {
                sessionManager.createPriceUserAppId("ww_premium_yearly", tUserAppDto.getPREMIUMPriceYear());
            } else {
                isQSPRESAll = false;
            }
            //bir tane olmasa hepsi başarısız olur.
            boolean isQSHTFTAll = true;
            if (!(tUserAppDto.getHTFTPriceMonth() == null || tUserAppDto.getHTFTPriceMonth() == "")) {
                sessionManager.createPriceUserAppId("ww_htft_monthly", tUserAppDto.getHTFTPriceMonth());
            } else {
                isQSHTFTAll = false;
            }
            if (!(tUserAppDto.getHTFTPriceThreeMonth() == null || tUserAppDto.getHTFTPriceThreeMonth() == "")) {
                sessionManager.createPriceUserAppId("ww_htft_three_monthly", tUserAppDto.getHTFTPriceThreeMonth());
            } else {
                isQSHTFTAll = false;
            }
            if (!(tUserAppDto.getHTFTPriceSixMonth() == null || tUserAppDto.getHTFTPriceSixMonth() == "")) {
                sessionManager.createPriceUserAppId("ww_htft_six_monthly", tUserAppDto.getHTFTPriceSixMonth());
            } else {
                isQSHTFTAll = false;
            }
            if (!(tUserAppDto.getHTFTPriceYear() == null || tUserAppDto.getHTFTPriceYear() == "")) {
                sessionManager.createPriceUserAppId("ww_htft_yearly", tUserAppDto.getHTFTPriceYear());
            } else {
                isQSHTFTAll = false;
            }
            //bir tane olmasa hepsi başarısız olur.
            boolean isQSCORRECTSCOREAll = true;
            if (!(tUserAppDto.getCORRECTSCOREPriceMonth() == null || tUserAppDto.getCORRECTSCOREPriceMonth() == "")) {
                sessionManager.createPriceUserAppId("ww_correctscore_monthly", tUserAppDto.getCORRECTSCOREPriceMonth());
            } else {
                isQSCORRECTSCOREAll = false;
            }
            if (!(tUserAppDto.getCORRECTSCOREPriceThreeMonth() == null || tUserAppDto.getCORRECTSCOREPriceThreeMonth() == "")) {
                sessionManager.createPriceUserAppId("ww_correctscore_three_monthly", tUserAppDto.getCORRECTSCOREPriceThreeMonth());
            } else {
                isQSCORRECTSCOREAll = false;
            }
            if (!(tUserAppDto.getCORRECTSCOREPriceSixMonth() == null || tUserAppDto.getCORRECTSCOREPriceSixMonth() == "")) {
                sessionManager.createPriceUserAppId("ww_correctscore_six_monthly", tUserAppDto.getCORRECTSCOREPriceSixMonth());
            } else {
                isQSCORRECTSCOREAll = false;
            }
            if (!(tUserAppDto.getCORRECTSCOREPriceYear() == null || tUserAppDto.getCORRECTSCOREPriceYear() == "")) {
                sessionManager.createPriceUserAppId("ww_correctscore_yearly", tUserAppDto.getCORRECTSCOREPriceYear());
            } else {
                isQSCORRECTSCOREAll = false;
            }

            // With every group flag true, later GetPrice and SetPrice calls return at once.
            if (isQSVIPSAll && isQSPRESAll && isQSHTFTAll && isQSCORRECTSCOREAll) {
                sessionManager.createIsPriceSet();
            }
        }
    }

    /**
     * Posts the name, email and image url to the login endpoint; on a good reply it builds a user
     * from the server data, appends the server's app ids to the local ones and saves that user as
     * the session.
     */
    void SaveGoogleLogin(int olduserId, String pName, String email, String pImgUrl) {
        try {
            JSONObject params = new JSONObject();

            params.put("deviceId", "device");
            params.put("name", pName);
            params.put("eMail", email);
            params.put("imgUrl", pImgUrl);
            params.put("token", Const.TOKEN);

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    Const.SaveGoogleLoginGMUrl,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Expected shape: SaveGoogleLoginGMResult with Result and, on
                                // success, a Data object; when Result is false its Message is
                                // shown and the session stays as it is.
                                JSONObject responseObj = response.getJSONObject("SaveGoogleLoginGMResult");
                                if (responseObj.getBoolean("Result")) {
                                    JSONObject dataObj = responseObj.getJSONObject("Data");
                                    UserDto userDtoTmp = new UserDto(dataObj.getInt("UserId"),
                                            dataObj.getString("Name"),
                                            dataObj.getString("Surname"),
                                            dataObj.getString("EMail"),
                                            dataObj.getBoolean("IsApprove"),
                                            "","",false,"","",
                                            dataObj.getString("UserAppIds"),
                                            true,
                                            dataObj.getString("Message"),
                                            dataObj.getString("ImgUrl"),
                                            dataObj.getBoolean("IsBanned"),
                                            false, "");

                                    //getting my userAppIds like : 1,3,5
                                    String[] oldUserAppIds = userDto.getUserAppIds().split(",");

                                    //getting sql server onself userAppIds
                                    String[] newUserAppIds = userDtoTmp.getUserAppIds().split(",");

                                    // Local ids come first, then the server's, with blank parts
                                    // skipped and no duplicates removed. For example local "1,3"
                                    // and server "3, 5" give the list 1, 3, 3, 5 and the string
                                    // "1,3,3,5".
                                    List <Integer> userAppIdList = new ArrayList<Integer>();
                                    for (String thisOld : oldUserAppIds) {
                                        if (!thisOld.trim().isEmpty())
                                            userAppIdList.add(Integer.parseInt(thisOld.trim()));
                                    }
                                    for (String thisNew : newUserAppIds) {
                                        if (!thisNew.trim().isEmpty())
                                            userAppIdList.add(Integer.parseInt(thisNew.trim()));
                                    }

                                    // Both the field and the new user get the merged string before
                                    // the session is rewritten and userDto is reloaded from it.
                                    UserAppIds = TextUtils.join(",", userAppIdList);
                                    userDtoTmp.setUserAppIds(UserAppIds);

                                    sessionManager.createLoginSession(userDtoTmp);
                                    userDto = sessionManager.getUserDetails();
                                } else {
                                    Toast.makeText(mContext, responseObj.getString("Message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every handled error type shows the same message; any other
                            // VolleyError type shows nothing.
                            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                Toast.makeText(mContext, "there is no internet connection", Toast.LENGTH_LONG).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(mContext, "there is no internet connection", Toast.LENGTH_LONG).show();
                            } else if (error instanceof ServerError) {
                                Toast.makeText(mContext, "there is no internet connection", Toast.LENGTH_LONG).show();
                            } else if (error instanceof NetworkError) {
                                Toast.makeText(mContext, "there is no internet connection", Toast.LENGTH_LONG).show();
                            } else if (error instanceof ParseError) {
                                Toast.makeText(mContext, "there is no internet connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
            );
            // Queued on the shared Volley queue; Volley delivers the response or error on the main
            // thread later, after onPostExecute has gone on to unbind and check the user.
            VolleySingleton.getInstance(mContext).addToRequestQueue(request);
        }catch (Exception ex) {
        }
    }
}
