package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for {@link Games} under the short name a shrunk build of the library gives it: a is
 * getPlayersClient.
 */
public final class a
{
    private a()
    {
    }

    public static PlayersClient a(Context context, GoogleSignInAccount account)
    {
        return Games.getPlayersClient(context, account);
    }
}
