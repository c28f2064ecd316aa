/*
 * STAND-IN: the Play Store's billing service, which can't be had here. It implements the store's
 * IInAppBillingService over the product catalogue in stubs/data/products.json. It answers unpaid:
 * nobody owns a subscription, and its buy screen (answerBuyScreen) ends without payment. Only a
 * test's own call to own() gives it an owned subscription, whose purchase data it signs with its
 * own key, not the app's.
 */
package com.renvonia.winwinbettingtips.stubs;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

public class StoreBillingService extends IInAppBillingService.Stub {
    public static final Intent BIND_INTENT =
            new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_BILLING_UNAVAILABLE = 3,
            RESULT_ITEM_UNAVAILABLE = 4, RESULT_ITEM_ALREADY_OWNED = 7;

    private final Context context;
    private final JSONArray catalogue;
    private final KeyPair storeKey;
    private final ArrayList<String> ownedSkus = new ArrayList<>();
    private final ArrayList<String> ownedData = new ArrayList<>();
    private final ArrayList<String> ownedSignatures = new ArrayList<>();
    private String offeredSku;
    public int purchaseQueries;

    public StoreBillingService(Context context) throws Exception {
        this.context = context;
        catalogue = new JSONArray(Files.readString(Path.of("stubs/data/products.json")));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        storeKey = generator.generateKeyPair();
    }

    /** A test's own call: the user owns this subscription from now on. */
    public void own(String sku, boolean autoRenewing) throws Exception {
        String data = new JSONObject().put("orderId", "GPA.TEST-" + (ownedSkus.size() + 1))
                .put("packageName", context.getPackageName()).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", "").put("purchaseToken", "token-" + sku)
                .put("autoRenewing", autoRenewing).toString();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(storeKey.getPrivate());
        signature.update(data.getBytes());
        ownedSkus.add(sku);
        ownedData.add(data);
        ownedSignatures.add(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }

    private JSONObject product(String sku) {
        for (int i = 0; i < catalogue.length(); i++) {
            if (catalogue.optJSONObject(i).optString("productId").equals(sku)) {
                return catalogue.optJSONObject(i);
            }
        }
        return null;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only API version 3 or later with the type "subs" gets RESULT_OK in this stub, so a query
        // for in-app products reports billing unavailable, unlike the Play Store, which supports
        // both types.
        return apiVersion >= 3 && "subs".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = product(sku);
            if (product != null) {
                // Each entry here carries only productId, type and price, while the Play Store's
                // entries also give fields such as title, description and the price in micros.
                details.add(new JSONObject(Map.of("productId", sku, "type", type,
                        "price", product.optString("price"))).toString());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        purchaseQueries++;
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        // The type and continuationToken arguments are ignored in this stub: every owned product
        // comes back in one page, and no continuation token is ever set.
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedSkus));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(ownedData));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(ownedSignatures));
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (product(sku) == null) {
            bundle.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
        } else if (ownedSkus.contains(sku)) {
            bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
        } else {
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            offeredSku = sku;
            Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE));
        }
        return bundle;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                            String type, String developerPayload) {
        // This stub ignores oldSkus, so the call is an ordinary buy of newSku, unlike the Play
        // Store, which replaces the old subscriptions with the new one.
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    /**
     * The store's buy screen that the activity opened last closes without payment. Returns the
     * product that it offered, or null when none is open.
     */
    public String answerBuyScreen(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        if (request == null) {
            return null;
        }
        Intent result = new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, result);
        return offeredSku;
    }
}
