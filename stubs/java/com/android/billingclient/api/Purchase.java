package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Billing library's Purchase: an owned item, read from its JSON, and its
 * PurchasesResult.
 */
public class Purchase
{
    private final String m_sOriginalJson;
    private final String m_sSignature;
    private final JSONObject m_Json;

    public Purchase(String originalJson, String signature) throws JSONException
    {
        m_sOriginalJson = originalJson;
        m_sSignature = signature;
        m_Json = new JSONObject(originalJson);
    }

    public String getOriginalJson()
    {
        return m_sOriginalJson;
    }

    public String getSignature()
    {
        return m_sSignature;
    }

    public String getPurchaseToken()
    {
        return m_Json.optString("purchaseToken");
    }

    /** The skus of "productIds", or else the one of "productId". */
    public List<String> getSkus()
    {
        List<String> skus = new ArrayList<>();
        JSONArray productIds = m_Json.optJSONArray("productIds");
        if (productIds != null)
        {
            for (int n = 0; n < productIds.length(); n++)
            {
                skus.add(productIds.optString(n));
            }
        }
        else if (m_Json.has("productId"))
        {
            skus.add(m_Json.optString("productId"));
        }
        return skus;
    }

    /** A purchase whose JSON does not say otherwise counts as acknowledged. */
    public boolean isAcknowledged()
    {
        return m_Json.optBoolean("acknowledged", true);
    }

    public String getDeveloperPayload()
    {
        return m_Json.optString("developerPayload");
    }

    /** Null when the purchase has no obfuscatedAccountId. */
    public AccountIdentifiers getAccountIdentifiers()
    {
        String obfuscatedAccountId = m_Json.optString("obfuscatedAccountId", null);
        return obfuscatedAccountId == null ? null : new AccountIdentifiers(obfuscatedAccountId);
    }

    /** The sku type the store files it under ("type" in its JSON, INAPP when missing). */
    String getSkuType()
    {
        return m_Json.optString("type", BillingClient.SkuType.INAPP);
    }

    /** The first of getSkus, or "" when there is none. */
    public String getSku()
    {
        List<String> skus = getSkus();
        return skus.isEmpty() ? "" : skus.get(0);
    }

    @Override
    public String toString()
    {
        return "Purchase. Json: " + m_sOriginalJson;
    }

    /** The purchases a synchronous queryPurchases found. */
    public static class PurchasesResult
    {
        private final List<Purchase> m_PurchasesList;

        /**
         * Holds no BillingResult, unlike Play Billing's PurchasesResult.
         */
        PurchasesResult(List<Purchase> purchasesList)
        {
            m_PurchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList()
        {
            return m_PurchasesList;
        }
    }
}
