/*
 * Lets the signed-in user edit their cached profile and send it to the server. onCreateView reads
 * the user JSON stored under "PREF_USER" into userObject, fills the seven fields from it, and
 * wires the submit button to submitForm. submitForm runs its checks in order and stops at the
 * first failure; if all pass, it shows a progress dialog and calls apiClient.profile with the
 * field texts and the cached pid. ApiClient answers through the ApiResponseListener callbacks,
 * each of which posts to the main looper and dismisses the dialog. A "profile" success is parsed
 * by processUserResponse, which refreshes the cached user when the code is ResultOk.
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

public class EditProfileFragment extends Fragment implements ApiResponseListener {

    View view;
    ApiClient apiClient;
    EditText edfname;
    EditText edlname;
    EditText edemail1;
    EditText edmobile1;
    EditText edhomephone;
    EditText edemail2;
    EditText edmobile2;
    Button btnsubmit;
    /**
     * processUserResponse fills these before the success handler reads them. They start at 404 and
     * "", and a reply that fails to parse sets 404 and a general message.
     */
    int status_code = Api.ResultCodes.ResultFail;
    String message = "";

    /**
     * Starts as an empty UserObject, so the setText calls below and the pid read in submitForm
     * have an object to read even when no user is cached.
     */
    UserObject userObject = new UserObject();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_profile, null);

        // The fragment passes itself as the listener, so the reply comes back to isConnected,
        // onSuccessResponse or onErrorResponse below.
        apiClient = new ApiClient(this.getActivity(), this);
        // Gson runs only on a non-empty stored string; otherwise userObject stays blank.
        String json = Global.getPreference("PREF_USER", "");
        if (json != null && !json.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            userObject = gson.fromJson(json, UserObject.class);
        }

        edfname = (EditText) view.findViewById(R.id.edfname);
        edlname = (EditText) view.findViewById(R.id.edlname);
        edemail1 = (EditText) view.findViewById(R.id.edemail1);
        edmobile1 = (EditText) view.findViewById(R.id.edmobile1);
        edhomephone = (EditText) view.findViewById(R.id.edhomephone);
        edemail2 = (EditText) view.findViewById(R.id.edemail2);
        edmobile2 = (EditText) view.findViewById(R.id.edmobile2);

        edfname.setText(userObject.firstname1);
        edlname.setText(userObject.lastname1);
        edemail1.setText(userObject.email1);
        edmobile1.setText(userObject.mobile1);
        edemail2.setText(userObject.email2);
        edmobile2.setText(userObject.mobile2);
        edhomephone.setText(userObject.homephone);

        btnsubmit = (Button) view.findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        return view;
    }

    /**
     * The checks run in this order: first name, last name, email present, email format, mobile.
     * The first one that fails focuses its field, shows a message and ends the submit, so each tap
     * reports one problem. Alternate email, alternate mobile and home phone are sent without any
     * check.
     */
    private void submitForm() {
        if (!validateFirstname()) {
            return;
        }
        if (!validateLastname()) {
            return;
        }
        if (!validateEmail()) {
            return;
        }

        if (!validateEmailCondition()) {
            return;
        }
        if (!validateMobile()) {
            return;
        }

        // The dialog stays up until one of the listener callbacks dismisses it on the main thread.
        Global.showProgressDialog(this.getActivity());
        // The texts go as typed, without trimming. The pid comes from the cached user, not from
        // the form.
        apiClient.profile("profile", edfname.getText().toString(), edlname.getText().toString(), edmobile1.getText().toString(), edemail1.getText().toString(), edmobile2.getText().toString(), edemail2.getText().toString(), edhomephone.getText().toString(), userObject.pid);
    }

    private boolean validateFirstname() {
        // Trimming makes a field of only spaces count as empty, so "  " fails this check.
        if (edfname.getText().toString().trim().isEmpty()) {
            requestFocus(edfname);
            Global.showMessage(this.getActivity(), "Please enter Firstname");
            return false;
        } else {
            return true;
        }
    }

    private boolean validateLastname() {
        if (edlname.getText().toString().trim().isEmpty()) {
            requestFocus(edlname);
            Global.showMessage(this.getActivity(), "Please enter Lastname");
            return false;
        } else {
            return true;
        }
    }

    private boolean validateEmail() {
        if (edemail1.getText().toString().trim().isEmpty()) {
            requestFocus(edemail1);
            Global.showMessage(this.getActivity(), "Please enter Email Address");
            return false;
        } else {
            return true;
        }
    }

    private boolean validateMobile() {
        if (edmobile1.getText().toString().trim().isEmpty()) {
            requestFocus(edmobile1);
            Global.showMessage(this.getActivity(), "Please enter Mobile Number");
            return false;
        } else {
            return true;
        }
    }

    private boolean validateEmail2() {
        if (edemail2.getText().toString().trim().isEmpty()) {
            requestFocus(edemail2);
            Global.showMessage(this.getActivity(), "Please enter Alternate Email Address");
            return false;
        } else {
            return true;
        }
    }

    private boolean validateMobile2() {
        if (edmobile2.getText().toString().trim().isEmpty()) {
            requestFocus(edmobile2);
            Global.showMessage(this.getActivity(), "Please enter Alternate Mobile Number");
            return false;
        } else {
            return true;
        }
    }

    private boolean validateEmailCondition2() {
        String email = edemail2.getText().toString().trim();
        if (!isValidEmail(email)) {
            requestFocus(edemail2);
            Global.showMessage(this.getActivity(), "Please enter valid Alternate email address");
            return false;
        } else {
            return true;
        }
    }

    private boolean validatePhone() {
        if (edhomephone.getText().toString().trim().isEmpty()) {
            requestFocus(edhomephone);
            Global.showMessage(this.getActivity(), "Please enter Phone Number");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs after validateEmail, so an empty field never reaches this check. A value such as "a@b"
     * still fails here, because the pattern needs a dot in the domain.
     */
    private boolean validateEmailCondition() {
        String email = edemail1.getText().toString().trim();
        if (!isValidEmail(email)) {
            requestFocus(edemail1);
            Global.showMessage(this.getActivity(), "Please enter valid email address");
            return false;
        } else {
            return true;
        }
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The soft keyboard is forced visible only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Each callback posts its work to the main looper, where dialogs and navigation run. Here the
     * dialog is dismissed in either case, and only a lost connection shows the no-internet dialog.
     */
    @Override
    public void isConnected(final boolean isConnected) {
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
    public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // A reply for any other service name only closes the dialog.
                if (requestService.equalsIgnoreCase("profile")) {
                    try {
                        processUserResponse(responseString);
                        // The server message is shown for success and failure alike. Only ResultOk
                        // then leaves the screen through onBackPressed.
                        Global.showAlertDialog(getActivity(), message);
                        if (status_code == Api.ResultCodes.ResultOk) {
                            getActivity().onBackPressed();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The raw responseString becomes the alert text, with no parsing.
     */
    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(getActivity(), responseString);
            }
        });
    }

    /**
     * On ResultOk with a non-empty "profiledetail" array, the array's first element replaces the
     * cached "PREF_USER" JSON, which later reads in this and other screens pick up. An absent or
     * empty array leaves the cache unchanged.
     */
    public void processUserResponse(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // getInt and getString throw when the key is missing, so a reply without "code" or
            // "message" takes the catch path.
            status_code = jsonObject.getInt("code");
            message = jsonObject.getString("message");
            if (status_code == Api.ResultCodes.ResultOk) {
                if (jsonObject.has("profiledetail")) {
                    JSONArray userJsonArray = jsonObject.getJSONArray("profiledetail");
                    if (userJsonArray.length() > 0) {
                        Global.storePreference("PREF_USER", userJsonArray.getJSONObject(0).toString());
                    }
                }
            }
        } catch (Exception e) {
            status_code = Api.ResultCodes.ResultFail;
            message = getString(R.string.txt_some_thing_wrong);
            e.printStackTrace();
        }
    }
}
