/*
 * Shows the saved user's name, emails and phone numbers, and opens EditProfileActivity when the
 * edit row is tapped. onCreateView only inflates the layout. Every lookup, fill and listener
 * happens in onStart, which re-reads the user preference each time. A changed preference therefore
 * shows whenever the fragment starts again, for example after returning from the edit screen.
 */
package com.app.zebrarobotics;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.models.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;

public class ProfileFragment extends Fragment {
    View view;
    TextView tvname, tvemail, tvmobile, tvemail1, tvmobile1,tvhomephone;
    LinearLayout lay_edit_profile;
    UserObject userObject = new UserObject();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, null);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // An empty or missing preference leaves userObject as it was: blank on first start, or the
        // last parsed user.
        String userJson = Global.getPreference("PREF_USER", "");
        if (userJson != null && !userJson.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(userJson, UserObject.class);
        }
        tvmobile = (TextView) view.findViewById(R.id.tvmobile);
        tvname = (TextView) view.findViewById(R.id.tvname);
        tvemail = (TextView) view.findViewById(R.id.tvemail);
        tvmobile1 = (TextView) view.findViewById(R.id.tvmobile1);
        tvemail1 = (TextView) view.findViewById(R.id.tvemail1);
        tvhomephone = (TextView) view.findViewById(R.id.tvhomephone);
        lay_edit_profile = (LinearLayout) view.findViewById(R.id.lay_edit_profile);
        // First and last name are joined with one space into a single field.
        tvname.setText(userObject.firstname1 + " " + userObject.lastname1);
        tvmobile.setText(userObject.mobile1);
        tvemail.setText(userObject.email1);
        // The second mobile number and second email fill the tvmobile1 and tvemail1 views.
        tvmobile1.setText(userObject.mobile2);
        tvemail1.setText(userObject.email2);
        tvhomephone.setText(userObject.homephone);
        // This is set again on each start and replaces the earlier listener on the same view.
        lay_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailAct = new Intent(getActivity(), EditProfileActivity.class);
                startActivity(detailAct);
                // The enter animation is applied to the hosting activity right after the launch.
                AnimUtils.activityenterAnim(getActivity());
            }
        });
    }
}
