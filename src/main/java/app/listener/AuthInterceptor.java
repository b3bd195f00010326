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
import app.response.BaseModel;
import app.user.UserSession;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import og.b0_2;
import og.d0_2;
import og.w_2;

/**
 * Adds identity, auth and language headers to calls to the API host, and on a 401 signs the user
 * out and returns to sign-in.
 */
public class AuthInterceptor implements w_2 {

    private String getLanguageTag() {
        String languageTag;
        // LocaleList exists from API 24; older devices send only the primary language code.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            languageTag = localeList.toLanguageTags();
        } else {
            languageTag = Locale.getDefault().getLanguage();
        }

        return languageTag;
    }


    @Override
    public d0_2 a(w_2.a_2 chain) throws IOException {
        try {

            b0_2.a_2 requestBuilder = chain.c().i();

            Context context = PulseApplication.getAppContext();
            UserSession userSession;
            String access_token = "";
            userSession = PulseApplication.getInstance().getUser();
            if (userSession != null) {
                access_token = userSession.getToken();
            }

            PackageInfo pInfo = context.getPackageManager().getPackageInfo(PulseApplication.getInstance().getPackageName(), 0);
            String version = pInfo.versionName;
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

            // Headers go only to the API host so the token is not sent to other domains.
            if (chain.c().l().toString().contains("api.service.example")) {
                requestBuilder.a("User-Agent", userAgent);
                // Without a session the token stays empty and no Authorization header is sent.
                if (access_token.length() > 0) {
                    requestBuilder.a("Authorization", "Token " + access_token);
                }
                requestBuilder.a("Accept-Language", getLanguageTag());
            }


            d0_2 response = chain.b(requestBuilder.b());


            if (chain.c().l().toString().contains("api.service.example")) {

                // Clears stored preferences and the Firebase session, and starts sign-in as a new
                // task on a cleared back stack.
                if (response.y() == 401) {
                    PulseApplication.getInstance().clearPreferences();
                    FirebaseAuth.getInstance().k();
                    android.content.Intent loginIntent = new android.content.Intent(PulseApplication.getInstance(), SignInActivity.class);
                    loginIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PulseApplication.getInstance().startActivity(loginIntent);
                } else if (response.y() > 399 && response.y() < 501) {


                    // Buffers the whole body and reads a clone, so the caller can still read the
                    // returned response body.
                    eh.e_2 source = response.b().y(); // Get the bytestream source.
                    source.f0(Long.MAX_VALUE); // Buffer the entire body.
                    eh.c_2 buffer = source.o();

                    try {
                        String responseBodyString = buffer.clone().Z(Charset.forName("UTF-8"));
                        BaseModel baseModel = PulseApplication.getInstance().gson.fromJson(responseBodyString, BaseModel.class);

                        baseModel.handleError(response.y(), PulseApplication.getInstance().getAppContext());
                        return response;

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        // If the error body cannot be parsed, a generic message is posted on the
                        // event bus instead.
                        ih.c_2.c().k(new Label(PulseApplication.getInstance().getResources().getString(R.string.error_check_location)));
                        e.printStackTrace();
                        return response;
                    }


                }
            }


            return response;


        } catch (IOException e) {
            // Any failure while building or handling the request retries it once unchanged,
            // without the added headers.
            return chain.b(chain.c());
        } catch (Exception e) {
            e.printStackTrace();
            return chain.b(chain.c());
        }
    }


}
