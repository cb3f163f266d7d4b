package com.nvidia.devtech;

/**
 * Stand-in for the NVIDIA devtech library class that a shrunk build names "a": it holds the view
 * scaling settings the game sets and RogueScaledSurfaceView reads.
 */
public class a
{
    public static boolean m_bForceViewScalingOff = false;
    public static int m_nForceViewScalingWidth = 0;
    public static int m_nForceViewScalingHeight = 0;
}
