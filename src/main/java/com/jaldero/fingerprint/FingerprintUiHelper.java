/*
 * Runs a fingerprint scan through FingerprintManager and reports the outcome to a Callback. A
 * match calls onAuthenticated, while errors, help hints and rejected touches go to onError.
 * startListening starts a scan only when hardware is present and a fingerprint is enrolled, and it
 * makes a fresh CancellationSignal each time. stopListening marks the cancel as local, so the
 * error the platform then delivers is not passed on.
 */
package com.jaldero.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    private CancellationSignal mCancellationSignal;
    private final Callback mCallback;
    private final FingerprintManager mFingerprintManager;
    /**
     * True from stopListening until the next startListening, which keeps the cancellation error
     * that follows a local cancel away from the callback.
     */
    private boolean mSelfCancelled;
    public FingerprintUiHelper(FingerprintManager fingerManager, Callback callback) {
        this.mFingerprintManager = fingerManager;
        this.mCallback = callback;
    }

    public boolean isFingerprintAuthAvailable() {
        if (!this.mFingerprintManager.isHardwareDetected() || !this.mFingerprintManager.hasEnrolledFingerprints()) {
            return false;
        }
        return true;
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (isFingerprintAuthAvailable()) {
            this.mCancellationSignal = new CancellationSignal();
            // Reset so that errors from this new scan reach the callback even if an earlier scan
            // was stopped.
            this.mSelfCancelled = false;
            this.mFingerprintManager.authenticate(cryptoObject, this.mCancellationSignal, 0, this, null);
        }
    }

    public void stopListening() {
        if (this.mCancellationSignal != null) {
            this.mSelfCancelled = true;
            this.mCancellationSignal.cancel();
            this.mCancellationSignal = null;
        }
    }

    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (!this.mSelfCancelled) {
            showError(errString);
        }
    }

    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help hints are recoverable and the scan keeps running, yet they reach the callback
        // through onError just like failures.
        showError(helpString);
    }

    public void onAuthenticationFailed() {
        showError("Fingerprint Authentication failed.");
    }

    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        this.mCallback.onAuthenticated();
    }

    private void showError(CharSequence error) {
        // Text equal to the cancellation message is never forwarded, whichever callback it arrived
        // through.
        if (!error.equals("Fingerprint operation cancelled.")) {
            this.mCallback.onError(error);
        }
    }

    public interface Callback {
        void onAuthenticated();

        void onError(CharSequence charSequence);
    }
}
