package co.tallato;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.base.MasterActivity;
import co.tallato.helpers.ConfHelper;
import co.tallato.sdk.Api.ApiUtility;
import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.data.identifiers.IdentifiersRepository;
import co.tallato.sdk.data.userAccount.UserAccountRepository;
import co.tallato.use_tickets.UseTicketsActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;

import timber.log.Timber;

/**
 * This class used for Tallato SignIn and Facebook SignIn and Google SignIn
 * and redirect to home screen after Login Success
 */
public class MainActivity extends MasterActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * These fields are set by MainActivity_MembersInjector, so they cannot be private. They stay
     * null until the inject call in onCreate.
     */
    @Inject AnalyticsPlatformAdapter analyticsPlatformAdapter;
    @Inject ConfHelper confHelper;
    @Inject IdentifiersRepository repository;
    @Inject UserAccountRepository userAccountRepository;

    private static final String TAG = MainActivity.class.getSimpleName();
    private WebView webView;
    private String authToken;
    private CallbackManager callbackManager;
    private String fullUrl;
    private ProgressDialog dialog;

    private static final int RC_GOOGLE_SIGN_IN = 0;
    private GoogleApiClient googleApiClient;
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_SIGN_IN = 1;
    private int signInProgress;
    private static final String SAVED_PROGRESS = "sign_in_progress";
    /**
     * This holds the read permissions passed to the Facebook login. Only "email" is requested.
     */
    private final List<String> permission = new ArrayList<String>() {{
        add("email");
    }};
    private String signInMethod = "Native Account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before confHelper is used on the next lines.
        CustomerMobileApp.Companion.getComponent().inject(this);

        setToolbarTitle(confHelper.getSettingsMenuScreenTitleFromTheConfig(false, false, "authentication"));

        setStatusBarColor();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addOnConnectionFailedListener(this)
                .build();

        // Only the sign-in progress survives recreation. The web login below starts over each
        // time.
        if (savedInstanceState != null) {
            signInProgress = savedInstanceState.getInt(SAVED_PROGRESS, STATE_DEFAULT);
        }

        // The caller reads these result codes. They are 100 when the SDK is not initialized, 107
        // when offline, 102 on an encoding failure, 105 on back press and 106 when there is no
        // page to return to.
        if (!TallatoSDK.isInitialized()) {
            finishWithResult(100);
            return;
        }
        // The access time is recorded before the connectivity check, so offline attempts update it
        // too.
        GregorianCalendar calendar = new GregorianCalendar();
        userAccountRepository.insertOrUpdateLastAccessTime(calendar);
        if (!ApiUtility.internetIsAvailable(this)) {
            finishWithResult(107);
            return;
        }
        // A null or empty token means the user must sign in through the web page. Any other token
        // skips the page.
        if (TallatoSDK.SDKUtility.getAuthToken() == null || TallatoSDK.SDKUtility.getAuthToken().equals("")) {
            webView = (WebView) findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            String mUrl = TallatoSDK.SDKUtility.getLoginUrl();
            String AppVersion = TallatoSDK.SDKUtility.getAppVersion();
            String AII = repository.getAttribute("aii");
            String osi = TallatoSDK.SDKUtility.getDeviceOsi();
            String OsVersion = Build.VERSION.RELEASE;
            String DeviceName = null;
            String deviceTime = null;
            // Creating state parameter to send through OAuth server.
            final String stateParameter = UUID.randomUUID().toString();
            try {
                // The model and time are URL-encoded because they may contain spaces or reserved
                // characters. The other values are appended as they are.
                DeviceName = URLEncoder.encode(Build.MODEL, "UTF-8");
                deviceTime = URLEncoder.encode(ApiUtility.getSFromCalendar(new GregorianCalendar()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Should never happen
                e.printStackTrace();
                finishWithResult(102);
            }
            // Every parameter starts with "&", so the login URL must already carry a query. For
            // example, "…/login?client_id=x" becomes
            // "…/login?client_id=x&app_version=4.44.0&aii=…".
            fullUrl = mUrl + "&app_version=" + AppVersion + "&aii=" + AII + "&osi=" + osi + "&device_model=" + DeviceName
                    + "&device_os=android&device_os_version=" + OsVersion + "&device_time=" + deviceTime + "&state=" + stateParameter;

            // The client gets the state value so it can reject redirects that do not echo it back.
            webView.setWebViewClient(new MyWebClient(stateParameter));

            dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.loading));
            // The dialog is not cancelable, so it stays up until code dismisses it.
            dialog.setCancelable(false);
            loadHomeUrl();

        } else {
            // Already signed in: both refreshes are started without waiting for them, and the
            // activity finishes at once.
            TallatoSDK.updateAppInstallationId().subscribe();
            TallatoSDK.updateUserInfoDatabase().subscribe();
            finishWithResult(RESULT_OK);
        }
    }

    /**
     * Clearing history here lets canGoBack in redirectToHomePage tell whether the user has left
     * the login page since.
     */
    private void loadHomeUrl() {
        webView.clearHistory();
        webView.loadUrl(fullUrl);
        dialog.show();
    }


    @Override
    public void onStart() {
        super.onStart();
        analyticsPlatformAdapter.startAnalyticsPlatforms(this);
        // The connection is opened here and closed in onStop, so it is open only while the
        // activity is visible.
        googleApiClient.connect();
    }


    @Override
    public void onStop() {
        analyticsPlatformAdapter.stopAnalyticsPlatforms(this);
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }
    private void setStatusBarColor() {
        getWindow().setStatusBarColor(confHelper.getStatusBarColor());
    }
    /**
     * This is used for Google+ Login
     */
    private void getIdToken() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
    }

    /**
     * Handles the Google sign-in result and posts the id token to the login page
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Timber.tag(TAG).d("handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null && !TextUtils.isEmpty(acct.getIdToken())) {
                String idToken = acct.getIdToken();
                Timber.tag(TAG).d("handleSignInResult: " + fullUrl + "&service=googleplus&Allow=true");
                Timber.tag(TAG).d("handleSignInResult: id token received");
                Timber.tag(TAG).d("handleSignInResult: " + acct.getId());
                dialog.show();
                webView.postUrl(fullUrl + "&service=googleplus&service_access_token=" + idToken + "&Allow=true", EncodingUtils.getBytes("", "BASE64"));
            }

            // authToken holds the token from the last finished page. When it is empty, login
            // continues later in onPageFinished.
            if (!TextUtils.isEmpty(authToken)) {
                signInMethod = "Google";
                doLogin(authToken);
            }
        } else {
            Toast.makeText(this, GoogleSignInStatusCodes.getStatusCodeString(result.getStatus().getStatusCode()), Toast.LENGTH_SHORT).show();
            redirectToHomePage();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Timber.tag(TAG).d("onConnectionFailed:" + connectionResult);
    }

    /**
     * This used for logout from Google
     */
    private void googleSignOut() {
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(status -> Timber.tag(TAG).d("signOut:onResult:" + status));
    }


    /**
     * Returns whether there is a current Facebook access token
     */
    private boolean isFacebookLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * This method is used for facebook Login
     */
    private void facebookLoginClick() {
        if (!isFacebookLoggedIn()) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().logInWithReadPermissions(MainActivity.this, permission);
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    Timber.tag("TAG").d("SUCCESS");
                    // The profile email is only logged. The Facebook access token itself is what
                    // gets posted to the login page.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
                        Timber.tag("LoginActivity").v(response.toString());
                        try {
                            String email = null;
                            if (object.has("email")) {
                                email = object.getString("email");
                            }
                            Timber.tag("TAG").d("FACEBOOK EMAIL: " + email);
                            webView.setVisibility(View.VISIBLE);
                            webView.postUrl(fullUrl + "&service=facebook&service_access_token=" + loginResult.getAccessToken().getToken() + "&Allow=true", EncodingUtils.getBytes("", "BASE64"));
                            dialog.show();
                            if (!(TextUtils.isEmpty(authToken))) {
                                signInMethod = "Facebook";
                                doLogin(authToken);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email,gender,birthday");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    Timber.tag("TAG").d("CANCEL");
                    redirectToHomePage();
                }

                @Override
                public void onError(FacebookException error) {
                    Timber.tag("TAG").d("ERROR");
                    Timber.tag(TAG).e("facebook sign in exception:" + error.getLocalizedMessage());
                    redirectToHomePage();
                }
            });
        }
    }



    /**
     * This used to check current status of webview page and redirect to home page
     */
    private void redirectToHomePage() {
        webView.setVisibility(View.VISIBLE);
        if (webView.canGoBack()) {
            loadHomeUrl();
        } else {
            finishWithResult(106);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes the activity. It never navigates back inside the WebView.
        finishWithResult(105);
    }

    private class MyWebClient extends WebViewClient {
        final String mStateParameter;
        private MyWebClient(String stateParameter) {
            super();
            mStateParameter = stateParameter;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Invalid certificates are never accepted; the user is only informed.
            handler.cancel();
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
            builder.setMessage(R.string.login_popup_notification_error_ssl_cert_invalid);
            builder.setNegativeButton(R.string.popup_cancel, null);
            final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        @Override
        public void onPageStarted(WebView view, String urlNewString, Bitmap bitmap) {

            // Matches are substrings of the whole URL and are checked in this order. Provider
            // pages are blanked so the native SDK sign-in replaces them.
            if (urlNewString.contains("facebook.com")) {
                webView.setVisibility(View.GONE);
                webView.loadUrl("about:blank");
                facebookLoginClick();
            } else if (urlNewString.contains("google.com")) {
                webView.loadUrl("about:blank");
                Timber.tag(TAG).d("time for google+ signin");
                // The sign-in intent is skipped while the client is still connecting.
                if (!googleApiClient.isConnecting()) {
                    getIdToken();
                }
            } else if (urlNewString.contains("access_token")) {
                dialog.show();
            }
        }

        /**
         * Reads the state and access token from the finished page URL and logs in when the state matches
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Any page finishing while connected signs out of Google, so a later Google sign-in
            // starts without a cached account.
            if (googleApiClient.isConnected()) {
                googleSignOut();
            }
            // Dismissing a dialog whose activity is destroyed can throw, so this is guarded.
            if (!isDestroyed()) {
                dialog.dismiss();
            }
            String[] parameters = url.split("=|#|&|\\?");
            String stateString = "";
            // This is reset on every page, so a token only counts from the page that carried it.
            authToken = "";
            for (int i = 0; i < parameters.length; i++) {
                if (parameters[i].equals("state")) {
                    if (parameters.length > i + 1) {
                        stateString = parameters[i + 1];
                    }
                }
                if (parameters[i].equals("access_token")) {
                    if (parameters.length > i + 1) {
                        authToken = parameters[i + 1];
                    }
                }
            }
            // A missing or different state discards the token, even if one was found.
            if (!stateString.equals(mStateParameter)) {
                authToken = "";
                return;
            }

            if (!authToken.isEmpty()) {
                if (!isDestroyed()) {
                    dialog.dismiss();
                }
                doLogin(authToken);
            }
        }
    }

    /**
     * The code is returned to whichever activity started this one for a result.
     */
    private void finishWithResult(int result) {
        setResult(result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook results are forwarded first. The Google request code is handled separately
        // below.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                signInProgress = STATE_SIGN_IN;
            } else {
                signInProgress = STATE_DEFAULT;
            }
            // Get the SignInResult
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVED_PROGRESS, signInProgress);
    }

    /**
     * Logs in with the given token and finishes the activity on success
     */
    private void doLogin(String loginToken) {
        dialog.show();
        // Doing login
        TallatoSDK.doLogin(loginToken).subscribe(response -> {
            dialog.hide();
            dialog.cancel();
            // When this activity is the task root, the tickets screen is opened first so finishing
            // does not close the task.
            if (isTaskRoot()) {
                startActivity(new Intent(this, UseTicketsActivity.class));
            }
            finishWithResult(RESULT_OK);
        }, throwable -> {
            Timber.tag(TAG).e(throwable.getLocalizedMessage());
            if (!isDestroyed()) {
                dialog.dismiss();
            }
            if (throwable instanceof TallatoSDK.SpecialException)
                showAppUpdateDialog();
        });
    }

    /**
     * will show the application updation dialog
     */
    public void showAppUpdateDialog() {
        TallatoSDK.logout(this);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.popup_update_required_title);
        builder.setMessage(R.string.popup_update_required_message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        // The lambda parameter "dialog" shadows the ProgressDialog field.
        builder.setPositiveButton(R.string.update, (dialog, which) -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                // No installed app can open the store link.
            }
            MainActivity.this.finish();
        });
        builder.setNegativeButton(R.string.exit, (dialog, which) -> {
            dialog.cancel();
            MainActivity.this.finish();
        });

        // Display the alert dialog box
        builder.setCancelable(false);
        builder.show();
    }
}
