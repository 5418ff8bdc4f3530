/*
 * Shows a video attachment as one part of a message row. createView inflates the layout, builds
 * the upload controller and wires the click handlers once, and bind then fills the preview, label,
 * upload state and time for a given attachment. Bind stores the callback, message, nested message
 * and attachment in fields, and the click listeners read those fields at click time, so they
 * always report the latest bind. createView must run before bind, updateUploadProgress or
 * setUploadState, because they use views and the controller that it creates.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts;

import android.content.Context;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.core.extensions.ViewGroupExt;
import com.vk.core.util.ContextExt;
import com.vk.core.util.DurationFormatter;
import com.vk.im.engine.models.attaches.AttachVideo;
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

public class MsgPartVideoHolder extends MsgPartHolderBase
{
	/**
	 * Reused on every bind so the duration text needs no new builder; bind clears it before
	 * formatting.
	 */
	private StringBuilder timeBuilder = new StringBuilder();
	private DurationFormatter durationFormatter;

	private FrescoImageView imageView;
	private TextView        labelView;
	private TextView        timeView;

	private MsgImagePlaceholderDrawable placeholderDrawable;
	private int                         cornerRadiusSmall;
	private int                         cornerRadiusBig;
	private ColorFilter                 selectionColorFilter;

	private UploadVc uploadController;

	// args for events
	private MsgListAdapterCallback callback;
	private Msg                    msg;
	private NestedMsg              nestedMsg;
	private AttachVideo            attach;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent)
	{
		Context context = parent.getContext();

		View view = inflater.inflate(R.layout.vkim_msg_part_video, parent, false);
		imageView = view.findViewById(R.id.image);
		labelView = view.findViewById(R.id.label);
		timeView = view.findViewById(R.id.time);

		// Upload clicks pass on the currently bound message and attachment; the null check covers
		// a click with no callback set.
		uploadController = new UploadVc((UploadProgressView) view.findViewById(R.id.upload), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (callback != null)
					callback.onAttachUploadClick(msg, nestedMsg, attach);
			}
		});

		durationFormatter = new DurationFormatter();
		placeholderDrawable = new MsgImagePlaceholderDrawable(context);
		cornerRadiusSmall = ContextExt.resolveDimen(context, R.attr.im_msg_part_corner_radius_small);
		cornerRadiusBig = ContextExt.resolveDimen(context, R.attr.im_msg_part_corner_radius_big);
		selectionColorFilter = new MsgImageSelectionColorFilter(context);

		imageView.setPlaceholder(placeholderDrawable);

		// A click on the part reports the message and attachment from the latest bind.
		ViewGroupExt.setOnClickListener(view, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (callback != null)
					callback.onAttachClick(msg, nestedMsg, attach);
			}
		});
		// Returning false leaves the long click unconsumed.
		view.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				return false;
			}
		});

		return view;
	}

	@Override
	public void updateUploadProgress(int position, int size, int sizeTotal)
	{
		uploadController.updateProgress(position, size, sizeTotal);
	}

	@Override
	public void bind(MsgPartHolderBindArgs args)
	{
		callback = args.callback;
		msg = args.msg;
		nestedMsg = args.nestedMsg;
		// The cast assumes the bound attachment is a video; any other attachment type throws
		// ClassCastException here.
		attach = (AttachVideo) args.attach;

		imageView.setLocalImage(attach.getLocalImage());
		imageView.setRemoteImage(attach.getRemoteImage());
		// The same radius goes to the image and its placeholder, so the placeholder shows the same
		// corners before the image loads.
		imageView.setCornerRadius(args.smallCorners ? cornerRadiusSmall : cornerRadiusBig);
		placeholderDrawable.setCornerRadius(args.smallCorners ? cornerRadiusSmall : cornerRadiusBig);
		setSelectionHighlight(args.isSelected);

		// The label shows the title when there is one; otherwise it shows the formatted duration.
		if (!TextUtils.isEmpty(attach.getTitle()))
		{
			labelView.setText(attach.getTitle());
		}
		else
		{
			// Clears the previous bind's text so the new duration does not get appended to it.
			timeBuilder.setLength(0);
			durationFormatter.format(attach.getDuration(), timeBuilder);
			labelView.setText(timeBuilder);
		}
		labelView.setContentDescription("");

		uploadController.bind(attach, args.uploadStates, args.uploadProgress);
		bindTime(args, timeView);
	}

	@Override
	public void setSelectionHighlight(boolean selection)
	{
		imageView.setColorFilter(selection ? selectionColorFilter : null);
	}

	@Override
	public boolean isAttachId(int localId)
	{
		// Before the first bind attach is null, so every id is rejected.
		return attach != null && attach.getLocalId() == localId;
	}

	/**
	 * Hands the new state to the upload controller, which createView must already have built.
	 */
	public void setUploadState(int newState)
	{
		uploadController.setState(newState);
	}
}
