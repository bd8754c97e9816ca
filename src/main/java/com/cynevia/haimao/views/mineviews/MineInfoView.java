/*
 * Profile settings panel that inflates mine_info_layout into itself and shows the user's avatar,
 * nickname, gender, age with constellation, and orientation. It also forwards row taps. initUI
 * fills every row from a UserInfoBean. refreshUI later changes one row after an edit, keyed by the
 * same row index that onClick sends: 0 avatar, 1 nickname, 3 gender, 4 age, 5 orientation. onClick
 * reports indices 0 to 7 to the OnItemClickChangeListener, with 2 for account and security, 6 for
 * the rating row and 7 for log out. Nothing is delivered until a listener is set.
 */
package com.cynevia.haimao.views.mineviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.UserInfoBean;
import com.cynevia.haimao.utils.KLog;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MineInfoView extends LinearLayout implements View.OnClickListener {

    private TextView nickerName;
    private TextView gender;
    private TextView age;
    private TextView dependentGender;
    private TextView comment;
    private RelativeLayout nickerNameLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout ageLayout;
    private RelativeLayout dependentGenderLayout;
    private RelativeLayout safeAndAccountLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout commentLayout;
    private Button loginOut;
    private ImageView headerImg;
    private TextView safeAndAccount;

    private String[] data = new String[]{"头像", "昵称", "账号与安全", "性别", "年龄", "性取向", "给我好评"};

    public MineInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MineInfoView(Context context) {
        this(context, null);
    }

    public MineInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Inflating with this view as root attaches the layout's views as its children, so the
        // lookups in initView can find them.
        inflate(getContext(), R.layout.mine_info_layout, this);
        initView();
    }

    /**
     * Must run after inflation, and every id must exist in mine_info_layout, or the
     * setOnClickListener calls below throw a NullPointerException.
     */
    private void initView() {
        nickerName = findView(R.id.item_mine_info_nicker_content);
        gender = findView(R.id.item_mine_info_gender_content);
        safeAndAccount = findView(R.id.item_mine_safe_account_name);
        age = findView(R.id.item_mine_info_age_content);
        dependentGender = findView(R.id.item_mine_info_dependent_sex_content);
        comment = findView(R.id.item_mine_info_common_content);
        headerImg = findView(R.id.item_mine_head);
        loginOut = findView(R.id.login_out);

        nickerNameLayout = findView(R.id.item_mine_nicker_name_layout);
        genderLayout = findView(R.id.item_mine_gender_name_layout);
        ageLayout = findView(R.id.item_mine_age_layout);
        dependentGenderLayout = findView(R.id.item_mine_dependent_sex_layout);
        safeAndAccountLayout = findView(R.id.item_mine_safe_account_name_layout);
        headerLayout = findView(R.id.item_mine_head_layout);
        commentLayout = findView(R.id.item_mine_common_layout);

        // All seven rows and the log-out button share this view as their click handler, and
        // onClick tells them apart by id.
        nickerNameLayout.setOnClickListener(this);
        safeAndAccountLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        dependentGenderLayout.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        loginOut.setOnClickListener(this);
    }

    /**
     * Searches from the root of the view tree. During construction this view has no parent yet, so
     * the root is the view itself and only its inflated layout is searched. The return type is
     * inferred from the assignment, for example TextView for nickerName.
     */
    protected <T extends View> T findView(int id) {
        return getRootView().findViewById(id);
    }

    /**
     * position uses the onClick row indices, and 2, 6, 7 or any other value changes nothing.
     * content is an image source for 0 and display text for the other rows.
     */
    public void refreshUI(String content, int position) {
        switch (position) {
            case 0:
                KLog.e("content = " + content);
                // The avatar is cropped to a circle, the same as the one loaded by initUI.
                Glide.with(getContext())
                        .load(content)
                        .bitmapTransform(new CropCircleTransformation(getContext()))
                        .into(headerImg);
                break;
            case 1:
                nickerName.setText(content);
                break;
            case 3:
                gender.setText(content);
                break;
            case 4:
                age.setText(content);
                break;
            case 5:
                dependentGender.setText(content);
                break;
        }
    }

    /**
     * userInfoBean and its getData() must be non-null. Every row is overwritten except two: the
     * avatar keeps its image when the avatar name is empty, and the orientation keeps its text
     * when its code is outside 0 to 3.
     */
    public void initUI(UserInfoBean userInfoBean) {
        if (!TextUtils.isEmpty(userInfoBean.getData().getAvatarName())) {
            Glide.with(getContext()).load(userInfoBean.getData().getAvatarName())
                    .placeholder(R.mipmap.ic_head_default)
                    .bitmapTransform(new CropCircleTransformation(getContext()))
                    .into(headerImg);
        }

        nickerName.setText(userInfoBean.getData().getNickname());
        // Only 0 selects the female label; every other value, including unknown codes, shows the
        // male label.
        if (userInfoBean.getData().getSex() == 0) {
            gender.setText("女");
        } else {
            gender.setText("男");
        }
        String str;
        // Constellation 0-11 follows AgeDialogFragment.CONSTELLATION, starting with Aquarius. Age 25
        // with constellation 6 gives "25  狮子座", with two spaces. Any other value leaves just the age
        // followed by the two spaces.
        switch (userInfoBean.getData().getConstellation()) {
            case 0:
                str = String.format("%s  %s", String.valueOf(userInfoBean.getData().getAge()), "水瓶座");
                break;
            case 1:
                str = String.format("%s  %s", String.valueOf(userInfoBean.getData().getAge()), "双鱼座");
                break;
            case 2:
                str = String.format("%s  %s", String.valueOf(userInfoBean.getData().getAge()), "白羊座");
                break;
            case 3:
                str = String.format("%s  %s", String.valueOf(userInfoBean.getData().getAge()), "金牛座");
                break;
            case 4:
                str = String.format("%s  %s", String.valueOf(userInfoBean.getData().getAge()), "双子座");
                break;
            case 5:
                str = String.format("%s  %s", String.valueOf(userInfoBean.getData().getAge()), "巨蟹座");
                break;
            case 6:
                str = String.format("%s  %s", String.valueOf(userInfoBean.getData().getAge()), "狮子座");
                break;
            case 7:
                str = String.format("%s  %s", String.valueOf(userInfoBean.getData().getAge()), "处女座");
                break;
            case 8:
                str = String.format("%s  %s", String.valueOf(userInfoBean.getData().getAge()), "天秤座");
                break;
            case 9:
                str = String.format("%s  %s", String.valueOf(userInfoBean.getData().getAge()), "天蝎座");
                break;
            case 10:
                str = String.format("%s  %s", String.valueOf(userInfoBean.getData().getAge()), "射手座");
                break;
            case 11:
                str = String.format("%s  %s", String.valueOf(userInfoBean.getData().getAge()), "摩羯座");
                break;
            default:
                str = String.format("%s  %s", String.valueOf(userInfoBean.getData().getAge()), "");
                break;
        }
        age.setText(str);

        // Codes 0 to 3 map to four labels; any other code leaves the current text unchanged.
        switch (userInfoBean.getData().getSexOrientation()) {
            case 0:
                dependentGender.setText("爱好男");
                break;
            case 1:
                dependentGender.setText("爱好女");
                break;
            case 2:
                dependentGender.setText("双性恋");
                break;
            case 3:
                dependentGender.setText("无性恋");
                break;
        }
    }

    /**
     * Public, so it can also be assigned directly instead of through the setter.
     */
    public OnItemClickChangeListener onItemClickChangeListener;

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored.
        if (onItemClickChangeListener != null) {
            switch (v.getId()) {
                case R.id.item_mine_head_layout:
                    onItemClickChangeListener.itemClickChange(0, "");
                    break;
                case R.id.item_mine_nicker_name_layout:
                    // Rows 1 and 2 pass the nickname currently shown, and every other row passes
                    // an empty string.
                    onItemClickChangeListener.itemClickChange(1, nickerName.getText().toString());
                    break;
                case R.id.item_mine_safe_account_name_layout:
                    onItemClickChangeListener.itemClickChange(2, nickerName.getText().toString());
                    break;
                case R.id.item_mine_gender_name_layout:
                    onItemClickChangeListener.itemClickChange(3, "");
                    break;
                case R.id.item_mine_age_layout:
                    onItemClickChangeListener.itemClickChange(4, "");
                    break;
                case R.id.item_mine_dependent_sex_layout:
                    onItemClickChangeListener.itemClickChange(5, "");
                    break;
                case R.id.item_mine_common_layout:
                    onItemClickChangeListener.itemClickChange(6, "");
                    break;
                case R.id.login_out:
                    // Log out uses index 7, one past the last row index 6.
                    onItemClickChangeListener.itemClickChange(7, "");
                    break;
            }
        }
    }

    public void setOnItemClickChangeListener(OnItemClickChangeListener onItemClickChangeListener) {
        this.onItemClickChangeListener = onItemClickChangeListener;
    }

    public interface OnItemClickChangeListener {

        /**
         * position is the row index sent by onClick; content is empty except for rows 1 and 2.
         */
        void itemClickChange(int position, String content);
    }
}
