package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for {@link GoogleSignIn} under the short name a shrunk build of the library gives it:
 * a is getClient, c is getSignedInAccountFromIntent.
 */
public final class a
{
    private a()
    {
    }

    public static GoogleSignInClient a(Context context, GoogleSignInOptions options)
    {
        return GoogleSignIn.getClient(context, options);
    }

    public static Task<GoogleSignInAccount> c(Intent data)
    {
        return GoogleSignIn.getSignedInAccountFromIntent(data);
    }
}
