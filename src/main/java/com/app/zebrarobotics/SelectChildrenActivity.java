/*
 * Opens a screen that shows the children-selection fragment inside a shared frame layout, below a
 * title bar with a back arrow. onCreate binds the title bar first, because loadFragment writes the
 * title.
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

public class SelectChildrenActivity extends AppCompatActivity {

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

    public void loadFragment() {
        // The replace call removes any fragment already in the frame, and the tag allows the
        // fragment to be looked up later.
        tvtitle.setText(getResources().getString(R.string.txt_select_children));
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SelectChildrenFragment fragment = new SelectChildrenFragment();
        fragmentTransaction.replace(R.id.content_frame, fragment, "txt_select_children");
        fragmentTransaction.commit();
    }

}
