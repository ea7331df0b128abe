/*
 * AppCompatTextView subclass whose constructors pass their arguments straight to the superclass
 * and store the Context in c; text handling is the base class's.
 */
package com.app.custom_ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Custom TextView
 * 
 */
public class CTextView extends AppCompatTextView {
	private Context c;

	public CTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
	}

	public CTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
	}

	public CTextView(Context context) {
		super(context);
		c = context;
	}

}
