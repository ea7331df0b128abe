/*
 * Collects a child's names, two emails, two mobiles and a home phone, checks them, and sends them
 * through ApiClient under the "profile" service tag with the stored user's pid. onCreateView loads
 * the saved user from PREF_USER, binds the fields and hooks the button to submitForm. Replies come
 * back through the ApiResponseListener callbacks, which hop to the main thread and close the
 * progress dialog. For a "profile" success, processUserResponse fills the shared status_code and
 * message fields, which the callback then reads to show an alert and, on ResultOk, close the
 * screen; a successful reply may also overwrite PREF_USER with its first profiledetail entry.
 */
package com.app.zebrarobotics;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class AddChildFragment extends Fragment implements ApiResponseListener {

    /**
     * Built in onCreateView with this fragment as its listener, so replies to the request sent
     * from submitForm arrive at isConnected, onSuccessResponse and onErrorResponse below.
     */
    ApiClient apiClient;
    View view;
    /**
     * Result of the last parsed reply; starts as fail and is written by processUserResponse before
     * onSuccessResponse compares it with ResultOk.
     */
    int status_code = Api.ResultCodes.ResultFail;
    /**
     * Text of the last parsed reply, or the generic error string when parsing fails; shown in the
     * alert after a "profile" success callback.
     */
    String message = "";
    /**
     * Stays blank when no user is stored under PREF_USER, and the submit path then sends a blank
     * pid.
     */
    UserObject userObject = new UserObject();

    /**
     * submitForm requires only edfname, edlname, edemail1 and edmobile1; edemail2, edmobile2 and
     * edhomephone are sent as typed, even when blank.
     */
    EditText edfname,edlname,edemail1,edmobile1,edhomephone,edemail2,edmobile2;
    Button btnsubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_add_child, null);
        apiClient = new ApiClient(getActivity(),this);

        // The empty default makes a missing preference skip parsing and keep the blank UserObject.
        String userJson = Global.getPreference("PREF_USER", "");
        if (userJson != null && !userJson.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            // Replaces the blank default, so the pid sent on submit comes from the last profile
            // JSON stored under PREF_USER, which may be one written by processUserResponse.
            userObject= gson.fromJson(userJson, UserObject.class);
        }

        edfname = (EditText)view.findViewById(R.id.edfname) ;
        edlname = (EditText)view.findViewById(R.id.edlname) ;
        edemail1 = (EditText)view.findViewById(R.id.edemail1) ;
        edmobile1 = (EditText)view.findViewById(R.id.edmobile1) ;
        edhomephone = (EditText)view.findViewById(R.id.edhomephone) ;
        edemail2 = (EditText)view.findViewById(R.id.edemail2) ;
        edmobile2 = (EditText)view.findViewById(R.id.edmobile2) ;
        btnsubmit = (Button)view.findViewById(R.id.btnsubmit) ;

        //set button onclick
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        return view;
    }
    //validate form
    private void submitForm() {

        // Checks run in order and stop at the first failure, so only one message shows and focus
        // lands on the first bad field; e.g. first name filled and last name blank gives "Please
        // enter Lastname" and the email checks never run. Only when all five pass is the progress
        // dialog shown and the request sent, with arguments in the order first name, last name,
        // mobile, email, mobile2, email2, home phone, pid; the dialog then stays up until a
        // callback dismisses it.
        if (!validateFirstname()) {
            return;
        } else if (!validateLastname()) {
            return;
        } else if (!validateEmail()) {
            return;
        } else if (!validateEmailCondition()) {
            return;
        } else if (!validateMobile()) {
            return;
        }
        else {

            //show progreess dialog
            Global.showProgressDialog(getActivity());

            //send api to server
            apiClient.profile("profile", edfname.getText().toString(), edlname.getText().toString(), edmobile1.getText().toString(), edemail1.getText().toString(), edmobile2.getText().toString(),
                    edemail2.getText().toString(), edhomephone.getText().toString(),userObject.pid);

        }

    }
    //validate first name
    private boolean validateFirstname() {
        // trim makes whitespace-only input count as empty, so "   " fails just like "".
        if (edfname.getText().toString().trim().isEmpty()) {
            requestFocus(edfname);
            Global.showMessage(getActivity(), "Please enter Firstname");
            return false;
        } else {
        }
        return true;
    }
    //validate last name
    private boolean validateLastname() {
        if (edlname.getText().toString().trim().isEmpty()) {
            requestFocus(edlname);
            Global.showMessage(getActivity(), "Please enter Lastname");
            return false;
        } else {
        }
        return true;
    }
    //validate email
    private boolean validateEmail() {
        if (edemail1.getText().toString().trim().isEmpty()) {
            requestFocus(edemail1);
            Global.showMessage(getActivity(), "Please enter Email Address");
            return false;
        }
        return true;
    }
    //validate mobile
    private boolean validateMobile() {
        if (edmobile1.getText().toString().trim().isEmpty()) {
            requestFocus(edmobile1);
            Global.showMessage(getActivity(), "Please enter Mobile Number");
            return false;
        }
        return true;
    }
    //validate alternate email
    private boolean validateEmail2() {
        if (edemail2.getText().toString().trim().isEmpty()) {
            requestFocus(edemail2);
            Global.showMessage(getActivity(), "Please enter Alternate Email Address");
            return false;
        }
        return true;
    }
    //validate alternate mobile
    private boolean validateMobile2() {
        if (edmobile2.getText().toString().trim().isEmpty()) {
            requestFocus(edmobile2);
            Global.showMessage(getActivity(), "Please enter Alternate Mobile Number");
            return false;
        }
        return true;
    }
    //validate alternate email condition
    private boolean validateEmailCondition2() {
        String email = edemail2.getText().toString().trim();
        if (!isValidEmail(email)) {
            requestFocus(edemail2);
            Global.showMessage(getActivity(), "Please enter valid Alternate email address");
            return false;
        }
        return true;
    }
    //validate home phone
    private boolean validatePhone() {
        if (edhomephone.getText().toString().trim().isEmpty()) {
            requestFocus(edhomephone);
            Global.showMessage(getActivity(), "Please enter Phone Number");
            return false;
        }
        return true;
    }

    //validate email condition
    private boolean validateEmailCondition() {
        String email = edemail1.getText().toString().trim();
        if (!isValidEmail(email)) {
            requestFocus(edemail1);
            Global.showMessage(getActivity(), "Please enter valid email address");
            return false;
        }
        return true;
    }
    //validate email
    private static boolean isValidEmail(String email) {
        // The isEmpty guard returns false for null or "" before the matcher runs; otherwise the
        // whole string must match Android's EMAIL_ADDRESS pattern, not just a part of it.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    //request focus
    private void requestFocus(View view) {
        // requestFocus returns false when the view can't take focus, and then the soft-input mode
        // is left as it was; on success the window is set to keep the keyboard shown.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //network connection checking
    @Override
    public void isConnected(final boolean isConnected) {

        // Every connectivity report closes the progress dialog; only false also opens the
        // no-connection dialog.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                //check if internet connection available
                if (!isConnected) {
                    Global.noInternetConnectionDialog(getActivity());
                }

            }
        });
    }
    //success response from server
    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {
        //modify screen ui here due to thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Dismissed before the service check, so a reply for any tag ends the spinner. The
                // alert then shows message whatever the outcome, and only ResultOk also pops the
                // screen; any exception in that sequence is caught and dropped without a message.
                Global.dismissProgressDialog();

                //check if profile request
                if (requestService.equalsIgnoreCase("profile")) {
                    //process user response
                    try {
                        //call function to process user respomse
                        processUserResponse(responseString);
                        //show response message
                        Global.showAlertDialog(getActivity(), message);
                        //if status code successfull
                        if (status_code == Api.ResultCodes.ResultOk) {
                            //go back
                            getActivity().onBackPressed();
                        }
                    } catch (Exception e) {

                    }
                }

            }
        });
    }
    //error response from server
    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        //modify screen ui here due to thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Shows responseString as the alert text without parsing it, whatever service tag
                // failed.
                Global.dismissProgressDialog();
                //show error response
                Global.showAlertDialog(getActivity(), responseString);
            }
        });
    }

    //function to process user response
    public void processUserResponse(String responseString) {
        // Example: a reply with code equal to ResultOk, message "Saved" and a one-element
        // profiledetail array sets status_code to ResultOk, message to "Saved", and stores that
        // element as the new PREF_USER; with an empty array, no array or another code, only
        // status_code and message change.
        try {

            //parse response data
            JSONObject msgObject = new JSONObject(responseString);
            //get status code
            status_code = msgObject.getInt("code");
            // If "message" is missing, getString throws and the catch below reports a failure.
            message = msgObject.getString("message");

            //if status code successfull
            if (status_code == Api.ResultCodes.ResultOk) {
                //check json Object Object has child tag is true
                if (msgObject.has("profiledetail")) {
                    // getJSONArray throws if profiledetail exists but isn't an array, sending
                    // control to the catch.
                    JSONArray msgArr = msgObject.getJSONArray("profiledetail");
                    //check array length
                    if (msgArr.length() > 0) {
                        //store userobject
                        Global.storePreference("PREF_USER", msgArr.getJSONObject(0).toString());
                    }
                }
            }
        } catch (Exception e) {
            // Reset even if code was already read: e.g. a reply with code ResultOk but no message
            // leaves status_code at ResultOk after getInt, and without this reset
            // onSuccessResponse would close the screen.
            status_code = Api.ResultCodes.ResultFail;
            message = getString(R.string.txt_some_thing_wrong);
            // A reply that can't be parsed counts as a failure, with a general message.
            e.printStackTrace();
        }
    }

}
