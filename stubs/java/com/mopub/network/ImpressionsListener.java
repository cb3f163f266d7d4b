package com.mopub.network;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MoPub SDK's ImpressionsListener: the registry of impression listeners. Each
 * shown ad tells every registered listener, on the main looper.
 */
public final class ImpressionsListener
{
    private static final List<ImpressionListener> s_Listeners = new ArrayList<>();

    private ImpressionsListener()
    {
    }

    public static void addListener(ImpressionListener listener)
    {
        if (listener != null && !s_Listeners.contains(listener))
            s_Listeners.add(listener);
    }

    public static void removeListener(ImpressionListener listener)
    {
        s_Listeners.remove(listener);
    }

    /** Called by the stand-in's ads when one is shown. */
    public static void onImpression(String adUnitId, ImpressionData impressionData)
    {
        for (ImpressionListener listener : new ArrayList<>(s_Listeners))
            listener.onImpression(adUnitId, impressionData);
    }
}
