/*
 * Shows one student's quiz results for a course in three lists (completed, not completed,
 * pending), lets the user switch to another course, and lets them send instructor feedback as a
 * star rating plus text. onCreate reads the student-course object and the prefilled feedback from
 * the intent extras, then asks ApiClient for the quiz data of the first course. ApiClient reports
 * back through isConnected, onSuccessResponse and onErrorResponse; each posts its work to the main
 * thread and closes the progress dialog opened before the request. A "quiz" reply is parsed into
 * the four lists and the shared status_code and message fields, and only a successful one selects
 * the requested course and rebuilds the screen. A feedback reply is parsed into the same two
 * fields and its message is shown in a dialog.
 */
package com.app.zebrarobotics;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.apifunctions.Api;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.models.CourseObject;
import com.app.models.QuizObject;
import com.app.models.StudentCourseObject;
import com.app.models.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizMoreDetailActivity extends AppCompatActivity implements ApiResponseListener {
    ImageView ivback,ivcoursetype;
        LinearLayout lay_select_course, lay_completed_sub, lay_not_completed_sub, lay_pending_sub;
    TextView tvtitle,tvstudentname,tvcoursename,tvfeedbacktitle;
    CheckBox cbcompleted,cbnotcompleted,cbpending;
    ScaleRatingBar star;
    EditText edfeedbackdesc;
    Button btnsubmit;

    /**
     * Courses offered by the course picker, filled from the "course" array of each quiz reply.
     */
    ArrayList<CourseObject> courseObjects;
    /**
     * Quiz lists that each quiz reply replaces; fillDetails reads them without null checks, so it
     * may run only after processgetPageResponse.
     */
    ArrayList<QuizObject> Completed,NotCompleted,Pending;

    /**
     * Comes from the "object" extra and supplies the student id for every request.
     */
    StudentCourseObject studentCourseObject;
    /**
     * Course shown on screen and used for feedback; it changes only when a quiz reply succeeds.
     */
    CourseObject selectedCourseObject;
    /**
     * The course whose details were asked for last. It becomes selectedCourseObject only when they
     * load, so after a failed switch the shown course stays the selected one.
     */
    CourseObject requestedCourseObject;

    ApiClient apiClient;

    /**
     * Result of the latest parsed reply, shared by the quiz and feedback parsers; each parse
     * overwrites both fields.
     */
    int status_code = Api.ResultCodes.ResultFail;
    String message = "";
    UserObject userObject = null;
    /**
     * Feedback values from the extras; fillDetails writes them back into the views on every
     * refill.
     */
    String feedback_title = "",rating_value = "",feedback_value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras and the stored user, binds the views, then requests the quiz data for
        // the course that came in with the extras.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_more_detail);
        apiClient = new ApiClient(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            studentCourseObject = (StudentCourseObject) extras.get("object");
            selectedCourseObject = studentCourseObject.courseObject;
            feedback_title = extras.getString("feedback_title");
            rating_value = extras.getString("rating_value");
            feedback_value = extras.getString("feedback_value");
        }
        // The user is stored as Gson JSON; an empty preference leaves userObject null.
        String user = Global.getPreference("PREF_USER", "");
        if (user != null && !user.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            userObject = gson.fromJson(user, UserObject.class);
        }
        // Views and listeners must be bound before the request, because a successful reply calls
        // fillDetails, which writes into them.
        setActionbar();
        init();

        // Setting the requested course to the current one means the first successful reply keeps
        // the same course selected.
        requestedCourseObject = selectedCourseObject;
        getSelectedCourseDetails(studentCourseObject.studentObject.student_id,selectedCourseObject.course_id);
    }

    /**
     * Rebuilds the screen from the latest quiz reply: the student name, the course picker, one row
     * per quiz in each list, the course icon and the feedback fields. It is called once for each
     * successful quiz reply, so it must tolerate rows already present from an earlier call.
     */
    void fillDetails() {

        if (studentCourseObject != null) {
            String name = studentCourseObject.studentObject.first_name + " " + studentCourseObject.studentObject.last_name;
            // The name is rendered as HTML so the asterisk after it can be coloured.
            tvstudentname.setText(Html.fromHtml(name + "<font color=#EDAB3B>*</font>"));
        }

        // Setting the listener again on each refill replaces the old one, because a view holds
        // only one click listener.
        lay_select_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog lists every course name from the latest reply; the choice only starts
                // a request and changes nothing on screen yet.
                final AlertDialog.Builder builderSingle = new AlertDialog.Builder(QuizMoreDetailActivity.this);
                builderSingle.setTitle("Choose Course");
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(QuizMoreDetailActivity.this,
                        android.R.layout.simple_list_item_1);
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
                        // The adapter was filled in courseObjects order, so `which` indexes
                        // courseObjects directly. The course is selected and this screen refilled
                        // when the new request loads.
                        requestedCourseObject = courseObjects.get(which);

                        getSelectedCourseDetails(studentCourseObject.studentObject.student_id, requestedCourseObject.course_id);
                    }
                });
                builderSingle.show();
            }
        });

        // Clearing the rows first stops a course switch from appending the new quizzes below the
        // old ones.
        if (lay_completed_sub.getChildCount() > 0) {
            lay_completed_sub.removeAllViews();
        }
        if (lay_not_completed_sub.getChildCount() > 0) {
            lay_not_completed_sub.removeAllViews();
        }
        if (lay_pending_sub.getChildCount() > 0) {
            lay_pending_sub.removeAllViews();
        }

        if (Completed.size() > 0) {
            for (int i = 0; i < Completed.size(); i++) {
                // The row is inflated against the list so it gets that list's layout params, but
                // it is attached only later, by addView.
                View list_item = LayoutInflater.from(this).inflate(R.layout.custom_chellenge_item, lay_completed_sub, false);
                TextView tvchallengename = (TextView) list_item.findViewById(R.id.tvchallengename);
                SeekBar seekbar = (SeekBar)list_item.findViewById(R.id.seekbar);
                TextView tvvalue = (TextView) list_item.findViewById(R.id.tvvalue);

                // read-only progress display
                seekbar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                QuizObject quizObject = Completed.get(i);
                tvchallengename.setText(quizObject.quiz_name);

                // The score is parsed as a float and truncated for the bar, while the maximum must
                // be an integer. For example, score "7.5" with max_score "10" gives a bar of 7 out
                // of 10, labelled "10". A null or empty value counts as 0, and a non-numeric one
                // throws, which ends the refill.
                float quizScore = 0;
                int max_score = 0;
                if(quizObject.score != null && !quizObject.score.equalsIgnoreCase("")){
                    quizScore = Float.parseFloat(quizObject.score);
                }

                if(quizObject.max_score != null && !quizObject.max_score.equalsIgnoreCase("")){
                    max_score = Integer.parseInt(quizObject.max_score);
                }

                seekbar.setMax(max_score);
                seekbar.setProgress((int) quizScore);
                // The label shows the maximum score text, not the student's score.
                tvvalue.setText(quizObject.max_score);
                lay_completed_sub.addView(list_item);

            }
        }
        if (NotCompleted.size() > 0) {
            for (int i = 0; i < NotCompleted.size(); i++) {

                // Built the same way as a completed row, but added to the not-completed list.
                View list_item = LayoutInflater.from(this).inflate(R.layout.custom_chellenge_item, lay_not_completed_sub, false);
                TextView tvchallengename = (TextView) list_item.findViewById(R.id.tvchallengename);
                SeekBar seekbar = (SeekBar)list_item.findViewById(R.id.seekbar);
                TextView tvvalue = (TextView) list_item.findViewById(R.id.tvvalue);

                seekbar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                QuizObject quizObject = NotCompleted.get(i);
                tvchallengename.setText(quizObject.quiz_name);

                float quizScore = 0;
                int max_score = 0;
                if(quizObject.score != null && !quizObject.score.equalsIgnoreCase("")){
                    quizScore = Float.parseFloat(quizObject.score);
                }

                if(quizObject.max_score != null && !quizObject.max_score.equalsIgnoreCase("")){
                    max_score = Integer.parseInt(quizObject.max_score);
                }

                seekbar.setMax(max_score);
                seekbar.setProgress((int) quizScore);
                tvvalue.setText(quizObject.max_score);

                lay_not_completed_sub.addView(list_item);
            }
        }
        if (Pending.size() > 0) {
            for (int i = 0; i < Pending.size(); i++) {

                // Built the same way as a completed row, but added to the pending list.
                View list_item = LayoutInflater.from(this).inflate(R.layout.custom_chellenge_item, lay_pending_sub, false);
                TextView tvchallengename = (TextView) list_item.findViewById(R.id.tvchallengename);
                SeekBar seekbar = (SeekBar)list_item.findViewById(R.id.seekbar);
                TextView tvvalue = (TextView) list_item.findViewById(R.id.tvvalue);

                seekbar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                QuizObject quizObject = Pending.get(i);
                tvchallengename.setText(quizObject.quiz_name);

                float quizScore = 0;
                int max_score = 0;

                if(quizObject.score != null && !quizObject.score.equalsIgnoreCase("")){
                    quizScore = Float.parseFloat(quizObject.score);
                }

                if(quizObject.max_score != null && !quizObject.max_score.equalsIgnoreCase("")){
                    max_score = Integer.parseInt(quizObject.max_score);
                }


                seekbar.setMax(max_score);
                seekbar.setProgress((int) quizScore);
                tvvalue.setText(quizObject.max_score);

                lay_pending_sub.addView(list_item);

            }
        }

        if(selectedCourseObject != null){
            tvcoursename.setText(selectedCourseObject.course_name);

            // The icon depends on the status text in any letter case; any other status leaves the
            // previous icon in place.
            if(selectedCourseObject.course_status.equalsIgnoreCase("ongoing")){
                ivcoursetype.setImageResource(R.drawable.icon_intermediate);
            } else if(selectedCourseObject.course_status.equalsIgnoreCase("completed")){
                ivcoursetype.setImageResource(R.drawable.icon_advanced);
            } else if(selectedCourseObject.course_status.equalsIgnoreCase("previous")){
                ivcoursetype.setImageResource(R.drawable.icon_previous);
            }
        }

        // The rating comes from an extra, so each refill puts it back; an empty value leaves the
        // stars as they are.
        if(rating_value != null && !rating_value.equalsIgnoreCase("")){
            int rating = Integer.parseInt(rating_value);
            star.setRating(rating);
        }

        tvfeedbacktitle.setText(Html.fromHtml(feedback_title + "<font color=#EDAB3B>*</font>"));
        // Each refill, a course switch included, replaces any typed description with the value
        // from the extra.
        edfeedbackdesc.setText(feedback_value);
    }


    /**
     * Binds the back arrow to the same exit path as the system back key and sets the screen title.
     */
    void setActionbar() {
        ivback = (ImageView) findViewById(R.id.ivback);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_quiz_title));

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Opens the progress dialog that every callback closes and sends the request under the name
     * "quiz", which onSuccessResponse uses to route the reply.
     */
    void getSelectedCourseDetails(String student_id, String course_id) {
        Global.showProgressDialog(this);
        apiClient.quiz("quiz", student_id, course_id);
    }


    /**
     * Binds the remaining views and sets up the submit button and the three checkboxes, which work
     * as an accordion.
     */
    void init() {

        ivcoursetype=(ImageView)findViewById(R.id.ivcoursetype);
        tvstudentname=(TextView)findViewById(R.id.tvstudentname);
        lay_select_course = (LinearLayout) findViewById(R.id.lay_select_course);
        tvcoursename = (TextView) findViewById(R.id.tvcoursename);
        lay_completed_sub=(LinearLayout)findViewById(R.id.lay_completed_sub);
        lay_not_completed_sub=(LinearLayout)findViewById(R.id.lay_not_completed_sub);
        lay_pending_sub=(LinearLayout)findViewById(R.id.lay_pending_sub);

        cbcompleted = (CheckBox) findViewById(R.id.cbcompleted);
        cbnotcompleted=(CheckBox)findViewById(R.id.cbnotcompleted);
        cbpending=(CheckBox)findViewById(R.id.cbpending);

        tvfeedbacktitle=(TextView)findViewById(R.id.tvfeedbacktitle);
        star=(ScaleRatingBar)findViewById(R.id.star);
        edfeedbackdesc=(EditText)findViewById(R.id.edfeedbackdesc);
        btnsubmit=(Button)findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description is checked before the rating, so an empty description is
                // reported first even when no stars are set.
                if (edfeedbackdesc.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(QuizMoreDetailActivity.this, "Please fill description", Toast.LENGTH_LONG).show();
                }else if (star.getRating() == 0) {
                    Toast.makeText(QuizMoreDetailActivity.this, "Please Give Ratings", Toast.LENGTH_LONG).show();
                }else{
                    Global.showProgressDialog(QuizMoreDetailActivity.this);
                    // Feedback goes to selectedCourseObject, which is the last course that loaded,
                    // not a pending choice. The rating is sent as float text, so 4 stars becomes
                    // "4.0".
                    apiClient.instructorfeedback("instructorfeedback", studentCourseObject.studentObject.student_id, selectedCourseObject.course_id, String.valueOf(star.getRating()), edfeedbackdesc.getText().toString());
                }
            }
        });

        cbcompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checkbox hides the other two lists and unchecks their boxes, then toggles
                // its own list. After any click, at most one list is open, and its box matches its
                // visibility.
                lay_not_completed_sub.setVisibility(View.GONE);
                lay_pending_sub.setVisibility(View.GONE);
                cbpending.setChecked(false);
                cbnotcompleted.setChecked(false);

                // The list's visibility, not the box state, decides the toggle, and the box is set
                // to match it.
                if (lay_completed_sub.getVisibility() == View.VISIBLE) {
                    lay_completed_sub.setVisibility(View.GONE);
                    cbcompleted.setChecked(false);
                } else {
                    lay_completed_sub.setVisibility(View.VISIBLE);
                    cbcompleted.setChecked(true);
                }
            }
        });

        cbnotcompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_completed_sub.setVisibility(View.GONE);
                lay_pending_sub.setVisibility(View.GONE);
                cbpending.setChecked(false);
                cbcompleted.setChecked(false);

                if (lay_not_completed_sub.getVisibility() == View.VISIBLE) {
                    lay_not_completed_sub.setVisibility(View.GONE);
                    cbnotcompleted.setChecked(false);
                } else {
                    lay_not_completed_sub.setVisibility(View.VISIBLE);
                    cbnotcompleted.setChecked(true);
                }
            }
        });

        cbpending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_completed_sub.setVisibility(View.GONE);
                lay_not_completed_sub.setVisibility(View.GONE);
                cbcompleted.setChecked(false);
                cbnotcompleted.setChecked(false);

                if (lay_pending_sub.getVisibility() == View.VISIBLE) {
                    lay_pending_sub.setVisibility(View.GONE);
                    cbpending.setChecked(false);
                } else {
                    lay_pending_sub.setVisibility(View.VISIBLE);
                    cbpending.setChecked(true);
                }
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
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(QuizMoreDetailActivity.this);
                }

            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {

        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();


                // The feedback reply's message is shown whether its code means success or failure.
                if (requestService.equalsIgnoreCase("instructorfeedback")) {
                    try {
                        processFeedbackResponse(responseString);
                        Global.showAlertDialog(QuizMoreDetailActivity.this, message);
                    } catch (Exception ex) {
                    }

                }

                // status_code here was just set by processgetPageResponse for this response, to 404
                // when parsing failed.
                if (requestService.equalsIgnoreCase("quiz")) {
                    try {

                        processgetPageResponse(responseString);

                        if (status_code == Api.ResultCodes.ResultOk) {
                            // The course switch takes effect only here, so a failed reply leaves
                            // the previous course and its rows on screen.
                            selectedCourseObject = requestedCourseObject;
                            fillDetails();

                        } else {
                            Global.showAlertDialog(QuizMoreDetailActivity.this, message);
                        }

                    } catch (Exception e) {
                        // Parse problems are handled inside processgetPageResponse, so this catch
                        // sees errors from fillDetails, such as a non-numeric score.
                        Log.d("Exception", e.toString());
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(QuizMoreDetailActivity.this, responseString);
            }
        });
    }

    /**
     * The lists are replaced before parsing, so a non-200 reply, a missing key or a parse error
     * leaves them empty rather than null. A parse failure sets a failure code and a general
     * message.
     */
    public void processgetPageResponse(String responseString) {
        Completed = new ArrayList<>();
        NotCompleted = new ArrayList<>();
        Pending=new ArrayList<>();
        courseObjects = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // getInt and getString throw when "code" or "message" is missing, which leads to the
            // failure code below.
            status_code = jsonObject.getInt("code");
            message = jsonObject.getString("message");


            if (status_code == Api.ResultCodes.ResultOk) {

                JSONArray resultJsonArray;
                // Each array is optional; a missing key leaves its list empty, and the other lists
                // still load.
                if (jsonObject.has("course")) {
                    resultJsonArray = jsonObject.getJSONArray("course");
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        JSONObject courseJsonObject = resultJsonArray.getJSONObject(i);
                        // Each element is turned back into text and mapped onto the model by
                        // Gson's field names.
                        CourseObject courseObject = new Gson().fromJson(courseJsonObject.toString(), CourseObject.class);
                        courseObjects.add(courseObject);
                    }
                }


                //array for Completed Quiz
                if (jsonObject.has("Completedquiz")) {
                    resultJsonArray = jsonObject.getJSONArray("Completedquiz");
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        JSONObject courseJsonObject = resultJsonArray.getJSONObject(i);
                        QuizObject quizObject = new Gson().fromJson(courseJsonObject.toString(), QuizObject.class);
                        Completed.add(quizObject);
                    }
                }

                //array for Not Completed Quiz
                if (jsonObject.has("NotCompletedquiz")) {
                    resultJsonArray = jsonObject.getJSONArray("NotCompletedquiz");
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        JSONObject courseJsonObject = resultJsonArray.getJSONObject(i);
                        QuizObject quizObject = new Gson().fromJson(courseJsonObject.toString(), QuizObject.class);
                        NotCompleted.add(quizObject);
                    }
                }

                //array for Pending Quiz
                if (jsonObject.has("Pendingquiz")) {
                    resultJsonArray = jsonObject.getJSONArray("Pendingquiz");
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        JSONObject courseJsonObject = resultJsonArray.getJSONObject(i);
                        QuizObject quizObject = new Gson().fromJson(courseJsonObject.toString(), QuizObject.class);
                        Pending.add(quizObject);
                    }
                }
            }
        } catch (Exception ex) {
            // Any partly filled lists are kept as they are, but the failure code stops them from
            // being shown.
            status_code = Api.ResultCodes.ResultFail;
            message = getString(R.string.txt_some_thing_wrong);
            ex.printStackTrace();
        }
    }

    /**
     * Reads only the code and message of a feedback reply; a reply that fails to parse gets the
     * failure code and the general message.
     */
    public void processFeedbackResponse(String responseString) {

        try {
            JSONObject jsonObject = new JSONObject(responseString);
            status_code = jsonObject.getInt("code");
            message = jsonObject.getString("message");


        } catch (Exception ex) {
            status_code = Api.ResultCodes.ResultFail;
            message = getString(R.string.txt_some_thing_wrong);
            ex.printStackTrace();
        }
    }

}
