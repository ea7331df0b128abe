/*
 * Runs the account screens under Robolectric against the test REST server, signed in as user "1"
 * before each test. Tests fill fields by id and click submit, then check up to three places: the
 * toast or alert text, the first row of the server's users table, and the user JSON stored as
 * PREF_USER. The validation tests click submit repeatedly and fix one field after each click,
 * which pins the order in which each form checks its fields.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.models.UserObject;
import com.app.utils.Constants;
import com.app.utils.Global;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.RestApiServer;

/** The parent's own screens: add child, profile, change password and notifications. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    RestApiServer server;

    @Before
    public void setUp() throws Exception {
        // signIn runs before any activity is built, because the profile screens show the stored
        // user as soon as they are created.
        server = TestSupport.server();
        TestSupport.signIn("1");
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static UserObject storedUser() {
        // Parses the same preference the screens write. An empty stored value makes Gson return
        // null, so callers need a stored user.
        return new Gson().fromJson(Global.getPreference(Constants.PREF_USER, ""), UserObject.class);
    }

    String serverUser(String field) {
        // Reads the first row of the users table, which these tests treat as the signed-in user's
        // row.
        return server.table("users").get(0).getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void addChildFormSendsItsRequestAndCloses() throws Exception {
        AddChildActivity form = Robolectric.buildActivity(AddChildActivity.class).setup().get();
        assertEquals("Add child", text(form, R.id.tvtitle));
        type(form, R.id.edfname, "Ella");
        type(form, R.id.edlname, "Berg");
        type(form, R.id.edemail1, "ella@example.com");
        type(form, R.id.edmobile1, "5550111");
        form.findViewById(R.id.btnsubmit).performClick();

        // The success alert is checked first, and the finishing form and the updated server and
        // stored values after it.
        assertEquals("Profile updated successfully", waitForAlert());
        assertTrue(form.isFinishing());
        // The submitted values are expected both in the server's first users row and in the stored
        // PREF_USER.
        assertEquals("ella@example.com", serverUser("email1"));
        assertEquals("5550111", storedUser().mobile1);
    }

    @Test
    public void personFormsCheckTheirFieldsInOrder() {
        // The same five-step walk runs on both forms, so the two must validate identically.
        for (Class<? extends Activity> screen : new Class[]{AddChildActivity.class, EditProfileActivity.class}) {
            Activity form = Robolectric.buildActivity(screen).setup().get();
            for (int id : new int[]{R.id.edfname, R.id.edlname, R.id.edemail1, R.id.edmobile1}) {
                // Every field is cleared first, because the edit form opens prefilled from the
                // stored user.
                type(form, id, "");
            }
            // Each step pairs the expected toast with the value then typed into the rejected
            // field. A value with nothing after the at sign passes the empty check but fails the
            // pattern, which produces the separate invalid-email message.
            String[][] steps = {{"Please enter Firstname", "Ella"}, {"Please enter Lastname", "Berg"},
                    {"Please enter Email Address", "ella@"}, {"Please enter valid email address", "ella@example.com"},
                    {"Please enter Mobile Number", "5550111"}};
            // The email field appears twice because it fails two checks in a row: first empty,
            // then malformed.
            int[] fields = {R.id.edfname, R.id.edlname, R.id.edemail1, R.id.edemail1, R.id.edmobile1};
            for (int i = 0; i < steps.length; i++) {
                form.findViewById(R.id.btnsubmit).performClick();
                assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
                // The form must focus the field it rejected.
                assertTrue(form.findViewById(fields[i]).hasFocus());
                type(form, fields[i], steps[i][1]);
            }
            // The loop types the last fix without clicking again, so no valid form is ever
            // submitted and the server keeps its original email.
            assertEquals("anna@example.com", serverUser("email1"));
        }
    }

    @Test
    public void profileShowsTheUserAndItsEditReplacesIt() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Anna Berg", text(profile, R.id.tvname));
        assertEquals("lars@example.com", text(profile, R.id.tvemail1));
        assertEquals("5550100", text(profile, R.id.tvhomephone));
        profile.findViewById(R.id.lay_edit_profile).performClick();

        // The edit link starts EditProfileActivity, and the test builds that screen from the
        // intent the profile screen started.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("5550101", text(edit, R.id.edmobile1));
        type(edit, R.id.edmobile1, "5559999");
        // Clearing the home phone still lets the form submit, and the refreshed profile shows that
        // field as empty.
        type(edit, R.id.edhomephone, "");
        edit.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Profile updated successfully", waitForAlert());
        assertTrue(edit.isFinishing());
        assertEquals("5559999", serverUser("mobile1"));
        assertEquals("5559999", storedUser().mobile1);

        // A fresh ProfileActivity reads the stored user, so it shows that the edit replaced
        // PREF_USER and not only the server row.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("5559999", text(again, R.id.tvmobile));
        assertEquals("", text(again, R.id.tvhomephone));
    }

    @Test
    public void profileScreensOpenBlankWithNoStoredUser() {
        // With the stored user emptied, both screens must still open. The name view is expected to
        // show a single space, and the edit form an empty first name.
        Global.storePreference(Constants.PREF_USER, "");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(" ", text(profile, R.id.tvname));
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals("", text(edit, R.id.edfname));
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The server rejects the wrong old password and its row keeps the old one. The same screen
        // then retries with the correct value.
        type(screen, R.id.edoldpassword, "wrong");
        type(screen, R.id.ednewpassword, "n3w");
        type(screen, R.id.edconfirmnewpassword, "n3w");
        screen.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Old password is incorrect", waitForAlert());
        assertEquals("secret1", serverUser("password"));

        type(screen, R.id.edoldpassword, "secret1");
        screen.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Password changed successfully", waitForAlert());
        assertEquals("n3w", serverUser("password"));
        // Unlike the profile forms, this screen stays open after a success.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void changePasswordChecksItsFieldsInOrder() {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // A confirm value with a trailing space fails the match, so the passwords are compared
        // without trimming.
        String[][] steps = {{"Please enter old password", "secret1"}, {"Please enter new password", "abc"},
                {"Please enter confirm new password", "abc "}, {"Password not matched.", "abc"}};
        int[] fields = {R.id.edoldpassword, R.id.ednewpassword, R.id.edconfirmnewpassword, R.id.edconfirmnewpassword};
        for (int i = 0; i < steps.length; i++) {
            screen.findViewById(R.id.btnsubmit).performClick();
            assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
            type(screen, fields[i], steps[i][1]);
        }
        // Every click is stopped by local checks, and the matching values typed last are never
        // submitted, so no alert appears.
        assertNull(TestSupport.alertMessage());
    }

    @Test
    public void notificationsListTheChildrensBatchesWithMoreAndLess() throws Exception {
        Notificationctivity screen = Robolectric.buildActivity(Notificationctivity.class).setup().get();
        // The list is read after waitForRequests, because it is filled from the server's reply.
        waitForRequests();
        ListView list = (ListView) screen.findViewById(R.id.lvdata);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        TextView message = (TextView) row.findViewById(R.id.tvdesc);
        assertTrue(message.getText().toString().startsWith("The Robot Mechanics class on Saturday"));
        assertEquals("2026-12-20 10:00", ((TextView) row.findViewById(R.id.tvtime)).getText().toString());
        // Collapsed rows cap the description at two lines and label the toggle More.
        assertEquals(2, message.getMaxLines());
        assertEquals("More", ((TextView) row.findViewById(R.id.tvmore)).getText().toString());

        row.findViewById(R.id.tvmore).performClick();
        // A fresh view from the adapter still shows the expanded state, so that state belongs to
        // the adapter and not to the clicked view. Tapping More on one row lifts its cap to 2000
        // and relabels it Less, while other rows stay collapsed.
        row = list.getAdapter().getView(0, null, list);
        assertEquals(2000, ((TextView) row.findViewById(R.id.tvdesc)).getMaxLines());
        assertEquals("Less", ((TextView) row.findViewById(R.id.tvmore)).getText().toString());
        assertEquals(2, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvdesc)).getMaxLines());
    }

    @Test
    public void notificationsHideTheListWhenThereAreNone() throws Exception {
        // Signing in as "3" instead gives an empty result. That must hide the list with GONE and
        // show no error alert.
        TestSupport.signIn("3");
        Notificationctivity screen = Robolectric.buildActivity(Notificationctivity.class).setup().get();
        waitForRequests();
        assertEquals(View.GONE, screen.findViewById(R.id.lvdata).getVisibility());
        assertNull(TestSupport.alertMessage());
    }
}
