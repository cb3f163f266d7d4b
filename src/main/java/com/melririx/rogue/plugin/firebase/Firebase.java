/*
 * Forwards Godot analytics calls to Firebase Analytics and hands Firebase Remote Config values to
 * scripts through the remote_config_loaded signal. The constructor gets the analytics instance and
 * starts one remote config fetch-and-activate, whose completion listener sets a flag and emits the
 * signal. Scripts that connect after that point call CheckRemoteConfig, which re-emits the current
 * values only once the fetch has completed.
 */
package com.melririx.rogue.plugin.firebase;

import android.os.Bundle;
import android.util.Log;

import androidx.collection.ArraySet;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.godotengine.godot.BuildConfig;
import org.godotengine.godot.Dictionary;
import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

public class Firebase extends GodotPlugin {
	private static final String TAG = Firebase.class.getSimpleName();
	
	private FirebaseAnalytics 		m_FirebaseAnalytics;
	private FirebaseRemoteConfig 	m_FirebaseRemoteConfig;
    /**
     * Written by the completion listener and read by CheckRemoteConfig. It is volatile so that the
     * write made in the listener is visible to a later read on another thread.
     */
    volatile boolean m_FirebaseRemoteConfigFetchCompleted = false;

	public Firebase(Godot godot) {
        super(godot);

		Log.d(TAG, TAG);
        m_FirebaseAnalytics 	= FirebaseAnalytics.getInstance(godot.getActivity());
		InitRemoteConfig();
	}
	
	public void AnalyticsSetVar(String variable, String value) {
        Log.d(TAG, "[AnalyticsSetVar]  var: " + variable + "   value: " + value);
		m_FirebaseAnalytics.setUserProperty(variable, value);
	}
    
	/**
	 * Only logs the page; save is not read and nothing is sent to Firebase.
	 */
	public void AnalyticsTrackView(String page, boolean save) {
		Log.d(TAG, "[AnalyticsTrackView] " + page);
    }

	public void AnalyticsTrackEvent(String event, Dictionary params) {
		Log.d(TAG, "[AnalyticsTrackEvent] " + event);
        
		Bundle bundle = new Bundle();
		// Every value is sent as its toString() form; a null value stays null.
		for (String key : params.get_keys()) {
			bundle.putString(key, Objects.toString(params.get(key), null));
        }

        m_FirebaseAnalytics.logEvent(event, bundle);
	}
    
	public void AnalyticsTrackPurchase(String name, float price, float quantity, String target, String nativeName, String nativeId, float nativePrice, String nativeTarget) {

	}

	public void AnalyticsTrackSocial(String social_network, String action, String target, String value) {
		Log.d(TAG, "[AnalyticsTrackSocial] " + social_network + "  " + action + "  " + value);
        
        // Only the share and invite actions send an event, and any other action is logged and
        // dropped. For share, target and value fill content_type and item_id.
        if (action.equals("share")) {
    		Bundle bundle = new Bundle();
    		bundle.putString("service", social_network);
    		bundle.putString("content_type", target);
    		bundle.putString("item_id", value);

            m_FirebaseAnalytics.logEvent("share", bundle);

        } else if (action.equals("invite")) {
    		Bundle bundle = new Bundle();
    		bundle.putString("service", social_network);
            
            m_FirebaseAnalytics.logEvent("invite", bundle);
        }
	}

    private void InitRemoteConfig() {
		// Initialize Firebase Remote Config.
		m_FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

		// In debug builds a zero minimum fetch interval lets every fetch go to the server instead
		// of reusing recently fetched values.
		if( BuildConfig.DEBUG )
		{
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build();
            m_FirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
		}

        m_FirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(getGodot().getActivity(), new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        Log.d(TAG, "FirebaseRemoteConfig fetch updated: " + updated);

                    } else {
                        Log.d(TAG, "FirebaseRemoteConfig fetch failed");
                    }
                    // Set whether or not the fetch succeeded, so the signal is emitted either way
                    // with whatever values are active.
                    m_FirebaseRemoteConfigFetchCompleted = true;

                    OnRemoteConfigLoaded();
                }
            });
	}

    void OnRemoteConfigLoaded() {
        Dictionary params = new Dictionary();
        // A null prefix selects every key. Each value is read as a string, so the script receives
        // a Dictionary mapping strings to strings.
        Set<String> keys = m_FirebaseRemoteConfig.getKeysByPrefix(null);
        Iterator<String> itor = keys.iterator();
        while (itor.hasNext()) {
            String key = itor.next();
            params.put(key, m_FirebaseRemoteConfig.getString(key));
        }

        emitSignal("remote_config_loaded", params);
    }

    public void CheckRemoteConfig() {
        // Before the fetch completes this does nothing, because the completion listener emits the
        // signal itself at that point.
        if (m_FirebaseRemoteConfigFetchCompleted) {
            OnRemoteConfigLoaded();
        }
    }

	@Override
	public List<String> getPluginMethods() {
        return Arrays.asList("AnalyticsSetVar", "AnalyticsTrackView", "AnalyticsTrackEvent", "AnalyticsTrackSocial", "AnalyticsTrackPurchase", "CheckRemoteConfig");
    }
    
    @Override
    public Set<SignalInfo> getPluginSignals() {
        Set<SignalInfo> signals = new ArraySet<>();
        // Declares the one Dictionary argument that OnRemoteConfigLoaded emits.
        signals.add(new SignalInfo("remote_config_loaded", Dictionary.class));

        return signals;
    }

	@Override
	public String getPluginName() {
		return Firebase.class.getSimpleName();
	}
}
