/*
 * Shows a single-wheel picker whose items are taken from the static list UserInfoActivity.mDatas
 * when the view is created, and reports the chosen entry. onChanged records the wheel's current
 * index. The positive button looks that index up in the same list and passes the entry, with the
 * position from newInstance, to the listener, while the negative button only notifies. Either
 * button hides the dialog through the host, so the host must be a UserInfoActivity.
 */
package com.cynevia.haimao.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.fragments.BaseFragment;
import com.cynevia.haimao.ui.mine.UserInfoActivity;
import com.cynevia.haimao.widgets.wheel.OnWheelChangedListener;
import com.cynevia.haimao.widgets.wheel.WheelView;
import com.cynevia.haimao.widgets.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

public class MineDialogFragment extends BaseFragment implements View.OnClickListener, OnWheelChangedListener {
    private static final String ARG_POSITION = "param1";
    /**
     * Set to -1 when the arguments lack the key; it stays 0 if no arguments were set at all.
     */
    private int mClickPosition;
    private TextView negative;
    private TextView positive;
    private OnButtonClickListener onButtonClickListener;
    private String gender = "";
    public static List<String> mGenderDatas;
    ArrayWheelAdapter adapter;
    /**
     * Index of the wheel item last reported by onChanged; it is 0 until the wheel moves.
     */
    private int contentPosition;

    public static MineDialogFragment newInstance(int position) {
        MineDialogFragment fragment = new MineDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    public MineDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mClickPosition = getArguments().getInt(ARG_POSITION, -1);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mine_dialog_layout, container, false);
        initView();
        // initView must run first, because changeData needs wheelView to have been found.
        initData();
        return view;
    }

    private void initView() {
        wheelView = findView(R.id.content_wheel_view);
        negative = findView(R.id.btn_negative);
        positive = findView(R.id.btn_positive);
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);
        wheelView.setWheelForeground(android.R.color.white);
        wheelView.setWheelBackground(android.R.color.white);
    }

    private void initData() {
        // The list is read at view creation, so later changes to mDatas do not reach an open
        // wheel.
        String[] items = new String[UserInfoActivity.mDatas.size()];
        for (int i = 0; i < UserInfoActivity.mDatas.size(); i++) {
            items[i] = UserInfoActivity.mDatas.get(i);
        }
        changeData(items);
    }

    /**
     * Can be called again with new items; each call adds another changing listener, and each of
     * those only records the same index.
     */
    public void changeData(String[] items) {
        adapter = new ArrayWheelAdapter(getContext(), items);
        wheelView.setViewAdapter(adapter);

        // Fewer than 4 items show 3 rows, otherwise 5; for example, two items show 3 rows.
        if(items.length<4 ){
            wheelView.setVisibleItems(3);
        }else{
            wheelView.setVisibleItems(5);
        }
        wheelView.addChangingListener(this);
    }

    View view;
    WheelView wheelView;

    @Override
    public void onClick(View v) {
        // onButtonClickListener is used without a check, so it must be set before either button is
        // pressed.
        switch (v.getId()) {
            case R.id.btn_negative:
                onButtonClickListener.onNegativeButtonClick();
                ((UserInfoActivity) getActivity()).hideDialog(this);
                break;
            case R.id.btn_positive:
                ((UserInfoActivity) getActivity()).hideDialog(this);
                // contentPosition starts at 0, so confirming without scrolling returns the first
                // entry. It indexes mDatas; with no entry there (an empty list) nothing is reported.
                if (contentPosition < UserInfoActivity.mDatas.size()) {
                    onButtonClickListener.onPositiveButtonClick(mClickPosition, UserInfoActivity.mDatas.get(contentPosition));
                }
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        Log.e("value", "oldValue = " + oldValue + "newValue = " + newValue);
        // Only the index is kept, and the value is fetched from UserInfoActivity.mDatas on
        // confirm, so that list must still match the items shown.
        contentPosition = newValue;
    }

    @Override
    public View getContentView() {
        return view;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onNegativeButtonClick();

        void onPositiveButtonClick(int position, String content);
    }
}
