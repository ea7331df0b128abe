package com.app.zebrarobotics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.app.utils.Constants;
import com.app.utils.Global;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import server.RestApiServer;

/** Starts the server stand-in once, gives each test its seed records, and waits for the app's answers, which arrive off the main thread. */
public final class TestSupport {

    private static RestApiServer server;

    public static synchronized RestApiServer server() throws IOException {
        if (server == null) {
            server = new RestApiServer(0);
            System.setProperty("api.url", server.url());
        }
        server.reset();
        return server;
    }

    /** The text a view of the screen shows. */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Stores a seeded parent as the signed-in user, as LoginActivity does. */
    static void signIn(String pid) {
        for (JsonElement user : server.table("users")) {
            if (user.getAsJsonObject().get("pid").getAsString().equals(pid)) {
                JsonObject profile = user.getAsJsonObject().deepCopy();
                profile.remove("password");
                Global.storePreference(Constants.PREF_USER, profile.toString());
                Global.storePreference(Constants.PREF_IS_LOGIN, "true");
            }
        }
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not get its answer in time");
            }
            Thread.sleep(10);
        }
    }

    static AlertDialog shownAlert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing()) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    /** The message of the latest alert on screen, or null when none shows. */
    static String alertMessage() {
        AlertDialog alert = shownAlert();
        return alert == null ? null : ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits until no request of the screen is pending, which its progress dialog shows. */
    static void waitForRequests() throws Exception {
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for an alert, reads it and presses OK, as the parent would. */
    static String waitForAlert() throws Exception {
        waitUntil(() -> shownAlert() != null);
        String message = alertMessage();
        shownAlert().dismiss();
        return message;
    }
}
