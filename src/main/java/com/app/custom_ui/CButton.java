/*
 * AppCompatButton subclass whose three constructors each call the matching superclass constructor
 * and then keep the given Context in c.
 */
package com.app.custom_ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Custom Button
 * 
 */
public class CButton extends AppCompatButton {
	/**
	 * Assigned in every constructor.
	 */
	private Context c;

	public CButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
	}

	public CButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
	}

	public CButton(Context context) {
		super(context);
		c = context;
	}

}
