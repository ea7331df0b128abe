/*
 * Groups a StudentObject and a CourseObject, both null until set, with a course list that starts
 * empty.
 */
package com.app.models;

import java.io.Serializable;
import java.util.ArrayList;

public class StudentCourseObject implements Serializable {
	
	public StudentObject studentObject;
	public CourseObject courseObject;
	public ArrayList<CourseObject> all_course_list = new ArrayList<CourseObject>();
}
