/*
 * Contact form that sends a subject and a message with the stored user's email, then reports the
 * server's reply. The button runs submitForm, which checks the subject and then the message, shows
 * a progress dialog and calls ApiClient.contactus tagged "contactus". ApiClient answers through
 * the three listener callbacks, and each one posts to the main looper and dismisses the dialog.
 * onSuccessResponse parses the reply into the shared status_code and message fields. Depending on
 * the code and the host activity, it then either closes the screen or shows an alert.
 */
package com.app.zebrarobotics;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.app.apifunctions.Api;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.models.UserObject;
import com.app.utils.Global;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ContactUsFragment extends Fragment implements ApiResponseListener {

    View view;
    ApiClient apiClient;
    /**
     * This is only a starting value; processUserResponse replaces it before onSuccessResponse
     * reads it.
     */
    int status_code = Api.ResultCodes.ResultFail;
    String message = "";
    /**
     * Defaults to an empty UserObject so that submitForm can read email1 even when no user is
     * stored.
     */
    UserObject userObject = new UserObject();
    EditText edsubject, edmessage;
    Button btnsubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_us, null);
        apiClient = new ApiClient(getActivity(), this);

        //get userdata from preference
        String userData = Global.getPreference("PREF_USER", "");
        if (userData != null && (!userData.equalsIgnoreCase(""))) {
            userObject = (new Gson()).fromJson(userData, UserObject.class);
        }

        //fetch all ui
        edsubject = (EditText) view.findViewById(R.id.edsubject);
        edmessage = (EditText) view.findViewById(R.id.edmessage);
        btnsubmit = (Button) view.findViewById(R.id.btnsubmit);

        //button click
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        return view;
    }

    //***************//
    //verify all entries
    private void submitForm() {
        // The checks run in order and stop at the first blank field, so each tap gives at most one
        // message and one focus change. Text made only of whitespace counts as blank.
        if (!validateSubject()) {
            return;
        }

        if (!validateMessage()) {
            return;
        }

        //api call
        Global.showProgressDialog(getActivity());
        // Uses the stored user's email1, blank when no user is saved in PREF_USER.
        apiClient.contactus("contactus", userObject.email1, edsubject.getText().toString(), edmessage.getText().toString());
    }

    //********************//
    //check validation for submit button
    private boolean validateSubject() {
        if (edsubject.getText().toString().trim().isEmpty()) {
            requestFocus(edsubject);
            Global.showMessage(getActivity(), "Please enter Subject");
            return false;
        }
        return true;
    }

    private boolean validateMessage() {
        if (edmessage.getText().toString().trim().isEmpty()) {
            requestFocus(edmessage);
            Global.showMessage(getActivity(), "Please enter Message");
            return false;
        }
        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced open only when the field actually accepted focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //**************//
    //network class call back methods
    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper lets this code touch the UI on whatever thread ApiClient
        // calls back from.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Only the "contactus" tag is handled here; a reply for any other service just
                // dismisses the dialog.
                if (requestService.equalsIgnoreCase("contactus")) {
                    try {
                        processUserResponse(responseString);
                        // In ContactUsActivity code 200 closes the form, and a toast outlives it
                        // where an alert would not.
                        if (status_code == Api.ResultCodes.ResultOk && !(getActivity() instanceof HomeActivity)) {
                            Global.showMessage(getActivity(), message);
                            getActivity().onBackPressed();
                            return;
                        }

                        // This line is reached for any code that is not OK, and for code 200 only
                        // when the host is HomeActivity, because other hosts returned above. That
                        // makes the cast below valid. Example: code 200 in HomeActivity shows the
                        // alert and loads Home, while any other code only shows the alert.
                        Global.showAlertDialog(getActivity(), message);
                        // In HomeActivity, Home is loaded on code 200.
                        if(status_code == Api.ResultCodes.ResultOk) {
                            ((HomeActivity) getActivity()).loadHomeFragment();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, final String responseString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The error text from ApiClient is shown as it is, and status_code and message are
                // left unchanged.
                Global.showAlertDialog(getActivity(), responseString);
            }
        });
    }

    /**
     * Sets both status_code and message on every call, whether parsing succeeds or fails, so
     * onSuccessResponse always reads values that come from this reply.
     */
    public void processUserResponse(String response_string) {
        try {
            JSONObject jsonObject = new JSONObject(response_string);
            // If the reply can't be parsed, the catch sets a failure code and a general message.
            status_code = jsonObject.getInt("code");
            message = jsonObject.getString("message");

        } catch (Exception e) {
            status_code = Api.ResultCodes.ResultFail;
            message = getString(R.string.txt_some_thing_wrong);
            e.printStackTrace();
        }
    }

}
