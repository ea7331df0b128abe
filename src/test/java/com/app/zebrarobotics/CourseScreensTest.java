/*
 * Walks the course screens the way a parent does. It opens HomeActivity, taps a link in one
 * child's row, and builds the next screen from the intent Home started, so each screen gets the
 * same extras a real tap would give. The counts, rings and percentages are checked against the
 * server's records for user "1". Several tests switch courses through the selection dialog, some
 * with the network shadowed as down, to check which course stays selected after a failed switch
 * and where feedback is sent.
 */
package com.app.zebrarobotics;

import static com.app.zebrarobotics.TestSupport.waitForAlert;
import static com.app.zebrarobotics.TestSupport.text;
import static com.app.zebrarobotics.TestSupport.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.models.CourseObject;
import com.app.models.StudentCourseObject;
import com.app.models.StudentObject;
import com.app.utils.Constants;
import com.google.gson.JsonObject;
import com.willy.ratingbar.ScaleRatingBar;

import flepsik.github.com.progress_ring.ProgressRingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.RestApiServer;

/** The course screens a child's course links lead to: detail, previous courses, challenges, quizzes. */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {

    RestApiServer server;

    /**
     * Every test starts from the same server data and the same signed-in user, so the row and
     * course positions used below are fixed.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.signIn("1");
    }

    /** Opens Home and follows a course link of one child's row, as the parent taps it. */
    Intent linkFromHome(int child, int link) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The children list is filled by a request, so its rows exist only after waitForRequests.
        waitForRequests();
        ListView list = (ListView) home.findViewById(R.id.lvdata);
        // getView builds a detached row, but its click handler still starts the activity from
        // Home, so the started intent can be read from Home's shadow.
        list.getAdapter().getView(child, null, list).findViewById(link).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) throws Exception {
        // setup runs create, start and resume. The wait then lets the screen's first requests
        // answer before the caller checks anything.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitForRequests();
        return activity;
    }

    static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    static int icon(Activity screen) {
        // Compares the resource id the icon drawable was created from, which tells the course
        // types apart.
        return shadowOf(((ImageView) screen.findViewById(R.id.ivcoursetype)).getDrawable()).getCreatedFromResId();
    }

    CourseDetailActivity ellasOngoingCourse() throws Exception {
        // Uses the intermediate-details link in the first child's row.
        return launch(CourseDetailActivity.class, linkFromHome(0, R.id.tvintermediatedetails));
    }

    @Test
    public void courseDetailCountsTheChildsRecords() throws Exception {
        CourseDetailActivity detail = ellasOngoingCourse();

        assertEquals("Ella Berg*", text(detail, R.id.tvstudentname));
        assertEquals("Robot Mechanics", text(detail, R.id.tvcoursename));
        assertEquals(R.drawable.icon_intermediate, icon(detail));
        assertEquals("5", text(detail, R.id.tvchallengecount));
        assertEquals("3", text(detail, R.id.tvchallengecompletedcount));
        assertEquals("2", text(detail, R.id.tvchallengenotcompletedcount));
        // A ring value of 0.6 matches 3 completed out of 5 challenges.
        assertEquals(0.6f, ((ProgressRingView) detail.findViewById(R.id.pbchallenge)).getProgress(), 0.001f);
        assertEquals("3", text(detail, R.id.tvquizcount));
        assertEquals("1", text(detail, R.id.tvquizcompletedcount));
        // Only 1 + 1 of the 3 quizzes appear in these counters. The third is the pending one that
        // the quiz screen lists separately.
        assertEquals("1", text(detail, R.id.tvquiznotcompletedcount));
        assertEquals("67 %", text(detail, R.id.tvmechaniccompletedcounter));
        assertEquals("33 %", text(detail, R.id.tvcodingcompletedcounter));
        assertEquals("50 %", text(detail, R.id.tvmechanicnotcompletedcounter));
        assertEquals("50 %", text(detail, R.id.tvcodingnotcompletedcounter));
        // The trailing asterisk is part of the expected text, just as in the student name.
        assertEquals("Your feedback for Mr. Osei*", text(detail, R.id.tvfeedbacktitle));
        assertEquals("Ella is doing great with gears.", text(detail, R.id.tvfeedbackdesc));
    }

    @Test
    public void courseDetailSwitchesToAnotherOfTheChildsCourses() throws Exception {
        CourseDetailActivity detail = ellasOngoingCourse();
        detail.findViewById(R.id.lay_select_course).performClick();
        // The selection dialog lists 3 of the child's courses, and index 1 is the second of them.
        ListView courses = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, courses.getAdapter().getCount());
        assertEquals("Robotics Basics", courses.getAdapter().getItem(1));

        // Picking index 1 sends a request for that course. Once it answers, the same activity
        // shows the new course's name, icon and counts.
        courses.performItemClick(null, 1, 1);
        waitForRequests();
        assertEquals("Robotics Basics", text(detail, R.id.tvcoursename));
        assertEquals(R.drawable.icon_advanced, icon(detail));
        assertEquals("2", text(detail, R.id.tvchallengecompletedcount));
        assertEquals("0", text(detail, R.id.tvchallengenotcompletedcount));
        // With no challenges left undone, the not-completed ring is hidden instead of drawn empty.
        assertEquals(View.GONE, visibility(detail, R.id.pbnotcompleted));
        assertEquals(1f, ((ProgressRingView) detail.findViewById(R.id.pbquiz)).getProgress(), 0.001f);
    }

    @Test
    public void previousCourseOpensItsDetailWithTheEmptyPartsHidden() throws Exception {
        // The previous-course link opens a chooser that lists one past course as an inflated row.
        ChoosePreviousCourseActivity choose = launch(ChoosePreviousCourseActivity.class, linkFromHome(0, R.id.tvpreviousdetail));
        ViewGroup rows = (ViewGroup) choose.findViewById(R.id.lay_choose_course);
        assertEquals("Ella Berg", text(choose, R.id.tvstudentname));
        assertEquals(1, rows.getChildCount());
        assertEquals("Brick Builders", ((TextView) rows.getChildAt(0).findViewById(R.id.tvcoursename)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.tvviewdetail).performClick();
        Intent intent = shadowOf(choose).getNextStartedActivity();
        // The chooser tags the detail intent with TYPE_PREVIOUS, and the detail screen answers
        // with the previous-course icon.
        assertEquals(Constants.TYPE_PREVIOUS, intent.getIntExtra("type", 0));
        CourseDetailActivity detail = launch(CourseDetailActivity.class, intent);
        assertEquals("Brick Builders", text(detail, R.id.tvcoursename));
        assertEquals(R.drawable.icon_previous, icon(detail));
        // Percentages with nothing to show are hidden with GONE, so they take no space.
        assertEquals(View.GONE, visibility(detail, R.id.pbcompleted));
        assertEquals(View.GONE, visibility(detail, R.id.tvmechaniccompletedcounter));
        assertEquals(View.GONE, visibility(detail, R.id.tvcodingcompletedcounter));
        assertEquals("100 %", text(detail, R.id.tvmechanicnotcompletedcounter));
        assertEquals(View.GONE, visibility(detail, R.id.tvcodingnotcompletedcounter));
        // The tolerance is tightened to 0.0001 so that a value of 0 cannot pass as 0.01.
        assertEquals(0.01f, ((ProgressRingView) detail.findViewById(R.id.pbquiz)).getProgress(), 0.0001f);
        // INVISIBLE keeps the link's space but hides it.
        assertEquals(View.INVISIBLE, visibility(detail, R.id.tvquizmoredetail));

        detail.findViewById(R.id.tvquizmoredetail).performClick();
        // performClick still runs a listener on an invisible view, so a null next intent shows
        // that nothing opens quizzes from this detail.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void courseDetailShowsTheServersWordForACourseTheChildIsNotIn() throws Exception {
        // Builds the detail intent by hand, bypassing Home, with only a student id and a course id
        // that the server does not pair.
        StudentCourseObject object = new StudentCourseObject();
        object.studentObject = new StudentObject();
        object.studentObject.student_id = "21";
        object.courseObject = new CourseObject();
        object.courseObject.course_id = "103";
        Intent intent = new Intent().putExtra("object", object);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();

        // The server's refusal is shown as an alert, and the counters stay empty.
        assertEquals("This child is not enrolled in that course", waitForAlert());
        assertEquals("", text(detail, R.id.tvchallengecount));
    }

    /** Picks the second course while the network is down, so its request fails, then comes back online. */
    static void pickAnotherCourseOffline(Activity screen) throws Exception {
        // The real active network is saved so it can be restored once the offline failure has been
        // seen.
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, ConnectivityReceiver.isConnected returns false, so the pick ends
        // in the no-internet alert instead of a switch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.lay_select_course).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(screen.getString(R.string.txt_no_internet), waitForAlert());
        // Restored so that later requests in the same test reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    @Test
    public void aFailedCourseSwitchKeepsTheShownCourseSelected() throws Exception {
        CourseDetailActivity detail = ellasOngoingCourse();
        pickAnotherCourseOffline(detail);
        // The failed switch leaves the first course shown.
        assertEquals("Robot Mechanics", text(detail, R.id.tvcoursename));
        detail.findViewById(R.id.tvchallengemoredetail).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The challenges intent still carries the shown course's id, not the id of the course
        // picked offline.
        assertEquals("102", ((StudentCourseObject) intent.getSerializableExtra("object")).courseObject.course_id);

        // Both feedback screens repeat the offline pick and then submit. The feedback must still
        // be saved.
        for (Class<? extends Activity> screen : new Class[]{ChallengeMoreDetailActivity.class, QuizMoreDetailActivity.class}) {
            Activity feedback = launch(screen, intent);
            pickAnotherCourseOffline(feedback);
            ((ScaleRatingBar) feedback.findViewById(R.id.star)).setRating(3);
            ((EditText) feedback.findViewById(R.id.edfeedbackdesc)).setText(screen.getSimpleName());
            feedback.findViewById(R.id.btnsubmit).performClick();
            assertEquals("Thank you, your feedback has been saved", waitForAlert());
            // After each screen the table holds one row whose text is the latest submission, so
            // the second submit updates the first row instead of adding another.
            assertEquals(1, server.table("instructor_feedback").size());
            assertEquals(screen.getSimpleName(), server.table("instructor_feedback").get(0).getAsJsonObject().get("feedback_value").getAsString());
        }
    }

    @Test
    public void challengesListBothStatesAndTakeInstructorFeedback() throws Exception {
        CourseDetailActivity detail = ellasOngoingCourse();
        detail.findViewById(R.id.tvchallengemoredetail).performClick();
        ChallengeMoreDetailActivity challenges = launch(ChallengeMoreDetailActivity.class, shadowOf(detail).getNextStartedActivity());

        ViewGroup completed = (ViewGroup) challenges.findViewById(R.id.lay_completed_sub);
        ViewGroup pending = (ViewGroup) challenges.findViewById(R.id.lay_not_completed_sub);
        // 3 completed and 2 pending rows, matching the counts on the detail screen.
        assertEquals(3, completed.getChildCount());
        assertEquals(2, pending.getChildCount());
        assertRow(completed.getChildAt(0), "Build a gear train", "95", 100);
        assertRow(pending.getChildAt(0), "Assemble the chassis", "40", 40);
        // A challenge with no value shows empty text and zero progress.
        assertRow(pending.getChildAt(1), "Obstacle avoidance loop", "", 0);
        ScaleRatingBar star = (ScaleRatingBar) challenges.findViewById(R.id.star);
        // The form opens with the saved feedback: a rating of 4 and its text.
        assertEquals(4f, star.getRating(), 0f);
        assertEquals("Ella is doing great with gears.", text(challenges, R.id.edfeedbackdesc));

        challenges.findViewById(R.id.cbcompleted).performClick();
        assertEquals(View.VISIBLE, completed.getVisibility());
        // The two checkboxes act as one choice. Checking not-completed shows its list and hides
        // the completed list.
        challenges.findViewById(R.id.cbnotcompleted).performClick();
        assertEquals(View.VISIBLE, pending.getVisibility());
        assertEquals(View.GONE, completed.getVisibility());

        star.setRating(2);
        ((EditText) challenges.findViewById(R.id.edfeedbackdesc)).setText("Needs more practice");
        challenges.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Thank you, your feedback has been saved", waitForAlert());
        // Unlike ChangePasswordActivity, this screen finishes after saving.
        assertTrue(challenges.isFinishing());
        JsonObject stored = server.table("instructor_feedback").get(0).getAsJsonObject();
        assertEquals("2", stored.get("rating_value").getAsString());
        assertEquals("Needs more practice", stored.get("feedback_value").getAsString());
    }

    @Test
    public void quizzesSplitIntoPassedTriedAndPending() throws Exception {
        CourseDetailActivity detail = ellasOngoingCourse();
        detail.findViewById(R.id.tvquizmoredetail).performClick();
        QuizMoreDetailActivity quizzes = launch(QuizMoreDetailActivity.class, shadowOf(detail).getNextStartedActivity());

        ViewGroup completed = (ViewGroup) quizzes.findViewById(R.id.lay_completed_sub);
        ViewGroup tried = (ViewGroup) quizzes.findViewById(R.id.lay_not_completed_sub);
        ViewGroup pending = (ViewGroup) quizzes.findViewById(R.id.lay_pending_sub);
        // Each quiz lands in exactly one of the three lists.
        assertEquals(1, completed.getChildCount());
        assertEquals(1, tried.getChildCount());
        assertEquals(1, pending.getChildCount());
        assertRow(completed.getChildAt(0), "Gears quiz", "10", 8);
        assertRow(tried.getChildAt(0), "Sensors quiz", "10", 4);
        // The pending quiz has progress 0.
        assertRow(pending.getChildAt(0), "Motors quiz", "20", 0);
        assertEquals("Your feedback for Mr. Osei*", text(quizzes, R.id.tvfeedbacktitle));

        quizzes.findViewById(R.id.cbpending).performClick();
        quizzes.findViewById(R.id.cbcompleted).performClick();
        assertEquals(View.VISIBLE, completed.getVisibility());
        assertEquals(View.GONE, pending.getVisibility());
        // Checking pending and then completed leaves only completed checked and visible, so the
        // three boxes behave as a single choice.
        assertFalse(((android.widget.CheckBox) quizzes.findViewById(R.id.cbpending)).isChecked());

        ((ScaleRatingBar) quizzes.findViewById(R.id.star)).setRating(5);
        quizzes.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Thank you, your feedback has been saved", waitForAlert());
        // Only the rating changed before submit, and the stored row carries the new value.
        assertEquals("5", server.table("instructor_feedback").get(0).getAsJsonObject().get("rating_value").getAsString());
    }

    /**
     * The challenge and quiz screens share these row view ids, so one helper checks both.
     */
    static void assertRow(View row, String name, String value, int progress) {
        assertEquals(name, ((TextView) row.findViewById(R.id.tvchallengename)).getText().toString());
        assertEquals(value, ((TextView) row.findViewById(R.id.tvvalue)).getText().toString());
        assertEquals(progress, ((SeekBar) row.findViewById(R.id.seekbar)).getProgress());
    }
}
