/*
 * Shows one student's progress in one course: the course dates and status icon, challenge and quiz
 * completion rings, mechanics-versus-coding split bars and teacher feedback. Each onStart rebinds
 * the views and sends a "coursewise" request through ApiClient. The listener callbacks hop to the
 * main thread and dismiss the progress dialog. On success, processgetHomePageResponse copies the
 * JSON into fields, then the requested course becomes the selected one and fillDetails paints the
 * screen. The course picker and the two "more detail" links only work from data left by the last
 * parse, and init must run before fillDetails because fillDetails writes to the views that init
 * finds.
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

public class AttendanceDetailActivity extends AppCompatActivity implements ApiResponseListener {

    ImageView ivcoursetype;
    TextView tvstudentname;
    LinearLayout lay_select_course;
    TextView tvcoursename, tvstartdate, tvenddate;
    ProgressRingView pbchallenge, pbquiz;
    TextView tvchallengecount, tvquizcount, tvchallengemoredetail, tvquizmoredetail;

    RoundCornerProgressBar pbcompleted, pbnotcompleted;

    TextView tvfeedbacktitle, tvfeedbackdesc;

    ImageView ivback;
    TextView tvtitle;
    UserObject userObject = null;
    ApiClient apiClient;
    /**
     * Starts as a failure and is overwritten by every parse, so a stale value never outlives a
     * response.
     */
    int status_code = Api.ResultCodes.ResultFail;
    String message = "";

    /**
     * The course list offered by the picker, in the order of the response's "course" array. Each
     * parse replaces it, even a failing one, which leaves it empty rather than null.
     */
    ArrayList<CourseObject> courseObjects;

    /**
     * Counters from the last successful response. A key missing from a later response keeps the
     * earlier value, which may belong to another course.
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

    TextView tvchallengecompletedcount, tvchallengenotcompletedcount;
    TextView tvquizcompletedcount, tvquiznotcompletedcount;

    CourseObject selectedCourseObject;
    /**
     * The course whose details were asked for last. It becomes selectedCourseObject only when they
     * load, so after a failed switch the shown course stays the selected one.
     */
    CourseObject requestedCourseObject;
    TextView tvmechaniccompletedcounter, tvcodingcompletedcounter;
    TextView tvmechanicnotcompletedcounter, tvcodingnotcompletedcounter;

    /**
     * Passed on unchanged as extras to both detail screens.
     */
    String rating_val = "";
    String feedback_val = "";
    String feedback_title = "";
    StudentObject stdObj = new StudentObject();
    StudentCourseObject studentCourseObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        apiClient = new ApiClient(this);
        // Without extras, studentCourseObject and selectedCourseObject stay null.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            studentCourseObject = (StudentCourseObject) b.get("object");
            selectedCourseObject = studentCourseObject.courseObject;
        }
        String userJson = Global.getPreference("PREF_USER", "");
        if (userJson != null && !userJson.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(userJson, UserObject.class);
        }
        // Runs once per creation, unlike init, because the back arrow's listener does not depend
        // on loaded data.
        setActionbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        init();
        // Requires the "object" extra. studentCourseObject is dereferenced here without a null
        // check. selectedCourseObject survives across starts, so the course last loaded is the one
        // reloaded.
        requestedCourseObject = selectedCourseObject;
        getSelectedCourseDetails(studentCourseObject.studentObject.student_id, selectedCourseObject.course_id);
    }

    /**
     * The dialog shown here is dismissed by whichever of the three listener callbacks answers. The
     * "coursewise" name comes back as requestService, and onSuccessResponse uses it to pick the
     * parser.
     */
    void getSelectedCourseDetails(String student_id, String course_id) {
        Global.showProgressDialog(this);
        apiClient.coursewise("coursewise", student_id, course_id);
    }

    /**
     * Paints every view from the fields set by processgetHomePageResponse. It is only called after
     * a response with an OK code, so courseObjects is non-null when the picker opens.
     */
    void fillDetails() {
        if (studentCourseObject != null) {
            String name = studentCourseObject.studentObject.first_name + " " + studentCourseObject.studentObject.last_name;
            // Html.fromHtml turns the font tag into a coloured asterisk after the name.
            tvstudentname.setText(Html.fromHtml(name + "<font color=#EDAB3B>*</font>"));
        }
        // The listener is set again on each fill and replaces the one before it.
        lay_select_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(AttendanceDetailActivity.this);
                builderSingle.setTitle("Choose Course");
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(AttendanceDetailActivity.this, android.R.layout.simple_list_item_1);
                // The dialog's row index equals the list index, which the item handler below
                // relies on.
                for (int i = 0; i < courseObjects.size(); i++) {
                    arrayAdapter.add(courseObjects.get(i).course_name);
                }
                builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking a course fetches its data; the selection changes when it loads.
                        // studentCourseObject.courseObject is updated later, when a detail screen
                        // is opened.
                        requestedCourseObject = courseObjects.get(which);
                        getSelectedCourseDetails(studentCourseObject.studentObject.student_id, requestedCourseObject.course_id);
                    }
                });
                builderSingle.show();
            }
        });
        if (selectedCourseObject != null) {
            tvcoursename.setText(selectedCourseObject.course_name);
            tvstartdate.setText(selectedCourseObject.start_dt);
            tvenddate.setText(selectedCourseObject.end_dt);
            // Matching ignores case. Any other status leaves whatever icon the view already had.
            if (selectedCourseObject.course_status.equalsIgnoreCase("ongoing")) {
                ivcoursetype.setImageResource(R.drawable.icon_intermediate);
            } else if (selectedCourseObject.course_status.equalsIgnoreCase("completed")) {
                ivcoursetype.setImageResource(R.drawable.icon_advanced);
            } else if (selectedCourseObject.course_status.equalsIgnoreCase("previous")) {
                ivcoursetype.setImageResource(R.drawable.icon_previous);
            }
        }
        tvchallengecount.setText(String.valueOf(totalchallenges));
        tvquizcount.setText(String.valueOf(totalquiz));
        // 0-1; NaN when totalchallenges is 0 gets the same minimum as 0
        float challenge_progress = (float) completedchallenges / totalchallenges;
        if (challenge_progress == 0 || Float.isNaN(challenge_progress)) {
            // A minimum of 0.01 keeps a sliver of the ring drawn. For example, 3 of 12 challenges
            // gives 0.25, while 0 of 12 or 0 of 0 both give 0.01.
            pbchallenge.setProgress(0.01f);
        } else {
            pbchallenge.setProgress(challenge_progress);
        }
        Log.d("Get Progress", "" + pbchallenge.getProgress());
        // Same rule as the challenge ring: 0 or NaN (no quizzes) is drawn as 0.01.
        float quiz_progress = (float) complatequiz / totalquiz;
        if (quiz_progress == 0 || Float.isNaN(quiz_progress)) {
            pbquiz.setProgress(0.01f);
        } else {
            pbquiz.setProgress(quiz_progress);
        }

        tvchallengecompletedcount.setText("" + completedchallenges);
        // The challenge not-done count is derived by subtraction, while the quiz count below uses
        // the server's notcomplatequiz value as it is.
        tvchallengenotcompletedcount.setText("" + (totalchallenges - completedchallenges));
        tvquizcompletedcount.setText("" + complatequiz);
        tvquiznotcompletedcount.setText("" + notcomplatequiz);

        // Mechanics' share of the completed items as a percentage. For example, 3 mechanics and 1
        // code gives 3/4*100 = 75.0. Both zero gives 0/0 = NaN in float arithmetic rather than an
        // exception.
        int total_completed = machanicscompleted + codecompleted;
        float completed_progress = (float) ((float) machanicscompleted / total_completed * 100.0);
        int total_not_completed = machanicsnotcompleted + codenotcompleted;
        float not_completed_progress = (float) ((float) machanicsnotcompleted / total_not_completed * 100.0);

        // An empty category hides its whole bar, so its NaN progress is never seen.
        if (machanicscompleted == 0 && codecompleted == 0) {
            pbcompleted.setVisibility(View.GONE);
        } else {
            pbcompleted.setVisibility(View.VISIBLE);
        }
        
        if (machanicsnotcompleted == 0 && codenotcompleted == 0) {
            pbnotcompleted.setVisibility(View.GONE);
        } else {
            pbnotcompleted.setVisibility(View.VISIBLE);
        }

        pbcompleted.setProgress(completed_progress);
        pbnotcompleted.setProgress(not_completed_progress);

        // Coding gets the rest of the 100: 25.0 in the example above. 100 minus NaN stays NaN.
        float coding_completed_weight = 100.0f - completed_progress;
        float coding_not_completed_weight = 100.0f - not_completed_progress;

        // As LinearLayout weights, 75 and 25 split the row three to one, so each percentage label
        // lines up under its part of the bar.
        tvmechaniccompletedcounter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, completed_progress));
        tvcodingcompletedcounter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, coding_completed_weight));

        // Math.round on a float gives an int. NaN rounds to 0, and the checks below hide those
        // labels anyway.
        tvmechaniccompletedcounter.setText(Math.round(completed_progress) + " %");
        tvcodingcompletedcounter.setText(Math.round(coding_completed_weight) + " %");

        // A label with zero weight or NaN is hidden, so a category with no items shows no "0 %"
        // text.
        if (completed_progress == 0 || Double.isNaN(completed_progress)) {
            tvmechaniccompletedcounter.setVisibility(View.GONE);
        } else {
            tvmechaniccompletedcounter.setVisibility(View.VISIBLE);
        }

        // Coding reaches 0 when mechanics is 100 %, for example 4 mechanics and 0 code.
        if (coding_completed_weight == 0 || Double.isNaN(coding_completed_weight)) {
            tvcodingcompletedcounter.setVisibility(View.GONE);
        } else {
            tvcodingcompletedcounter.setVisibility(View.VISIBLE);
        }

        // Same weighting and hiding as the completed row, applied to the not-completed counts.
        tvmechanicnotcompletedcounter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, not_completed_progress));
        tvcodingnotcompletedcounter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, coding_not_completed_weight));

        tvmechanicnotcompletedcounter.setText(Math.round(not_completed_progress) + " %");
        tvcodingnotcompletedcounter.setText(Math.round(coding_not_completed_weight) + " %");

        if (not_completed_progress == 0 || Double.isNaN(not_completed_progress)) {
            tvmechanicnotcompletedcounter.setVisibility(View.GONE);
        } else {
            tvmechanicnotcompletedcounter.setVisibility(View.VISIBLE);
        }

        if (coding_not_completed_weight == 0 || Double.isNaN(coding_not_completed_weight)) {
            tvcodingnotcompletedcounter.setVisibility(View.GONE);
        } else {
            tvcodingnotcompletedcounter.setVisibility(View.VISIBLE);
        }

        // An empty title leaves the previous text in place, while the description below is always
        // overwritten.
        if (!feedback_title.equalsIgnoreCase("")) {
            tvfeedbacktitle.setText(Html.fromHtml(feedback_title + "<font color=#EDAB3B>*</font>"));
        }

        tvfeedbackdesc.setText(feedback_val);

        // INVISIBLE keeps the link's space in the layout, so the row does not shift when quizzes
        // appear.
        if (totalquiz == 0) {
            tvquizmoredetail.setVisibility(View.INVISIBLE);
        } else {
            tvquizmoredetail.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs on every onStart, finding the views and setting the listeners again before the request
     * that leads to fillDetails.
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
                // Copies the course now shown into the shared object, so the detail screen gets
                // that course and not the one this screen was opened with.
                studentCourseObject.courseObject = selectedCourseObject;
                // With no quizzes the link is also hidden by fillDetails. This check covers taps
                // made before the first fill.
                if (totalquiz != 0) {
                    Intent detailAct = new Intent(AttendanceDetailActivity.this, QuizMoreDetailActivity.class);
                    detailAct.putExtra("object", studentCourseObject);
                    detailAct.putExtra("feedback_title", feedback_title);
                    detailAct.putExtra("rating_value", rating_val);
                    detailAct.putExtra("feedback_value", feedback_val);
                    startActivity(detailAct);
                    AnimUtils.activityenterAnim(AttendanceDetailActivity.this);
                }
            }
        });

        tvchallengemoredetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                studentCourseObject.courseObject = selectedCourseObject;
                Intent detailAct = new Intent(AttendanceDetailActivity.this, ChallengeMoreDetailActivity.class);
                detailAct.putExtra("object", studentCourseObject);
                detailAct.putExtra("feedback_title", feedback_title);
                detailAct.putExtra("rating_value", rating_val);
                detailAct.putExtra("feedback_value", feedback_val);
                startActivity(detailAct);
                AnimUtils.activityenterAnim(AttendanceDetailActivity.this);
            }
        });
    }

    void setActionbar() {
        ivback = (ImageView) findViewById(R.id.ivback);
        tvtitle = (TextView) findViewById(R.id.tvtitle);

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The exit animation is applied after finishing so that it replaces the default
        // transition.
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // The callback may arrive off the main thread, so dialog and view work is posted to the
        // main looper. The progress dialog is closed whether or not there is a connection.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(AttendanceDetailActivity.this);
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
                // Exceptions thrown while parsing or filling are swallowed, so the screen keeps
                // what it showed before.
                try {
                    if (requestService.equalsIgnoreCase("coursewise")) {
                        processgetHomePageResponse(responseString);
                        if (status_code == Api.ResultCodes.ResultOk) {
                            // The switch is committed only now. A failed request keeps the shown
                            // course as the selected one, and the tapped course is simply
                            // forgotten.
                            selectedCourseObject = requestedCourseObject;
                            fillDetails();
                        } else {
                            Global.showAlertDialog(AttendanceDetailActivity.this, message);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        // The selection and all fields are left as they were. The raw response text is shown as
        // the alert message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(AttendanceDetailActivity.this, responseString);
            }
        });
    }

    /**
     * Fills the counters, course list and feedback fields from the JSON body. Callers read
     * status_code and message afterwards to decide what to show.
     */
    public void processgetHomePageResponse(String responseString) {
        // The list is created before parsing, so it is empty rather than null whatever happens
        // below.
        courseObjects = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // getInt throws if "code" is missing. The catch below then sets a failure code and a
            // general message.
            status_code = jsonObject.getInt("code");
            // A missing "message" throws as well, and it is handled the same way as a missing
            // "code".
            message = jsonObject.getString("message");
            if (status_code == Api.ResultCodes.ResultOk) {
                // Every key below is optional. When one is absent, its field keeps the value from
                // an earlier response.
                if (jsonObject.has("student")) {
                    JSONObject studentObj = jsonObject.getJSONObject("student");
                    stdObj = new Gson().fromJson(studentObj.toString(), StudentObject.class);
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

                if (jsonObject.has("course")) {
                    JSONArray resultJsonArray = jsonObject.getJSONArray("course");
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        JSONObject courseJsonObject = resultJsonArray.getJSONObject(i);
                        // Each array element is turned back into text and mapped by Gson, so the
                        // CourseObject field names must match the JSON keys.
                        CourseObject courseObject = new Gson().fromJson(courseJsonObject.toString(), CourseObject.class);
                        courseObjects.add(courseObject);
                    }
                }

                if (jsonObject.has("rating_value")) {
                    rating_val = jsonObject.getString("rating_value");
                }

                if (jsonObject.has("feedback_value")) {
                    feedback_val = jsonObject.getString("feedback_value");
                }

                if (jsonObject.has("feedback_title")) {
                    feedback_title = jsonObject.getString("feedback_title");
                }
            }
        } catch (Exception e) {
            // Fields assigned before the failing key keep their new values, but the failure code
            // stops fillDetails from showing them.
            status_code = Api.ResultCodes.ResultFail;
            message = getString(R.string.txt_some_thing_wrong);
            e.printStackTrace();
        }
    }

}
