package com.google.android.gms.tasks;

/**
 * Stand-in for OnCompleteListener under the short name a shrunk build of the library gives it.
 */
public interface d_2<TResult> extends OnCompleteListener<TResult>
{
}
