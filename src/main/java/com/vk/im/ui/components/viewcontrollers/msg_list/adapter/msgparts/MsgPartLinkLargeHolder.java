/*
 * Renders a link attachment as a snippet card with an image, an optional overlay icon, a title, a
 * button and a caption. The inflated snippet itself is the root view. createView reads the
 * fallback title string and builds the placeholder once, then wires click and long-click handlers
 * that report the fields stored by bind. bind fills every snippet slot on each call and resets the
 * overlay and caption, so a reused holder does not show the previous link's overlay or site name.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.core.extensions.ViewGroupExt;
import com.vk.core.util.ContextExt;
import com.vk.core.util.Screen;
import com.vk.emoji.Emoji;
import com.vk.im.engine.models.attaches.AttachLink;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.NestedMsg;
import com.vk.im.ui.R;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs;
import com.vk.im.ui.drawables.RoundCornerColorDrawable;
import com.vk.im.ui.formatters.SiteNameExtractor;
import com.vk.im.ui.views.msg.MsgPartSnippetView;

/**
 * Msg part holder for {@link AttachLink}
 *
 */
public class MsgPartLinkLargeHolder extends MsgPartHolderBase {
    private Msg msg;
    private NestedMsg nestedMsg;
    private AttachLink link;
    /**
     * Reused across binds to build the site-name caption without allocating a new builder each
     * time.
     */
    private @NonNull StringBuilder captionBuilder = new StringBuilder();
    private @NonNull MsgPartSnippetView snippet;
    /**
     * Title shown when the link has no title of its own; it is read once from resources in
     * createView.
     */
    private String singleLinkTitle;
    private MsgListAdapterCallback callback;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        Context context = parent.getContext();
        Resources resources = context.getResources();
        snippet = (MsgPartSnippetView) inflater.inflate(R.layout.vkim_msg_part_link_large, parent, false);

        singleLinkTitle = resources.getString(R.string.vkim_msg_link_single);

        snippet.setImagePlaceholder(new RoundCornerColorDrawable(
                resources.getColor(R.color.vkim_msg_part_placeholder),
                ContextExt.getDimensionPixelSize(context, R.dimen.im_msg_part_corner_radius_small)
        ));

        ViewGroupExt.setOnClickListener(snippet, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onAttachClick(msg, nestedMsg, link);
                }
            }
        });

        // Consumes the long click only while a callback is set; otherwise it returns false so
        // default handling runs.
        snippet.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    callback.onAttachLongClick(msg, nestedMsg, link);
                    return true;
                }
                return false;
            }
        });

        return snippet;
    }

    @Override
    public void bind(MsgPartHolderBindArgs args) {
        this.callback = args.callback;
        this.msg = args.msg;
        this.nestedMsg = args.nestedMsg;
        // The local link shadows the field, and both refer to the same attachment. args.attach
        // must be an AttachLink, or the cast throws.
        final AttachLink link = (AttachLink) args.attach;
        this.link = link;
        snippet.setImageList(link.getImageList());
        // An article or AMP page adds an overlay icon on the image. Otherwise the overlay is
        // cleared, so a recycled snippet does not keep the icon from an earlier link.
        if (link.getArticle() != null || link.getAmp() != null) {
            final Resources resources = snippet.getResources();
            snippet.setImageOverlay(resources.getDrawable(R.drawable.ic_longreads_amp_36));
            snippet.setImageOverlayPadding(Screen.dp(22));
        } else {
            snippet.setImageOverlay(null);
        }

        // A null or empty title falls back to singleLinkTitle; any other title goes through emoji
        // replacement.
        CharSequence title = TextUtils.isEmpty(link.getTitle()) ? singleLinkTitle : Emoji.getInstance().replaceEmoji(link.getTitle());
        String buttonTitle = link.getButtonText();
        // setTitle receives 2 when buttonTitle is null or empty and 1 otherwise. The button text
        // is set below in either case.
        int buttonVisibility = TextUtils.isEmpty(buttonTitle) ? 2 : 1;
        snippet.setTitle(title, buttonVisibility);
        snippet.setButtonText(buttonTitle);

        // Emptied first, so the site name from the previous bind is not appended to.
        captionBuilder.setLength(0);
        // With no caption, SiteNameExtractor derives one from the link URL into captionBuilder,
        // and the snippet receives the builder itself.
        if (TextUtils.isEmpty(link.getCaption())) {
            SiteNameExtractor.extract(link.getUrl(), captionBuilder);
            snippet.setCaptionText(captionBuilder);
        } else {
            snippet.setCaptionText(link.getCaption());
        }

        // The snippet itself is passed as the time target, where the other part holders pass a
        // separate time TextView.
        bindTime(args, snippet);
    }
}
