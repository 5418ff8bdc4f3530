/*
 * Shows a simple gift attachment as a large rounded image, with the message body as a caption and
 * the send time. createView inflates the layout once and attaches click and long-click handlers to
 * the image only. Those handlers read the msg, nestedMsg, gift and callback fields, which bind
 * refreshes on every reuse. createView must run before bind, because bind writes into the views it
 * finds.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.core.extensions.ViewGroupExt;
import com.vk.core.util.ContextExt;
import com.vk.emoji.Emoji;
import com.vk.im.engine.models.attaches.AttachGiftSimple;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.MsgFromUser;
import com.vk.im.engine.models.messages.NestedMsg;
import com.vk.im.ui.R;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs;
import com.vk.im.ui.drawables.MsgGiftFillerDrawable;
import com.vk.im.ui.drawables.MsgImagePlaceholderDrawable;
import com.vk.im.ui.views.FrescoImageView;

public class MsgPartGiftSimpleLargeHolder extends MsgPartHolderBase {
    /**
     * Set by bind and read later by the image handlers, so a click reports the item bound most
     * recently.
     */
    private Msg msg;
    private NestedMsg nestedMsg;
    private AttachGiftSimple gift;
    private @NonNull FrescoImageView image;
    private @NonNull TextView description;
    private @NonNull TextView time;
    private MsgListAdapterCallback callback;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        Context context = parent.getContext();
        View view = inflater.inflate(R.layout.vkim_msg_part_gift_simple_large, parent, false);

        image = view.findViewById(R.id.image);
        description = view.findViewById(R.id.description);
        time = view.findViewById(R.id.time);

        // The same big radius is used for the image clip, the loading placeholder and the
        // background fill, so all three share one outline.
        int cornerRadiusBig = ContextExt.getDimensionPixelSize(context, R.dimen.im_msg_part_corner_radius_big);
        image.setCornerRadius(cornerRadiusBig);
        image.setPlaceholder(new MsgImagePlaceholderDrawable(context, cornerRadiusBig));
        image.setBgFillDrawable(new MsgGiftFillerDrawable(context, cornerRadiusBig));

        ViewGroupExt.setOnClickListener(image, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onAttachClick(msg, nestedMsg, gift);
                }
            }
        });

        // The long click is consumed only when a callback exists. Returning false otherwise lets
        // default long-click handling run.
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    callback.onAttachLongClick(msg, nestedMsg, gift);
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void bind(MsgPartHolderBindArgs args) {
        this.callback = args.callback;
        this.msg = args.msg;
        this.nestedMsg = args.nestedMsg;
        // bind expects args.attach to be an AttachGiftSimple and args.msg to be a MsgFromUser; any
        // other type fails the casts.
        this.gift = (AttachGiftSimple) args.attach;

        image.setRemoteImage(gift.getImageList());
        final String desc = ((MsgFromUser) msg).getBody();
        // TextUtils.isEmpty treats null and an empty body alike, so either one hides the caption.
        description.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        description.setText(Emoji.getInstance().replaceEmoji(desc));
        bindTime(args, time);
    }
}
