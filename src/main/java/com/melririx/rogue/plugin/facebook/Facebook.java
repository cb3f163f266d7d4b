/*
 * Connects Godot scripts to Facebook login, session restore and link sharing, and reports login
 * outcomes back as signals. Every entry point except AuthServiceLogout first calls init. init sets
 * up the SDK, one CallbackManager shared by the login and share callbacks, the token tracker and
 * the share dialog. Activity results must be forwarded through onMainActivityResult for those
 * callbacks to run. AuthServiceRequestPermissions marks a login as a permission request, and
 * FacebookLoginCallback reads and clears that flag to choose between the session_updated and
 * connect_success signals.
 */
package com.melririx.rogue.plugin.facebook;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.collection.ArraySet;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.DeviceLoginManager;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook extends GodotPlugin {
    private static final String TAG = Facebook.class.getSimpleName();

    public static final String m_strService = "facebook";

    boolean m_bFacebookInitialized;
    /**
     * Set by AuthServiceRequestPermissions and cleared by every login outcome. It makes the next
     * successful login emit session_updated instead of connect_success.
     */
    boolean m_bFacebookRequestedPermissions;
    CallbackManager m_FacebookCallbackManager;
    FacebookAccessTokenTracker m_FacebookAccessTokenTracker;
    ShareDialog m_FacebookShareDialog;

    private String m_sShareType = "";
    private String m_sShareTarget = "";

    /**
     * Share results are only logged, so no signal reaches the scripts for a share.
     */
    private class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(TAG, "[FacebookShareCallback.onSuccess] share post_id: " + result.getPostId());
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "[FacebookShareCallback.onCancel]");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, "[FacebookShareCallback.onError] " + error.getMessage());
        }
    }
    
    /**
     * Only logs token changes; it is created in init and stopped in onMainDestroy.
     */
    private class FacebookAccessTokenTracker extends AccessTokenTracker {
        @Override
        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                   AccessToken newAccessToken) {
            Log.d(TAG, "[FacebookAccessTokenTracker.onCurrentAccessTokenChanged] OldToken set: " + (oldAccessToken != null) + "   NewToken set: " + (newAccessToken != null));
        }
    }
    
    private class FacebookLoginCallback implements FacebookCallback<LoginResult> {
        @Override
        public void onSuccess(LoginResult loginResult) {

            boolean loginAfterRequest = false;

            if(m_bFacebookRequestedPermissions) {
                m_bFacebookRequestedPermissions = false;
                loginAfterRequest = true;
            }

            String token = loginResult.getAccessToken().getToken();
            String userId = loginResult.getAccessToken().getUserId();
            String expiration = loginResult.getAccessToken().getExpires().toString();

            // A permission request reports only the service name. A fresh login passes service,
            // token, user id and an empty string, matching the four String arguments declared for
            // connect_success.
            if(loginAfterRequest) {
                emitSignal("session_updated", m_strService);
            }
            else {
                emitSignal("connect_success", m_strService, token, userId, "");
            }
        }

        @Override
        public void onCancel() {
            // Clearing the flag here keeps a cancelled permission request from turning the next
            // ordinary login into session_updated.
            m_bFacebookRequestedPermissions = false;

            Log.d(TAG, "[FacebookLoginCallback.onCancel]");
            String error_str = "Login cancelled.";

            emitSignal("connect_failed", "facebook", error_str);
        }

        @Override
        public void onError(FacebookException error) {
            m_bFacebookRequestedPermissions = false;

            // On an authorization error the current token is logged out, so the SDK holds no
            // current token after the failed authorization.
            if (error instanceof FacebookAuthorizationException) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
            }

            // Falls back to this text when the exception or its message is null.
            String error_str = "Login failed.";
            if (error != null) {
                if (error.getMessage() != null) {
                    error_str = error.getMessage();
                }
            }

            Log.d(TAG, "[FacebookLoginCallback.onError] Error: " + error_str);

            emitSignal("connect_failed", "facebook", error_str);
        }

    }

	public Facebook(Godot godot) {
        super(godot);

		Log.d(TAG, TAG);
        m_bFacebookInitialized = false;
	}

    /**
     * Runs only once; later calls return at once. BeginAuthServiceConnect, OpenAuthServiceSession
     * and AuthServiceShare call it first.
     */
    public void init() {
		if (m_bFacebookInitialized) return;
		
        FacebookSdk.sdkInitialize(getGodot().getContext());
        m_FacebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(m_FacebookCallbackManager, new FacebookLoginCallback());
        m_FacebookAccessTokenTracker = new FacebookAccessTokenTracker();
        m_FacebookShareDialog = new ShareDialog(getGodot().getActivity());
        m_FacebookShareDialog.registerCallback(m_FacebookCallbackManager, new FacebookShareCallback());
        m_bFacebookInitialized = true;
    }

    @Override
    public void onMainDestroy() {
        Log.d(TAG, "[onMainDestroy]");
        if(m_FacebookAccessTokenTracker != null)
        {
            m_FacebookAccessTokenTracker.stopTracking();
        }
    }

    @Override
    public void onMainActivityResult (int requestCode, int resultCode, Intent data) {
        // The manager exists only after init, so results that arrive earlier are dropped.
        // Forwarding is what lets the SDK deliver login and share results to the registered
        // callbacks.
        if (null != m_FacebookCallbackManager) {
            m_FacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isTv() {
        // Devices with the television feature take the device-auth login flow in
        // BeginAuthServiceConnect.
        return getGodot().getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION);
    }

    /**
     * sService is only logged. The permission string is split on commas with the whitespace around
     * them removed, and empty entries are dropped. For example, "email , public_profile" gives
     * [email, public_profile] and "" gives an empty list. The outcome arrives later through
     * FacebookLoginCallback.
     */
    public void BeginAuthServiceConnect(String sService, String sPermissions, boolean bListPermissions) {
        Log.d(TAG, "[BeginAuthServiceConnect] AppId: " + sService + "  Permissions: " + sPermissions);

        init();

        String[] permissionTokens = sPermissions.split("\\s*,\\s*");

        List<String> permissionList = new ArrayList<String>();
        for (String permission : permissionTokens) {
            if (permission.length() > 0) {
                permissionList.add(permission);
            }
        }

        if( isTv() ) {
            DeviceLoginManager.getInstance().setLoginBehavior(LoginBehavior.DEVICE_AUTH);
            DeviceLoginManager.getInstance().logInWithReadPermissions(getActivity(), permissionList);
        }
        else
        {
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), permissionList);
        }
    }

    public void AuthServiceLogout(String sToken) {
        Log.d(TAG, "[AuthServiceLogout]");
        // Logout is only attempted after init has run, and sToken is not read.
        if(m_bFacebookInitialized)
        {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * The empty service string passed below is harmless because BeginAuthServiceConnect only logs
     * it.
     */
    public void AuthServiceRequestPermissions(String sPermissions) {
        m_bFacebookRequestedPermissions = true;
        BeginAuthServiceConnect("", sPermissions, false);
    }

    public void OpenAuthServiceSession(String sToken, String sUserId) {
        Log.d(TAG, "[OpenAuthServiceSession] UserId: " + sUserId);

        init();

        // Rebuilds a token from the saved token string, this app's id and the user id, leaving
        // permissions, dates and the other fields null. It then installs that token as current and
        // requests an asynchronous refresh of it.
        AccessToken accessToken = new AccessToken(sToken, FacebookSdk.getApplicationId(), sUserId, null, null, null, null, null, null, null);
        AccessToken.setCurrentAccessToken(accessToken);
        AccessToken.refreshCurrentAccessTokenAsync();
    }

    public void AuthServiceShare(String sJsonParams, String sShareType, String sShareTarget)
    {
        Log.d(TAG, "[AuthServiceShare] sJsonParams: " + sJsonParams);

        init();

        // When the dialog cannot show link content, nothing happens and nothing is logged.
        if(ShareDialog.canShow(ShareLinkContent.class)) {

            this.m_sShareType = sShareType;
            this.m_sShareTarget = sShareTarget;

            try {
                // The JSON must be an object with a "link" string. A missing key or malformed text
                // throws JSONException, which is logged, and no dialog opens.
                JSONObject json = new JSONObject(sJsonParams);
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(json.getString("link")))
                        .build();

                // FEED mode opens the feed-style share dialog, and its result reaches
                // FacebookShareCallback through the shared CallbackManager.
                m_FacebookShareDialog.show(content, ShareDialog.Mode.FEED);
            }
            catch (JSONException e)
            {
                Log.e(TAG, "[AuthServiceShare] Exception parsing JSONObject", e);
            }
        }
    }

    @Override
    public List<String> getPluginMethods() {
        // These names must match the public methods exactly for Godot scripts to call them.
        return Arrays.asList("BeginAuthServiceConnect", "AuthServiceRequestPermissions", "AuthServiceShare", "AuthServiceLogout", "OpenAuthServiceSession");
    }

    @Override
    public Set<SignalInfo> getPluginSignals() {
        Set<SignalInfo> signals = new ArraySet<>();
        // connect_success carries service, token, user id and an empty string, while
        // connect_failed carries service and error text.
        signals.add(new SignalInfo("connect_success", String.class, String.class, String.class, String.class));
        signals.add(new SignalInfo("connect_failed", String.class, String.class));
        signals.add(new SignalInfo("session_updated", String.class));

        return signals;
    }

    @Override
    public String getPluginName() {
        return Facebook.class.getSimpleName();
    }
}
