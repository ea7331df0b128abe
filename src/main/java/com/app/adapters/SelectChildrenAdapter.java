/*
 * Lists students as expandable rows: each row shows the student's name and, when expanded, links
 * to the student's ongoing course, completed course and previous courses. getView scans the
 * student's course list with getOngoingCourse, getCompleted and getPrevious, hides each section
 * whose lookup finds nothing, and tags each detail link with a StudentCourseObject pairing the
 * student with the found course. Tapping a link starts CourseDetailActivity or
 * ChoosePreviousCourseActivity with that object; tapping the checkbox resets isOpen flags across
 * dataList so after a tap at most one student is expanded, then notifyDataSetChanged redraws every
 * row.
 */
package com.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.models.CourseObject;
import com.app.models.ExpandedItem;
import com.app.models.StudentCourseObject;
import com.app.models.StudentObject;
import com.app.utils.AnimUtils;
import com.app.utils.Constants;
import com.app.zebrarobotics.ChoosePreviousCourseActivity;
import com.app.zebrarobotics.CourseDetailActivity;
import com.app.zebrarobotics.R;

import java.util.ArrayList;

public class SelectChildrenAdapter extends ArrayAdapter<StudentObject> {

	ArrayList<StudentObject> dataList = new ArrayList<StudentObject>();
	Context context;

	public SelectChildrenAdapter(Context context, int textViewResourceId, ArrayList<StudentObject> objects) {
		super(context, textViewResourceId, objects);
		this.dataList = objects;
		this.context = context;
	}

	/**
	 * Replaces only the list read by getCount, getView and the checkbox listener; the ArrayAdapter
	 * superclass keeps the list given to the constructor.
	 */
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
		// A fresh row is inflated on every call and convertView is not reused, so all per-row
		// state comes from the StudentObject.
		View v = inflater.inflate(R.layout.custom_select_children_item, null);

