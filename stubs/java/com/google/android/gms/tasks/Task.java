/*
 * An asynchronous result that its producer completes once, with setResult or setException; each
 * listener is then run on the main looper.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Task: the result of an asynchronous call. The stand-in
 * service that returns it completes it with setResult or setException; listeners are called on the
 * main looper, as the real ones are.
 */
public class Task<TResult>
{
    private final List<OnCompleteListener<TResult>> m_Listeners = new ArrayList<>();
    private boolean m_bComplete;
    private TResult m_Result;
    private Exception m_Exception;

    public synchronized boolean isComplete() { return m_bComplete; }

    public synchronized boolean isSuccessful() { return m_bComplete && m_Exception == null; }

    public synchronized Exception getException() { return m_Exception; }

    public synchronized TResult getResult()
    {
        if (!m_bComplete) throw new IllegalStateException("Task is not yet complete");
        // A failed task throws IllegalStateException here; the real Task throws
        // RuntimeExecutionException instead.
        if (m_Exception != null) throw new IllegalStateException(m_Exception);
        return m_Result;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X
    {
        Exception exception = getException();
        if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener)
    {
        synchronized (this)
        {
            if (!m_bComplete)
            {
                m_Listeners.add(listener);
                return this;
            }
        }
        notify(listener);
        return this;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener)
    {
        // The activity is ignored here, whereas the real Task removes such a listener when the
        // activity stops.
        return addOnCompleteListener(listener);
    }

    public void setResult(TResult result) { complete(result, null); }

    public void setException(Exception exception) { complete(null, exception); }

    private void complete(TResult result, Exception exception)
    {
        List<OnCompleteListener<TResult>> listeners;
        synchronized (this)
        {
            if (m_bComplete) throw new IllegalStateException("Task is already complete");
            m_bComplete = true;
            m_Result = result;
            m_Exception = exception;
            listeners = new ArrayList<>(m_Listeners);
            m_Listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : listeners) notify(listener);
    }

    private void notify(OnCompleteListener<TResult> listener)
    {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    }
}
