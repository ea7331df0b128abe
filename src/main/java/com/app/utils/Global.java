/*
 * Wraps one private SharedPreferences file, reached through the application instance, for string
 * settings, and shows the dialogs and toasts the screens share. At most one progress dialog is
 * tracked, in a static field, so a show and its dismiss pair up across screens.
 */
package com.app.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.app.zebrarobotics.R;
import com.app.zebrarobotics.RoboticsApplication;

/**
 * Stored preferences and the dialogs and messages every screen shows.
 */
public class Global {

    private static ProgressDialog progressDialog;

    /**
     * Works only after the application's onCreate has set its instance.
     */
    private static SharedPreferences preferences() {
        return RoboticsApplication.getInstance().getSharedPreferences("zebrarobotics", Context.MODE_PRIVATE);
    }

    public static String getPreference(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void storePreference(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void showProgressDialog(Context context) {
        // Closes any dialog still tracked, so a second show does not leave the first one on screen
        // with no reference to it.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.txt_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the field does not keep the old screen's
        // dialog.
        progressDialog = null;
    }

    public static void showAlertDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void noInternetConnectionDialog(Context context) {
        showAlertDialog(context, context.getString(R.string.txt_no_internet));
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
