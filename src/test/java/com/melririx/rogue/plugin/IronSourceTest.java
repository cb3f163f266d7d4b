/*
 * Checks the IronSource ad plugin through three log tags: SDK calls under "ironSourceSDK", plugin
 * signals under "godot" and analytics events under "FA". The plugin is initialised, an ad is
 * preloaded and then shown; LevelEndInterstitial is shown at placement LevelEnd, the close emits
 * ad_closed, and an ad_impression event is logged. Initialisation runs once even when preload is
 * called twice. A failed show also emits ad_closed, so scripts get one close for each attempt.
 */
package com.melririx.rogue.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.godot.game.GodotApp;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.melririx.rogue.plugin.ironsource.IronSource;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IronSourceTest
{
    private static final String CLOSED = "IronSource.ad_closed(IronSource)";
    private ActivityController<GodotApp> app;
    private IronSource plugin;

    @Before
    public void setUp()
    {
        app = Robolectric.buildActivity(GodotApp.class).setup();
        plugin = (IronSource) app.get().getPlugins().get("IronSource");
    }

    @After
    public void tearDown()
    {
        app.pause().stop().destroy();
    }

    private static List<String> log(String tag)
    {
        // Drops plugin-loading and Firebase messages, which launch also writes under these tags,
        // so whole lists can be compared exactly.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).filter(m -> !m.startsWith("Loaded plugin") && !m.startsWith("Firebase.")).collect(Collectors.toList());
    }

    @Test
    public void levelEndInterstitialShowsAtItsPlacementAndIsCounted()
    {
        plugin.initAdProvider("app-key", "quality-key", "", "", false);
        plugin.preloadAd("LevelEndInterstitial", "", "", false);
        shadowOf(getMainLooper()).idle();
        plugin.showInterstitialAd("LevelEndInterstitial", "");
        shadowOf(getMainLooper()).idle();

        assertTrue(log("ironSourceSDK").contains("Interstitial at placement \"LevelEnd\": placeholder shown and closed"));
        assertEquals(List.of(CLOSED), log("godot"));
        // The impression from the shown ad is logged with a value of 0.0.
        assertTrue(log("FA").contains("logEvent: ad_impression {ad_format=interstitial, ad_platform=ironSource, "
                + "ad_source=placeholder, ad_unit_name=placeholder, currency=USD, value=0.0}"));

        // Calls the impression callback directly with a null revenue, and the event below then has
        // no value key.
        plugin.onImpressionSuccess(new ImpressionData("interstitial", "net", "inst", "LevelEnd", null));
        assertTrue(log("FA").contains("logEvent: ad_impression {ad_format=interstitial, ad_platform=ironSource, ad_source=net, ad_unit_name=inst, currency=USD}"));
    }

    @Test
    public void initRunsOnceWithItsSettingsAndEveryEndOfAnAttemptClosesTheAd()
    {
        // Empty app key with test mode on; the logged Ad Quality line shows the second key and the
        // flag.
        plugin.initAdProvider("", "quality-key", "", "", true);
        plugin.preloadAd("LevelEndInterstitial", "", "", false);
        // Preloading twice still yields a single init line in the log below.
        plugin.preloadAd("LevelEndInterstitial", "", "", false);
        shadowOf(getMainLooper()).idle();
        // The integration check comes first, then Ad Quality, then init.
        assertEquals(List.of("Integration check: ironSource SDK stand-in, no mediated network adapters",
                "Ad Quality initialized, app key \"quality-key\", test mode true", "init app key \"\""), log("ironSourceSDK"));

        plugin.showInterstitialAd("LevelEndInterstitial", "");
        assertEquals(List.of(CLOSED), log("godot"));
        // A show failure emits a second ad_closed, matching the close after the first show.
        plugin.onInterstitialAdShowFailed(new IronSourceError(509, "Show failed"));
        assertEquals(List.of(CLOSED, CLOSED), log("godot"));
    }
}
