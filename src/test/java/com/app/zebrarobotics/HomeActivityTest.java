/*
 * Drives HomeActivity under Robolectric against the RestApiServer. It checks that each
 * options-menu entry leads to its fragment or activity, and that the home children list renders,
 * links to course details and expands one row at a time. It also checks that the feedback and
 * contact forms validate input, store records on the server and return home. Before each test,
 * setUp starts the server, records a login for user "1", builds Home and waits for its startup
 * requests. The helpers chain together: menu() fills a Menu with Home's options, open() selects an
 * item and settles the fragment and its requests, and list()/row() read the lvdata ListView of
 * whichever fragment sits in content_frame.
 */
package com.app.zebrarobotics;

import static com.app.zebrarobotics.TestSupport.waitForAlert;
import static com.app.zebrarobotics.TestSupport.waitForRequests;
import static com.app.zebrarobotics.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.app.adapters.NotificationAdapter;
import com.app.adapters.SelectChildrenAdapter;
import com.app.adapters.ViewChildrenAdapter;
import com.app.adapters.ViewChildrenAttendanceAdapter;
import com.app.adapters.ViewCourseAdapter;
import com.app.adapters.ViewVideoAdapter;
import com.app.models.NotificationObject;
import com.app.models.StudentCourseObject;
import com.app.models.StudentObject;
import com.app.models.VideoObject;
import com.app.utils.Constants;
import com.app.utils.Global;
import com.google.gson.JsonObject;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import server.RestApiServer;

