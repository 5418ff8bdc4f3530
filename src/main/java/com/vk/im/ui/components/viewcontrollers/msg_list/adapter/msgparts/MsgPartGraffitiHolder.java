/*
 * Shows a graffiti attachment as an image fed with both local and remote image lists, together
 * with an upload progress control, a selection tint and the send time. createView builds the
 * views, the placeholder, both corner radii and the color filter once. bind then chooses a radius
 * from args.compact and applies the current selection and upload state. containsAttach lets a
 * caller find the holder for a given local id. setUploadProgress and setUploadState then update
 * its upload control without a full bind.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts;

import android.content.Context;
import android.graphics.ColorFilter;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.core.extensions.ViewGroupExt;
import com.vk.core.util.ContextExt;
import com.vk.im.engine.models.attaches.AttachGraffiti;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.NestedMsg;
import com.vk.im.ui.R;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs;
import com.vk.im.ui.drawables.MsgImagePlaceholderDrawable;
import com.vk.im.ui.views.FrescoImageView;
import com.vk.im.ui.views.MsgImageSelectionColorFilter;
import com.vk.im.ui.views.msg.upload.UploadProgressView;

public class MsgPartGraffitiHolder extends MsgPartHolderBase {
    private Msg msg;
    private NestedMsg nestedMsg;
    private AttachGraffiti graffiti;
    private @NonNull FrescoImageView image;
    private @NonNull TextView time;
    /**
     * Kept as a field, unlike in the gift holders, so that bind can change its corner radius to
     * match the image.
     */
    private @NonNull MsgImagePlaceholderDrawable placeholder;
    /**
     * Both radii are resolved to pixels once in createView, so bind only has to choose between
     * them.
     */
    private int cornerRadiusSmall;
    private int cornerRadiusBig;
    /**
     * Applied while the part is selected; passing null removes it.
     */
    private ColorFilter selectionFilter;
    private UploadVc upload;
    private MsgListAdapterCallback callback;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        Context context = parent.getContext();
        View view = inflater.inflate(R.layout.vkim_msg_part_graffiti, parent, false);

        image = view.findViewById(R.id.image);
        time = view.findViewById(R.id.time);

        // A click on the upload control reports onAttachUploadClick, which is separate from the
        // attach click registered on the root view.
        upload = new UploadVc((UploadProgressView) view.findViewById(R.id.upload), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onAttachUploadClick(msg, nestedMsg, graffiti);
                }
            }
        });

        placeholder = new MsgImagePlaceholderDrawable(context);

        cornerRadiusSmall = ContextExt.getDimensionPixelSize(context, R.dimen.im_msg_part_corner_radius_small);
        cornerRadiusBig = ContextExt.getDimensionPixelSize(context, R.dimen.im_msg_part_corner_radius_big);

        selectionFilter = new MsgImageSelectionColorFilter(context);

        image.setPlaceholder(placeholder);

        ViewGroupExt.setOnClickListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onAttachClick(msg, nestedMsg, graffiti);
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    callback.onAttachLongClick(msg, nestedMsg, graffiti);
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void bind(MsgPartHolderBindArgs args) {
        this.msg = args.msg;
        this.nestedMsg = args.nestedMsg;
        this.graffiti = (AttachGraffiti) args.attach;
        this.callback = args.callback;

        // Both image lists are handed to the view on every bind.
        image.setLocalImage(graffiti.getLocalImageList());
        image.setRemoteImage(graffiti.getRemoteImageList());
        // The compact layout uses the small radius, otherwise the big one. The placeholder gets
        // the same radius so its corners match the image while it loads.
        image.setCornerRadius(args.compact ? cornerRadiusSmall : cornerRadiusBig);
        placeholder.setCornerRadius(args.compact ? cornerRadiusSmall : cornerRadiusBig);

        // Selection and upload state are reapplied on each bind, because a recycled holder can
        // still show the previous message's tint or progress.
        setSelected(args.selected);
        upload.bind(graffiti, args.uploadProgress, args.uploadState);
        bindTime(args, time);
    }

    @Override
    public void setSelected(boolean selected) {
        image.setColorFilter(selected ? selectionFilter : null);
    }

    @Override
    public boolean containsAttach(int localId) {
        // Returns false before the first bind, while graffiti is still null.
        return graffiti != null && graffiti.getLocalId() == localId;
    }

    @Override
    public void setUploadProgress(int uploadSize, int uploadDone, int state) {
        // Updates only the upload control; the image and time stay as they were bound.
        upload.setProgress(uploadSize, uploadDone, state);
    }

    @Override
    public void setUploadState(int state) {
        upload.setState(state);
    }
}
