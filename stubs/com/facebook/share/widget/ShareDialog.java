// Stand-in for Facebook's ShareDialog (Facebook is not served here): show() keeps the content in
// shownContent, so that a test can read it, and shows it in a plain dialog (the link's quote, url
// and hashtag, or the first photo) whose Post and Cancel buttons answer the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

    /** Every content shown, oldest first. */
    public static final List<ShareContent> shownContent = new ArrayList<>();

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        shownContent.add(content);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Share to Facebook")
                .setPositiveButton("Post", (dialog, which) -> {
                    if (callback != null) callback.onSuccess(new Sharer.Result(null));
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    if (callback != null) callback.onCancel();
                });
        if (content instanceof SharePhotoContent) {
            ImageView image = new ImageView(activity);
            image.setImageBitmap(((SharePhotoContent) content).getPhotos().get(0).getBitmap());
            builder.setView(image);
        } else if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            String hashtag = link.getShareHashtag() == null ? "" : link.getShareHashtag().getHashtag();
            builder.setMessage(link.getQuote() + "\n" + link.getContentUrl() + "\n" + hashtag);
        }
        builder.show();
    }
}
