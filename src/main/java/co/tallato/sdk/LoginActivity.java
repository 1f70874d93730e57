/*
 * Runs SDK sign-in and reports the outcome to the caller through setResult codes. onCreate
 * finishes at once if the SDK is not initialised, there is no connectivity, or an auth token
 * already exists. Otherwise it shows a WebView login page whose URL carries app and device
 * parameters plus a random state value. MyWebClient sends Facebook pages to native Facebook login
 * through SimpleFacebook. When native Google sign-in is enabled, it sends Google pages back to the
 * login URL. On every finished page it reads state and access_token from the URL. A token whose
 * state matches is passed to doLogin, which finishes with RESULT_OK on success.
 */
package co.tallato.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import co.tallato.sdk.Api.ApiUtility;
import co.tallato.sdk.data.identifiers.IdentifiersRepository;
import co.tallato.sdk.data.userAccount.UserAccountRepository;
import co.tallato.sdk.model.common.Response;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import org.apache.http.util.EncodingUtils;

import rx.functions.Action1;

import timber.log.Timber;

public class LoginActivity extends FragmentActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * These three values are the possible values of mSignInProgress, which is saved to and
     * restored from the Bundle under SAVED_PROGRESS.
     */
    private static final int STATE_DEFAULT = 0;

    private static final int STATE_SIGN_IN = 1;

    private static final int STATE_IN_PROGRESS = 2;

    /**
     * onActivityResult compares incoming request codes with this value. resolveSignInError uses it
     * to launch the sign-in intent.
     */
    private static final int RC_SIGN_IN = 0;

    private static final String SAVED_PROGRESS = "sign_in_progress";

    /**
     * This id is passed to showDialog. onCreateDialog ignores the id and always builds the Play
     * services error dialog.
     */
    private static final int DIALOG_PLAY_SERVICES_ERROR = 0;

    @Inject
    UserAccountRepository userAccountRepository;
    @Inject
    IdentifiersRepository  repository;

    /**
     * The five resource ids below are looked up by name in onCreate, and only on the no-token
     * branch. loginToFacebook and onCreateDialog depend on onCreate having taken that branch.
     */
    private int mFacebookAuthTokenId;

    private int mFacebookNamespaceId;

    private int mSignedInAsId;

    private int mPlayServicesErrorId;

    private int mCloseId;

    /**
     * This is the complete login URL. It is reloaded when a Google page starts and is used as the
     * base for the Facebook post.
     */
    private String fullUrl;

    private String googlePlusScopes =
            "oauth2:https://www.googleapis.com/auth/userinfo.email  https://www.googleapis.com/auth/userinfo.profile";

    private String googlePlusToken;

    private String googlePlusName;

    private int mSignInProgress;

    private PendingIntent mSignInIntent;

    private int mSignInError;

    private WebView mWebview;

    private LinearLayout container_layout;

    private ProgressDialog dialog;

    /**
     * onPageFinished resets this to "" on every page and fills it from an access_token parameter
     * if the URL has one.
     */
    private String authToken;

    /**
     * This is fetched in onResume and again in onActivityResult, so it is set before the Facebook
     * login callbacks run.
     */
    private SimpleFacebook  mSimpleFacebook;
    /**
     * These permissions are requested from Facebook. permissionsGranted checks the accepted list
     * against them, and also accepts PUBLIC_PROFILE in place of USER_ABOUT_ME.
     */
    private Permission[]    permissions = new Permission[]
            {
                    Permission.USER_ABOUT_ME,
                    Permission.EMAIL
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Injection must come first, because both branches below use userAccountRepository or
        // repository.
        TallatoSDK.SDKUtility.getSdkComponent().inject(this);
        if (savedInstanceState != null) {
            mSignInProgress = savedInstanceState.getInt(SAVED_PROGRESS, STATE_DEFAULT);
        }

        // finish() does not stop onCreate. The if/else chain is what keeps the remaining setup
        // from running after a result has been set.
        if (! TallatoSDK.isInitialized()) {
            finishWithResult(100);
        }
        else {
            // Record the time at which login was attempted
            userAccountRepository.insertOrUpdateLastAccessTime(new GregorianCalendar());
            //  If the user has no Internet connection
            if (!ApiUtility.internetIsAvailable(this)) {
                finishWithResult(107);
            }
            // No auth token yet, so show the login page.
            else if (TallatoSDK.SDKUtility.getAuthToken() == null || TallatoSDK.SDKUtility.getAuthToken().equals("")) {

                // getIdentifier finds resources by name in the host app's package, so the strings
                // come from whichever app includes the SDK.
                mFacebookAuthTokenId =
                        getResources().getIdentifier("facebook_authtoken", "string", getPackageName());
                mFacebookNamespaceId =
                        getResources().getIdentifier("facebook_namespace", "string", getPackageName());
                mSignedInAsId = getResources().getIdentifier("signed_in_as", "string", getPackageName());
                mPlayServicesErrorId =
                        getResources().getIdentifier("play_services_error", "string", getPackageName());
                mCloseId = getResources().getIdentifier("close", "string", getPackageName());

                mWebview = new WebView(this);
                mWebview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                mWebview.setBackgroundColor(Color.WHITE);
                // JavaScript is turned on because the login page is a web page loaded into this
                // WebView.
                mWebview.getSettings().setJavaScriptEnabled(true);

                container_layout = new LinearLayout(this);
                container_layout.addView(mWebview);

                setContentView(container_layout);

                //  Build the query string for the login webview
                String              loginUrl    = TallatoSDK.SDKUtility.getLoginUrl();
                String              version     = TallatoSDK.SDKUtility.getAppVersion();
                String              aii         = repository.getAttribute("aii");
                String              os          = TallatoSDK.SDKUtility.getDeviceOsi();
                String              osVersion   = Build.VERSION.RELEASE;
                // This random value is echoed back by the login flow. onPageFinished ignores any
                // URL whose state differs, so a token is accepted only from the page this activity
                // started.
                String              state       = UUID.randomUUID().toString();
                String              deviceName  = null;
                String              deviceTime  = null;
                // Only the device model and the timestamp are URL-encoded, because they may
                // contain spaces or symbols. The other values are appended as they are.
                try {
                    deviceName  = URLEncoder.encode(Build.MODEL, "UTF-8");
                    deviceTime  = URLEncoder.encode(ApiUtility.getSFromCalendar(new GregorianCalendar()), "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    finishWithResult(102);
                }
                // Every parameter is appended with "&", so loginUrl must already contain its own
                // "?" query start. The URL takes the form loginUrl&app_version=…&state=<uuid>.
                fullUrl = loginUrl + "&app_version=" + version + "&aii=" + aii + "&osi=" + os + "&device_model="+ deviceName + "&device_os=android&device_os_version=" + osVersion + "&device_time=" + deviceTime + "&state=" + state;

                mWebview.setWebViewClient(new MyWebClient(state));
                mWebview.loadUrl(fullUrl);

                //Set up progress dialog to show while webview loads
                dialog = new ProgressDialog(this);
                dialog.setMessage("Loading");
                dialog.show();
            }
            else {
                //If the user is logged in, ensure the install record is accurate AND update user info
                TallatoSDK.updateAppInstallationId().subscribe();
                TallatoSDK.updateUserInfoDatabase().subscribe();

                finishWithResult(RESULT_OK);
            }
        }
    }

    /**
     * The app id and namespace come from resource strings looked up in onCreate. Permissions are
     * requested one at a time rather than all at once. The result arrives in onLoginListener.
     */
    private void loginToFacebook(){
        // Permissions Request
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId(getResources().getString(mFacebookAuthTokenId))
                .setNamespace(getResources().getString(mFacebookNamespaceId))
                .setPermissions(permissions)
                .setAskForAllPermissionsAtOnce(false)
                .build();
        SimpleFacebook.setConfiguration(configuration);

        // Login to Facebook
        mSimpleFacebook.login(onLoginListener);
    }

    /**
     * Returns true only when the list is non-null, contains EMAIL, and contains USER_ABOUT_ME or
     * PUBLIC_PROFILE. For example, [PUBLIC_PROFILE, EMAIL] gives true, [USER_ABOUT_ME] gives
     * false, and null gives false.
     */
    private boolean permissionsGranted(List<Permission> permissions){
        boolean allAccepted = false;

        //we need about me (or public_profile) & email
        boolean  hasAboutMe = permissions != null && (permissions.contains(Permission.USER_ABOUT_ME) || permissions.contains(Permission.PUBLIC_PROFILE));
        if(permissions != null && hasAboutMe && permissions.contains(Permission.EMAIL)){
            allAccepted = true;
        }
        return allAccepted;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //////////////////////// WEBVIEW ////////////////////////////////////////////////////////////////////////


    private class MyWebClient extends WebViewClient {
        /**
         * This holds the UUID sent in fullUrl and is compared with the state parameter of every
         * finished page.
         */
        String mStateParameter = null;
        public MyWebClient(String stateParam) {
            super();
            mStateParameter = stateParam;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The superclass handler cancels the load. The dialog then only tells the user; it
            // offers no way to proceed.
            super.onReceivedSslError(view, handler, error);

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(LoginActivity.this);

            builder.setMessage(R.string.login_popup_notification_error_ssl_cert_invalid);
            builder.setNegativeButton("Cancel", null);
            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The WebView is hidden and blanked so the Facebook page never shows, and native login
            // takes over. The about:blank load fires onPageStarted again, but it matches neither
            // branch.
            if(url.contains("facebook.com")){
                mWebview.setVisibility(View.GONE);
                mWebview.loadUrl("about:blank");

                loginToFacebook();
            } else if (TallatoSDK.SDKUtility.getGoogleNativeSigninEnabled() && url.contains("google.com")) {
                //Keep Google out of the webview by reloading the login page
                mWebview.loadUrl(fullUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // isDestroyed stops dismiss being called on a window that has already been torn down.
            if (!isDestroyed()) {
                dialog.dismiss();
            }

            String state = "";

            authToken = "";

            // The URL is split on =, #, & and ? so that each key is followed by its value. For
            // example, "cb#access_token=abc&state=123" becomes [cb, access_token, abc, state,
            // 123], so authToken is "abc" and state is "123". If a key repeats, the last value
            // wins.
            String[] params = url.split("=|#|&|\\?");

            for (int i = 0; i < params.length; i++) {
                if(params[i].equals("state")) {
                    // This bounds check covers a key that is the last element and therefore has no
                    // value after it.
                    if(params.length > i+1) {
                        state = params[i + 1];
                    }
                }
                if (params[i].equals("access_token")) {
                    if (params.length > i + 1) {
                        authToken = params[i + 1];
                    }
                }
            }
            // This return also covers pages with no state at all, because "" never equals the
            // UUID.
            if(!state.equals(mStateParameter)) {
                return;
            }
            //Has User clicked allow button already.
            if(!authToken.isEmpty()) {
                if (!isDestroyed()) {
                    dialog.dismiss();
                }
                doLogin(authToken);
            }
        }
    }

    /**
     * Logout completion needs no follow-up, so the callback body is empty.
     */
    private OnLogoutListener onLogoutListener = new OnLogoutListener()
    {
        @Override
        public void onLogout() {}
    };

    /**
     * onFail, onException and onCancel all recover the same way. They show the WebView again and
     * step back in its history. With no history, they finish with 106.
     */
    private OnLoginListener onLoginListener = new OnLoginListener()
    {
        @Override
        public void onFail(String reason)
        {
            Timber.tag(TAG).e("facebook sign in fail:" + reason);
            mWebview.setVisibility(View.VISIBLE);
            if(mWebview.canGoBack()){
                mWebview.goBack();
            }
            else{
                finishWithResult(106);
            }
        }

        @Override
        public void onException(Throwable throwable)
        {
            Timber.tag(TAG).d("facebook sign in exception:" + throwable.getLocalizedMessage());
            mWebview.setVisibility(View.VISIBLE);
            if(mWebview.canGoBack()){
                mWebview.goBack();
            }
            else{
                finishWithResult(106);
            }
        }

        @Override
        public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions)
        {
            if(permissionsGranted(acceptedPermissions)){
                Timber.tag(TAG).i("Logged in");
                mWebview.setVisibility(View.VISIBLE);

                // The Facebook token is posted to the login URL with an empty-string body. The
                // page this returns reaches onPageFinished, which extracts the auth token. The
                // Facebook session is then logged out and the loading dialog shown again.
                mWebview.postUrl(fullUrl + "&service=facebook&service_access_token=" + accessToken + "&Allow=true", EncodingUtils.getBytes("", "BASE64"));
                mSimpleFacebook.logout(onLogoutListener);
                dialog.show();

                // authToken still holds whatever the last finished page set, so doLogin runs here
                // only if an earlier page already carried a token.
                if (!TextUtils.isEmpty(authToken)) {
                    doLogin(authToken);
                }
            }
            else {
                // If required permissions were declined, the WebView simply reappears and native
                // login is not retried.
                mWebview.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCancel()
        {
            Timber.tag(TAG).e( "onCancel: ");
            mWebview.setVisibility(View.VISIBLE);
            if(mWebview.canGoBack()){
                mWebview.goBack();
            }
            else{
                finishWithResult(106);
            }
        }
    };

    //////////////////////// ACTIVITY FLOW ////////////////////////////////////////////////////////////////////////
    @Override
    public void onResume()
    {
        super.onResume();
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }

    @Override
    public void onBackPressed(){
        // Pressing back always ends the activity with 105 instead of navigating back inside the
        // WebView.
        finishWithResult(105);
    }

    /**
     * The caller receives this code through its own onActivityResult.
     */
    private void finishWithResult(int result) {
        setResult(result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to SimpleFacebook first, so its login callbacks run whatever the
        // request code is.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        mSimpleFacebook.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // RC_SIGN_IN is 0, so any result with request code 0 changes mSignInProgress here.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                mSignInProgress = STATE_SIGN_IN;
            } else {
                // Cancelled the sign in flow
                mSignInProgress = STATE_DEFAULT;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVED_PROGRESS, mSignInProgress);
    }

    /**
     * If an intent is stored, it is launched and its outcome is handled in onActivityResult under
     * RC_SIGN_IN. If sending fails, the state falls back to STATE_SIGN_IN.
     */
    private void resolveSignInError() {
        if (mSignInIntent != null) {
            // Sign in with Google to get an Oauth Token
            try {
                mSignInProgress = STATE_IN_PROGRESS;
                startIntentSenderForResult(mSignInIntent.getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.
                Timber.tag(TAG).i("Sign in intent could not be sent: " + e.getLocalizedMessage());
                mSignInProgress = STATE_SIGN_IN;
            }
        } else {
            // No intent available, so show the Google Play services error dialog.
            showDialog(DIALOG_PLAY_SERVICES_ERROR);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The message and button label are the resource ids found in onCreate.
        return new AlertDialog.Builder(this)
                .setMessage(mPlayServicesErrorId)
                .setPositiveButton(mCloseId,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,int i) {
                        Timber.tag(TAG).e("Google Play services error could not be resolved: " + mSignInError);
                        mSignInProgress = STATE_DEFAULT;
                    }
                })
                .create();
    }

    /**
     * On success the activity finishes with RESULT_OK. On error the message is only logged and the
     * activity stays open.
     */
    private void doLogin(String authToken) {

        TallatoSDK.doLogin(authToken).subscribe(
                new Action1<Response>() {
                    @Override
                    public void call(Response s) {
                        Timber.tag(TAG).d("Login success");
                        finishWithResult(LoginActivity.RESULT_OK);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        Timber.tag(TAG).e(error.getLocalizedMessage());
                    }
                }
        );
    }


}
