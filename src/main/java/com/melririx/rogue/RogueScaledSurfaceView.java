/*
 * Measures the display when constructed, then on every layout or size change works out a real size
 * and a virtual render size for the surface, with their DPI values. The constructor fills
 * m_nSysDisplayWidth/Height in a fixed order: window metrics first, then the sys.display-size
 * property, then real metrics. SetView may later raise that size once through CheckDisplayMode.
 * SetView picks whether the surface buffer is fixed to a smaller or forced virtual size or follows
 * the layout. It then passes all values as JSON from GetWindowData to RogueActivity.OnSetView. The
 * resolution mode is kept in the "Display" shared preferences.
 */
package com.melririx.rogue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.nvidia.devtech.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class RogueScaledSurfaceView extends SurfaceView
{
    /**
     * Copied from DisplayMetrics.densityDpi by CheckMetrics and only reported in GetWindowData.
     */
    public float m_fRealDensityDpi;
    /**
     * Floor for the virtual X/Y DPI on non-TV devices in SetView; 120 / 160 gives a DPI scale of
     * 0.75.
     */
    public static final float m_fMinimumVirtualDPI = 120.0F;
    /**
     * Text forms of getMetrics and getRealMetrics for the JSON; the real one stays empty below API
     * 17.
     */
    private String m_sMetricsString = "";
    private String m_sRealMetricsString = "";
    /**
     * Set during field initialisation, before the constructor body runs, so each view instance
     * gets its own id.
     */
    public String m_sUID = RogueUID.GenUID(this);

    /**
     * Set by SetView from the view size after the 720p fallback and the orientation swap; origin
     * is always 0.
     */
    public int m_nRealX = 0;
    public int m_nRealY = 0;
    public int m_nRealWidth = 0;
    public int m_nRealHeight = 0;
    public float m_fRealXDPI = 0.0f;
    public float m_fRealYDPI = 0.0f;
    public float m_fRealDPIScale = 0.0f;

    /**
     * Size the surface renders at; equals the real values when no scaling is chosen.
     */
    public int m_nVirtualX = 0;
    public int m_nVirtualY = 0;
    public int m_nVirtualWidth = 0;
    public int m_nVirtualHeight = 0;
    public float m_fVirtualXDPI = 0.0f;
    public float m_fVirtualYDPI = 0.0f;
    public float m_fVirtualDPIScale = 0.0f;

    /**
     * Best-known physical display size; CheckDisplayMode and the UHD checks read it.
     */
    public int m_nSysDisplayWidth = 0;
    public int m_nSysDisplayHeight = 0;

    /**
     * "UHD" or "Native" from preferences; SetView switches it to "UHD" whenever the view exceeds
     * 1920x1080 on either side.
     */
    public String m_sDisplayResolutionMode;

    public RogueScaledSurfaceView(Context context)
    {
        super(context);
        // Preferences are read before any metrics, so during this call m_nSysDisplay* are still 0.
        m_sDisplayResolutionMode = GetPreferredDisplayResolutionMode();
        CheckMetrics();
        // The property overwrites the getMetrics size whenever it parses, even if it is smaller.
        CheckSystemProperties();
        // Real metrics replace the size only if larger on both sides, so they cannot shrink the
        // property value.
        CheckGetRealMetrics();
    }

    public boolean CanChangeDisplayResolutionMode()
    {
        // Needs both system dimensions to differ from the view: sys 3840x2160 with view 1920x1080
        // gives true, with view 3840x1080 gives false.
        return SupportsUHD() && m_nSysDisplayWidth != getWidth() && m_nSysDisplayHeight != getHeight();
    }

    public String GetPreferredDisplayResolutionMode()
    {
        // A stored preference always wins; the model prefix only picks the default.
        String defaultString = (Build.MODEL.startsWith("SHIELD") ? "UHD" : "Native");

        SharedPreferences prefs = RogueActivity.activity.getSharedPreferences("Display", Context.MODE_PRIVATE);
        String result = prefs.getString("DisplayResolutionMode", defaultString);

        RogueActivity.Log_d("[GetPreferredDisplayResolutionMode] SupportsUHD: %b  IsShield: %b  SharedPreferences.DisplayResolutionMode: %s", SupportsUHD(), (Build.MODEL.startsWith("SHIELD")), result);
        return result;
    }

    private void CheckDisplayMode()
    {
        // Display.Mode and getSupportedModes need API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        Display.Mode mode = RogueActivity.activity.getWindowManager().getDefaultDisplay().getMode();
        RogueActivity.Log_d("[RogueScaledSurfaceView CheckDisplayMode] getMode: %d x %d @ %f hz\n", mode.getPhysicalWidth(), mode.getPhysicalHeight(), mode.getRefreshRate());

        // Searches only when the current mode is below 3840x2160 in either dimension.
        if (mode.getPhysicalWidth() < 3840 || mode.getPhysicalHeight() < 2160)
        {
            RogueActivity.Log_d("[RogueScaledSurfaceView CheckDisplayMode] Searching for UHD mode");
            Display.Mode uhdMode = null;
            for(Display.Mode m : RogueActivity.activity.getWindowManager().getDefaultDisplay().getSupportedModes())
            {
                int modeId = m.getModeId();
                int physicalWidth = m.getPhysicalWidth();
                int physicalHeight = m.getPhysicalHeight();
                float refreshRate = m.getRefreshRate();

                // Keeps the first listed mode above 1920x1080 on both sides, not the largest; the
                // loop goes on only to log every mode.
                if (uhdMode == null && physicalWidth > 1920 && physicalHeight > 1080) uhdMode = m;

                RogueActivity.Log_d("    Mode[%d]: %d x %d @ %f hz\n", modeId, physicalWidth, physicalHeight, refreshRate);
            }

            // Gives up unless the found mode beats the known system size on both sides, e.g. a
            // 3840x2160 mode against sys 3840x2160 is skipped.
            if (uhdMode == null || (uhdMode.getPhysicalWidth() <= m_nSysDisplayWidth || uhdMode.getPhysicalHeight() <= m_nSysDisplayHeight))
            {
                RogueActivity.Log_d("[RogueScaledSurfaceView CheckDisplayMode] We appear to have a UHD Backbuffer, so not setting display mode");
                return;
            }

            RogueActivity.Log_d("[RogueScaledSurfaceView CheckDisplayMode] Selected UHD Mode: %d x %d @ %f hz\n", uhdMode.getPhysicalWidth(), uhdMode.getPhysicalHeight(), uhdMode.getRefreshRate());
            // Raising the system size here makes SetView force the view scaling to this mode's
            // size.
            m_nSysDisplayWidth = uhdMode.getPhysicalWidth();
            m_nSysDisplayHeight = uhdMode.getPhysicalHeight();

            WindowManager.LayoutParams params = RogueActivity.activity.getWindow().getAttributes();
            params.preferredDisplayModeId = uhdMode.getModeId();

            // The mode switch is only requested; it applies once the new window attributes are
            // set.
            RogueActivity.activity.getWindow().setAttributes(params);
        }
    }

    private void CheckGetRealMetrics()
    {
        // getRealMetrics needs API 17.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return;
        DisplayMetrics metrics = new DisplayMetrics();
        RogueActivity.activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        m_sRealMetricsString = MetricsToString(metrics);
        RogueActivity.Log_d("[RogueScaledSurfaceView CheckGetRealMetrics] RealMetrics: %s", m_sRealMetricsString);
        int x = metrics.widthPixels;
        int y = metrics.heightPixels;
        RogueActivity.Log_d("[RogueScaledSurfaceView CheckGetRealMetrics] getRealMetrics: %d x %d", x, y);
        // Example: property 3840x2160 and real metrics 1920x1080 leaves 3840x2160 in place.
        if (x > m_nSysDisplayWidth && y > m_nSysDisplayHeight)
        {
            RogueActivity.Log_d("[RogueScaledSurfaceView CheckGetRealMetrics] using getRealMetrics display size");
            m_nSysDisplayWidth = x;
            m_nSysDisplayHeight = y;
        } else {
            RogueActivity.Log_d("[RogueScaledSurfaceView CheckGetRealMetrics] getRealMetrics is smaller - ignoring");
        }
    }

    private void CheckMetrics()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        RogueActivity.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        m_sMetricsString = MetricsToString(metrics);
        RogueActivity.Log_d("[RogueScaledSurfaceView CheckMetrics] Metrics: %s", m_sMetricsString);
        // Baseline size that CheckSystemProperties and CheckGetRealMetrics may replace.
        m_nSysDisplayWidth = metrics.widthPixels;
        m_nSysDisplayHeight = metrics.heightPixels;
        m_fRealXDPI = metrics.xdpi;
        m_fRealYDPI = metrics.ydpi;

        m_fRealDensityDpi = metrics.densityDpi;

        // Android density scale, where 1.0 means 160 dpi; SetView divides by it to get the virtual
        // size.
        m_fRealDPIScale = metrics.density;
    }

    private void CheckSystemProperties()
    {
        final String display_size_property = "sys.display-size";
        try
        {
            final ClassLoader cl = RogueActivity.activity.getClassLoader();
            // SystemProperties is loaded by name and get(String) called by reflection; the class
            // object is passed as receiver for the static call.
            final Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");

            final Method get = SystemProperties.getMethod("get", String.class);

            String display_size = (String)get.invoke(SystemProperties, display_size_property);

            if (display_size != null && !display_size.isEmpty())
            {
                RogueActivity.Log_d("[RogueScaledSurfaceView CheckSystemProperties] " + display_size_property + ": %s", display_size);
                // Expects "WxH"; "2160x3840" becomes 3840x2160 because the longer side is kept as
                // width. Any other part count keeps the getMetrics size.
                String[] sizes = display_size.split("x");
                if (sizes.length == 2)
                {
                    m_nSysDisplayWidth = Integer.parseInt(sizes[0]);
                    m_nSysDisplayHeight = Integer.parseInt(sizes[1]);

                    if (m_nSysDisplayHeight > m_nSysDisplayWidth)
                    {
                        int t = m_nSysDisplayWidth;
                        m_nSysDisplayWidth = m_nSysDisplayHeight;
                        m_nSysDisplayHeight = t;
                    }
                }
                RogueActivity.Log_d("[RogueScaledSurfaceView CheckSystemProperties] " + display_size_property + " interpreted as: %d x %d", m_nSysDisplayWidth, m_nSysDisplayHeight);
            }
            else
            {
                RogueActivity.Log_d("[RogueScaledSurfaceView CheckSystemProperties] " + display_size_property + " not available");
            }
        }
        catch(Exception e)
        {
            // A missing class or method or a bad number is only logged; sizes already set stay as
            // they are.
            RogueActivity.Log_e(e, "[RogueScaledSurfaceView CheckSystemProperties] Exception reading " + display_size_property);
        }
    }

    /**
     * Real/virtual conversions multiply before dividing to keep integer precision, e.g. real width
     * 1920, virtual 1280: LOGICALX(960) = 960*1280/1920 = 640. They need SetView to have set
     * non-zero sizes.
     */
    int LOGICALX(int x) { return x * m_nVirtualWidth / m_nRealWidth; }
    int REALX(int x) { return x * m_nRealWidth / m_nVirtualWidth; }
    int LOGICALY(int y) { return y * m_nVirtualHeight / m_nRealHeight; }
    int REALY(int y) { return y * m_nRealHeight / m_nVirtualHeight; }

    public boolean SupportsUHD()
    {
        // Both dimensions must be strictly above 1080p, so a 1920x1080 display does not count.
        return RogueActivity.m_bDPIAware && m_nSysDisplayWidth > 1920 && m_nSysDisplayHeight > 1080;
    }

    public void SetPreferredDisplayResolutionMode(String mode)
    {
        SharedPreferences prefs = RogueActivity.activity.getSharedPreferences("Display", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DisplayResolutionMode", mode);
        // commit writes synchronously; the constructor reads the mode only once, so a new value
        // takes effect in the next view created.
        editor.commit();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Layout and size changes can both fire, so SetView recomputes everything and reports
        // again each time.
        SetView();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        SetView();
    }

    /**
     * Makes the UHD forcing check in SetView run only once per view instance.
     */
    private boolean m_bCheckedForce4k = false;

    public String MetricsToString(DisplayMetrics m)
    {
        return String.format("Size: %d x %d, dpi: %g x %g, densityDpi: %d, density: %g, scaledDensity: %g", m.widthPixels, m.heightPixels, m.xdpi, m.ydpi, m.densityDpi, m.density, m.scaledDensity);
    }

    private void SetView()
    {
        // Position is always (0, 0).
        int x = 0;
        int y = 0;
        int width = getWidth();
        int height = getHeight();

        boolean bAndroidDisplayLandscape = RogueActivity.activity.m_bAndroidDisplayLandscape;

        // A view not yet laid out is treated as 1280x720 so the scaling maths never divides by
        // zero.
        if (width <= 0 || height <= 0)
        {
            RogueActivity.Log_d("[RogueScaledSurfaceView SetView] BAD VIEW SIZE: %d x %d - forcing to 720p\n", width, height);
            width = 1280;
            height = 720;
        }

        if (!m_bCheckedForce4k)
        {
            m_bCheckedForce4k = true;
            // Needs the UHD preference and a UHD-capable system size, and is skipped when a forced
            // scaling size is already set on a.
            if (m_sDisplayResolutionMode.equals("UHD") && SupportsUHD())
            {
                if (a.m_nForceViewScalingWidth == 0 && a.m_nForceViewScalingHeight == 0)
                {
                    CheckDisplayMode();

                    // Example: view 1920x1080 and system 3840x2160 forces the virtual size to
                    // 3840x2160.
                    if (width != m_nSysDisplayWidth || height != m_nSysDisplayHeight)
                    {
                        a.m_nForceViewScalingWidth = m_nSysDisplayWidth;
                        a.m_nForceViewScalingHeight = m_nSysDisplayHeight;

                        RogueActivity.Log_d("[RogueScaledSurfaceView] Forcing UHD (%d x %d)", a.m_nForceViewScalingWidth, a.m_nForceViewScalingHeight);
                    }
                }
            }
        }

        // Checks the raw view size, not the 720p fallback.
        if (getWidth() > 1920 || getHeight() > 1080)
        {
            m_sDisplayResolutionMode = "UHD";
        }

        RogueActivity.Log_d("[RogueScaledSurfaceView SetView] Landscape: %b, View: %d x %d @ (%d, %d)\n", bAndroidDisplayLandscape, width, height, x, y);

        // The view may be reported with the wrong orientation; in that case swap width and height.
        if (!RogueActivity.m_bSupportAllOrientations && ((bAndroidDisplayLandscape && width < height) || (!bAndroidDisplayLandscape && width > height) ))
        {
            RogueActivity.Log_d("[RogueScaledSurfaceView SetView] Incorrectly oriented view, swapping width & height for Rogue. Landscape: %b, View: %d x %d\n", bAndroidDisplayLandscape, width, height);
            int t = width;
            width = height;
            height = t;
        }

        m_nRealX = x;
        m_nRealY = y;
        m_nRealWidth = width;
        m_nRealHeight = height;

        boolean isSmallScreen = width < 480 || height < 480;

        // can't have both scaling and DPI Aware
        boolean bForceViewScaling = !RogueActivity.m_bDPIAware;
        if (RogueActivity.m_bDPIAware)
        {
            RogueActivity.Log_d("[RogueScaledSurfaceView SetView] App is DPI Aware");
        }

        if (RogueActivity.activity.IsTv())
        {
            RogueActivity.Log_d("[RogueScaledSurfaceView SetView] Device is TV");
        }

        // Dense-enough-to-skip test: screens under 200 xdpi that are neither small nor TV keep
        // native size.
        if (m_fRealXDPI < 200.0f && !isSmallScreen && !RogueActivity.activity.IsTv())
        {
            bForceViewScaling = false;
        }

        if (a.m_nForceViewScalingHeight > 0)
        {
            bForceViewScaling = true;
        }

        if (a.m_bForceViewScalingOff)
        {
            bForceViewScaling = false;
        }

        if (bForceViewScaling)
        {
            // Small screens scale up to 480 on the short side. For 320x240 the width branch gives
            // 480x360, then the 480 minimum below makes it 640x480.
            if (width < 480)
            {
                m_nVirtualHeight = (height * 480 / width);
                m_nVirtualWidth = 480;
            }
            else if (height < 480)
            {
                m_nVirtualWidth = (width * 480 / height);
                m_nVirtualHeight = 480;
            }
            else
            {
                m_nVirtualX = x;
                m_nVirtualY = y;

                if (RogueActivity.activity.IsTv())
                {
                    // Two thirds of the real size, capped at width 1280 with the aspect ratio
                    // kept: 3840x2160 gives 2560x1440 and then 1280x720; 1920x1080 stays at
                    // 1280x720.
                    m_nVirtualWidth = width * 2 / 3;
                    m_nVirtualHeight = height * 2 / 3;
                    if (m_nVirtualWidth > 1280)
                    {
                        float s = 1280.0f / width;
                        m_nVirtualWidth = (int) (width * s);
                        m_nVirtualHeight = (int) (height * s);
                        RogueActivity.Log_d("[RogueScaledSurfaceView SetView] m_nVirtualWidth > 1280  %d x %d  scale %f   real: %d x %d", m_nVirtualWidth, m_nVirtualHeight, s, width, height);
                    }
                }
                else
                {
                    // Dividing by the density gives the size in dp, e.g. 1920x1080 at density 2.0
                    // becomes 960x540.
                    m_nVirtualWidth = (int)(width / m_fRealDPIScale);
                    m_nVirtualHeight = (int)(height / m_fRealDPIScale);

                    RogueActivity.Log_d("[RogueScaledSurfaceView SetView] Scaling %d x %d / %f = %d x %d", width, height, m_fRealDPIScale, m_nVirtualWidth, m_nVirtualHeight);
                }
            }
            // Odd virtual dimensions are rounded up to even.
            if ((m_nVirtualHeight & 1) == 1) m_nVirtualHeight++;

            // Height below 480 is raised to 480 and the width is recomputed from the real aspect
            // ratio.
            if (m_nVirtualHeight < 480)
            {
                m_nVirtualWidth = m_nRealWidth * 480 / m_nRealHeight;
                m_nVirtualHeight = 480;
            }
            if ((m_nVirtualWidth & 1) == 1) m_nVirtualWidth++;

            // A forced height replaces all the above; the width follows the real aspect ratio
            // unless a forced width is also set.
            if (a.m_nForceViewScalingHeight > 0)
            {
                m_nVirtualWidth = m_nRealWidth * a.m_nForceViewScalingHeight / m_nRealHeight;
                m_nVirtualHeight = a.m_nForceViewScalingHeight;
                if ((m_nVirtualWidth & 1) == 1) m_nVirtualWidth++;

                if (a.m_nForceViewScalingWidth > 0)
                {
                    m_nVirtualWidth = a.m_nForceViewScalingWidth;
                }
            }
            // DPI values scale with the height ratio, e.g. 400 xdpi at real height 1080 and
            // virtual 540 gives 200.
            m_fVirtualXDPI = m_fRealXDPI * m_nVirtualHeight / m_nRealHeight;
            m_fVirtualYDPI = m_fRealYDPI * m_nVirtualHeight / m_nRealHeight;
            m_fVirtualDPIScale = m_fRealDPIScale * m_nVirtualHeight / m_nRealHeight;

            // The surface buffer keeps the virtual size while the view fills its parent, so the
            // display scales the image up.
            getHolder().setFixedSize(m_nVirtualWidth, m_nVirtualHeight);

            // Expects the view's layout params to be AbsoluteLayout.LayoutParams.
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) getLayoutParams();
            lp.width = AbsoluteLayout.LayoutParams.MATCH_PARENT;
            lp.height = AbsoluteLayout.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
        else
        {
            m_nVirtualX = x;
            m_nVirtualY = y;
            m_nVirtualWidth = width;
            m_nVirtualHeight = height;

            m_fVirtualXDPI = m_fRealXDPI;
            m_fVirtualYDPI = m_fRealYDPI;
            m_fVirtualDPIScale = m_fRealDPIScale;

            // The surface buffer goes back to following the view's layout size.
            getHolder().setSizeFromLayout();
        }

        if (RogueActivity.activity.IsTv())
        {
            // Height 720 gives 160 dpi and scale 1.0; 2160 gives 480 dpi and scale 3.0.
            // TVs get 160 dpi at a virtual height of 720, scaled by the actual virtual height
            m_fVirtualXDPI = m_nVirtualHeight * 160.0f / 720.0f;
            m_fVirtualYDPI = m_fVirtualXDPI;
            m_fVirtualDPIScale = m_fVirtualXDPI / 160.0f;
        }
        else if (m_fVirtualXDPI < m_fMinimumVirtualDPI)
        {
            m_fVirtualXDPI = m_fMinimumVirtualDPI;
            m_fVirtualYDPI = m_fMinimumVirtualDPI;
            m_fVirtualDPIScale = m_fMinimumVirtualDPI / 160.f;
            RogueActivity.Log_d("[RogueScaledSurfaceView SetView] Device DPI is less than %f, forcing to %f (x%f)", m_fMinimumVirtualDPI, m_fVirtualXDPI, m_fVirtualDPIScale);
        }

        String model = Build.MODEL;
        RogueActivity.Log_d("[RogueScaledSurfaceView setView] Model: %s", model);
        // These per-model DPI values are applied last; the DPI scale is left as computed.
        if (model.equals("SM-T560NU"))
        {
            m_fVirtualXDPI = 157;
            m_fVirtualYDPI = 157;
        }
        else if (model.equals("SM-T550"))
        {
            m_fVirtualXDPI = 132;
            m_fVirtualYDPI = 132;
        }
        else if (model.equals("Swift 2 X"))
        {
            m_fVirtualXDPI = 424;
            m_fVirtualYDPI = 424;
        }

        RogueActivity.Log_d("[RogueScaledSurfaceView SetView] Real: (%d, %d) %d x %d [%gx, %gdpi]    Virtual: (%d, %d) %d x %d [%gx, %gdpi]\n", m_nRealX, m_nRealY, m_nRealWidth, m_nRealHeight, m_fRealDPIScale, m_fRealXDPI, m_nVirtualX, m_nVirtualY, m_nVirtualWidth, m_nVirtualHeight, m_fVirtualDPIScale, m_fVirtualXDPI);
        // Every pass hands the current values to the activity as JSON.
        RogueActivity.activity.OnSetView(GetWindowData());
    }

    public String GetWindowData()
    {
        // On JSONException the result stays an empty string.
        JSONObject jObj;
        String result = "";
        try
        {
            jObj = new JSONObject();
            jObj.put("UID", m_sUID);
            jObj.put("RealX", m_nRealX);
            jObj.put("RealY", m_nRealY);
            jObj.put("RealWidth", m_nRealWidth);
            jObj.put("RealHeight", m_nRealHeight);
            jObj.put("RealXDPI", m_fRealXDPI);
            jObj.put("RealYDPI", m_fRealYDPI);
            jObj.put("RealDensityDPI", m_fRealDensityDpi);
            jObj.put("RealDPIScale", m_fRealDPIScale);
            jObj.put("VirtualX", m_nVirtualX);
            jObj.put("VirtualY", m_nVirtualY);
            jObj.put("VirtualWidth", m_nVirtualWidth);
            jObj.put("VirtualHeight", m_nVirtualHeight);
            jObj.put("VirtualXDPI", m_fVirtualXDPI);
            jObj.put("VirtualYDPI", m_fVirtualYDPI);
            jObj.put("VirtualDPIScale", m_fVirtualDPIScale);
            // HasGL reports whether the activity has an EGL context at this moment.
            if (RogueActivity.activity.HasEglContext())
            {
                jObj.put("HasGL", true);
            }
            else
            {
                jObj.put("HasGL", false);
            }
            jObj.put("MetricsString", m_sMetricsString);
            jObj.put("RealMetricsString", m_sRealMetricsString);

            // Indented by four spaces per level.
            result = jObj.toString(4);
        }
        catch(JSONException e)
        {
            RogueActivity.Log_e(e, "[RogueScaledSurfaceView GetWindowData] Exception generating JSONObject");
        }

        RogueActivity.Log_d("[RogueScaledSurfaceView GetWindowData] Real: (%d, %d) %d x %d [%gx, %gdpi x %gdpi] DensityDPI: %g    Virtual: (%d, %d) %d x %d [%gx, %gdpi x %gdpi]\n",
                m_nRealX,
                m_nRealY,
                m_nRealWidth,
                m_nRealHeight,
                m_fRealDPIScale,
                m_fRealXDPI,
                m_fRealYDPI,
                m_fRealDensityDpi,
                m_nVirtualX,
                m_nVirtualY,
                m_nVirtualWidth,
                m_nVirtualHeight,
                m_fVirtualDPIScale,
                m_fVirtualXDPI,
                m_fVirtualYDPI);

        return result;
    }


}
