package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

/**
 * Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the callback that
 * LoginManager or ShareDialog registered for its request code.
 */
public final class CallbackManager
{
    /** What LoginManager and ShareDialog register for their request codes. */
    public interface Callback
    {
        void onActivityResult(int resultCode, Intent data);
    }

    public static final class Factory
    {
        private Factory()
        {
        }

        public static CallbackManager create()
        {
            return new CallbackManager();
        }
    }

    private final SparseArray<Callback> m_Callbacks = new SparseArray<>();

    private CallbackManager()
    {
    }

    public void registerCallback(int requestCode, Callback callback)
    {
        m_Callbacks.put(requestCode, callback);
    }

    /** Returns whether a callback was registered for requestCode. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Callback callback = m_Callbacks.get(requestCode);
        if (callback == null)
        {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
