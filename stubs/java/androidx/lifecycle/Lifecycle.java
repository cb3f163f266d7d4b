package androidx.lifecycle;

/**
 * Stand-in for androidx.lifecycle's Lifecycle, carrying only its event enum under the short name
 * a shrunk build of the library gives it (a is Lifecycle.Event). Nothing here registers observers.
 */
public abstract class Lifecycle
{
    /** Lifecycle.Event under its short name. */
    public enum a
    {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY,
        ON_ANY
    }
}
