/*
 * A fluent builder: from binds an instance to a context, and the with and set calls fill the
 * attachment, the actions and the live flag. share needs the attachment to be set first. It
 * optionally copies the link, then opens the system chooser for a plain-text send with the title
 * as subject and the link as text.
 */
package com.vk.sharing;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.vk.sharing.action.Actions;
import com.vk.sharing.attachment.Attachments;

/** Shares a link through the apps that send text, the link copied first when the actions allow. */
public class Sharing {
    private final Context context;
    /**
     * The title and link of the shared item; read only in share.
     */
    private Attachments attachment;
    private Actions actions;
    private boolean live;

    private Sharing(Context context) {
        this.context = context;
    }

    public static Sharing from(Context context) {
        return new Sharing(context);
    }

    public Sharing withAttachment(Attachments attachment) {
        this.attachment = attachment;
        return this;
    }

    /** A live video: the subject says so. */
    public Sharing setLive(boolean live) {
        this.live = live;
        return this;
    }

    public Sharing withActions(Actions actions) {
        this.actions = actions;
        return this;
    }

    public void share() {
        // The link is copied only when actions are present and allow it; the clip's label is the
        // title.
        if (actions != null && actions.copyLink) {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(attachment.title, attachment.link));
        }
        // For live, the subject is live_share_subject formatted with the title; otherwise it is
        // the bare title.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, live ? context.getString(com.dalsaza.lite.R.string.live_share_subject, attachment.title) : attachment.title)
                .putExtra(Intent.EXTRA_TEXT, attachment.link);
        // The chooser opens with no title of its own.
        context.startActivity(Intent.createChooser(send, null));
    }
}
