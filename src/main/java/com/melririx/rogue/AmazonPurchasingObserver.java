/*
 * Receives Amazon Appstore in-app purchasing callbacks and hands each response to its own
 * AsyncTask, whose doInBackground runs off the UI thread. Startup runs as a chain. onSdkAvailable
 * marks billing available and asks for the user ID. GetUserIdAsyncTask records that user and
 * requests purchase updates from the offset saved for that user. PurchaseUpdatesAsyncTask saves
 * each new offset, asks for further pages while more remain, and then has the activity process
 * queued payment events. Purchase results become payment events queued on the activity, and the
 * current Amazon user is kept in RogueActivity and read and changed from these tasks.
 */
package com.melririx.rogue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonPurchasingObserver extends BasePurchasingObserver
{
	/**
	 * Owning activity; it supplies the current user, the per-user preferences and the
	 * payment-event queue that every task here uses.
	 */
	private final RogueActivity baseActivity;
	/**
	 * Preference key under which the last purchase-updates offset is saved for each user.
	 */
	private static final String OFFSET = "offset";
	private static final String START_DATE = "startDate";
	private static final String TAG = "AmazonPurchasingObserver";

	public AmazonPurchasingObserver(RogueActivity baseActivity)
	{
		super(baseActivity);
		this.baseActivity = baseActivity;
	}
    /**
	 * Get the {@link SharedPreferences} of the current Amazon user.
	 * 
	 * @return the preferences of the current Amazon user.
	 */
	private SharedPreferences getSharedPreferencesForCurrentUser()
	{
		// Delegates to the activity, so which user's preferences are returned follows whatever
		// Amazon user the activity currently holds.
		return baseActivity.getSharedPreferencesForCurrentAmazonUser();
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse)
	{
		Log.v(TAG, "onPurchaseResponse recieved");
		Log.v(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());

		// PurchaseAsyncTask turns the request status into a queued payment event.
		new PurchaseAsyncTask().execute(purchaseResponse);
	}
	
	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse)
	{
		Log.v(TAG, "onItemDataResponse recieved");
		Log.v(TAG, "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
		Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());

		// ItemDataAsyncTask only logs the item data; nothing is stored or forwarded.
		new ItemDataAsyncTask().execute(itemDataResponse);
	}
	
	/**
	 * Builds a JSON receipt and queues it as a PaymentReceived event. The first three fields come
	 * from preferences keyed by the request ID, e.g. "abc_UserID" for request "abc", and each
	 * falls back to an empty string when its key is absent.
	 */
	private void ProcessReceipt(String requestId, String responseUserId, Receipt receipt)
	{
		SharedPreferences prefs = this.getSharedPreferencesForCurrentUser();
		JSONObject json;
		String jsonstr = "";

		try
		{
			json = new JSONObject();		
			json.put("plaza_user_id", prefs.getString( String.format("%s_UserID", requestId), ""));
			json.put("catalog", prefs.getString(String.format("%s_Catalog", requestId), ""));
			json.put("offer_name", prefs.getString(String.format("%s_OfferName", requestId), ""));
			
			json.put("request_id", requestId);
			json.put("sku", receipt.getSku());
			json.put("item_type", receipt.getItemType().toString());
			json.put("user_id", responseUserId);
			json.put("purchase_token", receipt.getPurchaseToken());
			
			
			// Subscription dates are added only when the receipt has a period and that date is
			// set, so a receipt without a period omits both keys.
			if(receipt.getSubscriptionPeriod() != null)
			{
				if(receipt.getSubscriptionPeriod().getStartDate() != null)
					json.put("subscription_start_date", receipt.getSubscriptionPeriod().getStartDate().toString());
				if(receipt.getSubscriptionPeriod().getEndDate() != null)
					json.put("subscription_end_date", receipt.getSubscriptionPeriod().getEndDate().toString());
			}
			// Pretty-printed with an indent of four spaces.
			jsonstr = json.toString(4);
		} 
		catch(JSONException e)
		{
			// A JSON error returns before anything is queued, so no event at all is sent for this
			// request.
			RogueActivity.Log_e(e, "[ProcessPurchaseResponse] Exception generating JSONObject for in app billing");
			return;
		}

		Log.v(TAG,"Successful purchase for request " + requestId + " receipt: " + receipt.toString());
		this.baseActivity.QueuePaymentEvent(requestId, "amazon_appstore", "PaymentReceived", jsonstr);
		printReceipt(receipt);
	}
	private void printReceipt(Receipt receipt){
		Log.v(TAG, String.format("Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s", receipt.getItemType(), receipt.getSku(), receipt.getSubscriptionPeriod()));
	}
	
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse)
	{
		Log.v(TAG, "onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdatesResponse);
		Log.v(TAG, "PurchaseUpdatesRequestStatus:" + purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus());
		Log.v(TAG, "RequestID:" + purchaseUpdatesResponse.getRequestId());
		
		// PurchaseUpdatesAsyncTask handles the response, and its completion triggers
		// ProcessPaymentEvents on the activity.
		new PurchaseUpdatesAsyncTask().execute(purchaseUpdatesResponse);
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse)
	{
		Log.v(TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
		Log.v(TAG, "RequestId:" + getUserIdResponse.getRequestId());
		Log.v(TAG, "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());

		// On success GetUserIdAsyncTask stores the user and then, back on the UI thread, starts
		// purchase updates.
		new GetUserIdAsyncTask().execute(getUserIdResponse);
	}
    
	@Override
	public void onSdkAvailable(boolean isSandboxMode)
	{
		Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);	
		// Marks billing available, then starts the user ID request that begins the startup chain.
		baseActivity.SetHasAmazonInAppBilling( true, isSandboxMode );
		PurchasingManager.initiateGetUserIdRequest();
	}

	private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean>
	{

		@Override
		protected Boolean doInBackground(PurchaseResponse... params)
		{
			// Stays true for SUCCESSFUL and ALREADY_ENTITLED, while FAILED, INVALID_SKU and any
			// other status return false; onPostExecute only passes the value on to super.
			Boolean result = true;
			Boolean failed = false;
			
			SharedPreferences prefs = getSharedPreferencesForCurrentUser();
			PurchaseResponse purchaseResponse = params[0];
			String currentUser = baseActivity.getCurrentAmazonUser();
			String responseUserId = purchaseResponse.getUserId();

			// A purchase for a different user switches the current user and restarts purchase
			// updates from that user's stored offset, or from Offset.BEGINNING when none is stored.
			if(!responseUserId.equals(currentUser))
			{
				baseActivity.setCurrentAmazonUser(responseUserId);
				Offset offset = Offset.fromString(getSharedPreferencesForCurrentUser().getString(OFFSET, Offset.BEGINNING.toString()));
				PurchasingManager.initiatePurchaseUpdatesRequest(offset);
			}
			prefs.edit();
			String tempRequestId = purchaseResponse.getRequestId();
			
			// ALREADY_ENTITLED, FAILED and INVALID_SKU each queue a PaymentError with an empty
			// payload, and any other status queues nothing.
			switch(purchaseResponse.getPurchaseRequestStatus())
			{
			case SUCCESSFUL:
				ProcessReceipt(tempRequestId, responseUserId, purchaseResponse.getReceipt());
				break;
			case ALREADY_ENTITLED:
				baseActivity.QueuePaymentEvent(tempRequestId, "amazon_appstore", "PaymentError", "");
				break;
			case FAILED:
				Log.v(TAG, "Failed purchase for request" + purchaseResponse.getRequestId());
				baseActivity.QueuePaymentEvent(tempRequestId, "amazon_appstore", "PaymentError", "");
				result = failed;
				break;
			case INVALID_SKU:
				Log.v(TAG, "Invalid Sku for request " + purchaseResponse.getRequestId());
				baseActivity.QueuePaymentEvent(tempRequestId, "amazon_appstore", "PaymentError", "");
				result = failed;
				break;
			default:
				result = false;
				break;
			
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
		}
		
	}
	
	private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Void>
	{

		@Override
		protected Void doInBackground(ItemDataResponse... params)
		{
			// Only logging happens here, so any status other than the two successful ones ends
			// without output.
			ItemDataResponse response = params[0];
			Iterator<String> unavailableSkus;
			
			switch(response.getItemDataRequestStatus())
			{
			case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
				// Log the SKU's of the unavailable items.
				unavailableSkus = response.getUnavailableSkus().iterator();
				while(unavailableSkus.hasNext())
				{
					String unavailableSku = unavailableSkus.next();
					Log.v(TAG, "Unavailable SKU:" + unavailableSku);
				}
				//continue with processing available items below
			case SUCCESSFUL:
				// Log the details of each available item.
				Map<String, Item> itemData = response.getItemData();
				for (String sku : itemData.keySet())
				{
					Item item = itemData.get(sku);
					Log.v(TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", 
							item.getTitle(),item.getItemType(),item.getSku(),item.getPrice(), item.getDescription()));
				}
				break;
			default:
				break;
			
			}
			
			
			
			return null;
		}
		
	}
	private class GetUserIdAsyncTask extends AsyncTask<GetUserIdResponse, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(GetUserIdResponse... params)
		{
			GetUserIdResponse response = params[0];
			// Any status other than SUCCESSFUL leaves the current user unchanged and returns
			// false, so onPostExecute requests no purchase updates.
			if (response.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL)
			{
				String userId = response.getUserId();
				//set current user id
				baseActivity.setCurrentAmazonUser(userId);
				return true;
			}
			Log.v(TAG, "onGetUserIdResponse: Unable to get user ID.");
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if(result)
			{
				// Runs on the UI thread after doInBackground set the user. The offset defaults to
				// Offset.BEGINNING when this user has none saved, which requests the full purchase
				// history.
				SharedPreferences prefs = baseActivity.getApplicationContext().getSharedPreferences(baseActivity.getCurrentAmazonUser(), Context.MODE_PRIVATE);
		    	Offset offset = Offset.fromString(prefs.getString(OFFSET, Offset.BEGINNING.toString()));
		        
				PurchasingManager.initiatePurchaseUpdatesRequest(offset);
			}
		}
		
	}
		
	private class PurchaseUpdatesAsyncTask extends AsyncTask<PurchaseUpdatesResponse, Void, Boolean>
	{

		@Override
		protected Boolean doInBackground(PurchaseUpdatesResponse... params)
		{
			// Stays false when the response belongs to another user or the request did not
			// succeed.
			Boolean result = false;
			
			PurchaseUpdatesResponse purchaseUpdatesResponse = params[0];
			Iterator<String> revokedSkus;
			Iterator<Receipt> receiptItr;
			SharedPreferences prefs = getSharedPreferencesForCurrentUser();
			SharedPreferences.Editor editor = prefs.edit();
			
			String currentUser = baseActivity.getCurrentAmazonUser();
			String responseUserId = purchaseUpdatesResponse.getUserId();
			// A response for a user other than the current one is dropped without changing the
			// saved offset.
			if(!responseUserId.equals(currentUser))
			{
				return result;
			}
			// Revoked SKUs are only logged.
			revokedSkus = purchaseUpdatesResponse.getRevokedSkus().iterator();
			while(revokedSkus.hasNext())
			{
				String revokedSku = revokedSkus.next();
				Log.v(TAG, "Revoked Sku:" + revokedSku);
			}
			
			switch(purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus())
			{
			case SUCCESSFUL:
				receiptItr = purchaseUpdatesResponse.getReceipts().iterator();
				while(receiptItr.hasNext())
				{
					receiptItr.next();
				}

				// The offset is committed before another page is requested, so both the next
				// response and a later restart resume after this page.
				Offset offset = purchaseUpdatesResponse.getOffset();
				editor.putString(OFFSET, offset.toString());
				editor.commit();
				result = true;
				// Chains another request, whose response comes back through
				// onPurchaseUpdatesResponse and this task, until isMore reports no more pages.
				if(purchaseUpdatesResponse.isMore())
				{
					Log.v(TAG, "Initiating Another Purchase Updates with offset: " + offset.toString());
					PurchasingManager.initiatePurchaseUpdatesRequest(offset);
				}
				break;
			
			default:
				break;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			// Runs after every updates response, whether it was accepted or not, so queued payment
			// events are processed each time.
			baseActivity.ProcessPaymentEvents();
		}
	}
}
