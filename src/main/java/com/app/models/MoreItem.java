/*
 * Pairs a TextView with an index, starting at null and -1.
 */
package com.app.models;

import android.widget.TextView;

import java.io.Serializable;

/**
 * More Item Model
 * 
 */
public class MoreItem implements Serializable {

	public TextView textView = null;
	public int index = -1;
}
