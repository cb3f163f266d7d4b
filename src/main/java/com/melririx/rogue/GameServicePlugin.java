/*
 * Provides static entry points for setting up a game service, forwarding activity lifecycle
 * events, buying the game, posting scores, opening a dashboard, and awarding or updating
 * achievements. Every method body here is empty, so each call returns at once without effect, and
 * no call order is required.
 */
package com.melririx.rogue;

import android.app.Activity;

public class GameServicePlugin
{
    public static void SetupGameService(Activity activity, String gameId, String gameSecretKey)
    {
    }

    public static void OnActivityCreated(Activity activity)
    {
    }

    public static void OnResume(Activity activity)
    {
    }

    public static void OnPause(Activity activity)
    {
    }

    public static void OnDestroy(Activity activity)
    {
    }

    public static void PurchaseGame(final Activity activity, final String gameId, final String itemId, final String userId, final float productPrice)
    {
    }

    public static void PostScoreToGameService(String key, int score)
    {
    }

    public static void OpenGameServiceDashboard(Activity activity, String userId, String password)
    {
    }

    public static void AwardAchievement(Activity activity, String userId, String password, String achievementId)
    {
    }

    public static void UpdateAchievementProgress(final Activity activity, final String achievementId, final String userId, final String password, final float completion)
    {
    }
}
