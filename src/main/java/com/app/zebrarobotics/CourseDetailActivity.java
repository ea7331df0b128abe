/*
 * Loads and shows one student's progress in one course, switching courses on request. onCreate
 * takes the student and course from the intent's "object" extra, and onStart asks the server for
 * that pair through ApiClient.coursewise. The reply comes back through the ApiResponseListener
 * callbacks, which hop to the main thread, parse it into the activity's counter and feedback
 * fields, and call fillDetails to draw the header, rings, bars and feedback. The course chooser
 * repeats the request for another course. The two "more detail" links pass the currently shown
 * course and the feedback strings on to other screens.
 */
package com.app.zebrarobotics;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.app.apifunctions.Api;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.models.CourseObject;
import com.app.models.StudentCourseObject;
import com.app.models.StudentObject;
import com.app.models.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;

import flepsik.github.com.progress_ring.ProgressRingView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDetailActivity extends AppCompatActivity implements ApiResponseListener{

    /**
     * Set by processgetHomePageResponse and read right after it in onSuccessResponse, which uses
     * them to choose between refilling the screen and showing an alert.
     */
    int status_code = Api.ResultCodes.ResultFail;
    String message = "";
    ImageView ivback;
    TextView tvtitle, tvstudentname, tvcoursename, tvstartdate, tvenddate, tvchallengecount, tvquizcount, tvchallengemoredetail;
    TextView tvquizmoredetail, tvmechaniccompletedcounter, tvcodingcompletedcounter, tvmechanicnotcompletedcounter, tvcodingnotcompletedcounter;
    ImageView ivcoursetype;
    /**
     * The course whose details are on screen; fillDetails draws its header and the detail links
     * send it on.
     */
    CourseObject selectedCourseObject;
    /**
     * The course whose details were asked for last. It becomes selectedCourseObject only when they
     * load, so after a failed switch the shown course stays the selected one.
     */
    CourseObject requestedCourseObject;
    UserObject userObject = null;
    LinearLayout lay_select_course;
    /**
     * Courses from the latest reply, listed by the chooser dialog in the same order it holds them.
     */
    ArrayList<CourseObject> courseObjects;
    StudentCourseObject studentCourseObject;
    ApiClient apiClient;
    ProgressRingView pbchallenge, pbquiz;
    TextView tvchallengecompletedcount, tvchallengenotcompletedcount, tvquizcompletedcount, tvquiznotcompletedcount;
    /**
     * Counters from the latest OK reply. A key that a reply leaves out keeps its value from the
     * reply before.
     */
    int totalchallenges = 0;
    int completedchallenges = 0;
    int machanicscompleted = 0;
    int machanicsnotcompleted = 0;
    int codecompleted = 0;
    int codenotcompleted = 0;
    int totalquiz = 0;
    int complatequiz = 0;
    int notcomplatequiz = 0;
    /**
     * Feedback strings from the reply, forwarded as intent extras to both detail screens.
     */
    String rating_val = "";
    String feedback_val = "";
    String feedback_title = "";
    StudentObject stdObj = new StudentObject();
    TextView tvfeedbacktitle, tvfeedbackdesc;
    RoundCornerProgressBar pbcompleted, pbnotcompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        apiClient = new ApiClient(this);
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            studentCourseObject=(StudentCourseObject) b.get("object");
            selectedCourseObject=studentCourseObject.courseObject;

        }

        // The saved user, if any, is a JSON string kept under PREF_USER and turned back into a
        // UserObject with Gson.
        String jsonUser = Global.getPreference("PREF_USER", "");
        if (jsonUser != null && !jsonUser.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            userObject = gson.fromJson(jsonUser, UserObject.class);
        }
        setActionbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        init();
        requestedCourseObject = selectedCourseObject;
        getSelectedCourseDetails(studentCourseObject.studentObject.student_id,selectedCourseObject.course_id);

    }

    /**
     * Shows the progress dialog before the call; every callback below dismisses it.
     */
    void getSelectedCourseDetails(String student_id,String course_id) {
        Global.showProgressDialog(this);
        apiClient.coursewise("coursewise",student_id,course_id);
    }

    /**
     * Draws the screen from the fields filled by processgetHomePageResponse, and is called only
     * after an OK reply.
     */
    void  fillDetails()
    {
        if(studentCourseObject!=null)
        {
            String name = studentCourseObject.studentObject.first_name + " " + studentCourseObject.studentObject.last_name;
            // Html.fromHtml lets the name end in an asterisk coloured #EDAB3B.
            tvstudentname.setText(Html.fromHtml(name + "<font color=#EDAB3B>*</font>"));
        }
        // Set here rather than in init because courseObjects is first filled by an OK reply, which
        // always comes before fillDetails runs.
        lay_select_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builderSingle = new AlertDialog.Builder(CourseDetailActivity.this);
                builderSingle.setTitle("Choose Course");
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(CourseDetailActivity.this, android.R.layout.simple_list_item_1);
                for(int i=0;i<courseObjects.size();i++)
                {
                    arrayAdapter.add(courseObjects.get(i).course_name);
                }
                builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // A tap starts a request for the chosen course; the dialog closes after the
                // selection.
                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the course changes; the student stays the one passed in the intent,
                        // and the course is selected and the screen refilled when it loads.
                        requestedCourseObject = courseObjects.get(which);
                        getSelectedCourseDetails(studentCourseObject.studentObject.student_id,requestedCourseObject.course_id);
                    }
                });
                builderSingle.show();
            }
        });
        if(selectedCourseObject!=null)
        {
            tvcoursename.setText(selectedCourseObject.course_name);
            tvstartdate.setText(selectedCourseObject.start_dt);
            tvenddate.setText(selectedCourseObject.end_dt);
            // A status other than the three matched leaves the icon as it was.
            if(selectedCourseObject.course_status.equalsIgnoreCase("ongoing"))
            {
                ivcoursetype.setImageResource(R.drawable.icon_intermediate);

            } else if (selectedCourseObject.course_status.equalsIgnoreCase("completed")) {
                ivcoursetype.setImageResource(R.drawable.icon_advanced);
            } else if (selectedCourseObject.course_status.equalsIgnoreCase("previous")) {
                ivcoursetype.setImageResource(R.drawable.icon_previous);
            }
        }

        // Totals are shown as plain counts, and the ratios below drive the rings.
        tvchallengecount.setText(String.valueOf(totalchallenges));
        tvquizcount.setText(String.valueOf(totalquiz));

        // a tiny minimum keeps the ring drawn when nothing is completed yet, or when a course with
        // no challenges gives 0/0 = NaN
        float challenge_progress = ((float) completedchallenges)/totalchallenges;
        if(challenge_progress == 0.0 || Float.isNaN(challenge_progress))
        {
            pbchallenge.setProgress(0.01f);
        }
        else
        {
            pbchallenge.setProgress(challenge_progress);
        }
        Log.d("Get Progress",""+pbchallenge.getProgress());
        // Same rule as the challenge ring: for example 3 of 6 quizzes gives 0.5, while 0 of 6 or 0
        // of 0 gives 0.01.
        float quiz_progress = ((float) complatequiz)/totalquiz;
        if( quiz_progress == 0.0 || Float.isNaN(quiz_progress))
        {
            pbquiz.setProgress(0.01f);
        }
        else
        {
            pbquiz.setProgress(quiz_progress);
        }


        // The challenges not completed are total minus completed, whereas the quizzes not
        // completed come straight from the server's notcomplatequiz.
        tvchallengecompletedcount.setText(""+completedchallenges);
        tvchallengenotcompletedcount.setText(""+(totalchallenges-completedchallenges));
        tvquizcompletedcount.setText(""+complatequiz);
        tvquiznotcompletedcount.setText(""+notcomplatequiz);

        // Each bar shows mechanics as a percentage of its group. For example, mechanics 3 and code
        // 1 completed gives 3/4*100 = 75, and if both are 0 the 0/0 division gives NaN.
        int total_completed = machanicscompleted+codecompleted;
        float completed_progress = (float) ((float) machanicscompleted/total_completed * 100.0);
        int total_not_completed = machanicsnotcompleted+codenotcompleted;
        float not_completed_progress = (float) ((float) machanicsnotcompleted/total_not_completed * 100.0);

        // A group with no items at all hides its bar, which covers the NaN case above.
        if(machanicscompleted == 0 && codecompleted==0)
        {
            pbcompleted.setVisibility(View.GONE);
        }
        else
        {
            pbcompleted.setVisibility(View.VISIBLE);
        }

        if(machanicsnotcompleted == 0 && codenotcompleted ==0)
        {
            pbnotcompleted.setVisibility(View.GONE);
        }
        else
        {
            pbnotcompleted.setVisibility(View.VISIBLE);
        }



        pbcompleted.setProgress(completed_progress);
        pbnotcompleted.setProgress(not_completed_progress);

        // Coding takes the rest of the bar: 100 - 75 = 25 in the example, and 100 - NaN stays NaN.
        float coding_completed_weight = 100.0f-completed_progress;
        float coding_not_completed_weight = 100.0f-not_completed_progress;

        // The percentages double as layout weights, so the two labels split the row 75 to 25 in
        // the example.
        tvmechaniccompletedcounter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,completed_progress));
        tvcodingcompletedcounter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,coding_completed_weight));

        // Math.round gives the whole-number label, for example "75 %".
        tvmechaniccompletedcounter.setText(Math.round(completed_progress)+" %");
        tvcodingcompletedcounter.setText(Math.round(coding_completed_weight)+" %");

        // A share of 0 or NaN hides its label, so an empty group shows neither percentage.
        if(completed_progress==0.0 || Double.isNaN(completed_progress))
        {
            tvmechaniccompletedcounter.setVisibility(View.GONE);
        }
        else
        {
            tvmechaniccompletedcounter.setVisibility(View.VISIBLE);
        }

        if(coding_completed_weight==0.0 || Double.isNaN(coding_completed_weight))
        {
            tvcodingcompletedcounter.setVisibility(View.GONE);
        }
        else
        {
            tvcodingcompletedcounter.setVisibility(View.VISIBLE);
        }

        // The same split, weights and hiding for the not-completed bar.
        tvmechanicnotcompletedcounter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,not_completed_progress));
        tvcodingnotcompletedcounter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,coding_not_completed_weight));

        tvmechanicnotcompletedcounter.setText(Math.round(not_completed_progress)+" %");
        tvcodingnotcompletedcounter.setText(Math.round(coding_not_completed_weight)+" %");

        if(not_completed_progress==0.0 || Double.isNaN(not_completed_progress))
        {
            tvmechanicnotcompletedcounter.setVisibility(View.GONE);
        }
        else
        {
            tvmechanicnotcompletedcounter.setVisibility(View.VISIBLE);
        }
        if(coding_not_completed_weight==0.0 || Double.isNaN(coding_not_completed_weight))
        {
            tvcodingnotcompletedcounter.setVisibility(View.GONE);
        }
        else
        {
            tvcodingnotcompletedcounter.setVisibility(View.VISIBLE);
        }

        // An empty title leaves the layout's own text in place, while the description is always
        // overwritten.
        if(!feedback_title.equalsIgnoreCase(""))
        {
            tvfeedbacktitle.setText(Html.fromHtml(feedback_title+"<font color=#EDAB3B>*</font>"));
        }
        tvfeedbackdesc.setText(feedback_val);

        // INVISIBLE rather than GONE keeps the link's space in the layout when there are no
        // quizzes.
        if(totalquiz==0)
        {
            tvquizmoredetail.setVisibility(View.INVISIBLE);
        }
        else
        {
            tvquizmoredetail.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Looks up every view and wires the two detail links. onStart calls it before any reply can
     * reach fillDetails, which needs these views.
     */
    void init() {
        ivcoursetype = (ImageView) findViewById(R.id.ivcoursetype);
        tvstudentname = (TextView) findViewById(R.id.tvstudentname);
        lay_select_course = (LinearLayout) findViewById(R.id.lay_select_course);
        tvcoursename = (TextView) findViewById(R.id.tvcoursename);
        tvstartdate = (TextView) findViewById(R.id.tvstartdate);
        tvenddate = (TextView) findViewById(R.id.tvenddate);
        pbchallenge = (ProgressRingView) findViewById(R.id.pbchallenge);
        tvchallengecount = (TextView) findViewById(R.id.tvchallengecount);
        pbquiz = (ProgressRingView) findViewById(R.id.pbquiz);
        tvquizcount = (TextView) findViewById(R.id.tvquizcount);
        pbcompleted = (RoundCornerProgressBar) findViewById(R.id.pbcompleted);
        pbnotcompleted = (RoundCornerProgressBar) findViewById(R.id.pbnotcompleted);
        tvfeedbacktitle = (TextView) findViewById(R.id.tvfeedbacktitle);
        tvfeedbackdesc = (TextView) findViewById(R.id.tvfeedbackdesc);
        tvmechaniccompletedcounter = (TextView) findViewById(R.id.tvmechaniccompletedcounter);
        tvcodingcompletedcounter = (TextView) findViewById(R.id.tvcodingcompletedcounter);
        tvmechanicnotcompletedcounter = (TextView) findViewById(R.id.tvmechanicnotcompletedcounter);
        tvcodingnotcompletedcounter = (TextView) findViewById(R.id.tvcodingnotcompletedcounter);
        tvquizmoredetail = (TextView) findViewById(R.id.tvquizmoredetail);
        tvchallengemoredetail = (TextView) findViewById(R.id.tvchallengemoredetail);


        tvchallengecompletedcount = (TextView) findViewById(R.id.tvchallengecompletedcount);
        tvchallengenotcompletedcount = (TextView) findViewById(R.id.tvchallengenotcompletedcount);
        tvquizcompletedcount = (TextView) findViewById(R.id.tvquizcompletedcount);
        tvquiznotcompletedcount = (TextView) findViewById(R.id.tvquiznotcompletedcount);



        tvquizmoredetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The student object is reused with the shown course put into it, so the next
                // screen sees the course on display and not the one first passed in.
                studentCourseObject.courseObject = selectedCourseObject;
                // The quiz screen opens only when the last reply had quizzes, matching the link
                // being hidden in fillDetails.
                if(totalquiz != 0)
                {
                    Intent detailAct = new Intent(CourseDetailActivity.this, QuizMoreDetailActivity.class);
                    detailAct.putExtra("object", studentCourseObject);
                    detailAct.putExtra("feedback_title", feedback_title);
                    detailAct.putExtra("rating_value", rating_val);
                    detailAct.putExtra("feedback_value", feedback_val);
                    startActivity(detailAct);
                    AnimUtils.activityenterAnim(CourseDetailActivity.this);
                }
            }
        });
        tvchallengemoredetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The challenge screen opens whatever the counts are.
                studentCourseObject.courseObject = selectedCourseObject;
                Intent detailAct = new Intent(CourseDetailActivity.this, ChallengeMoreDetailActivity.class);
                detailAct.putExtra("object", studentCourseObject);
                detailAct.putExtra("feedback_title", feedback_title);
                detailAct.putExtra("rating_value", rating_val);
                detailAct.putExtra("feedback_value", feedback_val);
                startActivity(detailAct);
                AnimUtils.activityenterAnim(CourseDetailActivity.this);
            }
        });

    }

    /**
     * Wires the custom toolbar's back arrow to the same path as the system back key.
     */
    void setActionbar() {
        ivback = (ImageView) findViewById(R.id.ivback);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(CourseDetailActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                try {

                    if (requestService.equalsIgnoreCase("coursewise")) {
                        // A reply that fails to parse sets a failure code and a general message,
                        // so the alert shows that and the old counters stay.
                        processgetHomePageResponse(responseString);
                        if (status_code == Api.ResultCodes.ResultOk) {
                            selectedCourseObject = requestedCourseObject;
                            fillDetails();
                        } else {
                            Global.showAlertDialog(CourseDetailActivity.this, message);
                        }
                    }
                } catch (Exception exception) {

                }
            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(CourseDetailActivity.this, responseString);
            }
        });
    }

    /**
     * Parses the coursewise response into fields. An exception is caught and printed, and sets a
     * failure code and a general message.
     */
    public void processgetHomePageResponse(String responseString) {

        // A new list is made on every call, so it holds only courses from the latest reply.
        courseObjects = new ArrayList<CourseObject>();
        try {

            JSONObject jsonObject = new JSONObject(responseString);
            // getInt throws when "code" is missing or not numeric, jumping to the catch.
            status_code = jsonObject.getInt("code");
            // getString also throws when "message" is missing, so that case too ends in the catch.
            message = jsonObject.getString("message");
            // A non-OK code keeps the server's message for the alert and leaves every other field
            // untouched.
            if (status_code == Api.ResultCodes.ResultOk) {

                // Each key is read only when present, so a reply without it keeps the earlier
                // value. For example, a reply without "totalquiz" keeps the previous course's
                // total.
                if(jsonObject.has("student"))
                {
                    JSONObject studentJsonObject = jsonObject.getJSONObject("student");
                    stdObj = new Gson().fromJson(studentJsonObject.toString(), StudentObject.class);
                }
                if (jsonObject.has("totalchallenges")) {
                    totalchallenges = jsonObject.getInt("totalchallenges");
                }

                if (jsonObject.has("completedchallenges")) {
                    completedchallenges = jsonObject.getInt("completedchallenges");
                }
                if (jsonObject.has("machanicscompleted")) {
                    machanicscompleted = jsonObject.getInt("machanicscompleted");
                }
                if (jsonObject.has("machanicsnotcompleted")) {
                    machanicsnotcompleted = jsonObject.getInt("machanicsnotcompleted");
                }
                if (jsonObject.has("codecompleted")) {
                    codecompleted = jsonObject.getInt("codecompleted");
                }
                if (jsonObject.has("codenotcompleted")) {
                    codenotcompleted = jsonObject.getInt("codenotcompleted");
                }

                if (jsonObject.has("totalquiz")) {
                    totalquiz = jsonObject.getInt("totalquiz");
                }
                if (jsonObject.has("complatequiz")) {
                    complatequiz = jsonObject.getInt("complatequiz");
                }
                if (jsonObject.has("notcomplatequiz")) {
                    notcomplatequiz = jsonObject.getInt("notcomplatequiz");
                }

                // Each array entry becomes a CourseObject through Gson.
                if (jsonObject.has("course")) {
                    JSONArray resultJsonArray = jsonObject.getJSONArray("course");
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        JSONObject courseJsonObject = resultJsonArray.getJSONObject(i);
                        CourseObject courseObject = new Gson().fromJson(courseJsonObject.toString(), CourseObject.class);
                        courseObjects.add(courseObject);
                    }
                }

                if(jsonObject.has("rating_value"))
                {
                    rating_val = jsonObject.getString("rating_value");
                }
                if(jsonObject.has("feedback_value"))
                {
                    feedback_val = jsonObject.getString("feedback_value");
                }
                if(jsonObject.has("feedback_title"))
                {
                    feedback_title = jsonObject.getString("feedback_title");
                }
            }

        } catch (Exception ex) {
            status_code = Api.ResultCodes.ResultFail;
            message = getString(R.string.txt_some_thing_wrong);
            ex.printStackTrace();
        }
    }

}
