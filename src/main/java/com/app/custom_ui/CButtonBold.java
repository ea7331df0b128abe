/*
 * AppCompatButton subclass; each of its three constructors passes its arguments unchanged to the
 * superclass and then stores the Context in c.
 */
package com.app.custom_ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Custom Button for bold text
 * 
 */
public class CButtonBold extends AppCompatButton {
	private Context c;

	public CButtonBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
	}

	/**
	 * Form used when the view is inflated from XML.
	 */
	public CButtonBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
	}

	public CButtonBold(Context context) {
		super(context);
		c = context;
	}

}
