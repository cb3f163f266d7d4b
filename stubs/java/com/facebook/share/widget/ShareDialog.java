package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's ShareDialog: shows link content by starting the share screen for
 * a result; RESULT_OK comes back through the CallbackManager as a share with a post id made on the
 * device, anything else as a cancel.
 */
public class ShareDialog
{
    public static final int SHARE_REQUEST_CODE = 64207;
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    public static final String EXTRA_CONTENT_URL = "content_url";
    public static final String EXTRA_MODE = "mode";

    public enum Mode
    {
        FEED
    }

    private final Activity m_Activity;

    public ShareDialog(Activity activity)
    {
        m_Activity = activity;
    }

    /** Only link content can be shown. */
    public static boolean canShow(Class<?> contentType)
    {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback)
    {
        callbackManager.registerCallback(SHARE_REQUEST_CODE, (resultCode, data) ->
        {
            if (resultCode == Activity.RESULT_OK)
            {
                callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
            }
            else
            {
                callback.onCancel();
            }
        });
    }

    public void show(ShareLinkContent content, Mode mode)
    {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra(EXTRA_CONTENT_URL, String.valueOf(content.getContentUrl()));
        intent.putExtra(EXTRA_MODE, mode.name());
        // Unlike the SDK, which opens its own share dialog, this starts an intent with the stub's
        // action.
        m_Activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
