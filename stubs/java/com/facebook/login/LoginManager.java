package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's LoginManager: starts the login screen for a result and, when it
 * comes back through the CallbackManager, signs in only with an account of Facebook's type in
 * AccountManager; otherwise the login fails with a FacebookAuthorizationException.
 */
public class LoginManager
{
    /** The login request code the SDK documents. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_LOGIN_BEHAVIOR = "login_behavior";
    public static final String ACCOUNT_TYPE = "com.facebook.auth.login";

    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager s_Instance;

    /** The login in progress: one at a time, whichever manager started it. */
    private static Context s_PendingContext;
    private static ArrayList<String> s_PendingPermissions;

    private LoginBehavior m_LoginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    LoginManager()
    {
    }

    public static synchronized LoginManager getInstance()
    {
        if (s_Instance == null)
        {
            s_Instance = new LoginManager();
        }
        return s_Instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior)
    {
        m_LoginBehavior = loginBehavior;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback)
    {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> onLoginResult(resultCode, callback));
    }

    /**
     * Accepts any permissions, unlike the SDK, which throws FacebookException when a publish or
     * manage permission is passed here.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
    {
        ArrayList<String> permissionList = new ArrayList<>(permissions);
        synchronized (LoginManager.class)
        {
            s_PendingContext = activity.getApplicationContext();
            s_PendingPermissions = permissionList;
        }
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, permissionList);
        intent.putExtra(EXTRA_LOGIN_BEHAVIOR, m_LoginBehavior.name());
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Only clears the current token, while the SDK's logOut also clears the current Profile.
     */
    public void logOut()
    {
        AccessToken.setCurrentAccessToken(null);
    }

    private static void onLoginResult(int resultCode, FacebookCallback<LoginResult> callback)
    {
        Context context;
        ArrayList<String> permissions;
        synchronized (LoginManager.class)
        {
            context = s_PendingContext;
            permissions = s_PendingPermissions;
            s_PendingContext = null;
            s_PendingPermissions = null;
        }
        if (resultCode != Activity.RESULT_OK)
        {
            callback.onCancel();
            return;
        }
        Account[] accounts = context == null ? new Account[0] : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0)
        {
            callback.onError(new FacebookAuthorizationException("No Facebook account on this device."));
            return;
        }
        // The token is made locally from the first account of ACCOUNT_TYPE, with a random value
        // and a 60-day expiry, where the SDK gets it from Facebook's servers.
        AccessToken token = new AccessToken("EAA" + UUID.randomUUID().toString().replace("-", ""),
                FacebookSdk.getApplicationId(), accounts[0].name, permissions, null, null, "device",
                new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS), new Date(), null);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
