package androidx.lifecycle;

/**
 * Stand-in for androidx.lifecycle's MutableLiveData (served only as an AAR): holds one value;
 * nothing here observes it.
 */
public class MutableLiveData<T>
{
    private T m_Value;

    public T getValue()
    {
        return m_Value;
    }

    public void setValue(T value)
    {
        // No main-thread check here, unlike androidx, which throws off it.
        m_Value = value;
    }
}