/** Home and the screens that load into its content_frame. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Kept so tests can read the rows the forms store, from the server's feedback and contactus
     * tables.
     */
    RestApiServer server;
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Signing in must come before building Home, because Home loads the children of the stored
        // user when it starts; waitForRequests lets that load finish so list() already holds both
        // rows.
        server = TestSupport.server();
        TestSupport.signIn("1");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForRequests();
    }

    /**
     * Fragment transactions are committed later, so pending ones are executed first; otherwise
     * findFragmentById could still return the previous screen.
     */
    Fragment shown() {
        home.getFragmentManager().executePendingTransactions();
        return home.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Resolves the fragment before waiting for requests, so the returned screen has its list data
     * loaded when the test asserts on it.
     */
    Fragment open(Menu menu, int index) throws Exception {
        home.onOptionsItemSelected(menu.getItem(index));
        Fragment fragment = shown();
        waitForRequests();
        return fragment;
    }

    /**
     * The PopupMenu only supplies an empty Menu bound to Home for onCreateOptionsMenu to fill; it
     * is never shown.
     */
    Menu menu() {
        Menu menu = new PopupMenu(home, home.findViewById(R.id.content_frame)).getMenu();
        home.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Matches the exact title text and fails the test with an AssertionError when no item carries
     * that title.
     */
    Fragment openFromMenu(String title) throws Exception {
        Menu menu = menu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                return open(menu, i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    ListView list() {
        return (ListView) shown().getView().findViewById(R.id.lvdata);
    }

    /**
     * Passes a null convertView, so each call builds a fresh view from the adapter's current
     * state; tests re-fetch rows after clicks instead of reusing old views.
     */
    View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity consumes the queued intent, so a second call returns the one after
     * it; with nothing started this throws on getComponent.
     */
    String started() {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuReachesEveryScreen() throws Exception {
        // Order must match the menu's item order, and the length is checked against menu.size(),
        // so an added or removed item fails the test.
        Class<?>[] screens = {SelectChildrenFragment.class, ViewChildrenFragment.class, ViewChildrenAttendanceFragment.class,
                ViewCourseFragment.class, ViewVideoFragment.class, Notificationctivity.class, ProfileActivity.class,
                ChangePasswordActivity.class, SelectChildrenActivity.class, FeedbackFragment.class, ContactUsFragment.class};
        Menu menu = menu();
        assertEquals(screens.length, menu.size());
        for (int i = 0; i < screens.length; i++) {
            // Fragment screens are checked through content_frame; every other entry must start
            // that activity from Home.
            if (Fragment.class.isAssignableFrom(screens[i])) {
                assertTrue(menu.getItem(i).getTitle().toString(), screens[i].isInstance(open(menu, i)));
            } else {
                home.onOptionsItemSelected(menu.getItem(i));
                assertEquals(screens[i].getName(), started());
            }
        }
    }

    @Test
    public void homeListsTheChildrenWithTheirCourseLinks() {
        // User "1" has two children: Ella's row is expanded with both course links and a previous
        // section, while Noah's row is collapsed and has no advanced section.
        assertEquals(2, list().getAdapter().getCount());
        View ella = row(0);
        assertEquals("Ella Berg", text(ella, R.id.tvname));
        assertEquals(View.VISIBLE, ella.findViewById(R.id.lay_sub).getVisibility());
        assertEquals("Robot Mechanics", text(ella, R.id.tvintermediate));
        assertEquals("Robotics Basics", text(ella, R.id.tvadvanced));
        assertEquals(View.VISIBLE, ella.findViewById(R.id.lay_previous).getVisibility());
        View noah = row(1);
        assertEquals(View.GONE, noah.findViewById(R.id.lay_sub).getVisibility());
        assertEquals(View.GONE, noah.findViewById(R.id.lay_advance).getVisibility());

        // The advanced detail link sends the StudentCourseObject for student "11" and course
        // "101", with type TYPE_ADVANCE, to CourseDetailActivity.
        ella.findViewById(R.id.tvadvanceddetail).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        StudentCourseObject object = (StudentCourseObject) detail.getSerializableExtra("object");
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", object.studentObject.student_id);
        assertEquals("101", object.courseObject.course_id);
        assertEquals(Constants.TYPE_ADVANCE, detail.getIntExtra("type", 0));
    }

    @Test
    public void onlyOneChildIsOpenAtATime() {
        // Expanding Noah collapses Ella, and clicking Noah again collapses him too, leaving no row
        // open.
        row(1).findViewById(R.id.cbexpanditem).performClick();
        assertEquals(View.GONE, row(0).findViewById(R.id.lay_sub).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.lay_sub).getVisibility());

        row(1).findViewById(R.id.cbexpanditem).performClick();
        assertEquals(View.GONE, row(0).findViewById(R.id.lay_sub).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.lay_sub).getVisibility());
    }

    @Test
    public void childrenListShowsTheServersWordWhenEmptyOrRefused() throws Exception {
        // User "3" has no children: the server's message appears as an alert and the list is
        // hidden rather than shown empty.
        TestSupport.signIn("3");
        home.loadHomeFragment();
        shown();
        assertEquals("No children found", waitForAlert());
        assertEquals(View.GONE, list().getVisibility());

        // A stored user whose pid "99" is unknown to the server gets the server's refusal text,
        // again with the list hidden.
        JsonObject stranger = new JsonObject();
        stranger.addProperty("pid", "99");
        Global.storePreference(Constants.PREF_USER, stranger.toString());
        home.loadHomeFragment();
        shown();
        waitUntil(() -> "Parent not found".equals(TestSupport.alertMessage()));
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void childrenListAddButtonOpensTheAddChildForm() throws Exception {
        openFromMenu("Children");
        assertEquals("Noah Berg", text(row(1), R.id.tvname));
        shown().getView().findViewById(R.id.fbadd).performClick();
        assertEquals(AddChildActivity.class.getName(), started());
    }

    @Test
    public void attendanceOpensTheChildsFirstCourse() throws Exception {
        openFromMenu("Attendance");
        // Clicking position 1 (Noah) opens AttendanceDetailActivity; building it with that same
        // intent loads Noah's first course and its challenge and quiz counts.
        list().performItemClick(row(1), 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AttendanceDetailActivity.class.getName(), intent.getComponent().getClassName());

        AttendanceDetailActivity detail = Robolectric.buildActivity(AttendanceDetailActivity.class, intent).setup().get();
        waitForRequests();
        assertEquals("Coding Robots", text(detail.getWindow().getDecorView(), R.id.tvcoursename));
        assertEquals("Noah Berg*", text(detail.getWindow().getDecorView(), R.id.tvstudentname));
        assertEquals("2", text(detail.getWindow().getDecorView(), R.id.tvchallengecount));
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tvquizcount));
    }

    @Test
    public void coursesListAddButtonOpensTheAddCourseForm() throws Exception {
        openFromMenu("Courses");
        assertEquals("Ella Berg", text(row(0), R.id.tvname));
        shown().getView().findViewById(R.id.fbadd).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AddCourseActivity.class.getName(), intent.getComponent().getClassName());

        AddCourseActivity form = Robolectric.buildActivity(AddCourseActivity.class, intent).setup().get();
        assertEquals("Add course", text(form.getWindow().getDecorView(), R.id.tvtitle));
        // An untouched add-course form submits without raising any alert dialog.
        form.findViewById(R.id.btnsubmit).performClick();
        assertNull(TestSupport.alertMessage());
    }

    @Test
    public void videosShowTheirPlaceholderRows() throws Exception {
        openFromMenu("Videos");
        // The Videos screen reports 15 rows and keeps its list visible.
        assertEquals(15, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, list().getVisibility());
    }

    @Test
    public void feedbackIsCheckedSentAndLeadsHome() throws Exception {
        View form = openFromMenu("Feedback").getView();
        ScaleRatingBar star = (ScaleRatingBar) form.findViewById(R.id.star);
        // Validation runs description first, then rating, and each failed submit is reported with
        // a toast.
        form.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Please fill description", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edfeedbackdesc)).setText("Lovely classes");
        form.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Please Give Ratings", ShadowToast.getTextOfLatestToast());

        star.setRating(4);
        form.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Thank you for your feedback", waitForAlert());
        // The stored record carries the signed-in user's email, the rating as the string "4.0"
        // from the float 4, and the text; Home then shows SelectChildrenFragment again.
        JsonObject stored = server.table("feedback").get(0).getAsJsonObject();
        assertEquals("anna@example.com", stored.get("email").getAsString());
        assertEquals("4.0", stored.get("Star").getAsString());
        assertEquals("Lovely classes", stored.get("feedback").getAsString());
        assertTrue(shown() instanceof SelectChildrenFragment);
    }

    @Test
    public void contactUsIsCheckedSentAndLeadsHome() throws Exception {
        View form = openFromMenu("Contact us").getView();
        // Subject is checked before message, each with its own toast.
        form.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Please enter Subject", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edsubject)).setText("Pick-up time");
        form.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Please enter Message", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edmessage)).setText("Can Ella leave at four?");
        form.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Thank you, we will get back to you soon", waitForAlert());
        JsonObject stored = server.table("contactus").get(0).getAsJsonObject();
        assertEquals("anna@example.com", stored.get("email").getAsString());
        assertEquals("Pick-up time", stored.get("subject").getAsString());
        assertEquals("Can Ella leave at four?", stored.get("message").getAsString());
        assertTrue(shown() instanceof SelectChildrenFragment);
    }

    @Test
    public void feedbackAndContactUsInTheirOwnScreensCloseOnSuccess() throws Exception {
        // The standalone screens report success with a toast and finish, instead of alerting and
        // switching fragments; waitUntil polls isFinishing until the request completes.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((ScaleRatingBar) feedback.findViewById(R.id.star)).setRating(3);
        ((EditText) feedback.findViewById(R.id.edfeedbackdesc)).setText("Good");
        feedback.findViewById(R.id.btnsubmit).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());

        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        ((EditText) contact.findViewById(R.id.edsubject)).setText("Pick-up time");
        ((EditText) contact.findViewById(R.id.edmessage)).setText("Four?");
        contact.findViewById(R.id.btnsubmit).performClick();
        waitUntil(contact::isFinishing);
        assertEquals("Thank you, we will get back to you soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsCountTheDataTheyAreGivenLater() {
        // modifyData replaces each adapter's list, so counts follow the later list whether it is
        // shorter (2 to 1), longer (1 to 2) or empty (1 to 0).
        ArrayList<StudentObject> two = new ArrayList<>(Arrays.asList(new StudentObject(), new StudentObject()));
        ArrayList<StudentObject> one = new ArrayList<>(Arrays.asList(new StudentObject()));
        SelectChildrenAdapter children = new SelectChildrenAdapter(home, 0, two);
        children.modifyData(one);
        ViewChildrenAdapter viewChildren = new ViewChildrenAdapter(home, 0, two);
        viewChildren.modifyData(one);
        ViewChildrenAttendanceAdapter attendance = new ViewChildrenAttendanceAdapter(home, 0, two);
        attendance.modifyData(one);
        ViewCourseAdapter courses = new ViewCourseAdapter(home, 0, two);
        courses.modifyData(one);
        NotificationAdapter notifications = new NotificationAdapter(home, 0, new ArrayList<>(Arrays.asList(new NotificationObject())));
        notifications.modifyData(new ArrayList<>(Arrays.asList(new NotificationObject(), new NotificationObject())));
        ViewVideoAdapter videos = new ViewVideoAdapter(home, 0, new ArrayList<>(Arrays.asList(new VideoObject())));
        videos.modifyData(new ArrayList<VideoObject>());

        assertEquals(1, children.getCount());
        assertEquals(1, viewChildren.getCount());
        assertEquals(1, attendance.getCount());
        assertEquals(1, courses.getCount());
        assertEquals(2, notifications.getCount());
        assertEquals(0, videos.getCount());
    }
}
