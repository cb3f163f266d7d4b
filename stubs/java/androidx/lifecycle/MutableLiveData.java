package androidx.lifecycle;

/**
 * Stand-in for androidx.lifecycle's MutableLiveData: holds one value. e and l are the short names
 * a shrunk build of the library gives getValue and setValue; nothing here observes the value.
 */
public class MutableLiveData<T>
{
    private T m_Value;

    public T e()
    {
        return m_Value;
    }

    public void l(T value)
    {
        m_Value = value;
    }
}
