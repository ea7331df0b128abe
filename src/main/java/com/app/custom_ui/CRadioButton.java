/*
 * AppCompatRadioButton subclass; every constructor first runs the superclass constructor with the
 * same arguments and then stores the Context in c, adding no other behaviour.
 */
package com.app.custom_ui;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * Custom RadioButton
 * 
 */
public class CRadioButton extends AppCompatRadioButton {
	private Context c;

	public CRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
	}

	public CRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
	}

	public CRadioButton(Context context) {
		super(context);
		c = context;
	}

}
