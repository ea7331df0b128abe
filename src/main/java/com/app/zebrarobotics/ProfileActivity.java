/*
 * Uses the same hosting pattern for the profile screen: the shared layout, a header titled with
 * the profile string, and ProfileFragment placed in content_frame.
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

public class ProfileActivity extends AppCompatActivity {
    ImageView ivback;
    TextView tvtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_fragment);
        // The order matters, because loadFragment sets the title through tvtitle, which
        // setActionbar looks up.
        setActionbar();
        loadFragment();
    }

    void setActionbar() {
        ivback = (ImageView) findViewById(R.id.ivback);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        // The header's back arrow reuses onBackPressed, so it gets the same exit animation as the
        // system back key.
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

    public void loadFragment() {
        tvtitle.setText(getResources().getString(R.string.txt_profile));
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ProfileFragment fragment = new ProfileFragment();
        // There is no back-stack entry, so pressing back closes the activity instead of removing
        // the fragment.
        fragmentTransaction.replace(R.id.content_frame, fragment, "txt_profile");
        fragmentTransaction.commit();
    }
}
