/*
 * Exercises LoginActivity and ForgotPasswordActivity against the RestApiServer, which setUp starts
 * before building the sign-in screen. The signIn helper fills the email and password fields and
 * presses login; tests then wait for a started activity or an alert. They cover a successful
 * sign-in storing the user JSON under PREF_USER, server rejections shown as alerts, skipping the
 * screen when a login is stored, the password reset flow, the no-network dialog, and the order of
 * local form checks.
 */
package com.app.zebrarobotics;

import static com.app.zebrarobotics.TestSupport.waitForAlert;
import static com.app.zebrarobotics.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.app.models.UserObject;
import com.app.utils.Constants;
import com.app.utils.Global;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before the activity is built so its requests get answers.
        TestSupport.server();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    void signIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.edemail)).setText(email);
        ((EditText) activity.findViewById(R.id.edpassword)).setText(password);
        activity.findViewById(R.id.btnlogin).performClick();
    }

    @Test
    public void signInStoresTheUserAndOpensHome() throws Exception {
        signIn("anna@example.com", "secret1");
        // Sign-in completes asynchronously; peekNextStartedActivity does not consume the intent,
        // so the next line can still read it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        UserObject user = new Gson().fromJson(Global.getPreference(Constants.PREF_USER, ""), UserObject.class);
        assertEquals("1", user.pid);
        assertEquals("Anna", user.firstname1);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        signIn("anna@example.com", "wrong");
        assertEquals("Invalid email or password", waitForAlert());
        // A rejected login leaves PREF_IS_LOGIN unset, so the "" default comes back.
        assertEquals("", Global.getPreference(Constants.PREF_IS_LOGIN, ""));
    }

    @Test
    public void storedLoginSkipsTheSignInScreen() {
        // With a login already recorded, a freshly built LoginActivity finishes at once and
        // forwards to Home.
        TestSupport.signIn("1");
        LoginActivity launched = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(launched.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(launched).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordLinkSendsTheResetAndReturnsToSignIn() throws Exception {
        activity.findViewById(R.id.tvforgotpassword).performClick();
        Intent forgot = shadowOf(activity).getNextStartedActivity();
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class, forgot).setup().get();
        EditText email = (EditText) screen.findViewById(R.id.edemail);

        // An unregistered address gets the server's alert and the screen stays open; a registered
        // one gets a toast naming it, returns to LoginActivity and finishes.
        email.setText("nobody@example.com");
        screen.findViewById(R.id.btnsubmit).performClick();
        assertEquals("No account is registered with this email", waitForAlert());
        assertFalse(screen.isFinishing());

        email.setText("omar@example.com");
        screen.findViewById(R.id.btnsubmit).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("A link to reset your password has been sent to omar@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordSendsNothingForAnEmptyOrMalformedEmail() {
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText email = (EditText) screen.findViewById(R.id.edemail);
        // Both the empty and the malformed "omar@" address are rejected locally: no dialog appears
        // and focus moves to the email field.
        for (String bad : new String[]{"", "omar@"}) {
            email.setText(bad);
            screen.findViewById(R.id.btnsubmit).performClick();
            assertNull(ShadowDialog.getLatestDialog());
            assertTrue(email.hasFocus());
        }
    }

    @Test
    public void withNoNetworkARequestShowsTheNoInternetDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the request show the txt_no_internet alert, and no activity
        // is started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        signIn("anna@example.com", "secret1");

        assertEquals(activity.getString(R.string.txt_no_internet), waitForAlert());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void formChecksEmailThenPassword() {
        // Checks run in order: empty email, malformed email, then empty password, each with its
        // own toast.
        signIn("", "secret1");
        assertEquals("Please enter Email Address", ShadowToast.getTextOfLatestToast());
        signIn("anna@", "secret1");
        assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast());
        signIn("anna@example.com", "");
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
    }
}
