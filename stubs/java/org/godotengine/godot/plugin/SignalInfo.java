package org.godotengine.godot.plugin;

/**
 * Stand-in for the Godot engine's SignalInfo: a signal a plugin declares, its name and parameter
 * types. Two are equal when their names are.
 */
public class SignalInfo
{
    private final String m_sName;
    private final Class<?>[] m_ParamTypes;

    public SignalInfo(String name, Class<?>... paramTypes)
    {
        // No empty-name check; Godot's throws IllegalArgumentException.
        m_sName = name;
        m_ParamTypes = paramTypes;
    }

    public String getName()
    {
        return m_sName;
    }

    public Class<?>[] getParamTypes()
    {
        return m_ParamTypes;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof SignalInfo && m_sName.equals(((SignalInfo) o).m_sName);
    }

    @Override
    public int hashCode()
    {
        return m_sName.hashCode();
    }
}
