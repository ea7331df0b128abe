/*
 * AppCompatRadioButton subclass with the three standard constructors, each delegating to the
 * superclass before saving the Context in the private field c.
 */
package com.app.custom_ui;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * Custom RadioButton for bold text
 * 
 */
public class CRadioButtonBold extends AppCompatRadioButton {
	/**
	 * Set by every constructor.
	 */
	private Context c;

	public CRadioButtonBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
	}

	public CRadioButtonBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
	}

	public CRadioButtonBold(Context context) {
		super(context);
		c = context;
	}

}
