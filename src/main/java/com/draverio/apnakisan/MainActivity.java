/*
 * Hosts one fragment at a time in main_container. show replaces whatever is there, and each button
 * builds a new fragment, so switching feeds drops the state of the one being left.
 */
package com.draverio.apnakisan;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.draverio.apnakisan.Fragment.AllQustionFragment;
import com.draverio.apnakisan.Fragment.HomeFragment;

/** The start: opens on the post feed; one button shows the question feed and one goes back. */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on first creation; after a recreation the fragment manager restores the earlier
        // fragment, and showing a new one here would replace it.
        if (savedInstanceState == null) show(new HomeFragment());
        findViewById(R.id.home_btn).setOnClickListener(v -> show(new HomeFragment()));
        findViewById(R.id.qustion_btn).setOnClickListener(v -> show(new AllQustionFragment()));
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }
}
