/*
 * Shows a VIP tab that lists server-supplied match tips to users who hold a VIP subscription and
 * shows subscription buttons to everyone else, using Volley for the match and order requests and
 * IabHelper for in-app billing. onCreateView wires the views and posts a first LoadData. LoadData
 * picks the free or pro panel from the cached IsPurchased flag. For non-subscribers it starts
 * billing setup, and for subscribers it fetches and fills the match list. Billing setup registers
 * a purchases-updated receiver and queries inventory, and the inventory listener records the owned
 * SKU and redraws the panels. A finished purchase is posted to the server by SaveOrder before
 * SuccessActivity opens. mHelper is shared by setup, purchase, result and destroy paths, and the
 * billing callbacks return early once onDestroy has set it to null.
 */
package com.renvonia.winwinbettingtips;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.renvonia.winwinbettingtips.Util.IabBroadcastReceiver;
import com.renvonia.winwinbettingtips.Util.IabHelper;
import com.renvonia.winwinbettingtips.Util.IabResult;
import com.renvonia.winwinbettingtips.Util.Inventory;
import com.renvonia.winwinbettingtips.Util.Purchase;
import com.renvonia.winwinbettingtips.data.Const;
import com.renvonia.winwinbettingtips.data.DividerItem;
import com.renvonia.winwinbettingtips.data.EInAppType;
import com.renvonia.winwinbettingtips.data.EUserAppIndex;
import com.renvonia.winwinbettingtips.data.Match;
import com.renvonia.winwinbettingtips.data.MatchAdapter;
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
 * Acts as its own swipe-refresh listener, billing broadcast listener and dialog click listener.
 * View state is declared at the top of the class and billing state near the end.
 */
public class TabVip extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        IabBroadcastReceiver.IabBroadcastListener, DialogInterface.OnClickListener {
    /**
     * Each VIP SKU string keys four lookups: the cached price in SessionManager, the inventory
     * purchase, the purchase flow, and the EInAppType code sent to the server.
     */
    static final String SKU_VIP_MONTHLY = "ww_vip_monthly";
    static final String SKU_VIP_THREE_MONTHLY = "ww_vip_three_monthly";
    static final String SKU_VIP_SIX_MONTHLY = "ww_vip_six_monthly";
    static final String SKU_VIP_YEARLY = "ww_vip_yearly";

