/*
 * Change-password form: on submit, three fields are checked in a fixed order, and only when all
 * pass is the "changepassword" request sent with the old, new and confirmation passwords plus the
 * saved user's pid. The user is read from the PREF_USER preference as Gson JSON when the view is
 * created. Replies come back through the ApiResponseListener callbacks, which post to the main
 * thread, parse code and message into shared fields, and show that message in an alert whether the
 * change succeeded or not.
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

public class ChangePasswordFragment extends Fragment implements ApiResponseListener{
    View view;
    EditText edoldpassword,ednewpassword,edconfirmnewpassword;
    Button btnsubmit;
    ApiClient apiClient;
    /**
     * Replaced by the parsed preference when PREF_USER holds JSON; otherwise this default instance
     * supplies the pid.
     */
    UserObject userObject=new UserObject();
    int status_code=Api.ResultCodes.ResultFail;
    String message="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_change_password, null);
        apiClient=new ApiClient(getActivity(),this);

        String user_info= Global.getPreference("PREF_USER","");
        if(user_info!=null && !user_info.equalsIgnoreCase("")){
            userObject=new Gson().fromJson(user_info, UserObject.class);
        }

        edoldpassword=(EditText) view.findViewById(R.id.edoldpassword);
        ednewpassword=(EditText) view.findViewById(R.id.ednewpassword);
        edconfirmnewpassword=(EditText) view.findViewById(R.id.edconfirmnewpassword);
        btnsubmit=(Button) view.findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        return view;
    }

    /**
     * The checks stop at the first failure, so only one message shows per tap: an empty old
     * password together with mismatched new ones reports only the old password. The empty checks
     * trim, but the match check compares raw text, so "abc " and "abc" count as different.
     */
    private void submitForm() {
        if (!validatePassword()) {
            return;
        }else if (!validateNewPassword()) {
            return;
        }else if (!validateConfirmPassword()) {
            return;
        }else if (!validateMatchPassword()) {
            return;
        }
        Global.showProgressDialog(getActivity());
        apiClient.changepassword("changepassword",edoldpassword.getText().toString(),ednewpassword.getText().toString(),
                edconfirmnewpassword.getText().toString(),userObject.pid);
    }

    /**
     * Each validator shows its own message and moves focus to the field it checked.
     */
    private boolean validatePassword() {
        if (edoldpassword.getText().toString().trim().isEmpty()) {
            requestFocus(edoldpassword);
            Global.showMessage(getActivity(), "Please enter old password");
            return false;
        }
        return true;
    }

    private boolean validateNewPassword() {
        if (ednewpassword.getText().toString().trim().isEmpty()) {
            requestFocus(ednewpassword);
            Global.showMessage(getActivity(), "Please enter new password");
            return false;
        }
        return true;
    }

    private boolean validateConfirmPassword() {
        if (edconfirmnewpassword.getText().toString().trim().isEmpty()) {
            requestFocus(edconfirmnewpassword);
            Global.showMessage(getActivity(), "Please enter confirm new password");
            return false;
        }
        return true;
    }

    private boolean validateMatchPassword() {
        if (!(edconfirmnewpassword.getText().toString().equals(ednewpassword.getText().toString()))) {
            requestFocus(edconfirmnewpassword);
            Global.showMessage(getActivity(), "Password not matched.");
            return false;
        }
        return true;
    }

    /**
     * The window's soft-input mode is set to always visible only when the field actually takes
     * focus, so the keyboard is asked for alongside the message.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Posting to the main looper keeps the dialog work on the UI thread whatever thread calls in;
     * the progress dialog from submitForm is dismissed either way.
     */
    @Override
    public void isConnected(final boolean isConnected) {
        Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        });
    }

    /**
     * Only "changepassword" replies are handled; the parsed message is shown for success and
     * failure codes alike, and the form stays open either way.
     */
    @Override
    public void onSuccessResponse(final String requestService, final String responseString,final int responseCode) {
        Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                try{
                    if(requestService.equalsIgnoreCase("changepassword")){
                        processUserResponse(responseString);
                        Global.showAlertDialog(getActivity(),message);
                    }
                }catch (Exception e){

                }
            }
        });

    }

    /**
     * The raw error body becomes the alert text.
     */
    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(getActivity(),responseString);
            }
        });
    }

    /**
     * A parse failure sets a failure code and a general message.
     */
    public void processUserResponse(String jsonString){
        try{
            JSONObject jsonObject=new JSONObject(jsonString);
            status_code=jsonObject.getInt("code");
            message=jsonObject.getString("message");
        }catch (Exception e){
            status_code=Api.ResultCodes.ResultFail;
            message=getString(R.string.txt_some_thing_wrong);
            e.printStackTrace();
        }
    }


}
