/*
 * Connects the Godot game to the ironSource mediation SDK for interstitial ads and reports ad
 * impressions to Firebase Analytics. initAdProvider only stores the app keys and test flag, and
 * sets an ads data-processing option on the UI thread. The SDK itself starts lazily in
 * initIronsource, on the first preloadAd or showInterstitialAd, so initAdProvider is expected to
 * run first. SDK callbacks come back to this object: a closed ad or a failed show emits ad_closed
 * with the provider name, and each impression is logged as an analytics event.
 */
package com.melririx.rogue.plugin.ironsource;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.facebook.ads.AdSettings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

public class IronSource extends GodotPlugin implements InterstitialListener, ImpressionDataListener {

	private static final String TAG = IronSource.class.getSimpleName();
	/**
	 * Set once initIronsource completes, and that method is only called inside runOnUiThread
	 * lambdas, so this flag is read and written on the UI thread.
	 */
	private boolean mIronsourceInitialized = false;
	private String mAppId;
	private String mAdQualityAppId;
	private boolean mTestMode;
	/**
	 * Passed as the one String argument of every ad_closed signal, matching the type declared in
	 * getPluginSignals.
	 */
	private static final String mAdProvider = "IronSource";

	public IronSource(Godot godot) {
		super(godot);
	}

	@Override
	public void onMainPause() {
		com.ironsource.mediationsdk.IronSource.onPause(getGodot().getActivity());
	}

	@Override
	public void onMainResume() {
		com.ironsource.mediationsdk.IronSource.onResume(getGodot().getActivity());
	}

	/**
	 * Only appId, ironsourceAppId and testMode are used; the other two arguments are ignored.
	 * Nothing here starts the mediation SDK.
	 */
	public void initAdProvider(String appId, String ironsourceAppId, String applovinSDKKey, String applovinAppTrackingTransparencyCallbackFunctionName, boolean testMode) {
		Log.d(TAG, "initAdProvider appId: " + appId + "  testMode: " + testMode);
		mAppId = appId;
		mAdQualityAppId = ironsourceAppId;
		mTestMode = testMode;

		runOnUiThread(() -> {
			String[] restrictedProcessingOptions = {"LDU"};
			// Applies the "LDU" processing option, with both numeric arguments as 0.
			AdSettings.setDataProcessingOptions(restrictedProcessingOptions, 0, 0);
		});
	}

	private void initIronsource()
	{
		// Makes repeat calls from preload and show a no-op after the first successful init.
		if(mIronsourceInitialized == true) return;

		if(mTestMode) {
			IntegrationHelper.validateIntegration(getGodot().getActivity());
		}

		ISAdQualityConfig.Builder builder = new ISAdQualityConfig.Builder();
		if(mTestMode) {
			builder.setTestMode(true);
		}

		ISAdQualityConfig config = builder.build();
		IronSourceAdQuality.getInstance().initialize(getGodot().getActivity(), mAdQualityAppId, config);

		// This object is registered as the listener before init runs, so it is in place for the
		// callbacks of the first load.
		com.ironsource.mediationsdk.IronSource.setInterstitialListener(IronSource.this);
		com.ironsource.mediationsdk.IronSource.addImpressionDataListener(IronSource.this);

		com.ironsource.mediationsdk.IronSource.init(getGodot().getActivity(), mAppId);
		mIronsourceInitialized = true;
	}

	@SuppressWarnings("UnusedReturnValue")
	public void preloadAd(String targetName, String externalAdKey, String applovinSDKKey, boolean applovinAppTrackingTransparencyCallbackFunctionName) {
		runOnUiThread(() -> {
			Log.d(TAG, "preloadAd  targetName: " +  targetName + "   externalAdKey: " + externalAdKey);
			initIronsource();
			com.ironsource.mediationsdk.IronSource.loadInterstitial();
		});
	}

	@SuppressWarnings("UnusedReturnValue")
	public boolean showInterstitialAd(String targetName, String applovinIronSourcePlacementName) {
		runOnUiThread(() -> {
			initIronsource();
			// The placement is the target with every "Interstitial" removed, e.g.
			// "LevelEndInterstitial" becomes "LevelEnd".
			String ironSourcePlacementName = targetName.replace("Interstitial", "");
			Log.d(TAG, "showInterstitialAd Original TargetName: " +  targetName + " Shortened Placement name: " + ironSourcePlacementName);

			// When no ad is loaded, ad_closed is emitted at once, so the caller gets the same
			// signal as after a closed ad.
			if(com.ironsource.mediationsdk.IronSource.isInterstitialReady()) {
				com.ironsource.mediationsdk.IronSource.showInterstitial(ironSourcePlacementName);
			} else {
				// If the ad is not ready
				emitSignal("ad_closed", mAdProvider);
			}
		});

		return true;
	}

	public void showDebugger() {

	}


	@Override
	public void onInterstitialAdClicked() {
		Log.d(TAG, "onInterstitialAdClicked");
	}

	@Override
	public void onInterstitialAdReady() {
		Log.d(TAG, "onInterstitialAdReady");
	}

	@Override
	public void onInterstitialAdLoadFailed(IronSourceError error) {
		Log.d(TAG, "onInterstitialAdLoadFailed " + error);
	}

	@Override
	public void onInterstitialAdOpened() {
		Log.d(TAG, "onInterstitialAdOpened");
	}

	@Override
	public void onInterstitialAdClosed() {
		Log.d(TAG, "onInterstitialAdClosed");
		emitSignal("ad_closed", mAdProvider);
	}

	@Override
	public void onInterstitialAdShowSucceeded() {
		Log.d(TAG, "onInterstitialAdShowSucceeded");
	}

	@Override
	public void onInterstitialAdShowFailed(IronSourceError error) {
		Log.d(TAG, "onInterstitialAdShowFailed " + error);
		// A failed show also emits ad_closed, so the game sees the same end signal whether the ad
		// closed or never appeared; a failed load emits nothing.
		emitSignal("ad_closed", mAdProvider);
	}

	@Override
	public void onImpressionSuccess(ImpressionData impressionData) {
		Log.d(TAG, "onImpressionSuccess " + impressionData);
		// Impressions are logged to Firebase as "ad_impression", with revenue, when there is one,
		// recorded in USD.
		if (impressionData != null)
		{
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "ironSource");
			params.putString(FirebaseAnalytics.Param.AD_SOURCE, impressionData.getAdNetwork());
			params.putString(FirebaseAnalytics.Param.AD_FORMAT, impressionData.getAdUnit());
			params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, impressionData.getInstanceName());
			params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
			// Revenue is a boxed value that may be null; VALUE is only added when it is present,
			// which avoids unboxing null.
			if (impressionData.getRevenue() != null)
				params.putDouble(FirebaseAnalytics.Param.VALUE, impressionData.getRevenue());

			com.google.firebase.analytics.FirebaseAnalytics.getInstance(getGodot().getActivity()).logEvent("ad_impression", params);
		}
	}

	@NonNull
	@Override
	public List<String> getPluginMethods() {
		// These names must match the public methods above for Godot to call them.
		return Arrays.asList(
				"initAdProvider",
				"preloadAd",
				"showDebugger",
				"showInterstitialAd"
		);
	}

	@NonNull
	@Override
	public Set<SignalInfo> getPluginSignals() {
		Set<SignalInfo> signals = new ArraySet<>();
		signals.add(new SignalInfo("ad_closed",String.class));
		return signals;
	}

	@NonNull
	@Override
	public String getPluginName() {
		return "IronSource";
	}
}
