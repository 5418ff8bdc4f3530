package com.dalsaza.lite.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.vk.core.ui.Font;
import com.dalsaza.lite.R;

/**
 * EditText that reads a font name and a compound-drawable tint color from R.styleable.EditText.
 */
public class EditText extends android.widget.EditText {
    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public EditText(Context context) {
        // Built from code, so no custom attributes are applied.
        super(context);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p/>
     * <p/>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @see #EditText(android.content.Context, android.util.AttributeSet, int)
     */
    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating. For example, a Button class's constructor would call
     * this version of the super class constructor and supply
     * <code>R.attr.buttonStyle</code> for <var>defStyle</var>; this allows the
     * theme's button style to modify all of the base view attributes (in
     * particular its background) as well as the Button class's attributes.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme).
     *                 This may either be an attribute resource, whose value will
     *                 be retrieved from the current theme, or an explicit style
     *                 resource.
     */
    public EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    @TargetApi(21)
    public EditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attr) {
        TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.EditText);
        // Index 1 holds the font name, which must equal a Font constant name or valueOf throws.
        // The font is skipped in edit mode so layout previews still render.
        String fontName = a.getString(1);
        if (!TextUtils.isEmpty(fontName) && !isInEditMode())
            setTypeface(Font.valueOf(fontName).getTypeface());
        
        // Index 0 holds the tint color. A value of 0 counts as "not set", so fully transparent
        // cannot be requested as a tint.
        final int color = a.getColor(0, 0);
        if (color != 0)
            for (Drawable d : getCompoundDrawables())
                if (d != null)
                    d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // The TypedArray must not be read after recycle().
        a.recycle();
    }
}
