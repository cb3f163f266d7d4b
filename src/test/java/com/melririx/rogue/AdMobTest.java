/*
 * Robolectric tests of the AdMob provider got through GetAdProvider. Each test launches the game,
 * initialises the provider, drives banner, interstitial or rewarded calls, and then checks the
 * last AdEvent the engine got and the "Ad request" lines logged under the tag "Ads". Game.idle
 * runs the posted load callbacks between steps, so a result can only be seen after it. tearDown
 * resets the reward and closes the game unless a test already did.
 */
package com.melririx.rogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.melririx.videopoker_free.R;
import com.melririx.videopoker_free.VideoPoker;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdMobTest
{
    /**
     * Suffix of every request made without personalized-ads consent, which is the default.
     */
    private static final String NPA = " extras {AdMobAdapter: npa=1}";
    private ActivityController<VideoPoker> game;
    private RogueAd ad;

    @Before
    public void setUp()
    {
        game = Game.launch();
        ad = game.get().GetAdProvider("AdMob");
        ad.Init("", "", "", "");
    }

    @After
    public void tearDown()
    {
        // Undoes the rewarded test's "chips" 5, so no later test sees that reward.
        MobileAds.setPlaceholderReward("coins", 1);
        // pauseResumeAndDestroyReachTheBanner closes the game itself, so it is not closed twice.
        if (!game.get().isDestroyed()) Game.close(game);
    }

    private static List<String> requests()
    {
        return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg).filter(m -> m.startsWith("Ad request")).collect(Collectors.toList());
    }

    @Test
    public void bannerLoadsInTheGameLayoutAndTellsTheEngine()
    {
        ViewGroup layout = game.get().findViewById(R.id.mainLayout);
        // The banner is appended as the layout's last child.
        int id = ad.CreateExternalAd(1, 0, 100, 320, 50, "banner-unit");
        View view = layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(view instanceof AdView);

        ad.SetExternalAdData(id, "{\"KeyWords\": \"poker cards\"}");
        Game.idle();
        assertEquals("AdEvent(AdReceived, AdMob, , , 0)", Game.lastEngineCall("AdEvent"));
        // The space-separated keywords arrive as a list.
        assertEquals(List.of("Ad request: unit \"banner-unit\" keywords [poker, cards]" + NPA), requests());

        ad.FreeExternalAd(id);
        assertEquals(-1, layout.indexOfChild(view));
    }

    @Test
    public void theLargestFittingSizeIsCentredInTheAreaAndEachCreateGetsANewId()
    {
        // Each row is area width, area height, expected ad width and height; e.g. a 730x300 area
        // gets 728x90 at x 10+(730-728)/2=11 and y 20+(300-90)/2=125.
        int[][] cases = { { 730, 300, 728, 90 }, { 500, 260, 300, 250 }, { 468, 60, 468, 60 }, { 320, 50, 320, 50 } };
        int lastId = 0;
        for (int[] c : cases)
        {
            int id = ad.CreateExternalAd(1, 10, 20, c[0], c[1], "u");
            assertTrue(id > lastId);
            lastId = id;
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) ad.m_pAdView.getLayoutParams();
            assertEquals(List.of(c[2], c[3], 10 + (c[0] - c[2]) / 2, 20 + (c[1] - c[3]) / 2), List.of(lp.width, lp.height, lp.x, lp.y));
        }
        // A 300x100 area fits none of the sizes, so no ad is made and 0 comes back.
        assertEquals(0, ad.CreateExternalAd(1, 0, 0, 300, 100, "u"));

        // With 0 after the id, the view moves to 40,50 and stays GONE.
        ad.PositionExternalAd(lastId, 0, 40, 50, 320, 50);
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) ad.m_pAdView.getLayoutParams();
        assertEquals(List.of(40, 50, View.GONE), List.of(lp.x, lp.y, ad.m_pAdView.getVisibility()));
    }

    @Test
    public void staleIdsAreIgnoredAndAnEmptyUnitFails()
    {
        ViewGroup layout = game.get().findViewById(R.id.mainLayout);
        // The second create replaces the first, so calls with the older id must do nothing: no
        // request is made and the current view stays in the layout.
        int stale = ad.CreateExternalAd(1, 0, 0, 320, 50, "");
        int id = ad.CreateExternalAd(1, 0, 0, 320, 50, "");
        ad.SetExternalAdData(stale, "{}");
        ad.FreeExternalAd(stale);
        assertTrue(requests().isEmpty());
        assertTrue(layout.indexOfChild(ad.m_pAdView) >= 0);

        // An empty unit id ends in AdFailed.
        ad.SetExternalAdData(id, "{}");
        Game.idle();
        assertEquals("AdEvent(AdFailed, AdMob, , , 0)", Game.lastEngineCall("AdEvent"));
    }

    @Test
    public void interstitialShowsOnlyOnceLoadedAndReloadsAfterClosing()
    {
        ad.PreloadAd("LevelEnd", "inter-unit", "{\"KeyWords\": \"poker\"}", false);
        // Showing fails until the load has run, and fails again right after a show until the
        // reload completes.
        assertFalse(ad.ShowInterstitialAd("LevelEnd"));
        Game.idle();
        assertTrue(ad.ShowInterstitialAd("LevelEnd"));
        assertFalse(ad.ShowInterstitialAd("LevelEnd"));

        // Consent is set before the reload, so the second request carries empty extras.
        game.get().m_bUserConsentedToPersonalizedAds = true;
        Game.idle();
        assertEquals("AdEvent(InterstitialAdClosed, AdMob, , , 0)", Game.lastEngineCall("AdEvent"));
        String request = "Ad request: unit \"inter-unit\" keywords [poker]";
        assertEquals(List.of(request + NPA, request + " extras {}"), requests());
        assertTrue(ad.ShowInterstitialAd("LevelEnd"));
    }

    @Test
    public void rewardedAdRewardsItsKeyAndReloadsAfterClosing()
    {
        MobileAds.setPlaceholderReward("chips", 5);
        ad.PreloadAd("", "reward-unit", "", true);
        assertFalse(ad.ShowIncentiveAd("", "reward-unit"));
        Game.idle();
        assertTrue(ad.ShowIncentiveAd("", "reward-unit"));
        Game.idle();

        // The reward event carries the unit id, reward type and amount.
        assertEquals("AdEvent(IncentiveAdRewarded, AdMob, reward-unit, chips, 5)", Game.lastEngineCall("AdEvent"));
        String request = "Ad request: unit \"reward-unit\" keywords []" + NPA;
        // The first request is the preload, the second the reload after closing.
        assertEquals(List.of(request, request), requests());
        assertTrue(ad.ShowIncentiveAd("", "reward-unit"));
    }

    @Test
    public void adsThatFailedToLoadArePreloadedAgain()
    {
        // Preloads with empty units fail; preloading again with real units must still load.
        ad.PreloadAd("LevelEnd", "", "{}", false);
        ad.PreloadAd("", "", "", true);
        Game.idle();
        ad.PreloadAd("LevelEnd", "inter-unit", "{}", false);
        ad.PreloadAd("", "reward-unit", "", true);
        Game.idle();
        assertTrue(ad.ShowInterstitialAd("LevelEnd"));
        assertTrue(ad.ShowIncentiveAd("", "reward-unit"));
    }

    @Test
    public void pauseResumeAndDestroyReachTheBanner()
    {
        List<String> calls = new ArrayList<>();
        // A banner that records its lifecycle calls takes the place of the provider's own.
        ad.m_pAdView = new AdView(game.get())
        {
            @Override public void pause() { calls.add("pause"); }
            @Override public void resume() { calls.add("resume"); }
            @Override public void destroy() { calls.add("destroy"); }
        };
        game.pause().resume();
        Game.close(game);
        // Closing pauses and then destroys the banner, after the first pause and resume.
        assertEquals(List.of("pause", "resume", "pause", "destroy"), calls);
        assertNull(ad.m_pAdView);
    }
}
