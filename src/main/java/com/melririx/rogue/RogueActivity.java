/*
 * Hosts the native engine inside an Android activity. onCreate reads the display, calls systemInit
 * to add the game surface and a hidden edit box, then creates billing, Play Games and heading
 * parts only for the flags the game set, and each later lifecycle step is passed on to the ads,
 * those parts, GameServicePlugin and the Skillz interface. The engine calls in to show the
 * keyboard, open a web page, get an ad provider or sign in, and results go back through the native
 * methods. Payment and cloud-messaging events can arrive from other threads, so they wait in
 * locked lists until drained to the engine on the UI thread, and only once m_bRogueInitialized is
 * set.
 */
package com.melririx.rogue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.elvotec.heading.HeadingManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: it builds the game's views, creates the parts the game's flags enable, forwards
 * the lifecycle to them and is the bridge between those parts and the native engine.
 */
public class RogueActivity extends Activity
{
    /**
     * The live instance, set in onCreate; onDestroy clears it only while it still points at that
     * instance, so a newer instance created before the old one is destroyed stays reachable.
     */
    public static RogueActivity activity = null;

    /**
     * Tag for Log_d and Log_e; AudioTest filters the log on it.
     */
    public static String m_sLogTag = "Rogue";
    public static String m_sPackageName = "";
    public static boolean DEBUG = false;
    public static String m_sConfigName = "Release";
    public static String m_sBuild = "1";

    public static boolean m_bDPIAware = false;
    public static boolean m_bSupportAllOrientations = false;
    public static int m_nR_string_GooglePlayServicesServerOAuthClientId = 0;
    /**
     * Held weakly: each hook reads it and skips the call when it is null or its referent has been
     * collected.
     */
    public static WeakReference<RogueSkillzInterface> s_pSkillz = null;

    // Set by the game in its constructor
    public boolean m_bPortraitOnPhone = false;
    public boolean m_bEnableGoogleInAppStore = false;
    public boolean m_bEnableSamsungInAppStore = false;
    public boolean m_bEnableAmazonInAppStore = false;
    public boolean m_bEnableAmazonAds = false;
    public boolean m_bEnableAdColony = false;
    public boolean m_bWarnSmallScreens = false;
    public boolean m_bHaveOrientationUpdates = false;
    public boolean m_bHaveLocationUpdates = false;
    public boolean m_bEnableFirebaseCloudMessaging = false;
    public boolean m_bEnableGooglePlayGames = false;
    public boolean m_bEnableFacebook = false;
    public boolean m_bLaunchHomeOnAbort = false;
    /**
     * Read by ad code through hasUserConsentedToPersonalizedAds; AdMobTest expects every request
     * made while it is false to carry npa=1 extras.
     */
    public boolean m_bUserConsentedToPersonalizedAds = false;
    public String m_strAppUrlHost = "";

    /**
     * systemInit dereferences this, so it must be set, with the layout alive, before systemInit
     * runs.
     */
    public WeakReference<AbsoluteLayout> m_AbsLayoutViewRef;
    /**
     * Display density, e.g. 3.0 on an xxhdpi screen.
     */
    public float m_fAndroidScreenDensityScale = 1.0f;
    public boolean m_bAndroidDisplayLandscape = true;
    /**
     * Gates both queue drains: events queued before it is set stay queued until a later drain.
     */
    public boolean m_bRogueInitialized = false;

    public OurEditTextBox m_EditTextBox;
    /**
     * Raised while the code itself changes the box's text or selection so that those changes are
     * not sent to the engine.
     */
    public boolean m_bIgnoreEditTextChanges = false;
    public boolean m_bIgnoreSelectionChanges = false;

    RogueScaledSurfaceView m_SurfaceView;
    RogueGooglePlayGames m_pGooglePlayGames;
    HeadingManager m_pHeadingManager;
    AmazonPurchasingObserver m_pAmazonPurchasingObserver;
    String m_sCurrentAmazonUser;
    /**
     * Providers keyed by name, filled on demand by GetAdProvider; each lifecycle hook walks all of
     * them.
     */
    final Map<String, RogueAd> m_pAds = new HashMap<>();
    /**
     * Each entry is {payment method, event, JSON}; the list is locked on itself by both queueing
     * and Drain.
     */
    final List<String[]> m_PaymentEvents = new ArrayList<>();
    final List<String[]> m_FirebaseCloudMessagingEvents = new ArrayList<>();

