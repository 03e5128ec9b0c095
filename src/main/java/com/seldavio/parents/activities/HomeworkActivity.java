package com.seldavio.parents.activities;

import android.net.Uri;
import android.os.Bundle;

import com.seldavio.parents.R;
import com.seldavio.parents.fragments.HomeWorkFragment;

/**
 * Hosts HomeWorkFragment, which loads and shows the homework list itself.
 */
public class HomeworkActivity extends BaseActivity implements HomeWorkFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        setTitle("Homework");
        // On recreation the fragment manager restores the fragment, so it is added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.homework_container, new HomeWorkFragment())
                    .commit();
        }
    }

    /**
     * The fragment sends no interactions yet, so there is nothing to handle.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
