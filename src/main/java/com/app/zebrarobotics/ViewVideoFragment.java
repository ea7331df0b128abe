/*
 * Shows a list of video entries in a ListView and handles replies from an ApiClient that is
 * created in onCreateView with this fragment as its listener. onCreateView inflates the layout and
 * loads the saved user from preferences. onStart then fills the list and binds the adapter. Each
 * callback posts its work to the main looper, so dialog and view changes run on the UI thread
 * whichever thread calls back. processPageResponse parses a reply into data, status_code and
 * message, and onSuccessResponse reads these to either bind the list or show an alert.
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

import com.app.adapters.ViewVideoAdapter;
import com.app.apifunctions.Api;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.models.UserObject;
import com.app.models.VideoObject;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewVideoFragment extends Fragment implements ApiResponseListener {
	View view;
	UserObject userObject = null;
	ApiClient apiClient;
	ViewVideoAdapter adapter;
	
	ArrayList<VideoObject> data;
	ListView lvdata;
	
	/**
	 * Starts as a failure code, so the success branch is not taken until a reply has been parsed.
	 */
	int status_code = Api.ResultCodes.ResultFail;
	String message = "";
	
	public ViewVideoFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_view_videos, null);
		apiClient = new ApiClient(getActivity(), this);
		// The empty default means there is no saved user, and userObject then stays null.
		String userJson = Global.getPreference("PREF_USER", "");
		if(userJson != null && !userJson.equalsIgnoreCase(""))
			userObject = new Gson().fromJson(userJson, UserObject.class);
		
		return view;
	}
	
	@Override
    public void onStart() {
		
		super.onStart();
		
		data = new ArrayList<VideoObject>();
		// This lookup depends on view having been inflated in onCreateView first.
		lvdata = (ListView) view.findViewById(R.id.lvdata);
		
		
		/* Dummy values in listview */
		for (int i = 0; i < 15; i++) {
        	VideoObject obj = new VideoObject();
        	data.add(obj);
        }
		
		// When the list is empty, the ListView is hidden and no adapter is bound.
		if (data.size()  > 0) {
			lvdata.setVisibility(View.VISIBLE);
			adapter = new ViewVideoAdapter(getActivity(), 0, data);
			lvdata.setAdapter(adapter);
		}
		else {
			lvdata.setVisibility(View.GONE);
		}
    }

	@Override
	public void isConnected(final boolean isConnected) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
		  @Override
		  public void run() {
			  Global.dismissProgressDialog();
			  if(!isConnected) {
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
				  
				  try {
					  // Only replies for "notification" update the list. Replies for any other
					  // service just close the progress dialog.
					  if(requestService.equalsIgnoreCase("notification")) {
						  
						  	processPageResponse(responseString);
						  	// This check must follow processPageResponse, which sets status_code
						  	// and message.
						  	if(status_code == Api.ResultCodes.ResultOk) {
							  	if (data.size()  > 0) {
									lvdata.setVisibility(View.VISIBLE);
									adapter = new ViewVideoAdapter(getActivity(), 0, data);
									lvdata.setAdapter(adapter);
								}
								else {
									lvdata.setVisibility(View.GONE);
								}
						  	}
						  	else {
						  		lvdata.setVisibility(View.GONE);
						  		Global.showAlertDialog(getActivity(), message);
						  	}
					  }
				  } catch(Exception e) {
					  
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
				  Global.showAlertDialog(getActivity(), responseString);
			  }
		});
	}
	
	
	public void processPageResponse(String responseString) {
		// data is replaced before parsing, so a failed or non-OK reply leaves an empty list rather
		// than the earlier entries.
		data = new ArrayList<VideoObject>();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			
			// getInt and getString throw if the key is missing. The catch then leaves status_code
			// and message at their previous values.
			status_code = jsonObject.getInt("code");
			message = jsonObject.getString("message");
			
			if(status_code == Api.ResultCodes.ResultOk) {
				
				if(jsonObject.has("result")) {
					
					JSONArray resultJsonArray = jsonObject.getJSONArray("result");
					
					for(int i = 0; i<resultJsonArray.length();i++) {
						JSONObject videoJsonObject = resultJsonArray.getJSONObject(i);
						
						// Gson maps each array element into a VideoObject by field name, after the
						// element is turned back into a JSON string.
						VideoObject videoObject = new Gson().fromJson(videoJsonObject.toString(), VideoObject.class);
						data.add(videoObject);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
