package org.godotengine.godot;

import java.util.HashMap;

/**
 * Stand-in for the Godot engine's Dictionary: the Java side of a script dictionary, a map from
 * string keys to values.
 */
public class Dictionary extends HashMap<String, Object>
{
    public String[] get_keys()
    {
        return keySet().toArray(new String[0]);
    }
}