    //
    // Engine entry points, in the native library the game loads
    //

    public static native void RenderAudio(short[] pData);
    public native void OtherEvent(String sEvent);
    /**
     * For example AdReceived with an empty key, empty type and amount 0, or IncentiveAdRewarded
     * with the unit, reward type and amount.
     */
    public native void AdEvent(String sEvent, String sProvider, String sKey, String sType, int nAmount);
    public native void PaymentEvent(String sPaymentMethod, String sEvent, String sJson);
    /**
     * Gets a JSON object with fields such as RealHeight, VirtualWidth, VirtualXDPI and
     * VirtualDPIScale.
     */
    public native void OnSetView(String sWindowData);
    public native void OnAuthServiceConnectEvent(boolean bSuccess, String sError, String sService, String sToken, String sUserId, boolean bNewUser, String sCredentials);
    public native void SetHasGoogleInAppBilling(boolean bHas);
    public native void SetHasAmazonInAppBilling(boolean bHas, boolean bSandbox);
    public native void FirebaseCloudMessagingEvent(String sType, String sData);

    //
    // Logging
    //

    public static void Log_d(String sFormat, Object... args)
    {
        // Formats only when arguments are given, so a message holding a literal % and no arguments
        // is logged as it is rather than failing in String.format.
        Log.d(m_sLogTag, args.length == 0 ? sFormat : String.format(sFormat, args));
    }

    public static void Log_e(Throwable throwable, String sFormat, Object... args)
    {
        Log.e(m_sLogTag, args.length == 0 ? sFormat : String.format(sFormat, args), throwable);
    }

    //
    // Lifecycle
    //

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set first so that any code reached from the steps below already finds this instance.
        activity = this;

        // Read before systemInit; landscape is true only for ORIENTATION_LANDSCAPE, so any other
        // orientation counts as portrait.
        m_fAndroidScreenDensityScale = getResources().getDisplayMetrics().density;
        m_bAndroidDisplayLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Its result is not checked; what matters is that it sets m_bRogueInitialized, which the
        // drain at the end of this method needs.
        systemInit();

        // The flags are read here, so the game must set them before onCreate reaches this point.
        if (m_bEnableGoogleInAppStore)
        {
            // The billing client is one per application; this create is paired with the destroy in
            // onDestroy under the same flag.
            RogueBillingClientLifecycle.getInstance(getApplication()).create();
        }
        if (m_bEnableAmazonInAppStore)
        {
            m_pAmazonPurchasingObserver = new AmazonPurchasingObserver(this);
            PurchasingManager.registerObserver(m_pAmazonPurchasingObserver);
        }
        if (m_bEnableGooglePlayGames)
        {
            m_pGooglePlayGames = new RogueGooglePlayGames();
        }
        if (m_bHaveOrientationUpdates)
        {
            m_pHeadingManager = new HeadingManager(this, this);
        }
        // GameServicePlugin gets created, resume, pause and destroy, but not stop.
        GameServicePlugin.OnActivityCreated(this);

