/*
 * Starts the app by adding a ChapterWiseTestsFragment and handing it the launch intent's extras
 * unchanged as its arguments.
 */
package com.valmerix.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valmerix.ui.fragments.ChapterWiseTestsFragment;

/**
 * The app's start: shows ChapterWiseTestsFragment for the course id and forceRefresh flag of its
 * intent, given under the fragment's argument names.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would leave two.
        if (savedInstanceState == null) {
            ChapterWiseTestsFragment fragment = new ChapterWiseTestsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(fragment, "chapter_wise_tests").commit();
        }
    }
}
