/*
 * AppCompatCheckBox subclass whose constructors only delegate to the superclass and record the
 * Context, so checked state and drawing stay those of the base class.
 */
package com.app.custom_ui;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * Custom CheckBox
 * 
 */
public class CCheckBox extends AppCompatCheckBox {
	private Context c;

	public CCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
	}

	public CCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
	}

	public CCheckBox(Context context) {
		super(context);
		c = context;
	}

}
