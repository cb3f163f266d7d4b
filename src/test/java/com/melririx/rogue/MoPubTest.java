/*
 * Drives the MoPub ad provider of a launched VideoPoker activity under Robolectric and checks the
 * AdEvent engine calls and the log lines it leaves. setUp launches a fresh game and fetches the
 * provider, and tearDown closes the game and resets the static debug flag. The log helper turns
 * Robolectric's captured log entries for a tag into plain message strings, so tests can compare
 * exact text. The tests cover a preload made before Init, repeated Init, ads that are not ready,
 * the consent dialog, and an impression that carries no revenue.
 */
package com.melririx.rogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melririx.videopoker_free.VideoPoker;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsListener;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** MoPub's SDK stays initialised for the process, so the job's test (a_) runs first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MoPubTest
{
    private ActivityController<VideoPoker> game;
    private RogueAd ad;

    @Before
    public void setUp()
    {
        game = Game.launch();
        // The provider is looked up by the name "MoPub" on each new activity, so no test reuses an
        // earlier test's instance.
        ad = game.get().GetAdProvider("MoPub");
    }

    @After
    public void tearDown()
    {
        // DEBUG is static and test c sets it to true, so it is cleared here before the next test's
        // launch.
        RogueActivity.DEBUG = false;
        Game.close(game);
    }

    private static List<String> log(String tag)
    {
        // Only each entry's msg text is kept, in logging order, so callers can test membership or
        // compare whole lists.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void a_interstitialPreloadedBeforeInitLoadsShowsAndCountsItsImpression()
    {
        // The placement is preloaded before Init, and the test expects it to load once Init runs
        // and the looper is idled.
        ad.PreloadAd("LevelEnd", "inter-unit", "", false);
        ad.Init("", "", "first-unit", "");
        Game.idle();
        assertEquals("AdEvent(AdReceived, MoPub, , , 0)", Game.lastEngineCall("AdEvent"));
        assertTrue(ad.ShowInterstitialAd("LevelEnd"));
        Game.idle();

        assertEquals("AdEvent(InterstitialAdClosed, MoPub, , , 0)", Game.lastEngineCall("AdEvent"));
        // Checks the whole engine record, not only the last call, so an AdFailed sent before the
        // close would also fail the test.
        assertFalse(Game.engine().contains("AdEvent(AdFailed, MoPub, , , 0)"));
        assertTrue(log("FA").contains("logEvent: ad_impression_shown {adunit=inter-unit, adunit_name=Placeholder interstitial, "
                + "currency=USD, network_name=placeholder, precision=estimated, publisher_revenue=0.0}"));
    }

    @Test
    public void b_initRunsOnceAndOnlyAReadyAdShows()
    {
        // Two ad units are separated by a newline, and the log assertion below expects only the
        // first to be used and the second Init to be ignored.
        ad.Init("", "", "first-unit\nsecond-unit", "");
        ad.Init("", "", "other-unit", "");
        ad.PreloadAd("Empty", "", "", false);
        // With an empty ad unit the show request returns false at once, and the AdFailed event
        // appears only after the idle.
        assertFalse(ad.ShowInterstitialAd("Empty"));
        Game.idle();

        assertEquals(List.of("Initializing with ad unit first-unit, log level NONE"), log("MoPub"));
        assertEquals("AdEvent(AdFailed, MoPub, , , 0)", Game.lastEngineCall("AdEvent"));
        assertFalse(ad.ShowInterstitialAd("Empty"));
        ad.PreloadAd("Reward", "reward-unit", "", true);
        // The rewarded placement is preloaded but the looper is never idled, so it is not ready
        // and the show returns false.
        assertFalse(ad.ShowIncentiveAd("Reward", "reward-unit"));
    }

    @Test
    public void c_theConsentDialogShowsWhenTheConsentManagerAsks()
    {
        // Turning DEBUG on is what makes the consent manager ask for the dialog in this test.
        RogueActivity.DEBUG = true;
        ad.Init("", "", "first-unit", "");
        Game.idle();
        assertTrue(log("MoPub").contains("Consent dialog shown; consent status stays UNKNOWN"));
    }

    @Test
    public void d_anImpressionWithoutRevenueIsTrackedOnce()
    {
        ad.Init("", "", "first-unit", "");
        // The listener is called directly with a null revenue, and exactly one analytics log line
        // is expected, with publisher_revenue=null.
        ImpressionsListener.onImpression("u", new ImpressionData("u", "n", "USD", null, "net", "p"));
        assertEquals(List.of("logEvent: ad_impression_shown {adunit=u, adunit_name=n, currency=USD, network_name=net, precision=p, publisher_revenue=null}"), log("FA"));
    }
}
