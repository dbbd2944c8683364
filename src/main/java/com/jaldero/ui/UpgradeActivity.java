/*
 * Drives the premium purchase as a chain of callbacks. onCreate starts billing setup.
 * onIabSetupFinished then either enables the buy button or, when a purchase was recorded but never
 * validated, looks up existing purchases. A new purchase or a found receipt goes to
 * validateReceipt, and the validation outcome arrives in onTaskCompleted or onServiceError.
 * Because the preference flags are written at each stage, an interrupted flow resumes at the right
 * step on the next visit.
 */
package com.jaldero.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldero.R;
import com.jaldero.cmn.Receipt;
import com.jaldero.iab.IabManager;
import com.jaldero.iab.ReceiptData;
import com.jaldero.ws.ValidateReceiptTask;

import java.util.List;

/**
 * Premium purchase screen opened by BaseActivity.showPremiumPrompt. It buys the premium item
 * through IabManager, then has the server validate the receipt (validateReceipt.json). It writes
 * the keys BaseActivity reads: purchaseSuccessful once billing reports the purchase,
 * validationSuccessful and isPremium once the server accepts the receipt. A purchase that was
 * made but not validated is looked up again and validated when the screen opens.
 */
public class UpgradeActivity extends BaseActivity implements IabManager.OnIabSetupFinishedListener,
        IabManager.OnIabPurchasedListener, IabManager.QueryProductsFinishedListener {

    private static final String PREMIUM_SKU = "jaldero_premium";
    /**
     * Marks the billing screen's result in onActivityResult; results with any other code go to the
     * base class.
     */
    private static final int PURCHASE_REQUEST_CODE = 1701;

    private IabManager mIabManager;
    private TextView mTxtUpgradeMessage;
    private Button mBtnUpgrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        setActionBar();
        setHeaders(getString(R.string.upgrade_title));
        mTxtUpgradeMessage = findViewById(R.id.txtUpgradeMessage);
        mBtnUpgrade = findViewById(R.id.btnUpgrade);
        // Buying is possible only once billing has been set up.
        mBtnUpgrade.setEnabled(false);
        mBtnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before launching so a second tap cannot start a second purchase flow;
                // onIabPurchased enables it again when billing reports no purchase.
                mBtnUpgrade.setEnabled(false);
                mIabManager.launchPurchaseFlow(UpgradeActivity.this, PREMIUM_SKU, PURCHASE_REQUEST_CODE, UpgradeActivity.this, null);
            }
        });
        // Created after the click listener is set, but the button stays disabled until setup
        // succeeds, so the listener never reaches a missing manager.
        mIabManager = new IabManager(this);
        mIabManager.startSetup(this);
    }

    @Override
    public void onIabSetupFinished(Integer result) {
        // Any result other than OK leaves the button disabled, so no purchase can start on this
        // visit.
        if (result != IabManager.BILLING_RESPONSE_RESULT_OK) {
            mTxtUpgradeMessage.setText(R.string.billing_unavailable);
            return;
        }
        // A purchase recorded as made but not validated is looked up instead of offering a new
        // one; the button stays disabled while the query runs.
        if (getAppPreferences().getBoolean("purchaseSuccessful", false)
                && !getAppPreferences().getBoolean("validationSuccessful", false)) {
            mIabManager.queryPurchasesAsync(this);
        } else {
            mBtnUpgrade.setEnabled(true);
        }
    }

    @Override
    public void onQueryProductsFinished(Integer result, List<ReceiptData> receipts) {
        // Only the first receipt is validated; an error result, a null list or an empty list
        // enables the button so the user can buy.
        if (result == IabManager.BILLING_RESPONSE_RESULT_OK && receipts != null && !receipts.isEmpty()) {
            validateReceipt(receipts.get(0));
        } else {
            mBtnUpgrade.setEnabled(true);
        }
    }

    @Override
    public void onIabPurchased(Integer result, ReceiptData receiptData) {
        if (result == IabManager.BILLING_RESPONSE_RESULT_OK && receiptData != null) {
            // Written before validation starts, so if validation fails or the app closes, the next
            // setup takes the lookup path in onIabSetupFinished.
            getAppPreferences().edit().putBoolean("purchaseSuccessful", true).apply();
            validateReceipt(receiptData);
        } else {
            mTxtUpgradeMessage.setText(R.string.purchase_not_completed);
            mBtnUpgrade.setEnabled(true);
        }
    }

    /**
     * Copies the billing receipt's JSON and signature into a Receipt and sends it through
     * ValidateReceiptTask, with this activity passed as the task's second argument.
     */
    private void validateReceipt(ReceiptData receiptData) {
        Receipt receipt = new Receipt();
        receipt.setReceiptData(receiptData.getJson());
        receipt.setSignature(receiptData.getDataSignature());
        new ValidateReceiptTask(getAppPreferences(), this).execute(receipt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PURCHASE_REQUEST_CODE) {
            // The billing screen's result must reach IabManager, which was given this activity as
            // purchase listener in the click handler.
            mIabManager.handleActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTaskCompleted(AsyncTask task) {
        if (task instanceof ValidateReceiptTask) {
            // Any other task type is ignored. Both flags are set in one edit so the account reads
            // as validated and premium together; the screen then closes.
            getAppPreferences().edit()
                    .putBoolean("validationSuccessful", true)
                    .putBoolean("isPremium", true)
                    .apply();
            Toast.makeText(this, getString(R.string.upgrade_success), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onServiceError(String error) {
        // The purchase stays recorded, so the next visit validates it again.
        getAppPreferences().edit().putBoolean("validationSuccessful", false).apply();
        // A null or empty error falls back to the generic validation-failure text.
        mTxtUpgradeMessage.setText(TextUtils.isEmpty(error) ? getString(R.string.receipt_validation_failed) : error);
    }

    @Override
    protected void onDestroy() {
        // Disposes the billing manager created in onCreate before the base class tears down.
        mIabManager.dispose();
        super.onDestroy();
    }
}
