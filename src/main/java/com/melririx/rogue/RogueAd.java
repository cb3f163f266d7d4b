/*
 * Base class for ad providers. It holds one ad view's position and size in pixels and in
 * density-independent base units, and declares the ad operations and lifecycle hooks that each
 * provider implements. InitPosition resolves any argument passed as Integer.MIN_VALUE and records
 * the base size. SetAdSize then centres an ad of a given base size inside that area and builds the
 * layout params.
 */
package com.melririx.rogue;

import android.view.View;
import android.widget.AbsoluteLayout;

public abstract class RogueAd
{
	protected View m_pAdView = null;
	protected int m_nAdViewID = 0;
	/**
	 * Holds 1 for shown and 0 for hidden when InitPosition fills it in.
	 */
	protected int m_nVisibility;
	protected int m_nX;
	protected int m_nY;
	protected int m_nWidth;
	protected int m_nHeight;
	protected int m_nBaseWidth;
	protected int m_nBaseHeight;
	protected android.widget.AbsoluteLayout.LayoutParams m_pLayoutParams;
	
	protected void InitPosition(int visibility, int x, int y, int width, int height)
	{
		if (m_pAdView != null)
		{
			AbsoluteLayout.LayoutParams pLP = (AbsoluteLayout.LayoutParams) m_pAdView.getLayoutParams();
			if (x == Integer.MIN_VALUE)
				x = pLP.x;
			if (y == Integer.MIN_VALUE)
				y = pLP.y;
			if (width == Integer.MIN_VALUE)
				width = pLP.width;
			if (height == Integer.MIN_VALUE)
				height = pLP.height;
			
			// Only GONE counts as hidden, so an INVISIBLE view yields 1.
			if (visibility == Integer.MIN_VALUE) visibility = m_pAdView.getVisibility() == View.GONE ? 0 : 1;
		}
		else
		{
			if (x == Integer.MIN_VALUE)
				x = 0;
			if (y == Integer.MIN_VALUE)
				y = 0;
			if (width == Integer.MIN_VALUE)
				width = (int) (RogueActivity.activity.m_fAndroidScreenDensityScale * 320.0f);
			if (height == Integer.MIN_VALUE)
				height = (int) (RogueActivity.activity.m_fAndroidScreenDensityScale * 50.0f);

			if (visibility == Integer.MIN_VALUE) visibility = 1;
		}

		m_nX = x;
		m_nY = y;
		m_nWidth = width;
		m_nHeight = height;
		m_nVisibility = visibility;
		
		// keep what was provided in base size
		m_nBaseWidth = (int) (width / RogueActivity.activity.m_fAndroidScreenDensityScale);
		m_nBaseHeight = (int) (height / RogueActivity.activity.m_fAndroidScreenDensityScale);
		
		RogueActivity.Log_d("[RogueAd.InitPosition] x: %d y: %d   BaseSize: %d x %d\n", x, m_nY, m_nBaseWidth, m_nBaseHeight);
	}

	protected void SetAdSize(int adWidth, int adHeight)
	{
		// create base size for adjustment
		int posXBase = m_nBaseWidth - adWidth;
		int PosYBase = m_nBaseHeight - adHeight;

		// divide by 2 for our offset and then scale up to phone size
		posXBase = posXBase / 2;
		PosYBase = PosYBase / 2;
		// The offset is added to the current position rather than assigned, so each call shifts
		// the ad again from where it already is.
		m_nX += (int) (posXBase * RogueActivity.activity.m_fAndroidScreenDensityScale);
		m_nY += (int) (PosYBase * RogueActivity.activity.m_fAndroidScreenDensityScale);

		m_nWidth = (int) (adWidth * RogueActivity.activity.m_fAndroidScreenDensityScale);
		m_nHeight = (int) (adHeight * RogueActivity.activity.m_fAndroidScreenDensityScale);
		m_pLayoutParams = new AbsoluteLayout.LayoutParams(m_nWidth, m_nHeight, m_nX, m_nY);

		RogueActivity.Log_d("[RogueAd.SetAdSize] LayoutParams: (%d, %d) %d x %d", m_nX, m_nY, m_nWidth, m_nHeight);
	}

	public abstract void Init(String testName, String testHash, String adMobBackKey, String supersonicAdPlacementID);
	public abstract int CreateExternalAd(int nVisibility, int x, int y, int width, int height, String adFlavor);
	public abstract boolean ShowInterstitialAd(String placementName);
	public abstract boolean ShowIncentiveAd(String placementName, String placementID);
	public abstract void FreeExternalAd(int StaticBinding);
	public abstract void PositionExternalAd(int index, int visibility, int x, int y, int width, int height);
	public abstract void PreloadAd(String appID, String zoneID, String dkveID, boolean bTestAd);
	public abstract void SetExternalAdData(int index, String data);

	public abstract void onPause();
	public abstract void onResume();
	public abstract void onDestroy();
	public abstract void onStop();
}
