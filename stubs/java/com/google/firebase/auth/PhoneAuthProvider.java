// Stand-in for firebase-auth's PhoneAuthProvider (library not served; sign-in is not rebuilt): issues a random six-digit
// code for the number and reports it sent; the SMS the device would receive is written to the log (tag "SMS"), and ten
// seconds later the device's auto-retrieval hands the code in, as Firebase does on a device that reads the SMS.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.UUID;

public class PhoneAuthProvider {

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        if (callbacks == null) {
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        final String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        options.auth.pending.put(verificationId, new String[] {options.phoneNumber, code});
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            callbacks.onCodeSent(verificationId, new ForceResendingToken());
            Log.i("SMS", options.phoneNumber + ": " + code + " is your verification code.");
        });
        main.postDelayed(() -> {
            if (options.auth.pending.containsKey(verificationId) && (options.activity == null || !options.activity.isFinishing())) {
                callbacks.onVerificationCompleted(getCredential(verificationId, code));
            }
        }, 10000);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }
}
