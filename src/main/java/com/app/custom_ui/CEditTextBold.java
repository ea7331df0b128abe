/*
 * AppCompatEditText subclass whose three constructors mirror the superclass signatures, delegate
 * to them first, then keep the Context in c.
 */
package com.app.custom_ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Custom EditText for bold text
 * 
 */
public class CEditTextBold extends AppCompatEditText {
	private Context c;

	public CEditTextBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
	}

	/**
	 * Called by the layout inflater with the XML attributes.
	 */
	public CEditTextBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
	}

	public CEditTextBold(Context context) {
		super(context);
		c = context;
	}

}
