package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Mobile Ads' AdRequest (old API): keywords, test devices and network extras
 * bundles, built with AdRequest.Builder. Each ad that loads a request logs one line under the tag
 * "Ads" naming the ad unit id, the keywords and the extras.
 */
public final class AdRequest
{
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    static final String LOG_TAG = "Ads";

    private final List<String> m_Keywords;
    private final Set<String> m_TestDevices;
    private final Map<String, Bundle> m_NetworkExtras;

    private AdRequest(Builder builder)
    {
        m_Keywords = Collections.unmodifiableList(new ArrayList<>(builder.m_Keywords));
        m_TestDevices = Collections.unmodifiableSet(new LinkedHashSet<>(builder.m_TestDevices));
        m_NetworkExtras = Collections.unmodifiableMap(new LinkedHashMap<>(builder.m_NetworkExtras));
    }

    /** True when this device's test id (MD5 of its Android ID, upper-case hex) was added. */
    public boolean isTestDevice(Context context)
    {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null)
            return false;
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02X", b));
            return m_TestDevices.contains(hex.toString());
        }
        catch (NoSuchAlgorithmException e)
        {
            return false;
        }
    }

    /**
     * Logs the request an ad with this unit id loads, and tells whether it loads: an empty or
     * missing unit id fails.
     */
    boolean load(String adUnitId)
    {
        StringBuilder extras = new StringBuilder("{");
        for (Map.Entry<String, Bundle> entry : m_NetworkExtras.entrySet())
        {
            if (extras.length() > 1)
                extras.append(", ");
            extras.append(entry.getKey()).append(": ");
            boolean first = true;
            for (String key : entry.getValue().keySet())
            {
                if (!first)
                    extras.append(' ');
                extras.append(key).append('=').append(entry.getValue().get(key));
                first = false;
            }
        }
        extras.append('}');
        Log.i(LOG_TAG, "Ad request: unit \"" + adUnitId + "\" keywords " + m_Keywords + " extras " + extras);
        return adUnitId != null && !adUnitId.isEmpty();
    }

    /** Stand-in for AdRequest.Builder. */
    public static final class Builder
    {
        private final List<String> m_Keywords = new ArrayList<>();
        private final Set<String> m_TestDevices = new LinkedHashSet<>();
        private final Map<String, Bundle> m_NetworkExtras = new LinkedHashMap<>();

        public Builder addKeyword(String keyword)
        {
            m_Keywords.add(keyword);
            return this;
        }

        public Builder addTestDevice(String deviceId)
        {
            m_TestDevices.add(deviceId);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras)
        {
            m_NetworkExtras.put(adapterClass.getSimpleName(), new Bundle(extras));
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest(this);
        }
    }
}
