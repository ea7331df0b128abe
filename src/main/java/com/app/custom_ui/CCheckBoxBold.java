/*
 * AppCompatCheckBox subclass with the three standard view constructors; each forwards its
 * arguments to the superclass, then saves the Context in c.
 */
package com.app.custom_ui;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * Custom CheckBox for bold text
 * 
 */
public class CCheckBoxBold extends AppCompatCheckBox {
	private Context c;

	/**
	 * defStyle names a theme attribute holding the default style.
	 */
	public CCheckBoxBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
	}

	public CCheckBoxBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
	}

	public CCheckBoxBold(Context context) {
		super(context);
		c = context;
	}

}
