/*
 * Shows a simple gift attachment as a rounded image with the send time and no caption. Unlike the
 * large variant, click and long-click handlers sit on the whole inflated root. Both handlers
 * report the msg, nestedMsg and gift stored by the latest bind through the callback, which stays
 * null until the first bind.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.core.extensions.ViewGroupExt;
import com.vk.core.util.ContextExt;
import com.vk.im.engine.models.attaches.AttachGiftSimple;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.NestedMsg;
import com.vk.im.ui.R;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs;
import com.vk.im.ui.drawables.MsgImagePlaceholderDrawable;
import com.vk.im.ui.views.FrescoImageView;

public class MsgPartGiftSimpleSmallHolder extends MsgPartHolderBase {
    /**
     * Written by bind on every reuse. createView must have run first, because bind writes into
     * image and time.
     */
    private Msg msg;
    private NestedMsg nestedMsg;
    private AttachGiftSimple gift;
    private @NonNull FrescoImageView image;
    private @NonNull TextView time;
    private MsgListAdapterCallback callback;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        Context context = parent.getContext();
        View view = inflater.inflate(R.layout.vkim_msg_part_gift_simple_small, parent, false);

        image = view.findViewById(R.id.image);
        time = view.findViewById(R.id.time);

        int cornerRadiusBig = ContextExt.getDimensionPixelSize(context, R.dimen.im_msg_part_corner_radius_big);
        image.setCornerRadius(cornerRadiusBig);
        image.setPlaceholder(new MsgImagePlaceholderDrawable(context, cornerRadiusBig));


        // The handler is registered on the root view, so a tap anywhere in the part reaches it
        // unless a child view consumes the tap.
        ViewGroupExt.setOnClickListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onAttachClick(msg, nestedMsg, gift);
                }
            }
        });

        // Consumes the long click only while a callback is set; otherwise it returns false so
        // default handling still runs.
        view.setOnLongClickListener(new View.OnLongClickListener() {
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
        // args.attach must be an AttachGiftSimple, or the cast throws ClassCastException.
        this.gift = (AttachGiftSimple) args.attach;

        image.setRemoteImage(gift.getImageList());

        bindTime(args, time);
    }
}