    /**
     * Assigned only in onCreateView from the session, so isPurchased and onRefresh read this
     * snapshot and not any purchase made later in this fragment.
     */
    UserDto userDto;
    String TAG = "TAB1";
    SessionManager sessionManager;
    Button btnWeek, btnMonth, btnThreeMonth, btnSixMonth, btnYear , btnLifeTime;
    /**
     * Cached result of isPurchased(); LoadData uses it to choose the visible panel and to decide
     * between billing setup and loading matches.
     */
    boolean IsPurchased;
    LinearLayout mLLFree;
    LinearLayout mLLPro;
    View mRootView;
    Context mContext;
    UserAppDto mUserAppDto;
    TextView tvEmptyRecyclerToday;
    private MatchAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list instance backs every MatchAdapter built in LoadData; it is cleared before each
     * load and appended to in the response callback.
     */
    private List<Match> matchList = new ArrayList<>();
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.tab_vip, container, false);
        // The purchases receiver is registered on this application context, and onDestroy must
        // unregister it from the same context.
        mContext = getActivity().getApplicationContext();
        sessionManager = new SessionManager(mContext);
        userDto = sessionManager.getUserDetails();

        // Computed again inside the posted runnable just before the first LoadData.
        IsPurchased = isPurchased();

        tvEmptyRecyclerToday = mRootView.findViewById(R.id.tvEmptyRecyclerToday);
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView = mRootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItem(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        mLayoutManager.setAutoMeasureEnabled(true);
        mLLFree = mRootView.findViewById(R.id.llFree);
        mLLPro = mRootView.findViewById(R.id.llPro);

        TextView tv = mRootView.findViewById(R.id.MesajExplain);
        // LinkMovementMethod makes links inside the two explanation texts respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tv2 = mRootView.findViewById(R.id.MesajExplain2);
        tv2.setMovementMethod(LinkMovementMethod.getInstance());
        btnWeek = mRootView.findViewById(R.id.btnWeek);
        btnMonth = mRootView.findViewById(R.id.btnMonth);
        btnThreeMonth = mRootView.findViewById(R.id.btnThreeMonth);
        btnSixMonth = mRootView.findViewById(R.id.btnSixMonth);
        btnYear = mRootView.findViewById(R.id.btnYear);

        btnLifeTime = mRootView.findViewById(R.id.btnLifeTime);
        // Must run after every button is found, because it sets their labels and click listeners.
        ListProducts();
        swipeRefreshLayout = mRootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the first load until the refresh layout has been attached and laid out,
        // not during inflation; any exception from the load becomes a toast with its message.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    IsPurchased = isPurchased();
                    LoadData();
                } catch (Exception ex) {
                    Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        return mRootView;
    }

    /**
     * True when the stored user holds any of the four VIP period products; other EInAppType values
     * are not checked here.
     */
    boolean isPurchased()
    {
        return userDto.isAppIdPurchased(EInAppType.T_VIP_SMART_MONTH) || userDto.isAppIdPurchased(EInAppType.T_VIP_SMART_THREE_MONTH)
                || userDto.isAppIdPurchased(EInAppType.T_VIP_SMART_SIX_MONTH) || userDto.isAppIdPurchased(EInAppType.T_VIP_SMART_YEAR);
    }
    @Override
    public void onRefresh()
    {
        // Banned or unapproved users are sent to the splash screen and the host activity is
        // finished instead of reloading. Any exception stops the spinner and shows its message.
        try {
            if (!userDto.isBanned() && userDto.isApprove())
                LoadData();
            else {
                sessionManager.redirectToSplashScreen();
                getActivity().finish();
            }
        } catch (Exception ex) {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the panels and then returns early for non-subscribers after starting billing setup. For
     * subscribers it builds a new adapter and posts the match request, whose callbacks fill the
     * list and stop the spinner.
     */
    void LoadData()
    {
        if (!IsPurchased) {
            mLLFree.setVisibility(View.VISIBLE);
            mLLPro.setVisibility(View.GONE);
            mLLFree.setBackgroundColor(Color.WHITE);
        }
        else {
            mLLFree.setVisibility(View.GONE);
            mLLPro.setVisibility(View.VISIBLE);
        }
        // Runs on every load, but returns at once when IsPurchased is true, so only
        // non-subscribers build a new IabHelper and store it in mHelper.
        InitPurchase();
        if (!IsPurchased) {
            return;
        }
        // A fresh adapter is built over the cleared list on each load, and the user's any-purchase
        // flag is passed to it.
        swipeRefreshLayout.setRefreshing(true);
        matchList.clear();
        mAdapter = new MatchAdapter(matchList, mContext, EUserAppIndex.T_VIP, userDto.isAnyPurchased());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A missing or disconnected network only shows a toast; the request is still queued,
            // and its error listener stops the spinner.
            if (networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
                Toast.makeText(mContext, "There is no active network connection!", Toast.LENGTH_LONG).show();
            }
            // The body names the VIP user app index, the user id, a fixed device id and the shared
            // token from Const.
            JSONObject body = new JSONObject();
            body.put("userAppIndex", EUserAppIndex.T_VIP.getValue());
            body.put("userId", userDto.getId());
            body.put("deviceId", "device");
            body.put("token", Const.TOKEN);


            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Const.ListMatchGMUrl, body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Expects a ListMatchGMResult object holding a Result flag, a
                                // Datas array of matches and a Message text.
                                JSONObject jsonObject = response.getJSONObject("ListMatchGMResult");
                                if (!jsonObject.getBoolean("Result"))
                                    Toast.makeText(mContext, "Server is not responded. Please try again or let us know. We will fix it and make it faster.", Toast.LENGTH_LONG).show();
                                else {
                                    JSONArray jArray = jsonObject.getJSONArray("Datas");
                                    if (jArray != null) {
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject jsonObj = jArray.getJSONObject(i);
                                            // TheBet is tri-state. The text "true" gives TRUE, any
                                            // other non-empty text except "null" gives FALSE, and
                                            // empty or "null" gives null. For example, "false"
                                            // gives FALSE, and a JSON null read with getString
                                            // gives "null", which gives null.
                                            Boolean theBet = null;
                                            String theBetStr = jsonObj.getString("TheBet");
                                            if (theBetStr != null && !theBetStr.isEmpty() && !theBetStr.equals("null"))
                                                theBet = theBetStr.equals("true");
                                            // getInt and getString throw JSONException when a key
                                            // is absent. That ends the whole loop at the catch
                                            // below, leaving earlier matches in the list without
                                            // the adapter being notified. The last argument is
                                            // always false here.
                                            Match match = new Match(mContext, jsonObj.getInt("Id"),
                                                    jsonObj.getInt("GroupIndex"),
                                                    jsonObj.getInt("UserAppId"),
                                                    jsonObj.getString("SecurityCode"),
                                                    jsonObj.getString("FlagUrl"),
                                                    jsonObj.getInt("FlagNo"),
                                                    jsonObj.getString("LigNameTR"),
                                                    jsonObj.getString("LigNameEN"),
                                                    jsonObj.getString("TeamName"),
                                                    jsonObj.getString("MatchCode"),
                                                    jsonObj.getString("MatchResult"),
                                                    jsonObj.getString("Hour"),
                                                    jsonObj.getString("Rate"),
                                                    jsonObj.getString("Score"),
                                                    theBet,
                                                    jsonObj.getString("TheBetClass"),
                                                    jsonObj.getString("DayName"), false);
                                            matchList.add(match);

                                        } // END FOR
                                    }

                                } // END IF

                                // Also reached when Result is false, in which case the list stays
                                // empty and the empty-state view is shown.
                                mAdapter.notifyDataSetChanged();
                                // A non-empty server Message becomes the empty-state text; when
                                // matches exist the text is cleared again below.
                                String resultStr = jsonObject.getString("Message");
                                if (resultStr != null && resultStr.length() > 0)
                                    tvEmptyRecyclerToday.setText(resultStr);
                                if (matchList.isEmpty()) {
                                    tvEmptyRecyclerToday.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    tvEmptyRecyclerToday.setText("");
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                swipeRefreshLayout.setRefreshing(false);
                                recyclerView.setNestedScrollingEnabled(false);
                            } catch (JSONException e) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

            VolleySingleton.getInstance(mContext).addToRequestQueue(request);

        } catch (Exception ex) {

            // Reached when building the body or queueing the request throws, for example a
            // JSONException from put.
            Toast.makeText(mContext, "There is a connection problem." + "Please try again.", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Does nothing for subscribers. Otherwise it creates a helper and starts its asynchronous
     * setup. On success the callback registers the purchases-updated receiver and queries
     * inventory, which reports through mGotInventoryListener. If onDestroy has already set mHelper
     * to null, the callback stops before registering anything.
     */
    void InitPurchase() {
        if (IsPurchased) {
            return;
        }

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(mContext, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                if (mHelper == null) return;

                // Each successful setup builds a new receiver and stores it in this field, and
                // onDestroy unregisters the one held here. The receiver's callback is
                // receivedBroadcast, which queries inventory again.
                mBroadcastReceiver = new IabBroadcastReceiver(TabVip.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                mContext.registerReceiver(mBroadcastReceiver, broadcastFilter);

                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // The helper runs one asynchronous operation at a time, so a query that
                    // overlaps another operation is refused and only reported.
                    complain("Error querying inventory. Another async operation in progress.");
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    /**
     * Labels each period button with the price cached in SessionManager for its SKU and makes each
     * one start the subscription flow for that SKU. The lifetime button opens a store page instead
     * of a billing flow.
     */
    public void ListProducts() {

        btnMonth.setText("MONTHLY " + sessionManager.getPriceUserAppId(SKU_VIP_MONTHLY));
        btnThreeMonth.setText("3 MONTH " + sessionManager.getPriceUserAppId(SKU_VIP_THREE_MONTHLY));
        btnSixMonth.setText("6 MONTH " + sessionManager.getPriceUserAppId(SKU_VIP_SIX_MONTHLY));
        btnYear.setText("YEARLY " + sessionManager.getPriceUserAppId(SKU_VIP_YEARLY));

        btnMonth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    GetPurchase(SKU_VIP_MONTHLY);
                } catch (Exception ex) {
                    Toast.makeText(mContext, "Service could not be load. Please try again.", Toast.LENGTH_LONG).show();
                }
            }

        });
        btnThreeMonth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GetPurchase(SKU_VIP_THREE_MONTHLY);
            }
        });

        btnSixMonth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GetPurchase(SKU_VIP_SIX_MONTHLY);
            }
        });

        btnYear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GetPurchase(SKU_VIP_YEARLY);
            }
        });

        btnLifeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The lifetime option is a separate app, opened by its package name rather than
                // bought through a SKU here.
                final String appPackageName = "com.t2techgroup.smartbettingvip";

                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store page as its own task entry that is not kept in this
                // app's history.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // If no activity handles the market: scheme, the same listing is opened as an
                // https store web page.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }
        });
    }

    /**
     * Shows the pro panel when mSubscribedToDelaroy is set by the inventory or purchase listener.
     * It does not change IsPurchased, so the next LoadData reapplies the panels from that cached
     * flag.
     */
    public void updateUi()
    {
        mLLFree.setVisibility(mSubscribedToDelaroy ? View.GONE : View.VISIBLE);
        mLLPro.setVisibility(mSubscribedToDelaroy ? View.VISIBLE : View.GONE);
    }

    /**
     * Choice indexes 0 to 4 only record one of the five choice SKUs. The positive button launches
     * the flow for the recorded SKU, or for the first choice if none was picked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0)
            mSelectedSubscriptionPeriod = mFirstChoiceSku;
        else if (which == 1)
            mSelectedSubscriptionPeriod = mSecondChoiceSku;
        else if (which == 2)
            mSelectedSubscriptionPeriod = mThirdChoiceSku;
        else if (which == 3)
            mSelectedSubscriptionPeriod = mFourthChoiceSku;
        else if (which == 4)
            mSelectedSubscriptionPeriod = mFifthChoiceSku;
        else if (which == DialogInterface.BUTTON_POSITIVE) {
            if (TextUtils.isEmpty(mSelectedSubscriptionPeriod)) {
                mSelectedSubscriptionPeriod = mFirstChoiceSku;
            }

            List<String> oldSkus = null;
            // A current auto-renewing SKU that differs from the chosen one is passed as the
            // subscription being replaced. For example, with mDelaroySku at the monthly SKU and
            // the yearly SKU chosen, oldSkus holds the monthly SKU.
            if (!TextUtils.isEmpty(mDelaroySku)
                    && !mDelaroySku.equals(mSelectedSubscriptionPeriod)) {
                oldSkus = new ArrayList<String>();
                oldSkus.add(mDelaroySku);
            }

            setWaitScreen(true);
            try {
                mHelper.launchPurchaseFlow(getActivity(), mSelectedSubscriptionPeriod,
                        "subs",
                        oldSkus, RC_REQUEST, mPurchaseFinishedListener, "");
            } catch (IabHelper.IabAsyncInProgressException e) {
                complain("Error launching purchase flow. onclick- Another async operation in progress.");
                setWaitScreen(false);
            }

            // Clears the selection and the first two choices after each launch attempt; the third
            // to fifth choices keep their values.
            mSelectedSubscriptionPeriod = "";
            mFirstChoiceSku = "";
            mSecondChoiceSku = "";
        }
    }

    @Override
    public void receivedBroadcast() {
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mHelper stays null for subscribers, who never start setup, and becomes null after
        // onDestroy. In both cases the result is dropped.
        if (mHelper == null) return;
        // handleActivityResult returns true only for the helper's own purchase request code; any
        // other result goes to the default fragment handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does the same work as the dialog's positive branch, starting from a given SKU, but without
     * turning on the wait indicator first. The purchase result arrives in
     * mPurchaseFinishedListener through onActivityResult.
     */
    void GetPurchase(String selectedSubscriptionPeriod) {
        mSelectedSubscriptionPeriod = selectedSubscriptionPeriod;
        if (TextUtils.isEmpty(mSelectedSubscriptionPeriod)) {
            mSelectedSubscriptionPeriod = mFirstChoiceSku;
        }

        List<String> oldSkus = null;
        if (!TextUtils.isEmpty(mDelaroySku)
                && !mDelaroySku.equals(mSelectedSubscriptionPeriod)) {
            oldSkus = new ArrayList<String>();
            oldSkus.add(mDelaroySku);
        }

        try {
            // Subscriptions are bought with type "subs", request code RC_REQUEST and an empty
            // developer payload.
            mHelper.launchPurchaseFlow(getActivity(), mSelectedSubscriptionPeriod, "subs",
                    oldSkus, RC_REQUEST, mPurchaseFinishedListener, "");
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error launching purchase flow... Another async operation in progress.");
            setWaitScreen(false);
        }

        mSelectedSubscriptionPeriod = "";
        mFirstChoiceSku = "";
        mSecondChoiceSku = "";
    }

    // The developer payload is read but not checked; every purchase is accepted.
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    /**
     * The swipe-refresh spinner doubles as the wait indicator during billing operations.
     */
    void setWaitScreen(boolean b) {
        swipeRefreshLayout.setRefreshing(b);
    }

    /**
     * Every billing error message is shown as a long toast on the application context.
     */
    void complain(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }


    /**
     * Posts the purchase details and the user's e-mail to the order URL, with userAppId being the
     * EInAppType value of the bought period. The success response is ignored and nothing waits for
     * it.
     */
    void SaveOrder(Purchase purchase, int userAppId)
    {
        try {
            JSONObject body = new JSONObject();

            body.put("eMail",userDto.geteMail());
            body.put("userAppId",userAppId);
            body.put("deviceId","device");
            body.put("orderId", purchase.getOrderId());
            body.put("packageName", purchase.getPackageName());
            // The price sent is the display price cached in the session for this SKU, not a value
            // taken from the Purchase.
            body.put("price", sessionManager.getPriceUserAppId(purchase.getSku()));
            body.put("productId", purchase.getSku());
            body.put("purchaseTime", purchase.getPurchaseTime());
            body.put("purchaseState", purchase.getPurchaseState());
            body.put("purchaseToken", purchase.getToken());
            body.put("autoRenewing", purchase.isAutoRenewing());
            body.put("token", Const.TOKEN);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Const.SaveOrderGoogleGMUrl, body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(mContext, "There is a connection error.", Toast.LENGTH_LONG).show();

                    // A generic toast is always shown first. Each listed VolleyError subtype then
                    // adds a second toast with the same no-connection text. NoConnectionError is
                    // matched before its parent NetworkError.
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
            });

            VolleySingleton.getInstance(mContext).addToRequestQueue(request);
        } catch (Exception ex) {
            // Catches failures while building the body or queueing, such as a JSONException from
            // put.
            Toast.makeText(mContext, "There is cpnnection error with service", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if billing setup succeeded, and it is unregistered from the
        // application context it was registered on.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            // dispose throws while an asynchronous operation is running, so disposeWhenFinished is
            // also used to release the helper after that operation ends.
            mHelper.disposeWhenFinished();
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                mHelper.disposeWhenFinished();
                e.printStackTrace();
            }
            // Clearing the field makes any billing callback still pending return early at its null
            // check.
            mHelper = null;
        }
    }

    /**
     * Request code for purchase flows; the helper matches it in handleActivityResult.
     */
    static final int RC_REQUEST = 1;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Set when the latest inventory or purchase shows any VIP period; it drives updateUi.
     */
    boolean mSubscribedToDelaroy = false;
    boolean mAutoRenewEnabled = false;
    /**
     * The auto-renewing VIP SKU found by the last inventory query or purchase, or empty; it
     * becomes the old SKU when another period is bought.
     */
    String mDelaroySku = "";
    /**
     * SKUs chosen by dialog indexes 0 to 4 in onClick.
     */
    String mFirstChoiceSku = "";
    String mSecondChoiceSku = "";
    String mThirdChoiceSku = "";
    String mFourthChoiceSku = "";
    String mFifthChoiceSku = "";
    /**
     * Transient selection that is cleared after each purchase launch.
     */
    String mSelectedSubscriptionPeriod = "";

    /**
     * Turns the inventory result into mDelaroySku, mAutoRenewEnabled and mSubscribedToDelaroy,
     * then redraws the panels.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            // The spinner is stopped before any early return, so a failed query or a destroyed
            // helper still clears it.
            swipeRefreshLayout.setRefreshing(false);
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }


            Purchase monthly_premiumPurchase = inventory.getPurchase(SKU_VIP_MONTHLY);
            Purchase three_monthly_premiumPurchase = inventory.getPurchase(SKU_VIP_THREE_MONTHLY);
            Purchase six_monthly_premiumPurchase = inventory.getPurchase(SKU_VIP_SIX_MONTHLY);
            Purchase yearly_premiumPurchase = inventory.getPurchase(SKU_VIP_YEARLY);



            // When several purchases auto-renew, the shortest period wins. For example, with both
            // monthly and yearly auto-renewing, mDelaroySku becomes the monthly SKU.
            if (monthly_premiumPurchase != null && monthly_premiumPurchase.isAutoRenewing()) {
                mDelaroySku = SKU_VIP_MONTHLY;
                mAutoRenewEnabled = true;
            } else if (three_monthly_premiumPurchase != null && three_monthly_premiumPurchase.isAutoRenewing()) {
                mDelaroySku = SKU_VIP_THREE_MONTHLY;
                mAutoRenewEnabled = true;
            } else if (six_monthly_premiumPurchase != null && six_monthly_premiumPurchase.isAutoRenewing()) {
                mDelaroySku = SKU_VIP_SIX_MONTHLY;
                mAutoRenewEnabled = true;
            } else if (yearly_premiumPurchase != null && yearly_premiumPurchase.isAutoRenewing()) {
                mDelaroySku = SKU_VIP_YEARLY;
                mAutoRenewEnabled = true;
            } else {
                mDelaroySku = "";
                mAutoRenewEnabled = false;
            }


            // Ownership does not depend on auto-renew, and the payload check returns true. For
            // example, a yearly purchase with auto-renew off gives mSubscribedToDelaroy true and
            // mDelaroySku empty.
            mSubscribedToDelaroy = ((monthly_premiumPurchase != null && verifyDeveloperPayload(monthly_premiumPurchase)) ||
                    (three_monthly_premiumPurchase != null && verifyDeveloperPayload(three_monthly_premiumPurchase)) ||
                    (six_monthly_premiumPurchase != null && verifyDeveloperPayload(six_monthly_premiumPurchase)) ||
                    (yearly_premiumPurchase != null && verifyDeveloperPayload(yearly_premiumPurchase)));

            updateUi();
            setWaitScreen(false);
        }
    };

    /**
     * Handles the purchase flow result. Failures and payload rejections are reported and end the
     * wait. A VIP SKU is recorded, saved to the server and followed by SuccessActivity.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                setWaitScreen(false);
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            // Only the four VIP SKUs continue; a purchase of any other SKU leaves the state and
            // screen unchanged.
            if (purchase.getSku().equals(SKU_VIP_MONTHLY) || purchase.getSku().equals(SKU_VIP_THREE_MONTHLY) || purchase.getSku().equals(SKU_VIP_SIX_MONTHLY) || purchase.getSku().equals(SKU_VIP_YEARLY)) {

                mSubscribedToDelaroy = true;
                mAutoRenewEnabled = purchase.isAutoRenewing();

                mDelaroySku = purchase.getSku();
                mSubscribedToDelaroy = true;
                // Maps the SKU to its EInAppType code, starting from T_FREE. For example, the
                // six-monthly SKU gives the T_VIP_SMART_SIX_MONTH value.
                int packageCode = EInAppType.T_FREE.getValue();
                if (mDelaroySku.equals(SKU_VIP_MONTHLY))
                    packageCode = EInAppType.T_VIP_SMART_MONTH.getValue();
                else if (mDelaroySku.equals(SKU_VIP_THREE_MONTHLY))
                    packageCode = EInAppType.T_VIP_SMART_THREE_MONTH.getValue();
                else if (mDelaroySku.equals(SKU_VIP_SIX_MONTHLY))
                    packageCode = EInAppType.T_VIP_SMART_SIX_MONTH.getValue();
                else if (mDelaroySku.equals(SKU_VIP_YEARLY))
                    packageCode = EInAppType.T_VIP_SMART_YEAR.getValue();
                try {
                    // SaveOrder only queues the request, so SuccessActivity starts without waiting
                    // for the server to record the order.
                    SaveOrder(purchase, packageCode);
                } catch (Exception ex) {
                    Toast.makeText(mContext.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }

                setWaitScreen(false);
                Intent intent = new Intent(mContext,SuccessActivity.class);
                startActivity(intent);
            }


        }
    };

    /**
     * Logs the consumption result, then redraws the panels and stops the wait indicator.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase,
                                      IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);


            updateUi();
            setWaitScreen(false);

        }
    };

}
