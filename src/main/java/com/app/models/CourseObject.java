/*
 * Serializable course record; every field, dates and status included, is a String that starts
 * empty.
 */
package com.app.models;

import java.io.Serializable;

public class CourseObject implements Serializable {
	
	public String course_name = "";
	public String course_id = "";
	public String batch_id = "";
	public String start_dt = "";
	public String end_dt = "";
	public String level_name = "";
	public String course_status = "";
}
