/*
 * Hosts ContactUsFragment inside the single-fragment layout, with a back arrow and the contact-us
 * title in the action bar.
 */
package com.app.zebrarobotics;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.AnimUtils;

public class ContactUsActivity extends AppCompatActivity {
    ImageView ivback;
    TextView tvtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_fragment);

        //fetch all ui and set default values
        setActionbar();
        // loadFragment writes to tvtitle, which setActionbar assigns, so this call must come after
        // it.
        loadFragment();
    }

    //**************//
    //set action bar
    void setActionbar() {

        ivback = (ImageView) findViewById(R.id.ivback);
        tvtitle = (TextView) findViewById(R.id.tvtitle);

        // back button
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the exit transition for this screen; ContactUsFragment also comes through here
        // after a successful submit.
        AnimUtils.activityexitAnim(this);
    }

    public void loadFragment()
    {
        tvtitle.setText(getResources().getString(R.string.txt_contact_us));

        //replace fragment
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ContactUsFragment fragment = new ContactUsFragment();
        // replace removes any fragment already in content_frame, so a repeated call leaves one
        // form instead of stacking them.
        fragmentTransaction.replace(R.id.content_frame, fragment, "txt_contact_us");
        fragmentTransaction.commit();
    }

}
