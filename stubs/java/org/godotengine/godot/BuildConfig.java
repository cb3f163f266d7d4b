package org.godotengine.godot;

/**
 * Stand-in for the Godot engine library's BuildConfig: this is a release build of the engine.
 */
public final class BuildConfig
{
    public static final boolean DEBUG = false;
}
