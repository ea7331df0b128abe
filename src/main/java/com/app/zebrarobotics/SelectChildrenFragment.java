/*
 * Loads the signed-in user's children from the "childscore" service and shows them in a list
 * through SelectChildrenAdapter. onCreateView inflates the layout and reads the stored user. Each
 * onStart then shows a progress dialog and sends the request with that user's pid. The reply is
 * handled on the main thread: processgetHomePageResponse fills the shared data, status_code and
 * message fields, and then the callback either binds the list or hides it and shows an alert.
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

import com.app.adapters.SelectChildrenAdapter;
import com.app.apifunctions.Api;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.models.StudentObject;
import com.app.models.UserObject;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectChildrenFragment extends Fragment implements ApiResponseListener {
    View view;
    ListView lvdata;
    SelectChildrenAdapter adapter;
    ArrayList<StudentObject> data;
    ApiClient apiClient;
    /**
     * The parser writes status_code and message, and the success callback reads them straight
     * after. They only mean anything once a reply has been parsed; until then status_code holds
     * ResultFail.
     */
    int status_code = Api.ResultCodes.ResultFail;
    String message = "";
    /**
     * Starts as an empty object rather than null, so onStart can read pid even when no user was
     * stored.
     */
    UserObject userObject = new UserObject();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_select_children, null);
        apiClient = new ApiClient(getActivity(), this);
        // The stored user is JSON. When the preference is empty, userObject stays blank, and
        // onStart asks for a blank pid.
        String user = Global.getPreference("PREF_USER", "");
        if (user != null && !user.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            userObject = gson.fromJson(user, UserObject.class);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list view is looked up here because the view already exists from onCreateView. This
        // runs on every start, so coming back to the screen fetches the list again.
        data = new ArrayList<StudentObject>();
        lvdata = (ListView) view.findViewById(R.id.lvdata);
        Global.showProgressDialog(getActivity());
        apiClient.childscore("childscore", userObject.pid);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper puts the dialog work on the UI thread, whatever thread the
        // client calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (isConnected == false) {
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService,
                                  final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                try {
                    if (requestService.equalsIgnoreCase("childscore")) {
                        // Must run before the status check, because it sets the status_code,
                        // message and data that the check reads.
                        processgetHomePageResponse(responseString);
                        if (status_code == Api.ResultCodes.ResultOk) {
                            // A ResultOk reply with no "result" key, or with an empty array,
                            // leaves data empty, so the server's message is shown instead of an
                            // empty list.
                            if (data.size() > 0) {
                                lvdata.setVisibility(View.VISIBLE);
                                adapter = new SelectChildrenAdapter(getActivity(), 0, data);
                                lvdata.setAdapter(adapter);
                            } else {
                                Global.showAlertDialog(getActivity(), message);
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
        });
    }

    @Override
    public void onErrorResponse(final String requestService,
                                final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The raw response string becomes the alert text.
                Global.showAlertDialog(getActivity(), responseString);
            }
        });
    }

    public void processgetHomePageResponse(String responseString) {
        // A fresh list on each parse keeps one reply from adding to the one before.
        data = new ArrayList<StudentObject>();
        try {
            JSONObject jObject = new JSONObject(responseString);
            status_code = jObject.getInt("code");
            message = jObject.getString("message");
            if (status_code == Api.ResultCodes.ResultOk) {
                if (jObject.has("result")) {
                    JSONArray jsonArray = jObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        StudentObject item = gson.fromJson(jsonObject.toString(), StudentObject.class);
                        // Only the first child starts open. For example, three results give isOpen
                        // values true, false, false.
                        if (i == 0) {
                            item.isOpen = true;
                        } else {
                            item.isOpen = false;
                        }
                        data.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // A malformed body, or a missing "code" or "message" key, ends here as ResultFail with
            // a generic message. Items added before the error stay in data, but the caller hides
            // the list for any code other than ResultOk.
            status_code = Api.ResultCodes.ResultFail;
            message = getString(R.string.txt_some_thing_wrong);
            e.printStackTrace();
        }
    }
}
