/*
 * Sends a password-reset request for one email address. onCreate builds the ApiClient, then
 * setActionbar binds the back arrow and title, then init wires the submit button to submitform.
 * submitform sends nothing unless the trimmed email is present and matches Android's email
 * pattern; when both hold, it shows a progress dialog and calls apiClient.forgotpass. The reply
 * arrives through the listener callbacks, which post to the main looper and dismiss the dialog.
 * For "forgotpass", the reply is parsed by processResponse, and on ResultOk the activity opens
 * LoginActivity and finishes.
 */
package com.app.zebrarobotics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.apifunctions.Api;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.utils.AnimUtils;
import com.app.utils.Global;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements ApiResponseListener {

    ApiClient apiClient;

    EditText edemail;

    Button btnsubmit;

    /**
     * processResponse writes these fields before onSuccessResponse reads them. A failed parse
     * resets them to ResultFail and a general message.
     */
    int status_code = Api.ResultCodes.ResultFail;

    String message = "";

    ImageView ivback;

    TextView tvtitle;

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        apiClient = new ApiClient(this);
        setActionbar();
        init();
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

    /**
     * The arrow, the toolbar home item and the back key all end here, so each gets the exit
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home item is sent through onBackPressed, so it behaves like the arrow.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void init() {
        edemail = (EditText) findViewById(R.id.edemail);
        btnsubmit = (Button) findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitform();
            }
        });
    }

    private void submitform() {
        if (!validateEmail()) {
            return;
        }

        if (!validateEmailCondition()) {
            return;
        }

        Global.showProgressDialog(ForgotPasswordActivity.this);
        apiClient.forgotpass("forgotpass", edemail.getText().toString().trim());
    }

    private boolean validateEmail() {
        String email = edemail.getText().toString().trim();
        // Trimming makes an input of only spaces count as empty.
        if (email.isEmpty()) {
            requestFocus(edemail);
            return false;
        } else {
            return true;
        }
    }

    private boolean validateEmailCondition() {
        String email = edemail.getText().toString().trim();
        // Runs after validateEmail, so only non-empty text reaches this check.
        if (!isValidEmail(email)) {
            requestFocus(edemail);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The keyboard mode changes only when the field actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The dialog is dismissed in either case; only a lost connection shows the no-internet dialog.
     */
    @Override
    public void isConnected(final boolean isConnected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(ForgotPasswordActivity.this);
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
                // A reply for any other service name only closes the dialog.
                if (requestService.equalsIgnoreCase("forgotpass")) {
                    try {
                        processResponse(responseString);
                        // The server message is shown for every code; navigation happens only on
                        // 200, and then in a toast, which outlives this screen where an alert
                        // would not.
                        if (status_code != Api.ResultCodes.ResultOk) {
                            Global.showAlertDialog(ForgotPasswordActivity.this, message);
                        } else {
                            Global.showMessage(ForgotPasswordActivity.this, message);
                            // LoginActivity is started before finish(), so this screen leaves the
                            // stack and back from the login screen does not return here.
                            Intent detailAct = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                            startActivity(detailAct);
                            finish();
                            AnimUtils.activityenterAnim(ForgotPasswordActivity.this);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The raw responseString is shown as the alert, with no parsing.
     */
    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(ForgotPasswordActivity.this, responseString);
            }
        });
    }


    public void processResponse(String responseString) {

        // The raw response is logged before parsing. A parse failure sets a failure code and a
        // general message.
        Log.d("Response String", responseString);
        try {
            // getInt and getString throw when the key is missing, so a reply without "code" or
            // "message" takes the catch path.
            JSONObject jsonObject = new JSONObject(responseString);
            status_code = jsonObject.getInt("code");
            message = jsonObject.getString("message");
        } catch (Exception e) {
            status_code = Api.ResultCodes.ResultFail;
            message = getString(R.string.txt_some_thing_wrong);
            e.printStackTrace();
        }
    }
}
