/*
 * Shows one student's challenge progress for a course and lets the user leave a star rating and
 * written feedback. onCreate reads the student-course pair and any earlier feedback from the
 * intent, binds the views, then requests the "challenges" service. The reply arrives through the
 * ApiResponseListener callbacks, which post to the main thread and parse into the shared lists and
 * status fields. On success they commit the requested course and rebuild the screen in
 * fillDetails. Picking another course in the dialog repeats that request, and the submit button
 * sends "instructorfeedback", whose success closes the screen. Replies are told apart only by the
 * service name passed with each request.
 */
package com.app.zebrarobotics;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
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
import com.app.models.ChallengeObject;
import com.app.models.CourseObject;
import com.app.models.StudentCourseObject;
import com.app.models.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeMoreDetailActivity extends AppCompatActivity implements ApiResponseListener{

    TextView tvstudentname,tvcoursename;
    LinearLayout lay_select_course;
    LinearLayout lay_completed_sub,lay_not_completed_sub;
    CheckBox cbcompleted,cbnotcompleted;
    TextView tvfeedbacktitle;
    ScaleRatingBar star;
    EditText edfeedbackdesc;
    Button btnsubmit;

    /**
     * Challenge rows for the shown course, split by the reply's Completed and Pending arrays.
     * These two lists and courseObjects stay null until the first reply is parsed, and each parse
     * replaces them with new lists.
     */
    ArrayList<ChallengeObject> Completed;
    ArrayList<ChallengeObject> Pending;
    /**
     * Courses offered in the picker dialog, taken from the course array of the same reply.
     */
    ArrayList<CourseObject> courseObjects;

    /**
     * Comes in through the intent and supplies the student id for every request, plus the starting
     * course.
     */
    StudentCourseObject studentCourseObject;
    /**
     * Course whose challenges are on screen; feedback is submitted against it, not against a
     * course that is still loading.
     */
    CourseObject selectedCourseObject;
    /**
     * The course whose details were asked for last. It becomes selectedCourseObject only when they
     * load, so after a failed switch the shown course stays the selected one.
     */
    CourseObject requestedCourseObject;

    ApiClient apiClient;
    /**
     * Result of the latest parse, shared by both response handlers: each process method sets these
     * and the callback reads them straight afterwards, so the two must run in that order on the
     * main thread.
     */
    int status_code=Api.ResultCodes.ResultFail;
    String message="";

    /**
     * Filled from the JSON saved under PREF_USER; stays null when that preference is empty.
     */
    UserObject userObject=null;

    /**
     * These start from the intent extras; a challenges reply that carries the same keys overwrites
     * them, and fillDetails shows whatever they hold.
     */
    String feedback_title="",rating_value="",feedback_value="";

    ImageView ivback;
    TextView tvtitle;
    ImageView ivcoursetype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_detail);
        apiClient=new ApiClient(this);

        // The request at the end of onCreate reads studentCourseObject, so this screen must be
        // started with a StudentCourseObject under "object".
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            studentCourseObject=(StudentCourseObject) bundle.get("object");
            selectedCourseObject=studentCourseObject.courseObject;

            feedback_title=bundle.getString("feedback_title");
            rating_value=bundle.getString("rating_value");
            feedback_value=bundle.getString("feedback_value");
        }

        String user_info=Global.getPreference("PREF_USER","");
        if(user_info!=null && !user_info.equalsIgnoreCase("")){
            userObject=new Gson().fromJson(user_info, UserObject.class);
        }
        // Views are bound before the request goes out, because the reply handler fills them
        // through fillDetails.
        setActionbar();
        init();

        // Seeding the requested course with the starting one lets the first successful reply
        // commit it the same way as any later switch.
        requestedCourseObject=selectedCourseObject;
        getSelectedCourseDetails(studentCourseObject.studentObject.student_id,selectedCourseObject.course_id);
    }

    /**
     * Rebuilds the whole screen from the fields the last successful parse left. It runs only from
     * the challenges success path, after processgetPageResponse, so the lists are non-null here.
     */
    void fillDetails(){
        if(studentCourseObject!=null){
            String name=studentCourseObject.studentObject.first_name+" "+studentCourseObject.studentObject.last_name;
            tvstudentname.setText(Html.fromHtml((name+"<font color=#EDAB3B>"+"*"+"</font>")));
        }

        // Because it is set here rather than in init, the picker becomes clickable only once a
        // reply has filled courseObjects; each rebuild replaces the previous listener.
        lay_select_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(ChallengeMoreDetailActivity.this);
                builderSingle.setTitle("Choose Course");
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ChallengeMoreDetailActivity.this, android.R.layout.simple_list_item_1);
                // After a reply with a failure code courseObjects is empty, so the dialog then
                // offers only Cancel.
                for(int i=0;i<courseObjects.size();i++){
                    arrayAdapter.add(courseObjects.get(i).course_name);
                }
                builderSingle.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builderSingle.setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row; rows were added in courseObjects order,
                                // so the index maps straight back to the course.
                                requestedCourseObject=courseObjects.get(which);
                                // Picking a course fetches its challenges again; it is selected and
                                // fillDetails reruns when they load.
                                getSelectedCourseDetails(studentCourseObject.studentObject.student_id,requestedCourseObject.course_id);
                            }
                        });
                builderSingle.show();
            }
        });

        // Old rows are cleared first so that a rebuild after a course switch does not append to
        // the previous course's rows.
        if(lay_completed_sub.getChildCount()>0){
            lay_completed_sub.removeAllViews();
        }

        if(lay_not_completed_sub.getChildCount()>0){
            lay_not_completed_sub.removeAllViews();
        }

        //fill completed list
        if(Completed.size()>0){
            for(int i=0;i<Completed.size();i++){
                // With attachToRoot false the row gets the parent's layout params without being
                // added yet; addView adds it once it is filled.
                View list_item=LayoutInflater.from(this).inflate(R.layout.custom_chellenge_item,lay_completed_sub,false);

                TextView tvchallengename=(TextView) list_item.findViewById(R.id.tvchallengename);
                final SeekBar seekbar=(SeekBar) list_item.findViewById(R.id.seekbar);
                final TextView tvvalue=(TextView) list_item.findViewById(R.id.tvvalue);

                // Returning true consumes every touch, so the bar only displays a score and cannot
                // be dragged.
                seekbar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                final ChallengeObject challengeObject=Completed.get(i);

                tvchallengename.setText(challengeObject.challenge_desc);
                if(challengeObject.challenge_score!=null && !challengeObject.challenge_score.equalsIgnoreCase("")){
                    Integer.parseInt(challengeObject.challenge_score);
                }
                // completed challenges always show a full bar
                seekbar.setMax(100);
                seekbar.setProgress(100);
                tvvalue.setText(challengeObject.challenge_score);
                lay_completed_sub.addView(list_item);
            }
        }

        //fill pending list
        if(Pending.size()>0){
            for(int i=0;i<Pending.size();i++){
                View list_item=LayoutInflater.from(this).inflate(R.layout.custom_chellenge_item,lay_not_completed_sub,false);

                TextView tvchallengename=(TextView) list_item.findViewById(R.id.tvchallengename);
                final SeekBar seekbar=(SeekBar) list_item.findViewById(R.id.seekbar);
                final TextView tvvalue=(TextView) list_item.findViewById(R.id.tvvalue);


                seekbar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                final ChallengeObject challengeObject=Pending.get(i);

                tvchallengename.setText(challengeObject.challenge_desc);
                // A pending score sets the bar directly: "40" gives progress 40 against the bar's
                // layout max, while a missing or empty score leaves it at 0 with empty text.
                int progress=0;
                if(challengeObject.challenge_score!=null && !challengeObject.challenge_score.equalsIgnoreCase("")){
                    progress=Integer.parseInt(challengeObject.challenge_score);
                }
                seekbar.setProgress(progress);
                tvvalue.setText(challengeObject.challenge_score);
                lay_not_completed_sub.addView(list_item);
            }
        }

        // The status picks the badge: ongoing, completed and previous each map to their own icon,
        // compared case-insensitively, and any other status leaves the icon as it was.
        if(selectedCourseObject!=null){
            tvcoursename.setText(selectedCourseObject.course_name);
            if(selectedCourseObject.course_status.equalsIgnoreCase("ongoing")){
                ivcoursetype.setImageResource(R.drawable.icon_intermediate);
            }else if(selectedCourseObject.course_status.equalsIgnoreCase("completed")){
                ivcoursetype.setImageResource(R.drawable.icon_advanced);
            }else if(selectedCourseObject.course_status.equalsIgnoreCase("previous")){
                ivcoursetype.setImageResource(R.drawable.icon_previous);
            }
        }

        // The stored rating must be a whole-number string, so "4" shows four stars; an empty value
        // leaves the bar at its current rating.
        if(rating_value!=null && !rating_value.equalsIgnoreCase("")){
            int rate=Integer.parseInt(rating_value);
            star.setRating(rate);
        }

        // Like the student name, the title gets an orange asterisk through an HTML font tag.
        if(!feedback_title.equals("")){
            tvfeedbacktitle.setText(Html.fromHtml((feedback_title+"<font color=#EDAB3B>"+"*"+"</font>")));
        }
        // Each rebuild resets the description box to feedback_value, which replaces anything typed
        // before a course switch.
        edfeedbackdesc.setText(feedback_value);

    }

    /**
     * The back arrow goes through onBackPressed, so it gets the same exit animation as the system
     * back key.
     */
    void setActionbar(){
        ivback=(ImageView) findViewById(R.id.ivback);
        tvtitle=(TextView) findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_challenge_title));
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The progress dialog shown here is dismissed by whichever of the three listener callbacks
     * answers. The "challenges" tag is what onSuccessResponse matches to route the reply to
     * processgetPageResponse.
     */
    void getSelectedCourseDetails(String student_id,String course_id){
        Global.showProgressDialog(this);
        apiClient.challenges("challenges",student_id,course_id);
    }

    void init(){
        ivcoursetype=(ImageView) findViewById(R.id.ivcoursetype);
        tvstudentname=(TextView) findViewById(R.id.tvstudentname);
        lay_select_course=(LinearLayout) findViewById(R.id.lay_select_course);
        tvcoursename=(TextView) findViewById(R.id.tvcoursename);
        lay_completed_sub=(LinearLayout) findViewById(R.id.lay_completed_sub);
        lay_not_completed_sub=(LinearLayout) findViewById(R.id.lay_not_completed_sub);
        cbcompleted=(CheckBox) findViewById(R.id.cbcompleted);
        cbnotcompleted=(CheckBox) findViewById(R.id.cbnotcompleted);
        tvfeedbacktitle=(TextView) findViewById(R.id.tvfeedbacktitle);
        star=(ScaleRatingBar) findViewById(R.id.star);
        edfeedbackdesc=(EditText) findViewById(R.id.edfeedbackdesc);

        btnsubmit=(Button) findViewById(R.id.btnsubmit);
        // Description is checked before rating, so one toast shows per tap. The description check
        // does not trim, so spaces alone pass it.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edfeedbackdesc.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(ChallengeMoreDetailActivity.this,"Please fill description",Toast.LENGTH_LONG).show();
                }else if(star.getRating()==0){
                    Toast.makeText(ChallengeMoreDetailActivity.this,"Please Give Ratings",Toast.LENGTH_LONG).show();
                }else{
                    Global.showProgressDialog(ChallengeMoreDetailActivity.this);
                    // Feedback goes to selectedCourseObject, the course currently displayed, even
                    // if another course has been requested and has not loaded yet.
                    apiClient.instructorfeedback("instructorfeedback",studentCourseObject.studentObject.student_id,selectedCourseObject.course_id,
                            String.valueOf(star.getRating()),edfeedbackdesc.getText().toString());
                }

            }
        });

        // The two checkboxes work as an accordion: opening one section hides the other and
        // unchecks its box, while clicking the box of an open section just hides that section.
        cbcompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lay_completed_sub.getVisibility()==View.VISIBLE){
                    lay_completed_sub.setVisibility(View.GONE);
                }else{
                    lay_completed_sub.setVisibility(View.VISIBLE);
                    lay_not_completed_sub.setVisibility(View.GONE);
                    cbnotcompleted.setChecked(false);
                }

            }
        });

        // Mirror of the completed toggle, with the two sections swapped.
        cbnotcompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lay_not_completed_sub.getVisibility()==View.VISIBLE){
                    lay_not_completed_sub.setVisibility(View.GONE);
                }else{
                    lay_not_completed_sub.setVisibility(View.VISIBLE);
                    lay_completed_sub.setVisibility(View.GONE);
                    cbcompleted.setChecked(false);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the shared exit animation helper.
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper keeps the dialog work on the UI thread whatever thread calls
        // in; the progress dialog is dismissed whichever way connectivity turned out.
        Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(ChallengeMoreDetailActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString,final int responseCode) {
        // Each service has its own try block, and an exception inside one ends that branch without
        // a message.
        Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                try{
                    if(requestService.equalsIgnoreCase("instructorfeedback")){
                        processFeedbackResponse(responseString);
                        // The server's message is shown for every feedback reply; only ResultOk
                        // then also closes the screen.
                        Global.showAlertDialog(ChallengeMoreDetailActivity.this,message);
                        if(status_code==Api.ResultCodes.ResultOk){
                            onBackPressed();
                        }
                    }
                }catch(Exception e){

                }


                try{
                    if(requestService.equalsIgnoreCase("challenges")){
                        processgetPageResponse(responseString);
                        if(status_code==Api.ResultCodes.ResultOk){
                            // The requested course is committed only after its challenges parsed
                            // with ResultOk, and then the screen is rebuilt for it.
                            selectedCourseObject=requestedCourseObject;
                            fillDetails();
                        }else{
                            Global.showAlertDialog(ChallengeMoreDetailActivity.this,message);
                        }
                    }
                }catch(Exception e){

                }
            }
        });

    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The raw error body becomes the alert text; the lists and the selected course are
                // left untouched.
                Global.showAlertDialog(ChallengeMoreDetailActivity.this,responseString);
            }
        });
    }

    /**
     * The lists are replaced with empty ones first, so a failed or partial parse leaves them empty
     * rather than holding the previous course's items. Missing keys leave their list empty and
     * keep the old rating and feedback values. A reply that can't be parsed sets a failure code and
     * a general message.
     */
    public void processgetPageResponse(String jsonString){
        Completed=new ArrayList<>();
        Pending=new ArrayList<>();
        courseObjects=new ArrayList<>();

        try{
            JSONObject jsonObject=new JSONObject(jsonString);
            status_code=jsonObject.getInt("code");
            message=jsonObject.getString("message");
            // With a non-OK code the three lists stay empty and only code and message matter, for
            // the alert in onSuccessResponse.
            if(status_code==Api.ResultCodes.ResultOk){
                if(jsonObject.has("course")){
                    JSONArray resultJsonArray = jsonObject.getJSONArray("course");
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        JSONObject jsonobject = resultJsonArray.getJSONObject(i);
                        // Each array item is serialised back to text and mapped by Gson onto the
                        // model's fields by name.
                        Gson gson = new Gson();
                        CourseObject course_obj=gson.fromJson(jsonobject.toString(), CourseObject.class);
                        courseObjects.add(course_obj);
                    }
                }

                //get Completed
                if(jsonObject.has("Completed")){
                    JSONArray resultJsonArray = jsonObject.getJSONArray("Completed");
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        JSONObject jsonobject = resultJsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        ChallengeObject cobj=gson.fromJson(jsonobject.toString(), ChallengeObject.class);
                        Completed.add(cobj);
                    }
                }

                //get Pending
                if(jsonObject.has("Pending")){
                    JSONArray resultJsonArray = jsonObject.getJSONArray("Pending");
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        JSONObject jsonobject = resultJsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        ChallengeObject cobj=gson.fromJson(jsonobject.toString(), ChallengeObject.class);
                        Pending.add(cobj);
                    }
                }

                if(jsonObject.has("rating_value")){
                    rating_value=jsonObject.getString("rating_value");
                }

                if(jsonObject.has("feedback_value")){
                    feedback_value=jsonObject.getString("feedback_value");
                }

                if(jsonObject.has("feedback_title")){
                    feedback_title=jsonObject.getString("feedback_title");
                }



            }
        }catch (Exception e){
            // This also overrides a code already read as OK. For example, if the second Completed
            // item is malformed, Completed keeps the first item but the status turns to fail, so
            // onSuccessResponse shows an alert instead of rebuilding.
            status_code=Api.ResultCodes.ResultFail;
            message=getString(R.string.txt_some_thing_wrong);
            e.printStackTrace();
        }
    }

    /**
     * Only code and message are read. A parse failure sets a failure code and a general message.
     */
    public void processFeedbackResponse(String jsonString){
        try{
            JSONObject jsonObject=new JSONObject(jsonString);
            status_code=jsonObject.getInt("code");
            message=jsonObject.getString("message");
        }catch (Exception e){
            status_code=Api.ResultCodes.ResultFail;
            message=getString(R.string.txt_some_thing_wrong);
            e.printStackTrace();
        }
    }

}
