/*
 * Passes platform FingerprintManager callbacks on to an OnBioMetricSuccessListener. A match calls
 * fingerSuccess, while errors, help hints and rejected touches become fingerFailure with a text
 * message. startAuth starts a scan with the caller's CancellationSignal, but only when the
 * fingerprint permission is held, and stopListeningAuthentication cancels it. Cancellation is
 * filtered twice, by error code and by message text, so stopping a scan is not reported as a
 * failure.
 */
package com.jaldero.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jaldero.interfaces.OnBioMetricSuccessListener;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    private CancellationSignal cancellationSignal;
    private Context context;
    private OnBioMetricSuccessListener mBioMetricSuccessListener;
    private View view;

    public FingerprintHandler(Context mContext, View view, OnBioMetricSuccessListener listener, CancellationSignal signal) {
        this.context = mContext;
        this.view = view;
        this.mBioMetricSuccessListener = listener;
        this.cancellationSignal = signal;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // Without the permission no scan starts and no callback ever fires, so the listener hears
        // nothing.
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.USE_FINGERPRINT") == PackageManager.PERMISSION_GRANTED) {
            manager.authenticate(cryptoObject, this.cancellationSignal, 0, this, null);
        }
    }

    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // A cancelled scan, such as one stopped by stopListeningAuthentication, ends without
        // telling the listener.
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            return;
        }
        update("Fingerprint Authentication error\n" + errString);
    }

    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        update("Fingerprint Authentication help\n" + helpString);
    }

    public void onAuthenticationFailed() {
        update("Fingerprint Authentication failed.");
    }

    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        this.mBioMetricSuccessListener.fingerSuccess();
    }

    private void update(String message) {
        // contains is used instead of equals because the callers above put a prefix in front of
        // the platform text.
        if (!message.contains("Fingerprint operation cancelled.")) {
            this.mBioMetricSuccessListener.fingerFailure(message);
        }
    }

    public void stopListeningAuthentication() {
        // The signal is dropped after it is cancelled, so a second call does nothing.
        CancellationSignal signal = this.cancellationSignal;
        if (signal != null) {
            signal.cancel();
            this.cancellationSignal = null;
        }
    }
}
