/*
 * A placeholder that fills with the message-part placeholder color and rounded corners; the
 * one-argument constructor starts with a radius of 0.
 */
package com.vk.im.ui.drawables;

import android.content.Context;

import com.vk.im.ui.R;

public class MsgImagePlaceholderDrawable extends RoundCornerColorDrawable
{
	public MsgImagePlaceholderDrawable(Context ctx)
	{
		this(ctx, 0);
	}

	public MsgImagePlaceholderDrawable(Context ctx, int cornerRadius)
	{
		setColor(ctx.getResources().getColor(R.color.vkim_msg_part_placeholder));
		setCornerRadius(cornerRadius);
	}
}
