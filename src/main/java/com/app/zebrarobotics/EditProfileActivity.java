/*
 * Opens the edit-profile screen: it sets the toolbar title and places an EditProfileFragment into
 * the content frame of a generic fragment-host layout. onCreate wires the back arrow before
 * loading the fragment, because loadFragment writes to the title view that setActionbar looks up.
 * The back arrow and the back key both finish the activity with the exit animation.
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

public class EditProfileActivity extends AppCompatActivity {
    ImageView ivback;

    TextView tvtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_fragment);
        setActionbar();
        loadFragment();
    }

    void setActionbar() {
        ivback = (ImageView) findViewById(R.id.ivback);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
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
        AnimUtils.activityexitAnim(this);
    }


    /**
     * Uses the platform FragmentManager. replace clears whatever fragment the content frame
     * already holds, and the tag "txt_edit_profile" lets the fragment be found again by that tag.
     */
    public void loadFragment() {

        tvtitle.setText(getResources().getString(R.string.txt_edit_profile));


        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        EditProfileFragment fragment = new EditProfileFragment();
        fragmentTransaction.replace(R.id.content_frame, fragment, "txt_edit_profile");
        fragmentTransaction.commit();
    }

}
