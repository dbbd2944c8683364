/*
 * Wraps the Play Store in-app billing service (API version 3) for "inapp" products: it binds to
 * the service, checks support, launches a purchase, parses the purchase result, lists owned
 * purchases and consumes one. Calls must come in order: startSetup first, and other operations
 * only after its listener reports 0; dispose ends the object for good. A flag allows only one
 * asynchronous operation at a time, and launchPurchaseFlow leaves it raised until
 * handleActivityResult clears it. Listeners get Integer codes, where 0 means success, service
 * codes pass through unchanged, and local failures use IABHELPER_ERROR_BASE.
 */
package com.jaldero.iab;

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
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class IabManager {
    /**
     * Billing protocol codes and Bundle/Intent keys; 0 means success, and 3 is what startSetup
     * reports when no billing service can be bound.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    public static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";
    /**
     * Code for local failures such as remote exceptions, missing extras, unparsable purchase data
     * or a cancelled purchase screen.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * Name of the running async operation, used only in the error text when a second operation is
     * started.
     */
    private String asyncInProgress = "";
    private Context context;
    private IInAppBillingService iabService;
    private boolean isAsyncOngoing = false;
    private boolean isDisposed = false;
    /**
     * Becomes true only when the service answers isBillingSupported with 0.
     */
    private boolean isSetup = false;
    /**
     * Saved by launchPurchaseFlow for handleActivityResult, which arrives later in a separate
     * call.
     */
    private OnIabPurchasedListener onPurchaseListener;
    private ServiceConnection serviceConn;

    public interface OnConsumedListener {
        void onConsumed(ReceiptData receiptData, Integer num);
    }

    public interface OnIabPurchasedListener {
        void onIabPurchased(Integer num, ReceiptData receiptData);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(Integer num);
    }

    public interface QueryProductsFinishedListener {
        void onQueryProductsFinished(Integer num, List<ReceiptData> list);
    }

    public IabManager(Context ctx) {
        // Keeping the application context ties the binding to the app rather than to the component
        // that was passed in.
        this.context = ctx.getApplicationContext();
    }

    /**
     * Reports either at once, with 3 when nothing resolves the bind intent, or later from
     * onServiceConnected; it throws if already set up or disposed.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (this.isSetup) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        this.serviceConn = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                IabManager.this.iabService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, and the listener is never
                // called.
                if (!IabManager.this.isDisposed) {
                    IabManager.this.iabService = IInAppBillingService.Stub.asInterface(service);
                    String packageName = IabManager.this.context.getPackageName();
                    try {
                        // Any non-zero answer is forwarded unchanged and leaves isSetup false.
                        int iInAppBillingVersion = IabManager.this.iabService.isBillingSupported(3, packageName, "inapp");
                        if (iInAppBillingVersion != 0) {
                            if (listener != null) {
                                listener.onIabSetupFinished(Integer.valueOf(iInAppBillingVersion));
                                return;
                            }
                            return;
                        }
                        IabManager.this.isSetup = true;
                        if (listener != null) {
                            listener.onIabSetupFinished(Integer.valueOf(0));
                        }
                    } catch (RemoteException e) {
                        // A remote failure during the check is reported as -1000 and also leaves
                        // the object not set up.
                        if (listener != null) {
                            listener.onIabSetupFinished(Integer.valueOf(-1000));
                        }
                        e.printStackTrace();
                    }
                }
            }
        };
        // Limiting the intent to the Play Store package makes it explicit, which bindService
        // requires on newer Android versions.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        if (this.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            this.serviceConn = null;
            if (listener != null) {
                listener.onIabSetupFinished(Integer.valueOf(3));
            }
        } else {
            this.context.bindService(serviceIntent, this.serviceConn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbinds if bound, then clears all references; after this every method that calls
     * checkNotDisposed throws, and background workers drop their results.
     */
    public void dispose() {
        this.isSetup = false;
        // serviceConn is null when setup found no service or dispose has already run, and in those
        // cases unbinding is skipped.
        if (!(this.serviceConn == null || this.context == null)) {
            this.context.unbindService(this.serviceConn);
        }
        this.isDisposed = true;
        this.context = null;
        this.serviceConn = null;
        this.iabService = null;
        this.onPurchaseListener = null;
    }

    private void checkNotDisposed() {
        if (this.isDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchasedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    /**
     * Raises the async flag before asking for a buy intent. On any failure the flag is lowered and
     * the listener gets the code, so a response r yields onIabPurchased(r, null); on success the
     * flag stays raised until handleActivityResult runs.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchasedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = this.iabService.getBuyIntent(3, this.context.getPackageName(), sku, itemType, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != 0) {
                flagEndAsync();
                if (listener != null) {
                    listener.onIabPurchased(Integer.valueOf(response), null);
                }
                return;
            }
            this.onPurchaseListener = listener;
            // Opens the purchase screen from the BUY_INTENT PendingIntent, and the result comes
            // back to act under requestCode; the three zeros are the flag mask, the flag values
            // and the extra flags.
            act.startIntentSenderForResult(((PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT")).getIntentSender(), requestCode, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchased(Integer.valueOf(-1000), null);
            }
        } catch (RemoteException e2) {
            e2.printStackTrace();
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchased(Integer.valueOf(-1000), null);
            }
        }
    }

    /**
     * Each successful call must be matched by flagEndAsync, otherwise every later operation throws
     * here.
     */
    void flagStartAsync(String refresh) {
        if (this.isAsyncOngoing) {
            throw new IllegalStateException("Can't start async operation (" + refresh + ") because another async operation(" + this.asyncInProgress + ") is in progress.");
        }
        this.asyncInProgress = refresh;
        this.isAsyncOngoing = true;
    }

    void flagEndAsync() {
        this.asyncInProgress = "";
        this.isAsyncOngoing = false;
    }

    void checkSetupDone(String operation) {
        if (!this.isSetup) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Handles the purchase screen's activity result. It lowers the async flag first, does not
     * compare requestCode, returns true on every path and reports the outcome to the saved
     * listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        ReceiptData purchase;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        flagEndAsync();
        if (data == null) {
            if (this.onPurchaseListener != null) {
                this.onPurchaseListener.onIabPurchased(Integer.valueOf(-1000), null);
            }
            return true;
        }
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // -1 is Activity.RESULT_OK; for a cancelled screen (0), or a non-zero response code,
        // control goes to the last branch, which reports -1000 and drops the specific code.
        if (resultCode == -1 && responseCode == 0) {
            if (purchaseData == null || dataSignature == null) {
                if (this.onPurchaseListener != null) {
                    this.onPurchaseListener.onIabPurchased(Integer.valueOf(-1000), null);
                }
                return true;
            }
            try {
                // The raw JSON and its signature are kept on the ReceiptData next to the fields
                // parsed from it.
                purchase = (ReceiptData) new GsonBuilder().create().fromJson(purchaseData, ReceiptData.class);
                purchase.setDataSignature(dataSignature);
                purchase.setJson(purchaseData);
            } catch (Exception e) {
                e.printStackTrace();
                if (this.onPurchaseListener != null) {
                    this.onPurchaseListener.onIabPurchased(Integer.valueOf(-1000), null);
                }
                return true;
            }
            if (this.onPurchaseListener != null) {
                this.onPurchaseListener.onIabPurchased(Integer.valueOf(0), purchase);
            }
        } else if (this.onPurchaseListener != null) {
            this.onPurchaseListener.onIabPurchased(Integer.valueOf(-1000), null);
        }
        return true;
    }

    /**
     * A missing RESPONSE_CODE counts as 0 (success); an Integer is returned as it is, a Long is
     * narrowed to int, and any other type throws.
     */
    int getResponseCodeFromBundle(Bundle b) {
        Object code = b.get(RESPONSE_CODE);
        if (code == null) {
            return 0;
        }
        if (code instanceof Integer) {
            return ((Integer) code).intValue();
        }
        if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
    }

    int getResponseCodeFromIntent(Intent i) {
        Object code = i.getExtras().get(RESPONSE_CODE);
        if (code == null) {
            return 0;
        }
        if (code instanceof Integer) {
            return ((Integer) code).intValue();
        }
        if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        throw new RuntimeException("Unexpected type for intent response code: " + code.getClass().getName());
    }

    /**
     * Blocking wrapper around the paging overload. It returns the list when paging ends with 0 and
     * otherwise throws IabException with that code, or with IABHELPER_ERROR_BASE on a remote or
     * JSON exception; it leaves the async flag alone.
     */
    public List<ReceiptData> queryPurchases() throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        try {
            List<ReceiptData> inv = new ArrayList<>();
            int r = queryPurchases(inv);
            if (r == 0) {
                return inv;
            }
            throw new IabException(Integer.valueOf(r));
        } catch (RemoteException e) {
            throw new IabException(Integer.valueOf(IABHELPER_ERROR_BASE), e);
        } catch (JSONException e2) {
            throw new IabException(Integer.valueOf(IABHELPER_ERROR_BASE), e2);
        }
    }

    public void queryPurchasesAsync(final QueryProductsFinishedListener listener) {
        // The Handler binds to the calling thread's Looper, so this must be called on a Looper
        // thread, and the listener runs there later.
        final Handler handler = new Handler();
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh receipts");
        new Thread(new Runnable() {
            public void run() {
                List<ReceiptData> queryRes;
                Integer res = Integer.valueOf(0);
                try {
                    // Every IabException collapses to IABHELPER_ERROR_BASE with a null list, so
                    // the listener never sees the specific response code.
                    queryRes = IabManager.this.queryPurchases();
                } catch (IabException ex) {
                    queryRes = null;
                    res = Integer.valueOf(IabManager.IABHELPER_ERROR_BASE);
                }
                // The flag is lowered before the post, so another operation can start before the
                // listener runs; after dispose the result is dropped.
                IabManager.this.flagEndAsync();
                if (!IabManager.this.isDisposed && listener != null) {
                    final Integer result_f = res;
                    final List<ReceiptData> receipts_f = queryRes;
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onQueryProductsFinished(result_f, receipts_f);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Pages through owned inapp purchases. Each reply Bundle appends its entries and may carry a
     * continuation token, and a null or empty token ends the loop with 0; entries already appended
     * stay in the list if a later page fails.
     */
    int queryPurchases(List<ReceiptData> outInvPurchases) throws JSONException, RemoteException {
        String continuationToken = null;
        while (true) {
            Bundle ownedItems = this.iabService.getPurchases(3, this.context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != 0) {
                return response;
            }
            // All three lists must be present, even though only two are read; if one is missing,
            // the method returns IABHELPER_ERROR_BASE.
            if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST) || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST) || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                return IABHELPER_ERROR_BASE;
            }
            // ownedSkus holds the purchase JSON strings and purchases holds the matching
            // signatures, paired by index.
            ArrayList ownedSkus = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList purchases = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            for (int i = 0; i < ownedSkus.size(); i++) {
                String purchaseData = (String) ownedSkus.get(i);
                String signature = (String) purchases.get(i);
                ReceiptData sku = (ReceiptData) new GsonBuilder().create().fromJson(purchaseData, ReceiptData.class);
                sku.setDataSignature(signature);
                sku.setJson(purchaseData);
                outInvPurchases.add(sku);
            }
            continuationToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
            if (TextUtils.isEmpty(continuationToken)) {
                return 0;
            }
        }
    }

    /**
     * Runs consume on a new thread and posts to the calling thread's Looper; the listener gets
     * only 0 or IABHELPER_ERROR_BASE.
     */
    public void consumeAsync(final ReceiptData purchase, final OnConsumedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        final Handler handler = new Handler();
        flagStartAsync("consume");
        new Thread(new Runnable() {
            public void run() {
                // The one-element list carries the result into the posted Runnable, which can
                // capture only final locals.
                final List<Integer> results = new ArrayList<>();
                try {
                    IabManager.this.consume(purchase);
                    results.add(Integer.valueOf(0));
                } catch (IabException e) {
                    results.add(Integer.valueOf(IabManager.IABHELPER_ERROR_BASE));
                }
                IabManager.this.flagEndAsync();
                if (!IabManager.this.isDisposed && listener != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onConsumed(purchase, (Integer) results.get(0));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A null or empty token fails with IABHELPER_ERROR_BASE before the service is called; a
     * non-zero reply is thrown as that code, and a remote failure as IABHELPER_ERROR_BASE with its
     * cause.
     */
    void consume(ReceiptData purchase) throws IabException {
        checkNotDisposed();
        checkSetupDone("consume");
        try {
            String token = purchase.getPurchaseToken();
            if (token == null || token.isEmpty()) {
                throw new IabException(Integer.valueOf(IABHELPER_ERROR_BASE));
            }
            int response = this.iabService.consumePurchase(3, this.context.getPackageName(), token);
            if (response != 0) {
                throw new IabException(Integer.valueOf(response));
            }
        } catch (RemoteException e) {
            throw new IabException(Integer.valueOf(IABHELPER_ERROR_BASE), e);
        }
    }
}
