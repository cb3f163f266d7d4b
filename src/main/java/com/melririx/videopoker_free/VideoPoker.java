/*
 * Configures the shared RogueActivity base for this app. The static block sets the log tag and
 * package name and loads the native library when the class is first loaded. The constructor sets
 * feature flags before any lifecycle call. systemInit sets the main layout and keeps a weak
 * reference to it before handing over to the base.
 */
package com.melririx.videopoker_free;

import android.widget.AbsoluteLayout;

import com.nvidia.devtech.a;
import com.melririx.rogue.RogueActivity;

import java.lang.ref.WeakReference;

public class VideoPoker extends RogueActivity
{
    static
    {   
        m_sLogTag = "VideoPokerDuel";
        m_sPackageName = "com.melririx.videopoker_free";
        
        // Runs once when the class loads, so native methods are linked before any instance exists.
        System.loadLibrary( "VideoPoker_free" );
    }
    
    protected boolean systemInit()
    {        
        Log_d( "systemInit" );
        
        setContentView(R.layout.main);

        // The weak reference does not by itself keep the layout alive after the activity drops it.
        m_AbsLayoutViewRef = new WeakReference<AbsoluteLayout>( findViewById( R.id.mainLayout ) );

        return super.systemInit();
    }
    
    public VideoPoker()
    {
        m_bPortraitOnPhone = false;
        m_bSupportAllOrientations = true;
        m_bDPIAware = true;
        m_bEnableGoogleInAppStore = true;
        m_bEnableSamsungInAppStore = false;
        m_bEnableAmazonInAppStore = false;
        m_bEnableAmazonAds = false;
        m_bEnableAdColony = false;
        m_bWarnSmallScreens = false;
        m_bHaveOrientationUpdates  = false;
        m_bHaveLocationUpdates = false;
        m_bEnableFirebaseCloudMessaging = true;

        a.m_bForceViewScalingOff = false;
        a.m_nForceViewScalingWidth = 0;
        a.m_nForceViewScalingHeight = 0;
        m_bEnableGooglePlayGames = true;
        m_bEnableFacebook = true;

        m_bLaunchHomeOnAbort = true;

        m_strAppUrlHost = "app-host.example";
        m_nR_string_GooglePlayServicesServerOAuthClientId = R.string.google_play_services_server_oauth_client_id;
    }
}
