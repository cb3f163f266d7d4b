/*
 * Adapts MoPub interstitial ads to the RogueAd interface. Init starts the SDK once with the first
 * target key and subscribes to GDPR consent changes. PreloadAd registers one interstitial per ad
 * id and loads it, or leaves the load to onInitializationFinished while the SDK is still starting.
 * ShowInterstitialAd shows only ready ads, and load, failure and dismissal are forwarded to the
 * activity as AdEvent strings, with impressions sent as an analytics event. The consent dialog is
 * loaded whenever the consent manager says it should be shown, then shown once loaded. onDestroy
 * unsubscribes, destroys every interstitial and drops the map.
 */
package com.melririx.rogue;

import android.os.Bundle;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One instance is the listener for every interstitial, SDK initialization, consent changes, the
 * consent dialog and impressions.
 */
public class RogueMoPub extends RogueAd implements MoPubInterstitial.InterstitialAdListener,
                                                   SdkInitializationListener,
                                                   ConsentStatusChangeListener,
                                                   ConsentDialogListener,
                                                   ImpressionListener
{
	public RogueMoPub()
    {
        RogueActivity.Log_d( "[RogueMoPub]" );
        m_pInterstitialAds = new HashMap<>();
	}
	
	//
	// Public interface
	//
	
	public int CreateExternalAd( int nExternalID, int nParentX, int nParentY, int nWidth, int nHeight, String sPlacement )
    {
        RogueActivity.Log_d( "[RogueMoPub.CreateExternalAd] x: %d, y: %d, wh: %d x %d\n", nParentX, nParentY, nWidth, nHeight );
        return 0;
    }
	
	public void FreeExternalAd( int nExternalID )
    {
        RogueActivity.Log_d( "[RogueMoPub.FreeExternalAd] id: %d\n", nExternalID );
    }
	
	public void Init( String sGameURL, String sKey, String sTargetKeys, String sParameters )
    {
        RogueActivity.Log_d( "[RogueMoPub.Init]" );

        // Init runs at most once per instance, and repeated calls do nothing even if their keys
        // differ.
        if (m_bInitialized)
        {
            RogueActivity.Log_d( "[RogueMoPub.Init] Repeat call ignored" );
            return;
        }

        m_bInitialized = true;

        String sAdId;

        // Target keys are newline-separated and only the first configures the SDK; for example,
        // "a\nb" gives "a".
        String[] sAdIdList = sTargetKeys.split("\n");

        if (sAdIdList.length == 0)
        {
            // Reaching this point means that something is broken.
            RogueActivity.Log_d( "[RogueMoPub.Init] - no target keys, at least one key is needed to initialize" );
            return;
        }

        // This could be the first or last ad added. Doesn't matter, the only requirement for initialization is one Id.
        sAdId = sAdIdList[0];

        SdkConfiguration.Builder pBuilder = new SdkConfiguration.Builder( sAdId );

        if ( RogueActivity.DEBUG )
        {
            pBuilder.withLogLevel(MoPubLog.LogLevel.DEBUG);
        }

        // Initialization is asynchronous and ends in this instance's onInitializationFinished.
        MoPub.initializeSdk( RogueActivity.activity, pBuilder.build(), this );
        // Impression data from then on arrives in onImpression.
        ImpressionsListener.addListener( this );

        // GDPR
        m_pPersonalInfoManager = MoPub.getPersonalInformationManager();

        if ( m_pPersonalInfoManager != null )
        {
            if ( RogueActivity.DEBUG )
            {
                // Force GDPR to apply while testing.
                m_pPersonalInfoManager.forceGdprApplies();
            }

            // Consent changes arrive in onConsentStateChange.
            m_pPersonalInfoManager.subscribeConsentStatusChangeListener(this);
        }
    }
	
	public void PositionExternalAd( int nExternalID, int nState, int nParentX, int nParentY, int nWidth, int nHeight )
    {
        RogueActivity.Log_d( "[RogueMoPub.PositionExternalAd] x: %d, y: %d, wh: %d x %d\n", nParentX, nParentY, nWidth, nHeight );
    }
	
	public void PreloadAd( String sAdId, String sRewardID, String sTargetKeys, boolean bIncentive )
    {
        RogueActivity.Log_d( "[RogueMoPub.PreloadAd] Target: %s Key: %s", sAdId, sRewardID );
        
        // Incentive requests return before any interstitial is created or loaded.
        if (bIncentive == true)
        {
            RogueActivity.Log_d( "[RogueMoPub.PreloadAd] incentive ads no supported yet" );
            return;
        }
        
        String sUnitKey = sRewardID;

        // Debug builds replace the unit key with a fixed one for every ad id except
        // "TestInterstitial".
        if ( RogueActivity.DEBUG && !sAdId.equals( "TestInterstitial" ) )
        {
            sUnitKey = "24534e1901884e398f1253216226017e";
            RogueActivity.Log_d( "[RogueMoPub.PreloadAd] DEBUG Key: %s", sUnitKey );
        }

        // Interstitials are cached by ad id, not by unit key, so the unit key only matters the
        // first time an ad id is seen.
        MoPubInterstitial interstitialAd = m_pInterstitialAds.get( sAdId );

        if (interstitialAd == null)
        {
            interstitialAd = new MoPubInterstitial( RogueActivity.activity, sUnitKey );
            interstitialAd.setInterstitialAdListener( this );
            m_pInterstitialAds.put( sAdId, interstitialAd );
        }

        if (interstitialAd != null)
        {
            // A ready ad is not loaded again.
            if (interstitialAd.isReady())
            {
                RogueActivity.Log_d("[RogueMoPub.PreloadAd] Ad is already ready%s", sRewardID);
            }
            else
            {
                // Before the SDK has finished starting, the ad is only registered in the map.
                if (MoPub.isSdkInitialized())
                {
                    interstitialAd.load();
                }
                else
                {
                    // onInitializationFinished will load these ads
                    RogueActivity.Log_d("[RogueMoPub.PreloadAd] isSdkInitialized is false, delaying load");
                }
            }
        }
    }
	
	public void SetExternalAdData( int nExternalID, String sURL )
    {
        RogueActivity.Log_d( "[RogueMoPub.SetExternalAdData]" );
    }
	
	public boolean ShowIncentiveAd( String sAdId, String sKey )
    {
        RogueActivity.Log_d( "[sRogueMoPub.ShowIncentiveAd]" );
    	return false;
    }
	
	public boolean ShowInterstitialAd( String sAdId )
    {
        RogueActivity.Log_d( "[RogueMoPub.ShowInterstitialAd] %s", sAdId );
        // True only when show() was called on a ready ad; a missing or still-loading ad gives
        // false.
        boolean bQueued = false;

        MoPubInterstitial interstitialAd = m_pInterstitialAds.get( sAdId );

        if ( interstitialAd == null )
        {
            RogueActivity.Log_d( "[RogueMoPub.ShowInterstitialAd] no ad to show" );
        }
        else if( interstitialAd.isReady() == false)
        {
            RogueActivity.Log_d( "[RogueMoPub.ShowInterstitialAd] ad is not ready show" );
        }
        else
        {
            RogueActivity.Log_d( "[RogueMoPub.ShowInterstitialAd] showing ad" );
            interstitialAd.show();

            bQueued = true;
        }
        
        return bQueued;        
    }
	
	//
	// MoPubInterstitial.InterstitialAdListener
	//

	public void onInterstitialLoaded( MoPubInterstitial interstitial )
    {
        RogueActivity.Log_d( "[RogueMoPub.onInterstitialLoaded]" );
        // Events carry only the event name and "MoPub"; the other arguments are always empty
        // strings or 0.
        RogueActivity.activity.AdEvent("AdReceived", "MoPub", "", "", 0);
    }
	
	public void onInterstitialFailed( MoPubInterstitial interstitial, MoPubErrorCode errorCode )
    {
        RogueActivity.Log_d( "[RogueMoPub.onInterstitialFailed] %s", errorCode != null ? errorCode.toString() : "" );
        RogueActivity.activity.AdEvent("AdFailed", "MoPub", "", "", 0);
    }
	
	public void onInterstitialShown( MoPubInterstitial interstitial )
    {
        RogueActivity.Log_d( "[RogueMoPub.onInterstitialShown]" );
    }
	
	public void onInterstitialClicked( MoPubInterstitial interstitial )
    {
        RogueActivity.Log_d( "[RogueMoPub.onInterstitialClicked]" );
    }
	
	public void onInterstitialDismissed( MoPubInterstitial interstitial )
    {
        RogueActivity.Log_d( "[RogueMoPub.onInterstitialDismissed]" );
        // Only dismissal is forwarded among the display callbacks; shown and clicked are just
        // logged.
        RogueActivity.activity.AdEvent("InterstitialAdClosed", "MoPub", "", "", 0);
    }

    //
    // SdkInitializationListener
    //

    public void onInitializationFinished()
    {
        RogueActivity.Log_d("[RogueMoPub.onInitializationFinished]");

        // The consent dialog is loaded here and again on each consent change while the manager
        // still asks for it.
        if ( m_pPersonalInfoManager != null && m_pPersonalInfoManager.shouldShowConsentDialog() )
        {
            // Load the Consent Dialog
            RogueActivity.Log_d("[RogueMoPub.onInitializationFinished] Loading Consent Dialog");
            m_pPersonalInfoManager.loadConsentDialog(this);
        }

        // Our Ads have already been registered but we could not load them previously since the SDK wasn't initialized.
        // After onDestroy there are none.
        if ( m_pInterstitialAds != null )
        for ( Map.Entry<String,MoPubInterstitial> entry : m_pInterstitialAds.entrySet() )
        {
            RogueActivity.Log_d( "[RogueMoPub.PreloadAd] onInitializationFinished loading ad: %s", entry.getKey() );
            entry.getValue().load();
        }
    }

	//
	// Lifecycle events
	//
	
	public void onPause()
    {
        RogueActivity.Log_d( "[RogueMoPub.onPause]" );
        // The lifecycle callbacks are passed through to the SDK with the game activity.
        MoPub.onPause( RogueActivity.activity );
    }
	
	public void onResume()
    {
        RogueActivity.Log_d( "[RogueMoPub.onResume]" );
        MoPub.onResume( RogueActivity.activity );
    }
	
	public void onStop()
    {
        RogueActivity.Log_d( "[RogueMoPub.onStop]" );
        MoPub.onStop( RogueActivity.activity );
    }
	
	public void onDestroy()
    {
        RogueActivity.Log_d( "[RogueMoPub.onDestroy]" );

        // The SDK no longer calls this wrapper once it is destroyed.
        if ( m_pPersonalInfoManager != null )
            m_pPersonalInfoManager.unsubscribeConsentStatusChangeListener( this );
        // Stops impression callbacks before the ads are torn down.
        ImpressionsListener.removeListener( this );

        if ( m_pInterstitialAds != null )
        {
            for ( Map.Entry<String,MoPubInterstitial> entry : m_pInterstitialAds.entrySet() )
            {
                // Each interstitial is destroyed, then the map is set to null, which makes
                // onInitializationFinished skip loading.
                entry.getValue().destroy();
            }

            m_pInterstitialAds = null;
        }
    }
	
	//
	// Member variables
	//

    private boolean                         m_bInitialized          = false;
    /**
     * Maps ad id to interstitial; it is null after onDestroy.
     */
    private Map<String, MoPubInterstitial>  m_pInterstitialAds      = null;


    //
    // ConsentStatusChangeListener - for GDPR
    //

    private PersonalInfoManager     m_pPersonalInfoManager;

    @Override
    public void onConsentStateChange(ConsentStatus oldConsentStatus,
                                     ConsentStatus newConsentStatus,
                                     boolean canCollectPersonalInformation)
    {
        RogueActivity.Log_d( "[RogueMoPub.onConsentStateChange] %s -> %s, canCollectPersonalInformation: %b",
                oldConsentStatus.name(), newConsentStatus.name(), canCollectPersonalInformation);

        // The SDK decides through shouldShowConsentDialog; the old and new statuses are only
        // logged.
        if ( m_pPersonalInfoManager != null && m_pPersonalInfoManager.shouldShowConsentDialog() )
        {
            // Load the Consent Dialog
            RogueActivity.Log_d("[RogueMoPub.onConsentStateChange] Loading Consent Dialog" );
            m_pPersonalInfoManager.loadConsentDialog( this );
        }
    }

    //
    // ConsentDialogListener - for GDPR
    //

    @Override
    public void onConsentDialogLoadFailed(final MoPubErrorCode errorCode)
    {
        // A failed dialog load is only logged; it is tried again on the next consent change.
        RogueActivity.Log_d( "[RogueMoPub.onConsentDialogLoadFailed] %s", errorCode != null ? errorCode.toString() : "" );
    }


    @Override
    public void onConsentDialogLoaded()
    {
        if ( m_pPersonalInfoManager != null )
        {
            // Show the Consent Dialog
            RogueActivity.Log_d("[RogueMoPub.onConsentDialogLoaded] Showing Consent Dialog");
            // Showing happens only after a successful load.
            m_pPersonalInfoManager.showConsentDialog();
        }
    }

    //
    // ImpressionListener - for ILRD data
    //

    @Override
    public void onImpression(final String adUnitId, final ImpressionData impressionData)
    {
        // Impressions are forwarded as an analytics event with string values; a missing publisher
        // revenue is sent as null, like the other missing values.
        if( impressionData != null )
        {
            Bundle params = new Bundle();
            
            params.putString("adunit", impressionData.getAdUnitId());
            params.putString("adunit_name", impressionData.getAdUnitName());
            params.putString("currency", impressionData.getCurrency());
            params.putString("publisher_revenue", Objects.toString(impressionData.getPublisherRevenue(), null));
            params.putString("network_name", impressionData.getNetworkName());
            params.putString("precision", impressionData.getPrecision());
            
            // Sent as "ad_impression_shown"; a null impressionData sends nothing.
            RogueActivity.activity.AnalyticsTrackEvent( "ad_impression_shown", params );
        }
    }
}
