/*
 * Hosts the add-course screen: onCreate sets the shared fragment-container layout, wires the back
 * icon, then puts an AddCourseFragment into content_frame. setActionbar must run before
 * loadFragment, since loadFragment sets the title on tvtitle, which is null until setActionbar
 * finds it. Both the icon and the hardware back key go through onBackPressed, which pops the
 * screen and then calls the exit animation.
 */
package com.app.zebrarobotics;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.AnimUtils;

public class AddCourseActivity extends AppCompatActivity {

    ImageView ivback;
    TextView tvtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_fragment);
        setActionbar();
        loadFragment();
    }
    void setActionbar(){
        ivback = (ImageView) findViewById(R.id.ivback);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    //load fragment
    public void loadFragment(){

        tvtitle.setText(getResources().getString(R.string.txt_add_course));
        android.app.FragmentManager fragmentManager = getFragmentManager();
        android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AddCourseFragment fragment = new AddCourseFragment();
        // replace swaps out any fragment already in content_frame, such as one restored after
        // recreation, instead of stacking the new one on top.
        fragmentTransaction.replace(R.id.content_frame, fragment, "txt_add_course");
        fragmentTransaction.commit();
    }
}
