package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Billing library's SkuDetails: a catalogue item, read from its JSON.
 */
public class SkuDetails
{
    private final String m_sOriginalJson;
    private final JSONObject m_Json;

    public SkuDetails(String originalJson) throws JSONException
    {
        m_sOriginalJson = originalJson;
        m_Json = new JSONObject(originalJson);
    }

    public String getOriginalJson()
    {
        return m_sOriginalJson;
    }

    public String getSku()
    {
        return m_Json.optString("productId");
    }

    public String getType()
    {
        return m_Json.optString("type");
    }

    public String getPrice()
    {
        return m_Json.optString("price");
    }

    public String getIntroductoryPrice()
    {
        return m_Json.optString("introductoryPrice");
    }

    public String getPriceCurrencyCode()
    {
        return m_Json.optString("price_currency_code");
    }
}
