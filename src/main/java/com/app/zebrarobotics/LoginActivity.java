/*
 * Shows the sign-in form only when no login flag is stored. submitForm checks the fields in order
 * and then calls ApiClient.login tagged "login". The answer comes back through the three listener
 * callbacks, and each of them reposts its work to the main looper before touching dialogs.
 * processResponse fills status_code and message, which the success callback reads right after it
 * in the same runnable.
 */
package com.app.zebrarobotics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.apifunctions.Api;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.utils.AnimUtils;
import com.app.utils.Constants;
import com.app.utils.Global;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher. A stored login goes straight to HomeActivity; otherwise the parent signs in with
 * email and password, and on code 200 the returned user is stored as PREF_USER.
 */
public class LoginActivity extends AppCompatActivity implements ApiResponseListener {

    ApiClient apiClient;
    EditText edemail, edpassword;
    Button btnlogin;
    TextView tvforgotpassword;
    /**
     * State shared between processResponse and the success callback. processResponse overwrites
     * status_code each time, and overwrites message whenever the response has one.
     */
    int status_code = Api.ResultCodes.ResultFail;
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is compared ignoring case. The default empty string never matches, so a fresh
        // install shows the form.
        if (Global.getPreference(Constants.PREF_IS_LOGIN, "").equalsIgnoreCase("true")) {
            openHome();
            // Returning here skips setContentView, so none of the view fields are set and the
            // activity is already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        apiClient = new ApiClient(this);
        edemail = (EditText) findViewById(R.id.edemail);
        edpassword = (EditText) findViewById(R.id.edpassword);
        btnlogin = (Button) findViewById(R.id.btnlogin);
        tvforgotpassword = (TextView) findViewById(R.id.tvforgotpassword);
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        tvforgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                AnimUtils.activityenterAnim(LoginActivity.this);
            }
        });
    }

    private void submitForm() {
        // Only the email is trimmed. The password is sent exactly as typed, spaces included.
        String email = edemail.getText().toString().trim();
        // The first check that fails focuses its field, shows a toast and stops. The request is
        // sent only when every check passes.
        if (email.isEmpty()) {
            edemail.requestFocus();
            Global.showMessage(this, "Please enter Email Address");
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edemail.requestFocus();
            Global.showMessage(this, "Please enter valid email address");
        } else if (TextUtils.isEmpty(edpassword.getText().toString())) {
            edpassword.requestFocus();
            Global.showMessage(this, "Please enter password");
        } else {
            // Shown before the request is sent, so every callback below dismisses it first.
            Global.showProgressDialog(this);
            apiClient.login("login", email, edpassword.getText().toString());
        }
    }

    void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // finish removes the login screen, so Back from home does not return to it.
        finish();
        AnimUtils.activityenterAnim(this);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper makes the dialog work run on the UI thread, whichever thread
        // delivers the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(LoginActivity.this);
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
                // Answers tagged with any other service are ignored, though the progress dialog is
                // still dismissed.
                if (requestService.equalsIgnoreCase("login")) {
                    processResponse(responseString);
                    if (status_code == Api.ResultCodes.ResultOk) {
                        openHome();
                    } else {
                        // message is the server's text for a failed code. After a parse error it
                        // keeps whatever it last held, which is empty on the first attempt.
                        Global.showAlertDialog(LoginActivity.this, message);
                    }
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
                // Network or server errors show responseString directly, without parsing it.
                Global.showAlertDialog(LoginActivity.this, responseString);
            }
        });
    }

    public void processResponse(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // getInt and getString throw when a key is missing or has the wrong type, which lands
            // in the catch below.
            status_code = jsonObject.getInt("code");
            message = jsonObject.getString("message");
            if (status_code == Api.ResultCodes.ResultOk) {
                JSONArray userJsonArray = jsonObject.getJSONArray("profiledetail");
                // Only the first element of profiledetail is kept, as its JSON text. An empty
                // array throws here, so nothing is stored and the login counts as failed.
                Global.storePreference(Constants.PREF_USER, userJsonArray.getJSONObject(0).toString());
                // Written after the user, so a throw above leaves the flag unset.
                Global.storePreference(Constants.PREF_IS_LOGIN, "true");
            }
        } catch (Exception e) {
            // Any parse error becomes the failure code, so the callback shows the alert instead of
            // opening home.
            status_code = Api.ResultCodes.ResultFail;
            e.printStackTrace();
        }
    }
}
