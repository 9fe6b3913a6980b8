/*
 * Lazily created singleton that turns a JSON string into a Facebook share dialog for either a link
 * or a local image file, on behalf of a Cocos activity. init must run first, because it stores the
 * activity and creates the callback manager and the ShareDialog that both share methods show.
 * shareWithParams parses the JSON and routes on its integer "type" field to shareLink or
 * shareImage.
 */
package com.dradarex.cocos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cocos.lib.CocosActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {

    private static FacebookManager s_facebookManager;

    private static final String TAG = "FacebookManager";
    private CocosActivity mainActivity;
    private CallbackManager callbackManager = null;
    private ShareDialog mShareDialog = null;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static FacebookManager getInstance() {
        if (s_facebookManager == null) {
            s_facebookManager = new FacebookManager();
        }
        return s_facebookManager;
    }

    public void init(CocosActivity mainActivity) {
        this.mainActivity = mainActivity;

        callbackManager = CallbackManager.Factory.create();
        mShareDialog = new ShareDialog(mainActivity);
        mShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    /**
     * A "type" of 1 shares a link and 2 shares an image, while any other value does nothing.
     * Malformed JSON or a missing or non-integer "type" throws JSONException.
     */
    public void shareWithParams(String params) throws JSONException {
        JSONObject jsonObject = new JSONObject(params);
        if (jsonObject.getInt("type") == 1) {
            this.shareLink(jsonObject);
        } else if (jsonObject.getInt("type") == 2) {
            this.shareImage(jsonObject);
        }
    }

    private void shareLink(final JSONObject jsonObject) throws JSONException {
        // Needs "url", "title" and "topicTag" strings, and a missing one throws JSONException
        // before the dialog opens. The title becomes the quote and topicTag becomes the hashtag.
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(jsonObject.getString("url"))).setQuote(jsonObject.getString("title")).setShareHashtag(new ShareHashtag.Builder().setHashtag(jsonObject.getString("topicTag")).build()).build();
        mShareDialog.show(content);
    }

    private void shareImage(final JSONObject jsonObject) {
        Bitmap bitmap;
        try {
            // "imageUrl" is used as a local file path. A missing key is rethrown as an unchecked
            // RuntimeException because this method declares no checked exception.
            bitmap = BitmapFactory.decodeFile(jsonObject.getString("imageUrl"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // decodeFile returns null when the file can't be read or decoded, and then no dialog is
        // shown.
        if (bitmap == null) return;

        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();

        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        mShareDialog.show(content);
    }
}
