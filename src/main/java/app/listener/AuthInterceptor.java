/*
 * Adds identifying and auth headers to requests bound for one API host, then reacts to that host's
 * error responses. For that host it sends a User-Agent built from the package name, app version
 * and device fields, an Authorization token when the session holds a non-empty one, and an
 * Accept-Language made from the device locales. After the call, a 401 clears stored preferences,
 * signs out of Firebase and opens the sign-in screen in a fresh task. Other codes from 400 to 500
 * have their body parsed as a BaseModel, which handles the error. Requests to other hosts pass
 * through with no added headers and no error handling.
 */
package app.listener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.LocaleList;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.LoginSignUp.Activities.SignInActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import model.Label;
import app.common.BaseModel;
import app.model7.UserSession;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

public class AuthInterceptor implements Interceptor {

    /**
     * On API 24 (N) and later this returns every default locale as comma-separated language tags,
     * such as "en-US,fr-FR". Older versions give only the primary language code, such as "en".
     */
    private String getLanguageTag() {
        String languageTag;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            languageTag = localeList.toLanguageTags();
        } else {
            languageTag = Locale.getDefault().getLanguage();
        }

        return languageTag;
    }


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {

            Request.Builder requestBuilder = chain.request().newBuilder();

            Context context = PulseApplication.getAppContext();
            UserSession userSession;
            // The token starts out empty, so a missing session leads to no Authorization header.
            // If getToken returns null, the length check below throws and the outer catch sends
            // the original request with no added headers.
            String access_token = "";
            userSession = PulseApplication.getInstance().getSession();
            if (userSession != null) {
                access_token = userSession.getToken();
            }

            // A NameNotFoundException here is caught by the generic catch at the end, which sends
            // the unmodified request.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(PulseApplication.getInstance().getPackageName(), 0);
            String version = pInfo.versionName;
            // Locale.US keeps the formatting independent of the device locale. An example result
            // is "<package>/2.3.1 (Android 13; <model>; <brand> <device>; en)".
            String userAgent = String.format(
                    Locale.US,
                    "%s/%s (Android %s; %s; %s %s; %s)",
                    PulseApplication.getInstance().getPackageName(),
                    version,
                    Build.VERSION.RELEASE,
                    Build.MODEL,
                    Build.BRAND,
                    Build.DEVICE,
                    Locale.getDefault().getLanguage()
            );

            // The host must match exactly. addHeader appends rather than replaces, so a request
            // that already carries one of these headers will carry it twice.
            if (chain.request().url().host().equals("api.service.example")) {
                requestBuilder.addHeader("User-Agent", userAgent);
                if (access_token.length() > 0) {
                    requestBuilder.addHeader("Authorization", "Token " + access_token);
                }
                requestBuilder.addHeader("Accept-Language", getLanguageTag());
            }


            Response response = chain.proceed(requestBuilder.build());


            if (chain.request().url().host().equals("api.service.example")) {

                // The response is still returned to the caller after sign-in starts. Starting an
                // activity from the application context needs FLAG_ACTIVITY_NEW_TASK, and
                // CLEAR_TASK drops the existing back stack.
                if (response.code() == 401) {
                    PulseApplication.getInstance().clearPreferences();
                    FirebaseAuth.getInstance().signOut();
                    android.content.Intent loginIntent = new android.content.Intent(PulseApplication.getInstance(), SignInActivity.class);
                    loginIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PulseApplication.getInstance().startActivity(loginIntent);
                } else if (response.code() > 399 && response.code() < 501) {


                    // This branch covers codes 400 to 500 inclusive, except 401, which was handled
                    // above.
                    BufferedSource source = response.body().source(); // Get the bytestream source.
                    // The whole body is loaded into the source's buffer.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();

                    try {
                        // Reading from a clone leaves the buffered bytes in place, so the caller
                        // can still read the body from the returned response.
                        String responseBodyString = buffer.clone().readString(Charset.forName("UTF-8"));
                        // A body that is not valid JSON throws here. An empty body makes fromJson
                        // return null, so handleError then throws. Both cases end in the catch
                        // below.
                        BaseModel baseModel = PulseApplication.getInstance().gson.fromJson(responseBodyString, BaseModel.class);

                        baseModel.handleError(response.code(), PulseApplication.getInstance().getAppContext());
                        return response;

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        // A subscriber on the default EventBus receives a Label with a localized
                        // message, and the response is still returned unchanged.
                        EventBus.getDefault().post(new Label(PulseApplication.getInstance().getResources().getString(R.string.error_check_location)));
                        e.printStackTrace();
                        return response;
                    }


                }
            }


            // Successful responses, codes above 500, and other hosts all return here.
            return response;


        } catch (IOException e) {
            // A network failure reaches the caller's onFailure; the request is not sent again.
            throw e;
        } catch (Exception e) {
            // Any non-IO failure, such as a missing package info or a null token, falls back to
            // sending the original request with no added headers and no error handling.
            e.printStackTrace();
            return chain.proceed(chain.request());
        }
    }


}
