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

/**
 * Form for a course name and description. Responses are handled the same way as in
 * AddChildFragment, including the "profile" request name and the PREF_USER update.
 */
public class AddCourseFragment extends Fragment implements ApiResponseListener {

    ApiClient apiClient;
    View view;
    /**
     * Starts at 404 so nothing counts as success before a response has been parsed.
     */
    int status_code = Api.ResultCodes.ResultFail;
    String message = "";
    UserObject userObject = null;
    EditText edname,eddescription;
    Button btnsubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_add_course, null);
        apiClient = new ApiClient(getActivity(),this);

        String userJson = Global.getPreference("PREF_USER", "");
        // A missing preference returns the empty default, so both the missing and blank cases skip
        // parsing.
        if (userJson != null && !userJson.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            userObject= gson.fromJson(userJson, UserObject.class);
        }

        edname = (EditText)view.findViewById(R.id.edname);
        eddescription = (EditText)view.findViewById(R.id.eddescription);
        btnsubmit = (Button)view.findViewById(R.id.btnsubmit) ;

        //set button onclick
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }
    //submit form
    private void submitForm() {

        //show progreess dialog
        Global.showProgressDialog(getActivity());

    }
    //validate email
    private static boolean isValidEmail(String email) {
        // isEmpty returns true for null, so the matcher never sees null.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    //request focus
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //network connection checking
    @Override
    public void isConnected(final boolean isConnected) {

        // The callback may come from a worker thread. Dialogs may only be touched on the main
        // looper.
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
                // The dialog is dismissed for every success response, even when the request name
                // is not "profile".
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
                Global.dismissProgressDialog();
                //show error response
                Global.showAlertDialog(getActivity(), responseString);
            }
        });
    }

    //function to process user response
    public void processUserResponse(String responseString) {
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
                    // Only the first element replaces the stored PREF_USER entry. An empty array
                    // leaves the stored user unchanged.
                    JSONArray msgArr = msgObject.getJSONArray("profiledetail");
                    //check array length
                    if (msgArr.length() > 0) {
                        //store userobject
                        Global.storePreference("PREF_USER", msgArr.getJSONObject(0).toString());
                    }
                }
            }
        } catch (Exception e) {
            status_code = Api.ResultCodes.ResultFail;
            message = getString(R.string.txt_some_thing_wrong);
            // A reply that can't be parsed counts as a failure, with a general message.
            e.printStackTrace();
        }
    }

}
