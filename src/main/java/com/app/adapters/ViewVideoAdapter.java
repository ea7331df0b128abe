/*
 * Adapts a list of VideoObject items to rows of the video item layout. getCount follows dataList,
 * which modifyData replaces before notifying the list to redraw, and getView inflates one row per
 * position.
 */
package com.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.models.VideoObject;
import com.app.zebrarobotics.R;

import java.util.ArrayList;

public class ViewVideoAdapter extends ArrayAdapter<VideoObject> {

	ArrayList<VideoObject> dataList = new ArrayList<VideoObject>();
	Context context;
	
	public ViewVideoAdapter(Context context, int textViewResourceId, ArrayList<VideoObject> objects) {
		super(context, textViewResourceId, objects);
		this.dataList = objects;
		this.context = context;
	}

	/**
	 * Only dataList is replaced; the ArrayAdapter superclass keeps the list given at construction,
	 * while getCount and getView read the new one.
	 */
	public void modifyData(ArrayList<VideoObject> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated without a parent on every call; convertView is ignored.
		View v = inflater.inflate(R.layout.custom_view_video_item, null);
		
		ImageView thumbnail = (ImageView) v.findViewById(R.id.ivthumb);
		TextView title = (TextView) v.findViewById(R.id.tvtitle);
		TextView description= (TextView) v.findViewById(R.id.tvdesc);
		
		VideoObject object = dataList.get(position);
		
		return v;
	}

}
