/*
 * Hands out reCAPTCHA token tasks keyed by account, reusing a cached task unless a refresh is
 * forced. getToken resolves the key and picks a cached or newly fetched task, then chains
 * RecaptchaTokenContinuation with the requested action. fetchToken calls FirebaseAuth with the
 * RECAPTCHA_ENTERPRISE name and chains RecaptchaConfigContinuation with the key. A
 * RecaptchaException from ensureReady becomes a failed Task instead of a thrown error.
 */
package app.auth;

import com.google.android.gms.internal.firebase_auth_api.a2_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Map;

public final class RecaptchaClient {

    final TokenStore tokenStore;
    final FirebaseApp app;
    // Token tasks by account key
    final Map tasks = new HashMap();
    private a2_2 listener = null;
    final FirebaseAuth auth;

    public RecaptchaClient(FirebaseApp firebaseApp,
        FirebaseAuth firebaseAuth) {
        DefaultTokenStore tokenStore = new DefaultTokenStore();
        this.app = firebaseApp;
        this.auth = firebaseAuth;
        this.tokenStore = tokenStore;
    }

    /**
     * Returns true only when setListener has supplied a listener and that listener's b() also
     * returns true.
     */
    public final boolean isListenerReady() {
        a2_2 listener = this.listener;
        return listener != null && listener.b();
    }

    /**
     * forceRefresh is unboxed, so a null value throws NullPointerException instead of returning a
     * Task.
     */
    public final Task fetchToken(String provider, Boolean forceRefresh) {
      
      Exception e = null;
      try {
            RecaptchaClient.ensureReady();
      } catch (RecaptchaException exception) {
            e = exception;
      }
      if (e != null) return Tasks.forException(e);

      final var key = wildcardIfEmpty(provider);
      // Without a forced refresh, a stored task for the key is returned as it is, even if it has
      // not finished.
      if (!forceRefresh) {
          final var token = getCachedTask(key);
          if (token != null) return token;
      }
      return auth.N("RECAPTCHA_ENTERPRISE").continueWithTask(new RecaptchaConfigContinuation(this, key));
    }

    static void setListener(RecaptchaClient client, a2_2 listener){
        client.listener = listener;
    }

    /**
     * Returns null for a key with no entry; this class only reads the map and never writes to it.
     */
    private final Task getCachedTask(String key) {
        return (Task) tasks.get(key);
    }

    public static void ensureReady() throws RecaptchaException {
        return;
    }

    /**
     * When the check on accountId holds, the shared key "*" is used, so all such callers share one
     * cache slot.
     */
    private static String wildcardIfEmpty(String accountId) {
        if (com.google.android.gms.internal.firebase_auth_api.c1_2.d(accountId)) {
            return "*";
        } else {
            return accountId;
        }
       
    } 

    public final Task getToken(String provider, Boolean forceRefresh, RecaptchaAction recaptchaAction) {

        try {
            RecaptchaClient.ensureReady();
        } catch (RecaptchaException exception) {
            return Tasks.forException(exception);
        }
        final var getToken = wildcardIfEmpty(provider);
        final var cached = getCachedTask(getToken);
        // Example: getToken("p", false, a) with a task stored under "p" reuses that task. With
        // none stored, fetchToken repeats its own cache check, misses, and starts a new request.
        final var task =
            forceRefresh == true || (cached == null)
                ? fetchToken(getToken, forceRefresh)
                : cached;

        return task.continueWithTask(
            new RecaptchaTokenContinuation(
                this,
                recaptchaAction
            )
        );
    }

}