        // A launch from a notification carries its data as extras on the starting intent; later
        // intents come through onNewIntent.
        HandleFirebaseCloudMessagingIntent(getIntent());
        // Hands the engine any payment events queued so far, now that systemInit has set the flag.
        ProcessPaymentEvents();
    }

    /**
     * Adds the game's surface and the off-screen edit box to the main layout and marks the engine
     * running. The game's override sets the layout and m_AbsLayoutViewRef first.
     */
    protected boolean systemInit()
    {
        // The game's override must have set this reference; the views below are added to that
        // layout.
        AbsoluteLayout mainLayout = m_AbsLayoutViewRef.get();

        m_SurfaceView = new RogueScaledSurfaceView(this);
        mainLayout.addView(m_SurfaceView, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));

        // Both the box and its listener get a back-reference to the activity; the listener turns
        // edits into engine events such as OnSofttextUpdate.
        m_EditTextBox = new OurEditTextBox(this);
        m_EditTextBox.m_Activity = this;
        OurEditTextBoxListener listener = new OurEditTextBoxListener();
        listener.m_Activity = this;
        m_EditTextBox.addTextChangedListener(listener);
        // Added after the surface so it draws above it; it is kept in the layout and hidden by
        // moving it rather than by removing it.
        mainLayout.addView(m_EditTextBox, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
        // Must follow addView, since it edits the layout params that addView attached.
        MoveEditTextObjectOffScreen();

        // From here on both queue drains hand events to the engine.
        m_bRogueInitialized = true;
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Started on every resume and stopped on every pause; AudioTest shows a second Start while
        // running makes no second track.
        RogueAudioTrack.Start();
        // Every provider made by GetAdProvider gets resume, pause, stop and destroy in step with
        // the activity.
        for (RogueAd ad : m_pAds.values()) ad.onResume();
        if (m_pGooglePlayGames != null) m_pGooglePlayGames.OnResume();
        if (m_pHeadingManager != null) m_pHeadingManager.start();
        GameServicePlugin.OnResume(this);
        RogueSkillzInterface skillz = s_pSkillz != null ? s_pSkillz.get() : null;
        if (skillz != null) skillz.onResume();

        // Drains events queued while the activity was paused.
        ProcessPaymentEvents();
        ProcessFirebaseCloudMessagingEvents();
    }

    @Override
    protected void onPause()
    {
        // Stopped before super.onPause; AudioTest expects no more RenderAudio calls once pause
        // returns.
        RogueAudioTrack.Stop();
        for (RogueAd ad : m_pAds.values()) ad.onPause();
        if (m_pHeadingManager != null) m_pHeadingManager.stop();
        GameServicePlugin.OnPause(this);
        RogueSkillzInterface skillz = s_pSkillz != null ? s_pSkillz.get() : null;
        if (skillz != null) skillz.onPause();

        // super is called last here, mirroring onResume, which calls it first.
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        // Only the ad providers take part in onStop.
        for (RogueAd ad : m_pAds.values()) ad.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // AdMobTest expects the banner to be destroyed here and its m_pAdView reference to end up
        // null.
        for (RogueAd ad : m_pAds.values()) ad.onDestroy();
        if (m_bEnableGoogleInAppStore)
        {
            // Same flag as in onCreate, so only a client that was created is destroyed.
            RogueBillingClientLifecycle.getInstance(getApplication()).destroy();
        }
        GameServicePlugin.OnDestroy(this);
        if (activity == this) activity = null;

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent would still return the intent that first launched
        // the activity.
        setIntent(intent);

        RogueSkillzInterface skillz = s_pSkillz != null ? s_pSkillz.get() : null;
        if (skillz != null) skillz.HandleIntent(intent);

        HandleFirebaseCloudMessagingIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 4000 goes to Play Games sign-in, but only when that part exists; any other
        // result whose code is RESULT_BUY_ITEM is treated as a purchase from the web page opened
        // with code 5000.
        if (requestCode == 4000 && m_pGooglePlayGames != null)
        {
            m_pGooglePlayGames.OnSignInResult(requestCode, resultCode, data);
        }
        else if (resultCode == WebKitActivity.RESULT_BUY_ITEM && data != null)
        {
            // Extras set by WebKitActivity from a purchase link; Game.buyOnWebPage drives this
            // path.
            String sPaymentMethod = data.getStringExtra("PaymentMethod");
            String sOfferName = data.getStringExtra("CatalogItemOfferName");
            String sUserId = data.getStringExtra("UserID");
            Log_d("[RogueActivity.onActivityResult] Buy %s with %s for %s", sOfferName, sPaymentMethod, sUserId);

            // Only the two payment methods below are handled; any other method is logged and
            // ignored.
            if ("android_market".equals(sPaymentMethod))
            {
                RogueBillingClientLifecycle.getInstance(getApplication()).RequestPurchase(this, sOfferName, sUserId, true);
            }
            else if ("amazon_appstore".equals(sPaymentMethod))
            {
                // Details are stored under keys that start with the returned request id, e.g.
                // "<id>_OfferName", in the preferences file of the current Amazon user; commit
                // writes them before it returns.
                String sRequestId = PurchasingManager.initiatePurchaseRequest(sOfferName);
                getSharedPreferencesForCurrentAmazonUser().edit()
                        .putString(sRequestId + "_UserID", sUserId)
                        .putString(sRequestId + "_Catalog", data.getStringExtra("CatalogEdition"))
                        .putString(sRequestId + "_OfferName", sOfferName)
                        .commit();
            }
        }
    }

    //
    // Calls from the engine
    //

    /**
     * Brings the edit box on screen, focused and holding sText, and shows the soft keyboard for
     * it; what is typed reaches the engine through OurEditTextBoxListener.
     */
    public void ShowSoftKeyboard(final String sText, final boolean bMultiLine)
    {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the engine may call this from any thread.
        runOnUiThread(() ->
        {
            // Both flags wrap setText and setSelection, so putting the engine's own text into the
            // box sends it nothing; KeyboardTest checks that no events arrive.
            m_bIgnoreEditTextChanges = true;
            m_bIgnoreSelectionChanges = true;
            // With the multi-line flag, Enter adds a newline and the keyboard stays up; without
            // it, Enter submits the text.
            m_EditTextBox.setInputType(InputType.TYPE_CLASS_TEXT | (bMultiLine ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
            m_EditTextBox.setText(sText);
            // Cursor goes to the end, e.g. "hi" gives selection 2.
            m_EditTextBox.setSelection(m_EditTextBox.getText().length());
            m_bIgnoreSelectionChanges = false;
            m_bIgnoreEditTextChanges = false;

            // New params with y 0 bring the box back from its off-screen position.
            m_EditTextBox.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
            // Focus comes first, since showSoftInput is aimed at the focused box.
            m_EditTextBox.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(m_EditTextBox, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    /**
     * Hides the keyboard with the box's window token, drops its focus, then moves the box off
     * screen, undoing ShowSoftKeyboard in reverse order.
     */
    public void HideSoftKeyboard()
    {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(m_EditTextBox.getWindowToken(), 0);
        m_EditTextBox.clearFocus();
        MoveEditTextObjectOffScreen();
    }

    public void MoveEditTextObjectOffScreen()
    {
        // Edits the current params in place, keeping x, width and height, and sets them again so
        // the layout is redone.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) m_EditTextBox.getLayoutParams();
        // Puts the box far above the top edge while keeping it in the layout.
        lp.y = -10000;
        m_EditTextBox.setLayoutParams(lp);
    }

    public void OpenWebPage(String sUrl, String sReturnToGameLabel, String sBackLabel)
    {
        Intent intent = new Intent(this, WebKitActivity.class);
        intent.putExtra("url", sUrl);
        intent.putExtra("sReturnToGameLabel", sReturnToGameLabel);
        intent.putExtra("sBackLabel", sBackLabel);
        // The page's result returns through onActivityResult, where only a RESULT_BUY_ITEM result
        // code is acted on.
        startActivityForResult(intent, 5000);
    }

    /**
     * The ad provider by name ("AdMob" or "MoPub"), made on first use; null for any other name.
     */
    public RogueAd GetAdProvider(String sName)
    {
        // E.g. the first "AdMob" call makes and caches a RogueAdMob, a second returns that same
        // object, and "Foo" returns null and caches nothing.
        RogueAd ad = m_pAds.get(sName);
        if (ad == null)
        {
            if (sName.equals("AdMob")) ad = new RogueAdMob();
            else if (sName.equals("MoPub")) ad = new RogueMoPub();
            else return null;
            m_pAds.put(sName, ad);
        }
        return ad;
    }

    public void BeginAuthServiceConnect(String sService, String sPermissions, boolean bOkToShowUI)
    {
        Log_d("[RogueActivity.BeginAuthServiceConnect] %s  Permissions: %s", sService, sPermissions);
        // Only the Play Games service name is handled; any other service is logged and ignored.
        if (RogueGooglePlayGames.m_strService.equals(sService) && m_pGooglePlayGames != null)
        {
            // Gets the inverse of bOkToShowUI, so true means no sign-in UI may be shown.
            m_pGooglePlayGames.SignIn(!bOkToShowUI);
        }
    }

    public void AuthServiceLogout(String sService)
    {
        if (RogueGooglePlayGames.m_strService.equals(sService) && m_pGooglePlayGames != null)
        {
            m_pGooglePlayGames.SignOut();
        }
    }

    //
    // Calls from the Java parts
    //

    public boolean IsTv()
    {
        // DisplayTest turns on this feature to get the TV scaling.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * The native engine renders for itself; this Java side holds no EGL context.
     */
    public boolean HasEglContext()
    {
        return false;
    }

    public boolean hasUserConsentedToPersonalizedAds()
    {
        return m_bUserConsentedToPersonalizedAds;
    }

    public void AnalyticsTrackEvent(String sEvent, Bundle params)
    {
        FirebaseAnalytics.getInstance(this).logEvent(sEvent, params);
    }

    public String getCurrentAmazonUser()
    {
        return m_sCurrentAmazonUser;
    }

    public void setCurrentAmazonUser(String sUserId)
    {
        m_sCurrentAmazonUser = sUserId;
    }

    public SharedPreferences getSharedPreferencesForCurrentAmazonUser()
    {
        // One preferences file per Amazon user id, so setCurrentAmazonUser must have been called
        // first.
        return getApplicationContext().getSharedPreferences(getCurrentAmazonUser(), Context.MODE_PRIVATE);
    }

    /**
     * Called from worker threads; the event waits until ProcessPaymentEvents hands it to the
     * engine on the UI thread.
     */
    public void QueuePaymentEvent(String sRequestId, String sPaymentMethod, String sEvent, String sJson)
    {
        // The request id is only logged; the engine gets method, event and JSON.
        Log_d("[RogueActivity.QueuePaymentEvent] %s %s %s", sRequestId, sPaymentMethod, sEvent);
        synchronized (m_PaymentEvents)
        {
            m_PaymentEvents.add(new String[] { sPaymentMethod, sEvent, sJson });
        }
    }

    public void ProcessPaymentEvents()
    {
        // Before systemInit finishes, events stay queued for a later drain.
        if (!m_bRogueInitialized) return;
        // Events reach the engine in the order they were queued.
        for (String[] event : Drain(m_PaymentEvents))
        {
            PaymentEvent(event[0], event[1], event[2]);
        }
    }

    /**
     * Called from the messaging service; the event is handed to the engine on the UI thread once
     * it runs.
     */
    public void QueueFirebaseCloudMessagingEvent(String sType, String sData)
    {
        synchronized (m_FirebaseCloudMessagingEvents)
        {
            m_FirebaseCloudMessagingEvents.add(new String[] { sType, sData });
        }
        // Queues and schedules a drain; if the engine is not ready yet, the events wait for
        // onResume.
        runOnUiThread(this::ProcessFirebaseCloudMessagingEvents);
    }

    void ProcessFirebaseCloudMessagingEvents()
    {
        if (!m_bRogueInitialized) return;
        for (String[] event : Drain(m_FirebaseCloudMessagingEvents))
        {
            FirebaseCloudMessagingEvent(event[0], event[1]);
        }
    }

    private static List<String[]> Drain(List<String[]> queue)
    {
        synchronized (queue)
        {
            // Copies and clears under the lock, so the native calls run outside it and events
            // queued meanwhile wait for the next drain.
            List<String[]> events = new ArrayList<>(queue);
            queue.clear();
            return events;
        }
    }

    /**
     * A notification's data arrives as the extras of the intent that opens the game; it reaches
     * the engine as a message event.
     */
    void HandleFirebaseCloudMessagingIntent(Intent intent)
    {
        Bundle extras = intent != null ? intent.getExtras() : null;
        // The flag is checked as well, so with messaging off the extras are ignored.
        if (!m_bEnableFirebaseCloudMessaging || extras == null || extras.isEmpty()) return;

        try
        {
            JSONObject jsonData = new JSONObject();
            for (String key : extras.keySet())
            {
                // Every value goes through String.valueOf, e.g. the int 5 becomes "5" and null
                // becomes "null".
                jsonData.put(key, String.valueOf(extras.get(key)));
            }
            // Sent as a "message" event, the JSON indented by 4 spaces.
            QueueFirebaseCloudMessagingEvent("message", jsonData.toString(4));
        }
        catch (JSONException e)
        {
            Log_e(e, "[RogueActivity.HandleFirebaseCloudMessagingIntent] Exception generating JSONObject");
        }
    }
}
