/*
 * AppCompatTextView subclass; each of the three constructors calls the matching superclass
 * constructor, then assigns the Context to c.
 */
package com.app.custom_ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Custom TextView for bold text
 * 
 */
public class CTextViewBold extends AppCompatTextView {
	private Context c;

	/**
	 * defStyle is a theme attribute for the default style.
	 */
	public CTextViewBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
	}

	public CTextViewBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
	}

	public CTextViewBold(Context context) {
		super(context);
		c = context;
	}

}
