/*
 * AppCompatEditText subclass that adds no behaviour: each constructor hands its arguments to the
 * superclass and stores the Context in c.
 */
package com.app.custom_ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Custom EditText
 * 
 */
public class CEditText extends AppCompatEditText {
	private Context c;

	public CEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
	}

	public CEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
	}

	/**
	 * Form for creating the view in code, without attributes.
	 */
	public CEditText(Context context) {
		super(context);
		c = context;
	}

}
