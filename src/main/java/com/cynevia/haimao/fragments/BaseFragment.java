/*
 * Base for fragments that find child views through findView, which searches the root returned by
 * getContentView; subclasses must set that root before calling findView.
 */
package com.cynevia.haimao.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

    public abstract View getContentView();

    protected <T extends View> T findView(int id) {
        return getContentView().findViewById(id);
    }
}
