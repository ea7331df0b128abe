/*
 * Hosts FeedbackFragment in a single content frame under a custom header with a back arrow and a
 * title. onCreate sets the layout, then setActionbar binds the header views, then loadFragment
 * sets the title and fills the frame. setActionbar must run first, because loadFragment writes to
 * tvtitle.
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

public class FeedbackActivity extends AppCompatActivity {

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
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Both the arrow and the system back key go through here, so the exit animation runs either
     * way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    public void loadFragment() {
        tvtitle.setText(getResources().getString(R.string.txt_feedback));
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        FeedbackFragment fragment = new FeedbackFragment();
        // The transaction is not added to the back stack, so back leaves the activity instead of
        // removing the fragment.
        fragmentTransaction.replace(R.id.content_frame, fragment, "txt_feedback");
        fragmentTransaction.commit();
    }
}
