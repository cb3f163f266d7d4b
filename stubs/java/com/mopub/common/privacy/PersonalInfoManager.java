package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the MoPub SDK's PersonalInfoManager (from MoPub.getPersonalInformationManager):
 * GDPR applies only when forced; consent starts UNKNOWN and stays so, since nobody answers the
 * dialog here.
 */
public class PersonalInfoManager
{
    private static final String LOG_TAG = "MoPub";

    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    private final ConsentStatus m_ConsentStatus = ConsentStatus.UNKNOWN;
    private boolean m_bGdprApplies;
    private boolean m_bDialogLoaded;

    public PersonalInfoManager()
    {
    }

    public void forceGdprApplies()
    {
        m_bGdprApplies = true;
    }

    /** Consent never changes here, so a subscriber is never told, and none is kept. */
    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener)
    {
    }

    public void unsubscribeConsentStatusChangeListener(ConsentStatusChangeListener listener)
    {
    }

    public boolean shouldShowConsentDialog()
    {
        return m_bGdprApplies && m_ConsentStatus == ConsentStatus.UNKNOWN;
    }

    /**
     * Always reports loaded; the real manager can instead call onConsentDialogLoadFailed.
     */
    public void loadConsentDialog(ConsentDialogListener listener)
    {
        m_Handler.post(() ->
        {
            m_bDialogLoaded = true;
            if (listener != null)
                listener.onConsentDialogLoaded();
        });
    }

    /** Shows the loaded dialog; false when none is loaded. Consent stays as it was. */
    public boolean showConsentDialog()
    {
        if (!m_bDialogLoaded)
            return false;
        m_bDialogLoaded = false;
        Log.i(LOG_TAG, "Consent dialog shown; consent status stays " + m_ConsentStatus);
        return true;
    }
}
