package com.raldeto.maiysdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that shows a stack of SDK pages in its content: the first page comes from
 * firstFragment(), addFragment pushes, removeLastFragment pops and finishes with the last page.
 */
public abstract class MLFragmentHostActivity extends Activity {
    private final List<Fragment> mListFragment = new ArrayList<>();

    protected abstract Fragment firstFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(firstFragment());
    }

    public void addFragment(Fragment fragment) {
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!mListFragment.isEmpty()) {
            transaction.hide(mListFragment.get(mListFragment.size() - 1));
        }
        transaction.add(android.R.id.content, fragment).commit();
        mListFragment.add(fragment);
    }

    public void removeLastFragment() {
        if (mListFragment.size() <= 1) {
            finish();
            return;
        }
        Fragment last = mListFragment.remove(mListFragment.size() - 1);
        getFragmentManager().beginTransaction().remove(last).show(mListFragment.get(mListFragment.size() - 1)).commit();
    }
}
