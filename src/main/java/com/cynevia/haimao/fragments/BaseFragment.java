package com.cynevia.haimao.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

    public abstract View getContentView();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) getContentView().findViewById(id);
    }
}
