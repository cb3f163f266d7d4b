package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' AdView (old API): a banner view. With no network it never gets
 * a real ad; a load with an ad unit id shows a plain placeholder (one solid colour and the word
 * "Ad") sized to its AdSize, and a load without one fails with ERROR_CODE_INVALID_REQUEST.
 */
public class AdView extends FrameLayout
{
    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    private AdSize m_AdSize;
    private String m_sAdUnitId;
    private AdListener m_Listener;
    private TextView m_Placeholder;
    private boolean m_bDestroyed;

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdSize(AdSize adSize)
    {
        m_AdSize = adSize;
    }

    public AdSize getAdSize()
    {
        return m_AdSize;
    }

    public void setAdUnitId(String adUnitId)
    {
        m_sAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener)
    {
        m_Listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        // The SDK throws IllegalStateException when the ad unit id or size is unset; here a
        // missing id is a failed load, and a missing size means BANNER.
        final boolean bValid = request.load(m_sAdUnitId);
        m_Handler.post(() ->
        {
            if (m_bDestroyed)
                return;
            if (!bValid)
            {
                if (m_Listener != null)
                    m_Listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            showPlaceholder();
            if (m_Listener != null)
                m_Listener.onAdLoaded();
        });
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    public void destroy()
    {
        m_bDestroyed = true;
        m_Listener = null;
        removeAllViews();
        m_Placeholder = null;
    }

    private void showPlaceholder()
    {
        if (m_Placeholder != null)
            return;
        float density = getResources().getDisplayMetrics().density;
        AdSize size = m_AdSize != null ? m_AdSize : AdSize.BANNER;
        m_Placeholder = new TextView(getContext());
        m_Placeholder.setText("Ad");
        m_Placeholder.setTextColor(Color.BLACK);
        m_Placeholder.setBackgroundColor(Color.LTGRAY);
        m_Placeholder.setGravity(Gravity.CENTER);
        m_Placeholder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Math.min(24, size.getHeight() / 2));
        addView(m_Placeholder, new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density), Gravity.CENTER));
    }
}
