package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig. There is no network: fetchAndActivate
 * fails (asynchronously) and activates nothing, so every value comes from the defaults, which are
 * empty until a test sets them with setDefaultsAsync.
 */
public class FirebaseRemoteConfig
{
    private static FirebaseRemoteConfig s_Instance;

    private final Map<String, String> m_Defaults = new TreeMap<>();

    public static synchronized FirebaseRemoteConfig getInstance()
    {
        if (s_Instance == null)
        {
            s_Instance = new FirebaseRemoteConfig();
        }
        return s_Instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings)
    {
        // The settings are ignored here, unlike Firebase, which keeps them, such as the minimum
        // fetch interval.
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    /** Replaces the defaults; each value is kept as its string form. */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults)
    {
        m_Defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet())
        {
            m_Defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    /** A Task that fails on the main looper, as a fetch with no network does. */
    public Task<Boolean> fetchAndActivate()
    {
        Task<Boolean> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> task.setException(
            new UnknownHostException("Unable to resolve host \"firebaseremoteconfig.googleapis.com\": No address associated with hostname")));
        return task;
    }

    /** The keys starting with prefix; null or "" gives all keys. */
    public synchronized Set<String> getKeysByPrefix(String prefix)
    {
        Set<String> keys = new TreeSet<>();
        for (String key : m_Defaults.keySet())
        {
            if (prefix == null || key.startsWith(prefix))
            {
                keys.add(key);
            }
        }
        return keys;
    }

    /** The value for key, or "" for an unknown key. */
    public synchronized String getString(String key)
    {
        String value = m_Defaults.get(key);
        return value != null ? value : "";
    }
}
