/*
 * Fetches the signed-in user's notifications and shows them in a list. onCreateView reads the
 * saved user from preferences and creates the ApiClient with this fragment as its listener.
 * onStart then shows a progress dialog and sends the "notification" request with the user's pid.
 * ApiClient answers through isConnected, onSuccessResponse or onErrorResponse, and each of these
 * posts its work to the main thread and dismisses the dialog. On success, processPageResponse
 * fills data, status_code and message, which the success handler then reads to show the list, hide
 * it or raise an alert.
 */
package com.app.zebrarobotics;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.adapters.NotificationAdapter;
import com.app.apifunctions.Api;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.models.NotificationObject;
import com.app.models.UserObject;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends Fragment implements ApiResponseListener {
    View view;
    ApiClient apiClient;
    ListView lvdata;
    ArrayList<NotificationObject> data;
    NotificationAdapter adapter;
    /**
     * Starts as a failure code. processPageResponse overwrites it on each parse, and its catch
     * sets it back to a failure.
     */
    int status_code = Api.ResultCodes.ResultFail;
    String message = "";
    /**
     * Stays a blank object when no user is saved, so onStart still has an object to read pid from.
     */
    UserObject userObject = new UserObject();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notifications, null);
        apiClient = new ApiClient(getActivity(), this);
        // A null or empty preference skips parsing and keeps the blank default user.
        String userJson = Global.getPreference("PREF_USER", "");
        if (userJson != null && !userJson.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(userJson, UserObject.class);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on every start, and processPageResponse replaces the list again before parsing.
        data = new ArrayList<NotificationObject>();
        lvdata = (ListView) view.findViewById(R.id.lvdata);
        Global.showProgressDialog(getActivity());
        // onSuccessResponse matches the "notification" tag passed here to route the reply.
        apiClient.notification("notification", userObject.pid);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper keeps dialog and view calls on the UI thread, whichever
        // thread ApiClient calls back on.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                try {
                    // A reply for any other service tag is dropped once the dialog has been
                    // dismissed.
                    if (requestService.equalsIgnoreCase("notification")) {
                        processPageResponse(responseString);
                        // status_code and message come from processPageResponse. If parsing throws,
                        // they report a failure.
                        if (status_code == Api.ResultCodes.ResultOk) {
                            // A successful reply with an empty or absent result array hides the
                            // list and shows no alert.
                            if (data.size() > 0) {
                                lvdata.setVisibility(View.VISIBLE);
                                // A new adapter is built over the current list each time, because
                                // processPageResponse replaces the list object.
                                adapter = new NotificationAdapter(getActivity(), 0, data);
                                lvdata.setAdapter(adapter);
                            } else {
                                lvdata.setVisibility(View.GONE);
                            }
                        } else {
                            lvdata.setVisibility(View.GONE);
                            Global.showAlertDialog(getActivity(), message);
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The alert shows the raw response body as its text.
                Global.showAlertDialog(getActivity(), responseString);
            }
        };
        mainHandler.post(myRunnable);
    }

    public void processPageResponse(String responseString) {
        // A new list is made before parsing, so a non-200 response or a missing "result" leaves it
        // empty. A failure partway through the array reports a failure, which hides the list.
        data = new ArrayList<NotificationObject>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // A response without "message" reports a failure through the catch.
            status_code = jsonObject.getInt("code");
            message = jsonObject.getString("message");
            // Only an OK code together with a result key is parsed. For example, ResultOk with
            // three entries gives a three-item list, while any other code leaves the list empty
            // and the alert shows the server's message.
            if (status_code == Api.ResultCodes.ResultOk && jsonObject.has("result")) {
                JSONArray resultJsonArray = jsonObject.getJSONArray("result");
                NotificationObject notificationObject;
                for (int i = 0; i < resultJsonArray.length(); i++) {
                    JSONObject notificationJsonObject = resultJsonArray.getJSONObject(i);
                    // Each element is turned back into text, and Gson maps it onto
                    // NotificationObject fields.
                    notificationObject = new Gson().fromJson(notificationJsonObject.toString(), NotificationObject.class);
                    data.add(notificationObject);
                }
            }
        } catch (Exception e) {
            status_code = Api.ResultCodes.ResultFail;
            // The alert then shows this generic string instead of a server message.
            message = getString(R.string.txt_some_thing_wrong);
            e.printStackTrace();
        }
    }
}
