package androidx.lifecycle;

/**
 * Stand-in for androidx.lifecycle's LifecycleObserver marker interface under the short name a
 * shrunk build of the library gives it.
 */
public interface e_2
{
}
