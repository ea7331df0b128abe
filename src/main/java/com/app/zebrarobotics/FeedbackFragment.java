/*
 * Collects a star rating and a text description and sends them as feedback, together with the
 * cached user's email. onCreateView loads the "PREF_USER" JSON into userObject and wires the
 * submit button. The button checks the description, then the rating, before showing a progress
 * dialog and calling apiClient.feedback. Replies come through the listener callbacks on the main
 * looper, and a "feedback" success is parsed by processFeedbackResponse. What happens next depends
 * on the host: inside HomeActivity a success shows an alert and reloads the home fragment; in any
 * other host it shows a toast and goes back.
 */
package com.app.zebrarobotics;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.apifunctions.Api;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.models.UserObject;
import com.app.utils.Global;
import com.google.gson.Gson;
import com.willy.ratingbar.ScaleRatingBar;

import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements ApiResponseListener {

    View view;

    ApiClient apiClient;

    ScaleRatingBar star;

    TextView tvfeedbacktitle;

    Button btnsubmit;

    EditText edfeedbackdesc;

    /**
     * Replaced only when a cached user exists. Its email1 is the only user field sent with the
     * feedback.
     */
    UserObject userObject = new UserObject();

    /**
     * processFeedbackResponse sets these before the success handler reads them. They start at 404
     * and "", and a failed parse sets 404 and a general message.
     */
    int status_code = Api.ResultCodes.ResultFail;

    String message = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feedback, null);
         // The fragment registers itself as the listener, so the replies arrive in the callbacks
         // below.
         apiClient = new ApiClient(getActivity(),this);

        String json = Global.getPreference("PREF_USER", "");
        if (json != null && !json.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            userObject = gson.fromJson(json, UserObject.class);
        }

        tvfeedbacktitle =view.findViewById(R.id.tvfeedbacktitle);
        star = view.findViewById(R.id.star);
        edfeedbackdesc = view.findViewById(R.id.edfeedbackdesc);
        btnsubmit = view.findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The description is compared without trimming, so it only has to be non-empty.
                if(edfeedbackdesc.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(getActivity(), "Please fill description",Toast.LENGTH_LONG).show();
                }
                else if(star.getRating()== 0){
                    Toast.makeText(getActivity(), "Please Give Ratings",Toast.LENGTH_LONG).show();
                }
                else{
                    Global.showProgressDialog(getActivity());
                    apiClient.feedback("feedback",userObject.email1, String.valueOf(star.getRating()), edfeedbackdesc.getText().toString());
                }

            }
        });


        return view;
    }

    /**
     * The dialog is dismissed whether or not the device is connected; only a lost connection shows
     * the no-internet dialog.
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
                if (requestService.equalsIgnoreCase("feedback")) {
                    try {
                        processFeedbackResponse(responseString);
                        // In FeedbackActivity code 200 closes the form, and a toast outlives it
                        // where an alert would not.
                        if (status_code == Api.ResultCodes.ResultOk && !(getActivity() instanceof HomeActivity)) {
                            Global.showMessage(getActivity(), message);
                            getActivity().onBackPressed();
                            return;
                        }
                        Global.showAlertDialog(getActivity(), message);
                        // Reaching this point with ResultOk means the host is HomeActivity,
                        // because the branch above returned for every other host, so the cast
                        // holds.
                        if (status_code == Api.ResultCodes.ResultOk) {
                            ((HomeActivity) getActivity()).loadHomeFragment();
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
                Global.showAlertDialog(getActivity(), responseString);
            }
        });
    }


    /**
     * Reads only "code" and "message". A parse failure is logged and sets 404 and a general message.
     */
    public void processFeedbackResponse(String responseString) {
        try {
            // getInt and getString throw when the key is missing, so a reply without either key
            // takes the catch path.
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
