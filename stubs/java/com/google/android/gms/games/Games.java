package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for Play Games' Games entry point: hands out the players client for a signed-in
 * account.
 */
public final class Games
{
    private Games()
    {
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account)
    {
        return new PlayersClient(account);
    }
}
