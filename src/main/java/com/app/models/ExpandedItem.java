/*
 * Pairs a LinearLayout with an index; they start as null and -1.
 */
package com.app.models;

import android.widget.LinearLayout;

import java.io.Serializable;

/**
 * Expanded Item Model
 *
 */
public class ExpandedItem implements Serializable {
	
	public LinearLayout layout = null;
	public int index = -1;
}
