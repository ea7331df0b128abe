/*
 * Hosts ChangePasswordFragment in a generic fragment container under a simple title bar.
 * setActionbar must run before loadFragment, because loadFragment writes the title into tvtitle.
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

public class ChangePasswordActivity extends AppCompatActivity {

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
        ivback=(ImageView) findViewById(R.id.ivback);
        tvtitle=(TextView) findViewById(R.id.tvtitle);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Default back handling runs first, then the shared exit animation helper; the title-bar arrow
     * goes through here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    public void loadFragment() {
        tvtitle.setText(getResources().getString(R.string.txt_change_password));
        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        ChangePasswordFragment mFragment = new ChangePasswordFragment();
        // replace removes any fragment already in content_frame before adding this one, so running
        // it again does not stack copies.
        mFragmentTransaction.replace(R.id.content_frame, mFragment,"txt_change_password");
        mFragmentTransaction.commit();
    }

}
