package com.app.zebrarobotics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start here: Robolectric hosts it against the server stand-in. It launches the
 * manifest's launcher activity as Android would and prints what the screen shows. With
 * -Dtype="a,b" it types a, b into the screen's fields, presses its first button and prints the
 * screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = show(launch);
        String typed = System.getProperty("type", "");
        if (!typed.isEmpty()) {
            List<View> views = views(activity.getWindow().getDecorView());
            String[] values = typed.split(",", -1);
            int field = 0;
            for (View view : views) {
                if (view instanceof EditText && field < values.length) {
                    ((EditText) view).setText(values[field++]);
                }
            }
            for (View view : views) {
                if (view instanceof Button) {
                    view.performClick();
                    break;
                }
            }
            final Activity current = activity;
            TestSupport.waitUntil(() -> shadowOf(current).peekNextStartedActivity() != null || TestSupport.alertMessage() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = show(next);
            }
        }
        String alert = TestSupport.alertMessage();
        if (alert != null) {
            System.out.println("[alert] " + alert);
        }
    }

    /** Starts an activity, follows it when it hands on at once, lets its requests answer and prints it. */
    static Activity show(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (activity.isFinishing() && next != null) {
            return show(shadowOf(activity).getNextStartedActivity());
        }
        TestSupport.waitForRequests();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
                if (text.getText().length() > 0 || text.getHint() != null) {
                    System.out.println("[" + view.getClass().getSimpleName() + "] " + shown);
                }
            }
        }
        return activity;
    }

    /** The shown views under a root, in screen order. */
    static List<View> views(View root) {
        List<View> views = new ArrayList<View>();
        if (root.getVisibility() == View.VISIBLE) {
            views.add(root);
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    views.addAll(views(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return views;
    }
}