		StudentObject object = dataList.get(pos);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.lay_main);
		TextView tvname = (TextView) v.findViewById(R.id.tvname);
		CheckBox cbexpanditem = (CheckBox) v.findViewById(R.id.cbexpanditem);

		tvname.setText(object.first_name + " " + object.last_name);

		LinearLayout lay_sub = (LinearLayout) v.findViewById(R.id.lay_sub);

		final LinearLayout lay_intermediate = (LinearLayout) v.findViewById(R.id.lay_intermediate);
		TextView tvintermediate = (TextView) v.findViewById(R.id.tvintermediate);
		TextView tvintermediatedetails = (TextView) v.findViewById(R.id.tvintermediatedetails);

		// Only the first course whose status equals "ongoing", ignoring case, is shown; the
		// section is hidden when there is none.
		CourseObject courseObject = getOngoingCourse(object.course);
		if (courseObject != null) {
			StudentCourseObject studentCourseObject = new StudentCourseObject();
			studentCourseObject.studentObject = object;
			studentCourseObject.courseObject = courseObject;
			tvintermediatedetails.setTag(studentCourseObject);

			tvintermediate.setText(courseObject.course_name);

			lay_intermediate.setVisibility(View.VISIBLE);
		} else {
			lay_intermediate.setVisibility(View.GONE);
		}

		LinearLayout lay_advance = (LinearLayout) v.findViewById(R.id.lay_advance);
		TextView tvadvanced = (TextView) v.findViewById(R.id.tvadvanced);
		TextView tvadvanceddetail = (TextView) v.findViewById(R.id.tvadvanceddetail);

		// courseObject is reused for the first "completed" course; from here on it holds that
		// course or null.
		courseObject = getCompleted(object.course);
		if (courseObject != null) {
			StudentCourseObject studentCourseObject = new StudentCourseObject();
			studentCourseObject.studentObject = object;
			studentCourseObject.courseObject = courseObject;
			tvadvanceddetail.setTag(studentCourseObject);

			tvadvanced.setText(courseObject.course_name);

			lay_advance.setVisibility(View.VISIBLE);
		} else {
			lay_advance.setVisibility(View.GONE);
		}

		LinearLayout lay_previous = (LinearLayout) v.findViewById(R.id.lay_previous);
		TextView tvprevious = (TextView) v.findViewById(R.id.tvprevious);
		TextView tvpreviousdetail = (TextView) v.findViewById(R.id.tvpreviousdetail);
		
		// Every "previous" course is collected; the section shows a fixed label instead of a
		// course name and is hidden when the list is empty.
		ArrayList<CourseObject> coursearrayList = getPrevious(object.course);
		if (coursearrayList.size() > 0) {
			StudentCourseObject studentCourseObject = new StudentCourseObject();
			studentCourseObject.studentObject = object;
			studentCourseObject.courseObject = courseObject;
			studentCourseObject.all_course_list = coursearrayList;
			tvpreviousdetail.setTag(studentCourseObject);

			tvprevious.setText(context.getResources().getString(R.string.txt_previous));

			lay_previous.setVisibility(View.VISIBLE);
		} else {
			lay_previous.setVisibility(View.GONE);
		}

		// Checkbox state and sub-layout visibility both follow isOpen, so the redraw after a
		// toggle shows the new expansion.
		cbexpanditem.setChecked(object.isOpen);
		if (object.isOpen) {
			lay_sub.setVisibility(View.VISIBLE);
		} else {
			lay_sub.setVisibility(View.GONE);
		}
		final ExpandedItem expandedItem = new ExpandedItem();
		expandedItem.layout = lay_sub;
		expandedItem.index = pos;
		cbexpanditem.setTag(expandedItem);

		tvintermediatedetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StudentCourseObject studentCourseObject = (StudentCourseObject) view.getTag();
				// The tag was set only when an ongoing course exists, and this link's layout is
				// hidden otherwise; the extras carry the tagged StudentCourseObject under "object"
				// and TYPE_INTERMEDIATE under "type".
				Intent detailAct = new Intent(context, CourseDetailActivity.class);
				detailAct.putExtra("object", studentCourseObject);
				detailAct.putExtra("type", Constants.TYPE_INTERMEDIATE);
				context.startActivity(detailAct);
				
				AnimUtils.activityenterAnim(context);
			}
		});

		tvadvanceddetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StudentCourseObject studentCourseObject = (StudentCourseObject) view.getTag();
				// Same as the ongoing link but sends TYPE_ADVANCE, for the completed course tagged
				// above.
				Intent detailAct = new Intent(context, CourseDetailActivity.class);
				detailAct.putExtra("object", studentCourseObject);
				detailAct.putExtra("type", Constants.TYPE_ADVANCE);
				context.startActivity(detailAct);
				
				AnimUtils.activityenterAnim(context);
			}
		});

		tvpreviousdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StudentCourseObject studentCourseObject = (StudentCourseObject) view.getTag();
				// No type extra is sent; the started screen gets the StudentCourseObject whose
				// all_course_list holds every previous course.
				Intent detailAct = new Intent(context, ChoosePreviousCourseActivity.class);
				detailAct.putExtra("object", studentCourseObject);
				context.startActivity(detailAct);
		
				AnimUtils.activityenterAnim(context);
			}
		});

		cbexpanditem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExpandedItem expandItem = (ExpandedItem) v.getTag();

				// Toggle the tapped child and collapse all the others
				for (int i = 0; i < dataList.size(); i++) {
					StudentObject student = dataList.get(i);

					if (i == expandItem.index) {
						if (student.isOpen) {
							student.isOpen = false;
						} else {
							student.isOpen = true;
						}
					} else {
						student.isOpen = false;
					}
					dataList.set(i, student);
				}

				notifyDataSetChanged();
			}
		});

		return v;
	}

	/**
	 * Returns the first course with status "ongoing" (case-insensitive) or null; an empty list
	 * yields null, and a null course_status would throw.
	 */
	CourseObject getOngoingCourse(ArrayList<CourseObject> courseObjects) {
		CourseObject courseObject = null;
		for (int i = 0; i < courseObjects.size(); i++) {
			CourseObject temp = courseObjects.get(i);

			if (temp.course_status.equalsIgnoreCase("ongoing")) {
				courseObject = temp;
				break;
			}
		}

		return courseObject;
	}

	/**
	 * Same scan as getOngoingCourse for status "completed"; returns the first match or null.
	 */
	CourseObject getCompleted(ArrayList<CourseObject> courseObjects) {
		CourseObject courseObject = null;
		for (int i = 0; i < courseObjects.size(); i++) {
			CourseObject temp = courseObjects.get(i);

			if (temp.course_status.equalsIgnoreCase("completed")) {
				courseObject = temp;
				break;
			}
		}

		return courseObject;
	}
	
	/**
	 * Returns a new list of all courses with status "previous", in input order; it is empty, never
	 * null, when none match.
	 */
	ArrayList<CourseObject> getPrevious(ArrayList<CourseObject> courseObjects)
	{
		ArrayList<CourseObject> tempArrayList = new ArrayList<CourseObject>();
		for (int i = 0; i < courseObjects.size(); i++) {
			CourseObject temp = courseObjects.get(i);
			
			if (temp.course_status.equalsIgnoreCase("previous")) {
				tempArrayList.add(temp);
			}
		}
		
		return tempArrayList;
	}
}
