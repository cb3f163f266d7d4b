package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Games' PlayersClient: looks up the signed-in account's player, completing on
 * the main looper.
 */
public class PlayersClient
{
    private static long s_nCurrentPlayerDelayms = 0;

    private final GoogleSignInAccount m_Account;

    PlayersClient(GoogleSignInAccount account)
    {
        m_Account = account;
    }

    /** Test hook: how long (ms) later player lookups complete; 0 (the default) is the next looper turn. */
    public static void setCurrentPlayerDelay(long delayms)
    {
        s_nCurrentPlayerDelayms = delayms;
    }

    public Task<Player> getCurrentPlayer()
    {
        Task<Player> task = new Task<>();
        Player player = new Player(m_Account);
        new Handler(Looper.getMainLooper()).postDelayed(() -> task.setResult(player), s_nCurrentPlayerDelayms);
        return task;
    }
}
