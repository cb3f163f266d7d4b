package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Google sign-in's GoogleSignInClient: signs in with an account of Google's type
 * ("com.google") from AccountManager, as Play services would on this device.
 */
public class GoogleSignInClient
{
    /** Action of the sign-in screen's intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    static final String ACCOUNT_TYPE = "com.google";

    final Context m_Context;
    private final GoogleSignInOptions m_Options;

    GoogleSignInClient(Context context, GoogleSignInOptions options)
    {
        m_Context = context.getApplicationContext();
        m_Options = options;
    }

    /**
     * Signs in the account last signed in if it is still on the device, else the first Google
     * account; fails with SIGN_IN_REQUIRED when there is none.
     */
    public Task<GoogleSignInAccount> silentSignIn()
    {
        Task<GoogleSignInAccount> task = new Task<>();
        Account[] accounts = AccountManager.get(m_Context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0)
        {
            task.setException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_REQUIRED));
            return task;
        }
        GoogleSignInAccount last = GoogleSignIn.getLastSignedInAccount(m_Context);
        // Unlike the SDK, which fails with SIGN_IN_REQUIRED when no one has signed in before, this
        // falls back to the first Google account.
        task.setResult(signIn(last != null ? findAccount(m_Context, last.getEmail()) : accounts[0]));
        return task;
    }

    /** The sign-in screen; its result intent names the picked account as AccountManager.KEY_ACCOUNT_NAME. */
    public Intent getSignInIntent()
    {
        GoogleSignIn.s_PendingClient = this;
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut()
    {
        GoogleSignIn.s_LastSignedInAccount = null;
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    /** The Google account of that name on the device, or null. */
    static Account findAccount(Context context, String sName)
    {
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE))
        {
            if (account.name.equals(sName)) return account;
        }
        return null;
    }

    /** Signs the account in, with a fresh server auth code when the options asked for one. */
    GoogleSignInAccount signIn(Account account)
    {
        String sServerAuthCode = null;
        if (m_Options.m_sServerClientId != null)
        {
            sServerAuthCode = "4/" + UUID.randomUUID().toString().replace("-", "");
        }
        GoogleSignInAccount signedIn = new GoogleSignInAccount(account, sServerAuthCode);
        GoogleSignIn.s_LastSignedInAccount = signedIn;
        return signedIn;
    }
}
