package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in's GoogleSignIn: makes clients, reads the sign-in screen's result and
 * remembers the account last signed in through the stand-in in this process.
 */
public final class GoogleSignIn
{
    static GoogleSignInAccount s_LastSignedInAccount;
    /** The client whose sign-in screen was shown last; its options decide the server auth code. */
    static GoogleSignInClient s_PendingClient;

    private GoogleSignIn()
    {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options)
    {
        return new GoogleSignInClient(context, options);
    }

    /** The account last signed in, while a Google account of that name is still on the device. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context)
    {
        GoogleSignInAccount last = s_LastSignedInAccount;
        if (last == null || GoogleSignInClient.findAccount(context, last.getEmail()) == null) return null;
        return last;
    }

    /**
     * Completes at once: the account named by AccountManager.KEY_ACCOUNT_NAME in the sign-in
     * screen's result, or SIGN_IN_CANCELLED when there is no such Google account or no result.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data)
    {
        Task<GoogleSignInAccount> task = new Task<>();
        GoogleSignInClient client = s_PendingClient;
        Account account = null;
        if (data != null && client != null)
        {
            account = GoogleSignInClient.findAccount(client.m_Context, data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        }
        if (account == null)
        {
            task.setException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        else
        {
            task.setResult(client.signIn(account));
        }
        return task;
    }
}
