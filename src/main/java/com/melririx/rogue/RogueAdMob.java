/*
 * Wraps the Google Mobile Ads SDK behind the RogueAd calls. It handles one banner AdView placed in
 * the activity's AbsoluteLayout, interstitials preloaded per placement name, and a single rewarded
 * video. Every request goes through the same consent step, which adds the non-personalized flag
 * when the user has not agreed. Banner calls come in order: CreateExternalAd returns an id,
 * SetExternalAdData with that id starts the load, and PositionExternalAd or FreeExternalAd act on
 * the view later. Preloads run through a Handler, and the SDK listeners report results to the
 * activity as AdEvent calls, reloading interstitials and the rewarded ad once they are closed.
 */
package com.melririx.rogue;

import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;
import org.json.JSONObject;

public class RogueAdMob extends RogueAd
{
	/**
	 * Interstitials keyed by placement name; stays null until the first non-incentive preload
	 * creates it.
	 */
	private Map<String, InterstitialAd> m_pInterstitialAds = null;
	/**
	 * The one rewarded-video instance, created by PreloadAd and cleared again when a load fails or
	 * in onDestroy.
	 */
	private RewardedVideoAd m_RewardedAd = null;
	private Handler m_pHandler= null;

    public RogueAdMob()
	{
        RogueActivity.Log_d("[RogueAdMob]");

		// Built with no Looper argument, so it binds to the constructing thread's Looper;
		// PreloadAd posts its work here, so that work runs on that thread.
		m_pHandler = new Handler();
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onPause()
	{
		// Lifecycle calls go to the banner and the rewarded ad; interstitials get no pause or
		// resume here.
		if (m_pAdView != null)
			((AdView)m_pAdView).pause();

		if (m_RewardedAd != null)
			m_RewardedAd.pause(RogueActivity.activity);
	}

	@Override
	public void onResume()
	{
		if (m_pAdView != null)
			((AdView)m_pAdView).resume();

		if (m_RewardedAd != null)
			m_RewardedAd.resume(RogueActivity.activity);
	}

	@Override
	public void onDestroy()
	{
		if (m_pAdView != null)
		{
			((AdView)m_pAdView).destroy();
			// Clearing the field makes later Position and SetData calls return early, and a new
			// CreateExternalAd builds a fresh view.
			m_pAdView = null;
		}

		// Interstitials are dropped with the map; a failure callback that still fires then finds
		// no entry and removes nothing.
		m_pInterstitialAds = null;

		if (m_RewardedAd != null)
		{
			m_RewardedAd.destroy(RogueActivity.activity);
			m_RewardedAd = null;
		}
	}

	// Without consent to personalized ads, request non-personalized ads instead.
	private void AddConsentToBuilder(AdRequest.Builder builder)
	{
		if (RogueActivity.activity.hasUserConsentedToPersonalizedAds())
		{
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("npa", "1");
		builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
	}

	/**
	 * Builds a request with consent, a test-device id in debug builds, and keywords from the
	 * JSON's KeyWords field. If the JSON cannot be parsed, the partly built request is dropped and
	 * a plain one with only the consent step is returned, so a parse error still yields a request.
	 */
	private AdRequest CreateAdRequestFromJson(String sJsonParameters) 
	{ 
		try
		{
        	AdRequest.Builder builder = new AdRequest.Builder();

			AddConsentToBuilder(builder);

			String sGeneratedDeviceId = null; 
			if (RogueActivity.DEBUG)
			{
				// Debug builds register this device as a test device, using the MD5 hash of its Android ID.
				String sAndroidId = Settings.Secure.getString(RogueActivity.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				try
				{
					MessageDigest dig = MessageDigest.getInstance("MD5");
					dig.update(sAndroidId.getBytes());
					// MD5 gives 16 bytes, encoded as 32 hex digits and upper-cased before use as
					// the test-device id.
					sGeneratedDeviceId = new String( Hex.encodeHex(dig.digest()) ).toUpperCase();
				}
				catch (NoSuchAlgorithmException e )
				{
				}

				// If MD5 is unavailable the id stays null and no test device is added.
				if (sGeneratedDeviceId != null)
					builder.addTestDevice(sGeneratedDeviceId);
			}

			JSONObject jo = new JSONObject(sJsonParameters);

			if (jo.has("KeyWords"))
			{
				// Words are split on single spaces: "sword shield" adds the keywords sword and
				// shield.
				String[] words = jo.getString("KeyWords").split(" ");
				for(String word: words) 
					builder.addKeyword(word);
			}

			AdRequest adRequest = builder.build();

			RogueActivity.Log_d("[RogueAdMob.CreateAdRequestFromJson] Our generated DeviceID: %s   isTestDevice: %b   Debug: %b\n", sGeneratedDeviceId, adRequest.isTestDevice(RogueActivity.activity), RogueActivity.DEBUG);

			return adRequest;
		}
		catch (JSONException exception)
		{
			RogueActivity.Log_e(exception, "[RogueAdMob.CreateAdRequestFromJson] Exception parsing JSONObject");
	    }

		// Reached only after a JSON error: no test device and no keywords, just consent.
		AdRequest.Builder builder = new AdRequest.Builder();
		AddConsentToBuilder(builder);

		return builder.build();
	}
	
	/**
	 * The parameters are not used by this class; the SDK is started with a listener that does
	 * nothing.
	 */
	@Override
	public void Init(String sPlatformKey, String sMainImage, String sBadge, String sFontName) 
	{
		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(RogueActivity.activity, new OnInitializationCompleteListener()
			{
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus)
				{
				}
			}
		);
	}
		
	/**
	 * Chooses the largest fitting fixed AdSize, creates the single AdView or moves the existing
	 * one, applies visibility, and returns an id. nAdViewID -1 means a create call: m_nAdViewID is
	 * incremented and returned; any other value is returned unchanged. Returns 0 when no size fits
	 * or the layout is gone.
	 */
	private int CreateOrPositionExternalAd(int nAlignX, int nX, int nY, int nWidth, int nHeight, String sAdUnitId, int nAdViewID)
	{
		AdSize size;

		// The size tests below read m_nBaseWidth and m_nBaseHeight after this call.
		InitPosition(nAlignX, nX, nY, nWidth, nHeight);

		// Each threshold is one less than the ad size, so a space exactly the ad's size fits.
		// Order matters: a 500 by 300 space fails LEADERBOARD and gets MEDIUM_RECTANGLE (300 by
		// 250) before FULL_BANNER is tried; 500 by 60 falls to FULL_BANNER; 300 by 40 fits nothing
		// and returns 0.
		if ((m_nBaseWidth >= 727) && (m_nBaseHeight >= 89))
		{
			size = AdSize.LEADERBOARD;
			SetAdSize(728, 90);

	        RogueActivity.Log_d("[RogueAdMob.CreateOrPositionExternalAd] AdSize: LEADERBOARD\n");
		}
		else if ((m_nBaseWidth >= 299) && (m_nBaseHeight >= 249))
		{
			size = AdSize.MEDIUM_RECTANGLE;
			SetAdSize(300, 250);

	        RogueActivity.Log_d("[RogueAdMob.CreateOrPositionExternalAd] AdSize: MEDIUM_RECTANGLE\n");
		}
		else if ((m_nBaseWidth >= 467) && (m_nBaseHeight >= 59))
		{
			size = AdSize.FULL_BANNER;
			SetAdSize(468, 60);

	        RogueActivity.Log_d("[RogueAdMob.CreateOrPositionExternalAd] AdSize: FULL_BANNER\n");
		}
		else if ((m_nBaseWidth >= 319) && (m_nBaseHeight >= 49))
		{
			size = AdSize.BANNER;
			SetAdSize(320, 50);

	        RogueActivity.Log_d("[RogueAdMob.CreateOrPositionExternalAd] AdSize: BANNER\n");
		}
		else
			return 0;

		// The layout is read through a reference that can be empty; with no layout nothing is
		// created and 0 is returned.
		AbsoluteLayout layout = RogueActivity.activity.m_AbsLayoutViewRef.get();
		if (layout == null)
			return 0;

		if (m_pAdView == null)
		{
			// Size and unit id are set only here; for an existing view a newly chosen size is not
			// applied, only the layout params.
			m_pAdView = new AdView(RogueActivity.activity);
			AdView pAdView = (AdView)m_pAdView;

			pAdView.setAdSize(size);
			pAdView.setAdUnitId(sAdUnitId);

			pAdView.setAdListener(new AdListener()
			{
		        @Override
		        public void onAdFailedToLoad(int errorCode) 
		        {
		        	RogueActivity.activity.AdEvent("AdFailed", "AdMob", "", "", 0);
		        }
		        
		        @Override
		        public void onAdLoaded()
		        {
		        	RogueActivity.activity.AdEvent("AdReceived", "AdMob", "", "", 0);

		        	// The view may have been freed or destroyed before the load finished, so it is
		        	// checked before forcing a new layout and redraw.
		        	if (m_pAdView != null)
		        	{
		        		m_pAdView.requestLayout();

		        		m_pAdView.invalidate();
		        	}
		        }			
			});

			pAdView.setLayoutParams(m_pLayoutParams);

			layout.addView(m_pAdView, m_pLayoutParams);
            pAdView.setLayoutParams(m_pLayoutParams);
		}
		else
		{
			m_pAdView.setLayoutParams(m_pLayoutParams);

			if (nAdViewID == -1)
				RogueActivity.Log_d("[RogueAdMob.CreateOrPositionExternalAd] Re-using existing ad view\n");
		}
		
		// m_nVisibility 0 and 1 map to View.GONE and View.VISIBLE
		if (m_nVisibility == 0)
			m_pAdView.setVisibility(View.GONE);
		else if (m_nVisibility == 1)
			m_pAdView.setVisibility(View.VISIBLE);

		layout.invalidate();
		
		// A create call on an existing view still bumps the id, so ids handed out earlier no
		// longer match m_nAdViewID in SetExternalAdData and FreeExternalAd.
		if (nAdViewID == -1)
		{
			m_nAdViewID++;

	        RogueActivity.Log_d("[RogueAdMob.CreateOrPositionExternalAd] id: %d\n", m_nAdViewID);
			
			return m_nAdViewID;
		}

		return nAdViewID;
	}
	
    @Override
    public int CreateExternalAd(int nAlignX, int nX, int nY, int nWidth, int nHeight, String sAdUnitId)
	{
        RogueActivity.Log_d("[RogueAdMob.CreateExternalAd] x: %d, y: %d, wh: %d x %d\n", nX, nY, nWidth, nHeight);

		return CreateOrPositionExternalAd(nAlignX, nX, nY, nWidth, nHeight, sAdUnitId, -1);
	}
		
	@Override
    public void PositionExternalAd(int nAdViewID, int nAlignX, int nX, int nY, int nWidth, int nHeight)
	{
        RogueActivity.Log_d("[RogueAdMob.PositionExternalAd] x: %d, y: %d, wh: %d x %d\n", nX, nY, nWidth, nHeight);

		// The unit id is passed empty because an existing view keeps its own. With no view, as
		// after FreeExternalAd, there is nothing to position.
		if (m_pAdView == null)
			return;

		// nAdViewID is not compared with m_nAdViewID, so the one view moves whatever id is given;
		// the returned id is ignored.
		CreateOrPositionExternalAd(nAlignX, nX, nY, nWidth, nHeight, "", nAdViewID);
	}
		
	@Override
    public void SetExternalAdData(int nAdViewID, String sJsonParameters)
	{
		// Only the id last returned by CreateExternalAd is accepted.
		if ((nAdViewID != m_nAdViewID) || (m_pAdView == null))
			return;

        RogueActivity.Log_d("[RogueAdMob.SetExternalAdData] Calling CreateAdRequestFromJson");
		AdRequest adRequest = CreateAdRequestFromJson(sJsonParameters);

        RogueActivity.Log_d("[RogueAdMob.SetExternalAdData] Calling loadAd");
		((AdView)m_pAdView).loadAd(adRequest);

        RogueActivity.Log_d("[RogueAdMob.SetExternalAdData] Ad Requested");
	}
	
	@Override
    public void FreeExternalAd(int nAdViewID)
	{
        RogueActivity.Log_d("[RogueAdMob.FreeExternalAd] id: %d\n", nAdViewID);

        // Stale ids are ignored; with no layout the view is neither removed nor destroyed and
        // keeps its field.
        if (nAdViewID == m_nAdViewID)
        {
            if (m_pAdView != null)
            {
            	AbsoluteLayout layout = RogueActivity.activity.m_AbsLayoutViewRef.get();
            	if (layout == null)
            		return;

                layout.removeView(m_pAdView);
                ((AdView)m_pAdView).destroy();

                m_pAdView = null;
            }
        }
	}
		
	/**
	 * Null when nothing has been preloaded yet or the placement has no ad.
	 */
	private InterstitialAd GetInterstitialAd(String sPlacement)
	{
		if (m_pInterstitialAds == null)
			return null;
		
		return m_pInterstitialAds.get(sPlacement);
	}
	
    @Override
    public boolean ShowInterstitialAd(String sPlacement)
    {
        RogueActivity.Log_d("[RogueAdMob.ShowInterstitialAd]");

    	// Returns true only when a loaded ad was shown; reloading happens in the listener's
    	// onAdClosed.
    	InterstitialAd ad = GetInterstitialAd(sPlacement);
        if (ad == null)
        {
            RogueActivity.Log_d("[RogueAdMob.ShowInterstitialAd] No InterstitialAd Object");
        }
        else if (!ad.isLoaded())
        {
            RogueActivity.Log_d("[RogueAdMob.ShowInterstitialAd] Interstitial Ad is not loaded");
        }
        else
        {
        	ad.show();

        	return true;
        }

    	return false;
    }

    @Override
    public boolean ShowIncentiveAd(String sPlacement, String sKey)
    {
        // Both parameters are unused: the single rewarded ad is shown whatever placement or key is
        // given.
        if (m_RewardedAd != null && m_RewardedAd.isLoaded())
        {
            RogueActivity.Log_d("[RogueAdMob.ShowIncentiveAd] Show");
            m_RewardedAd.show();
            return true;
        }
        RogueActivity.Log_d("[RogueAdMob.ShowIncentiveAd] Ad Not Loaded");
        return false;
    }

    @Override
    public void PreloadAd(final String sTarget, final String sKey, final String sJsonParameters, final boolean bIncentiveAd)
    {
        RogueActivity.Log_d("[RogueAdMob.PreloadAd] Key: %s", sKey);

		// Posting defers the work to the Handler's thread, so the caller returns before any ad
		// object exists.
		m_pHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
                RogueActivity.Log_d("[RogueAdMob.PreloadAd] Executing PreloadAd from Handler");

                if (bIncentiveAd)
                {
                    RogueActivity.Log_d("[RogueAdMob.PreloadAd] Calling RewardedVideoAd.loadAd");
                    // One rewarded instance is kept, using the first sKey. Later preloads are
                    // ignored until a load fails and drops it.
                    if (m_RewardedAd != null)
                    {
                        RogueActivity.Log_d("[RogueAdMob.PreloadAd] m_RewardedAd Already created");
                        return;
                    }

                    // The listener below captures sKey, so rewards reported and reloads after
                    // closing both use the key of this first preload.
                    m_RewardedAd = MobileAds.getRewardedVideoAdInstance(RogueActivity.activity);
                    m_RewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
                    {
                        @Override
                        public void onRewarded(RewardItem reward)
                        {
                            RogueActivity.Log_d("[RogueAdMob.PreloadAd] onRewarded key: " + sKey + " currency: " + reward.getType() + "  amount: " + reward.getAmount());
                            RogueActivity.activity.AdEvent("IncentiveAdRewarded", "AdMob", sKey, reward.getType(), reward.getAmount());
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication()
                        {
                            RogueActivity.Log_d("[RogueAdMob.PreloadAd] onRewardedVideoAdLeftApplication");
                        }

                        @Override
                        public void onRewardedVideoAdClosed()
                        {
                            RogueActivity.Log_d("[RogueAdMob.PreloadAd] onRewardedVideoAdClosed");
                            AdRequest.Builder builder = new AdRequest.Builder();
                            AddConsentToBuilder(builder);
                            AdRequest adRequest = builder.build();
                            // Reloads right after closing so the next ShowIncentiveAd can find a
                            // loaded ad.
                            m_RewardedAd.loadAd(sKey, adRequest);
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int errorCode)
                        {
                            RogueActivity.Log_d("[RogueAdMob.PreloadAd] onRewardedVideoAdFailedToLoad");
                            // Dropping the instance lets the next rewarded preload build and load
                            // a new one.
                            m_RewardedAd = null;
                        }

                        @Override
                        public void onRewardedVideoAdLoaded()
                        {
                            RogueActivity.Log_d("[RogueAdMob.PreloadAd] onRewardedVideoAdLoaded");
                        }

                        @Override
                        public void onRewardedVideoAdOpened()
                        {
                            RogueActivity.Log_d("[RogueAdMob.PreloadAd] onRewardedVideoAdOpened");
                        }

                        @Override
                        public void onRewardedVideoStarted()
                        {
                            RogueActivity.Log_d("[RogueAdMob.PreloadAd] onRewardedVideoStarted");
                        }

                        @Override
                        public void onRewardedVideoCompleted()
                        {
                            RogueActivity.Log_d("[RogueAdMob.PreloadAd] onRewardedVideoCompleted");
                        }
                    });


					AdRequest.Builder builder = new AdRequest.Builder();
					AddConsentToBuilder(builder);
					AdRequest adRequest = builder.build();
					m_RewardedAd.loadAd(sKey, adRequest);
                }
                else
                {
					// Interstitials are keyed by sTarget, while sKey becomes the ad unit id.
					InterstitialAd ad = GetInterstitialAd(sTarget);
					if (ad != null)
					{
						RogueActivity.Log_d("[RogueAdMob.PreloadAd] Already created");
						return;
					}

					InterstitialAd new_ad = new InterstitialAd(RogueActivity.activity);

					if (m_pInterstitialAds == null)
						m_pInterstitialAds = new HashMap<String, InterstitialAd>();

					// Stored before loading, so a second preload of the same placement while this
					// one loads is ignored.
					m_pInterstitialAds.put(sTarget, new_ad);

					new_ad.setAdUnitId(sKey);
					new_ad.setAdListener(new AdListener()
					{
						@Override
						public void onAdClosed()
						{
							RogueActivity.Log_d("[RogueAdMob.PreloadAd] Ad is Closed");

							RogueActivity.activity.AdEvent("InterstitialAdClosed", "AdMob", "", "", 0);

							// When an interstitial is closed it will be preloaded for next use
							// Preload Ad for that placement again.
							InterstitialAd ad = GetInterstitialAd(sTarget);
							if (ad != null)
							{
								// The reload reuses the JSON captured from the first preload of
								// this placement.
								AdRequest adRequest = CreateAdRequestFromJson(sJsonParameters);
								ad.loadAd(adRequest);
							}
						}

						@Override
						public void onAdLoaded()
						{
							RogueActivity.Log_d("[RogueAdMob.PreloadAd] Ad is Loaded");
						}

						// The identity check leaves a newer ad for the same placement in place,
						// and after onDestroy the map is gone so nothing is removed.
						@Override
						public void onAdFailedToLoad(int errorCode)
						{
							// Dropped, so the next preload of this placement builds it again.
							if (GetInterstitialAd(sTarget) == new_ad)
								m_pInterstitialAds.remove(sTarget);
						}
					});

					RogueActivity.Log_d("[RogueAdMob.PreloadAd] Calling CreateAdRequestFromJson");
					AdRequest adRequest = CreateAdRequestFromJson(sJsonParameters);

					RogueActivity.Log_d("[RogueAdMob.PreloadAd] Calling loadAd");
					new_ad.loadAd(adRequest);

					RogueActivity.Log_d("[RogueAdMob.PreloadAd] Ad Requested");
				}
			}
		});
	}
}
