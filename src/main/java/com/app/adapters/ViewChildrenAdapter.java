/*
 * Shows a list of students with one row per student holding only the name, built as first_name, a
 * space and last_name. getCount and getView read the dataList field, which the constructor sets
 * and modifyData replaces before calling notifyDataSetChanged so the list redraws.
 */
package com.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.models.StudentObject;
import com.app.zebrarobotics.R;

import java.util.ArrayList;

public class ViewChildrenAdapter extends ArrayAdapter<StudentObject> {

	ArrayList<StudentObject> dataList = new ArrayList<StudentObject>();
	Context context;

	public ViewChildrenAdapter(Context context, int textViewResourceId, ArrayList<StudentObject> objects) {
		super(context, textViewResourceId, objects);
		this.dataList = objects;
		this.context = context;
	}

	public void modifyData(ArrayList<StudentObject> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated for each call and convertView is not reused; the lay_main layout
		// is looked up but not changed.
		View v = inflater.inflate(R.layout.custom_view_child, null);
		
		StudentObject object = dataList.get(pos);
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.lay_main);
		TextView tvname = (TextView) v.findViewById(R.id.tvname);
		
		tvname.setText(object.first_name + " " + object.last_name);
		
		return v;
	}

}
