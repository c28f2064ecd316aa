/*
 * Wraps the store's bound billing service for subscriptions. startSetup must succeed before
 * queryInventoryAsync or launchPurchaseFlow do anything, since both check mSetupDone. Only one
 * asynchronous operation may run at a time: flagStartAsync records its name and flagEndAsync
 * clears it; an inventory query ends on the main thread, a purchase flow in handleActivityResult.
 * Purchases are accepted only after verifyPurchase checks their signature against the
 * constructor's key, and dispose unbinds the service, deferred through disposeWhenFinished while
 * an operation runs.
 */
package com.renvonia.winwinbettingtips.Util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Subscriptions through the store's billing service: set-up, the inventory, the purchase flow and
 * its activity result. Purchase data counts only when its signature verifies with the app's public
 * key handed to the constructor.
 */
public class IabHelper {
    /**
     * Codes from zero up are passed through from the store; the negative codes are produced here,
     * so an IabResult tells store refusals apart from local failures.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    static final String TAG = "IabHelper";
    static final String ITEM_TYPE_SUBS = "subs";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Posts inventory results back to the main thread, so listeners may touch views.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mSetupDone;
    /**
     * Set when a dispose was asked for during an operation; flagEndAsync then retries it.
     */
    private boolean mDisposeAfterAsync;
    /**
     * Name of the running operation, or null when none; a second start throws instead of queuing.
     */
    private String mAsyncOperation;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * The request code and listener of the purchase flow waiting for its result;
     * handleActivityResult matches on both and clears the listener, so one result is handled once.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context keeps the bound service from holding the caller's activity.
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Starts as unavailable, so a null service reports code 3 rather than success.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null) {
                        response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_SUBS);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Only an OK answer marks set-up done; any other code leaves queries and purchases
                // refused until startSetup succeeds.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                logDebug("Set-up finished, response " + response);
                listener.onIabSetupFinished(new IabResult(response,
                        mSetupDone ? "Setup successful." : "Subscriptions are not available."));
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When binding fails at once, onServiceConnected never runs, so the listener is told here;
        // otherwise it is told later, from the connection callback.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws before any thread starts if another operation runs, so the caller gets the
        // exception synchronously.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                // The store call blocks, so it runs off the main thread.
                final IabResult result = queryPurchases(inventory);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before the listener runs, so the listener may start
                        // the next operation at once.
                        flagEndAsync();
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Fills the given inventory from the owned subscriptions and returns how it went. One item
     * whose signature fails ends the whole query with -1003, and items before it stay in the
     * inventory: with three items where the second fails, the inventory keeps the first and the
     * result is a failure.
     */
    private IabResult queryPurchases(Inventory inventory) {
        if (!mSetupDone) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
        }
        try {
            Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_SUBS, null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory.");
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists are parallel: signature i belongs to purchase data i.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                if (!verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                    return new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
                }
                inventory.addPurchase(new Purchase(purchaseDataList.get(i)));
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing purchase data.");
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Without set-up the listener gets code 3 with a null purchase, and no operation is
        // flagged.
        if (!mSetupDone) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing is not set up."), null);
            return;
        }
        flagStartAsync("launchPurchaseFlow");
        try {
            // With no old skus a plain buy intent is requested; with a list, the store is asked to
            // replace those subscriptions with the new sku.
            Bundle buyIntentBundle = (oldSkus == null)
                    ? mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData)
                    : mService.getBuyIntentToReplaceSkus(5, mContext.getPackageName(), oldSkus, sku, itemType, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // Each early exit after flagStartAsync clears the flag, or no later operation
                // could start.
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the screen starts, since its result can come back any time after; the
            // operation flag stays set until handleActivityResult runs.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            logDebug("Launching buy intent for " + sku);
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Reads the result of the store's purchase screen. False when the result is not the purchase
     * flow's, so the caller handles it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A flow that already got its result has a null listener, so a second result with the same
        // code also returns false.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();
        // A missing intent reads as an OK response without data, which lands in the bad-response
        // branch below when the screen reports RESULT_OK.
        String purchaseData = (data == null) ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = (data == null) ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        int response = (data == null) ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        // Checks run in order: a cancelled screen gives -1005 whatever the data holds; then a
        // store error or no data gives -1002; then a bad signature gives -1003; only data passing
        // all three is parsed into a Purchase.
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase ended without payment."), null);
        } else if (response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Problem purchasing item."), null);
        } else if (!verifyPurchase(purchaseData, dataSignature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
        } else {
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."), new Purchase(purchaseData));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing purchase data."), null);
            }
        }
        return true;
    }

    /**
     * True only when the signature is the store's SHA1withRSA signature of the data under the
     * app's public key.
     */
    boolean verifyPurchase(String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Purchase data does not verify: " + e);
            return false;
        }
    }

    public void dispose() throws IabAsyncInProgressException {
        // Disposing is refused while an operation runs; disposeWhenFinished is the form that
        // defers it.
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't dispose: " + mAsyncOperation + " is in progress.");
        }
        mSetupDone = false;
        // The connection exists only once startSetup has run, so unbinding is skipped otherwise.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Disposes now, or as soon as the operation in progress ends.
     */
    public void disposeWhenFinished() {
        try {
            dispose();
        } catch (IabAsyncInProgressException e) {
            // The flag makes the next flagEndAsync call this method again, which then succeeds
            // because the operation name is already cleared.
            mDisposeAfterAsync = true;
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + ": " + mAsyncOperation + " is in progress.");
        }
        mAsyncOperation = operation;
    }

    private void flagEndAsync() {
        // Cleared before the deferred dispose runs, so that dispose is not refused.
        mAsyncOperation = null;
        if (mDisposeAfterAsync) {
            disposeWhenFinished();
        }
    }

    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
