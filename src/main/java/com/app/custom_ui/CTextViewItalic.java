/*
 * AppCompatTextView subclass with the standard context, attribute-set and style constructors, each
 * delegating to the superclass and then keeping the Context in c.
 */
package com.app.custom_ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Custom TextView for italic text
 * 
 */
public class CTextViewItalic extends AppCompatTextView {
	private Context c;

	public CTextViewItalic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
	}

	public CTextViewItalic(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
	}

	/**
	 * Form for creating the view in code.
	 */
	public CTextViewItalic(Context context) {
		super(context);
		c = context;
	}

}
