/*
 * Lists a student's previous courses and opens the detail screen for the one tapped. onCreate
 * takes the StudentCourseObject from the "object" extra and the stored user from preferences.
 * setActionbar then wires the title and back arrow before init adds one inflated row per course to
 * lay_choose_course. Each row's detail link carries its CourseObject as a view tag. Tapping it
 * writes that course into the shared StudentCourseObject and starts CourseDetailActivity with it
 * and the previous-course type.
 */
package com.app.zebrarobotics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.models.CourseObject;
import com.app.models.StudentCourseObject;
import com.app.models.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Constants;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

//choose course for previous students
public class ChoosePreviousCourseActivity extends AppCompatActivity {

    ImageView ivback;
    TextView tvtitle;
    TextView tvstudentname;
    LinearLayout lay_choose_course;
    ArrayList<CourseObject> previous_courses;
    StudentCourseObject studentCourseObject;
    UserObject userObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_previous_course);

        //get extras
        Bundle b = getIntent().getExtras();
        if (b != null) {
            studentCourseObject = (StudentCourseObject) b.get("object");
            previous_courses = new ArrayList<>();
            // The rows shown here come straight from the all_course_list held by the
            // StudentCourseObject passed in the intent.
            previous_courses = studentCourseObject.all_course_list;
        }

        //get userdata from preference
        String userData = Global.getPreference("PREF_USER", "");
        if (userData != null && (!userData.equalsIgnoreCase(""))) {
            userObject = (new Gson()).fromJson(userData, UserObject.class);
        }

        //fetch all ui and set default values
        setActionbar();
        // init reads studentCourseObject and previous_courses without a null check, so it relies
        // on the "object" extra having been present.
        init();
    }

    //*******************//
    //set action bar
    void setActionbar() {
        ivback = (ImageView) findViewById(R.id.ivback);
        tvtitle = (TextView) findViewById(R.id.tvtitle);

        tvtitle.setText(getResources().getString(R.string.txt_choose_course));

        // back button
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //*********************//
    //fetch all ui and initialize it
    void init() {
        tvstudentname = (TextView) findViewById(R.id.tvstudentname);
        lay_choose_course = (LinearLayout) findViewById(R.id.lay_choose_course);

        //set student name
        tvstudentname.setText(studentCourseObject.studentObject.first_name + " " + studentCourseObject.studentObject.last_name);

        //if there is at least one course
        if(previous_courses.size() > 0) {
            //add all course in the list dynamically
            for (int i=0;i<previous_courses.size();i++) {

                // Passing the container with attachToRoot false gives the row the container's
                // layout params without adding it, so the addView at the end of the loop adds it
                // exactly once.
                View list_item = LayoutInflater.from(this).inflate(R.layout.custom_choose_course, lay_choose_course, false);

                TextView tvcoursename = (TextView) list_item.findViewById(R.id.tvcoursename);
                TextView tvviewdetail = (TextView) list_item.findViewById(R.id.tvviewdetail);

                CourseObject courseObject = previous_courses.get(i);

                //seting value to ui
                tvcoursename.setText(courseObject.course_name);
                // The tag lets each row's listener recover its own course at click time rather
                // than depending on the loop index.
                tvviewdetail.setTag(courseObject);

                //click listener
                tvviewdetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CourseObject courseObject = (CourseObject) v.getTag();
                        // This overwrites courseObject on the one StudentCourseObject that every
                        // row shares, so the intent carries whichever course was tapped most
                        // recently.
                        studentCourseObject.courseObject = courseObject;

                        Intent i = new Intent(ChoosePreviousCourseActivity.this, CourseDetailActivity.class);
                        i.putExtra("object", studentCourseObject);
                        i.putExtra("type", Constants.TYPE_PREVIOUS);
                        startActivity(i);
                        AnimUtils.activityenterAnim(ChoosePreviousCourseActivity.this);
                    }
                });

                lay_choose_course.addView(list_item);
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is requested after super.onBackPressed finishes the activity, so the
        // transition applies to leaving this screen.
        AnimUtils.activityexitAnim(this);
    }
}
