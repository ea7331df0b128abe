/*
 * Hosts one fragment at a time in content_frame and routes the options menu. Menu entries for
 * lists swap the fragment in place and take their action-bar title from the menu item, while the
 * account entries start separate activities with the slide-in transition. onCreate always loads
 * SelectChildrenFragment under the app name, and the home entry returns to it.
 */
package com.app.zebrarobotics;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.app.utils.AnimUtils;

/**
 * The signed-in parent's home: content_frame shows the children and their courses, and the
 * menu reaches every other screen.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        loadHomeFragment();
    }

    public void loadHomeFragment() {
        loadFragment(new SelectChildrenFragment(), getString(R.string.app_name));
    }

    void loadFragment(Fragment fragment, CharSequence title) {
        setTitle(title);
        // replace drops whatever fragment was there, and nothing is added to the back stack, so
        // Back leaves the activity instead of returning to the previous fragment.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    void openActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
        // Called after startActivity so that the transition applies to the screen just started.
        AnimUtils.activityenterAnim(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home:
                loadHomeFragment();
                return true;
            case R.id.menu_children:
                loadFragment(new ViewChildrenFragment(), item.getTitle());
                return true;
            case R.id.menu_attendance:
                loadFragment(new ViewChildrenAttendanceFragment(), item.getTitle());
                return true;
            case R.id.menu_courses:
                loadFragment(new ViewCourseFragment(), item.getTitle());
                return true;
            case R.id.menu_videos:
                loadFragment(new ViewVideoFragment(), item.getTitle());
                return true;
            case R.id.menu_feedback:
                loadFragment(new FeedbackFragment(), item.getTitle());
                return true;
            case R.id.menu_contact_us:
                loadFragment(new ContactUsFragment(), item.getTitle());
                return true;
            case R.id.menu_profile:
                // These entries open full activities on top of home, so Back returns to the
                // fragment that was showing.
                openActivity(ProfileActivity.class);
                return true;
            case R.id.menu_notifications:
                openActivity(Notificationctivity.class);
                return true;
            case R.id.menu_change_password:
                openActivity(ChangePasswordActivity.class);
                return true;
            case R.id.menu_select_children:
                openActivity(SelectChildrenActivity.class);
                return true;
        }
        // Items not matched above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
