package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize: a banner format's size in density-independent units.
 */
public final class AdSize
{
    /**
     * Only four sizes here; the library also has SMART_BANNER and others.
     */
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int m_nWidth;
    private final int m_nHeight;

    private AdSize(int width, int height)
    {
        m_nWidth = width;
        m_nHeight = height;
    }

    public int getWidth()
    {
        return m_nWidth;
    }

    public int getHeight()
    {
        return m_nHeight;
    }

    @Override
    public String toString()
    {
        return m_nWidth + "x" + m_nHeight;
    }
}
