/*
 * Shows a single button, and each click asks a listener supplied by the host to show or hide the
 * bottom menu, alternating between the two. The fragment remembers the last requested state in
 * menuShown. Clicks have no effect until the host calls setChangeMenuBottomListener.
 */
package com.cynevia.haimao.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cynevia.haimao.R;

public class PapaFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Bundle key under which newInstance stores the parameter and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    private String mParam1;
    private View view;
    private Button button;

    /**
     * Last state sent to the listener; it starts false, so the first click asks for the menu to be
     * shown.
     */
    private boolean menuShown = false;

    public static PapaFragment newInstance(String param1) {
        PapaFragment fragment = new PapaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_papa, container, false);
        // initView must run first, because addListener uses the button that initView looks up.
        initView();
        addListener();
        return view;
    }

    private void initView() {
        button = findView(R.id.btn_show);
    }

    private void addListener() {
        button.setOnClickListener(this);
    }



    /**
     * Callback the host implements: true means show the bottom menu, false means hide it.
     */
    public interface ChangeMenuBottomListener {
        void show(boolean isShow);
    }

    private ChangeMenuBottomListener changeMenuBottomListener;

    /**
     * Can be called at any time; passing null makes later clicks do nothing.
     */
    public void setChangeMenuBottomListener(ChangeMenuBottomListener changeMenuBottomListener) {
        this.changeMenuBottomListener = changeMenuBottomListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing and menuShown keeps its value. Each click with a
        // listener flips the state: false, then true, then false again.
        if(changeMenuBottomListener != null) {
            if(menuShown) {
                changeMenuBottomListener.show(false);
                menuShown = false;
            } else {
                changeMenuBottomListener.show(true);
                menuShown = true;
            }
        }
    }

    @Override
    public View getContentView() {
        return view;
    }
}
