/*
 * Gives each fragment the shared DataManager once it is attached, and helpers to open activities
 * from the hosting activity.
 */
package com.torvivo.children.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvivo.children.common.DataManager;

/**
 * Base of the list fragments: the shared DataManager and opening another screen.
 */
public class BaseFragment extends Fragment {

    protected DataManager dataManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // dataManager stays null until the fragment is attached, so it cannot be used before this
        // runs.
        dataManager = DataManager.getInstance(activity);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        // getActivity() supplies the context, so this must run while the fragment is attached; a
        // null bundle adds no extras.
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
