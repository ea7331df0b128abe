/*
 * Binds a list of NotificationObject items into rows showing a message, a schedule text and a
 * more/less toggle. getCount and getView read the dataList field, which the constructor and
 * modifyData set. Tapping the toggle flips the item's isOpen flag and calls notifyDataSetChanged,
 * so the list redraws and getView picks the line limit and label from that flag.
 */
package com.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.models.MoreItem;
import com.app.models.NotificationObject;
import com.app.zebrarobotics.R;

import java.util.ArrayList;

public class NotificationAdapter extends ArrayAdapter<NotificationObject> {

	ArrayList<NotificationObject> dataList = new ArrayList<NotificationObject>();
	Context context;

	public NotificationAdapter(Context context, int textViewResourceId, ArrayList<NotificationObject> objects) {
		super(context, textViewResourceId, objects);
		this.dataList = objects;
		this.context = context;
	}

	/**
	 * Swaps the list read by getCount and getView; the list passed to the ArrayAdapter superclass
	 * at construction is not replaced.
	 */
	public void modifyData(ArrayList<NotificationObject> dataList) {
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
		View v = inflater.inflate(R.layout.custom_notification_item, null);
		TextView tvdesc = (TextView) v.findViewById(R.id.tvdesc);
		TextView tvmore = (TextView) v.findViewById(R.id.tvmore);
		TextView tvtime= (TextView) v.findViewById(R.id.tvtime);
		
		NotificationObject object = dataList.get(position);

		// Open items show up to 2000 lines with the less label; closed ones are cut to 2 lines
		// with the more label.
		if(object.isOpen)
		{
			tvdesc.setMaxLines(2000);
			tvmore.setText(context.getResources().getString(R.string.txt_less));
		}
		else
		{
			tvdesc.setMaxLines(2);
			tvmore.setText(context.getResources().getString(R.string.txt_more));
		}
		tvdesc.setText(object.tbl_note_msg);
		tvtime.setText(object.tbl_note_Schedule);
		final MoreItem moreItem = new MoreItem();
		moreItem.textView = tvdesc;
		moreItem.index = position;
		
		// The tag carries the row position so the click listener knows which item in dataList to
		// toggle.
		tvmore.setTag(moreItem);
		
		tvmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreItem moreItem = (MoreItem) v.getTag();
				NotificationObject temp = dataList.get(moreItem.index);
				if(temp.isOpen)
				{
					temp.isOpen = false;
				}
				else
				{
					temp.isOpen = true;
				}
				dataList.set(moreItem.index, temp);
				notifyDataSetChanged();
			}
		});

		return v;
	}

}
