/*
 * Lets the user pick a birth date on three wheels (year, month, day), shows the age in whole years
 * and the constellation for that date, and returns the age text to the caller. Field initializers
 * capture today's year, month and day at construction. onCreate then sets today as the selected
 * date through initData, builds the year and month lists, wires the wheels in initView, and sizes
 * the day wheel with updateDays. Each wheel change updates the selected year, month or day
 * strings. It then runs calDays and updateDays again when the month length may change, and
 * refreshes the age and constellation.
 */
package com.cynevia.haimao.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.constant.HawkConstant;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.widgets.wheel.OnWheelChangedListener;
import com.cynevia.haimao.widgets.wheel.WheelView;
import com.cynevia.haimao.widgets.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class AgeChangeActivity extends BaseActivity implements OnWheelChangedListener,View.OnClickListener{

    private WheelView wheelViewYear;
    /**
     * Plain number strings parallel to the labelled wheel arrays (mYearDatas and the others), so
     * that a wheel index maps to a value that Integer.parseInt can read.
     */
    private ArrayList<String> arry_years = new ArrayList<String>();
    private ArrayList<String> arry_months = new ArrayList<String>();
    private ArrayList<String> arry_days = new ArrayList<String>();
    private WheelView wheelViewMoth;
    private WheelView wheelViewDay;
    protected String[] mYearDatas;
    protected String[] mMothDatas;
    protected String[] mDayDatas;
    /**
     * Hold the selected date as plain numbers such as "7"; every calculation in showAge, calDays
     * and updateDays reads these rather than the labelled current fields.
     */
    private String selectYear;
    private String selectMonth;
    private String selectDay;
    private String month;
    /**
     * The number of days in the selected month as a string, written by calDays and read by
     * updateDays to size the day wheel.
     */
    private String day;
    private int age;
    private TextView text_age;
    private TextView text_star;
    /**
     * Twelve names in the order getConstellation returns them, starting with the range from
     * January 20.
     */
    private String[] CONSTELLATION = new String[]{"水瓶座","双鱼座","白羊座","金牛座"
            ,"双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","摩羯座"};
    private ImageView imgBack;
    private TextView titleRight;
    private LinearLayout titleLayout;
    private TextView title;
    public static String key = "age";
    private String currentYear = getYear();
    private String currentMonth = getMonth();
    private String currentDay = getDay();
    private boolean issetdata = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_change);
        // issetdata is false on a fresh instance, so the selection starts at today unless setDate
        // already ran.
        if (!issetdata) {
            initData();
        }
        init();
    }

    private void init() {
        initYears();
        initMonths(12);
        initView();
        initStar();
    }

    private void initStar() {
    }

    private void initView() {
        wheelViewYear = findView(R.id.wheel_view_year);
        wheelViewMoth = findView(R.id.wheel_view_moth);
        wheelViewDay = findView(R.id.wheel_view_day);
        text_age = findView(R.id.text_age_content);
        text_star = findView(R.id.text_star);
        title = findView(R.id.title_bar_title);
        titleRight = findView(R.id.title_bar_text_right);
        titleLayout = findView(R.id.title_layout);
        imgBack = findView(R.id.title_bar_left);
        imgBack.setImageResource(R.mipmap.ic_back);
        title.setText("年龄");
        titleRight.setText("确定");
        titleRight.setVisibility(View.VISIBLE);
        imgBack.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(android.R.color.white);
        titleRight.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        wheelViewYear.setViewAdapter(new ArrayWheelAdapter<String>(this, mYearDatas));
        wheelViewMoth.setViewAdapter(new ArrayWheelAdapter<String>(this, mMothDatas));
        wheelViewYear.setVisibleItems(5);
        wheelViewMoth.setVisibleItems(5);
        wheelViewDay.setVisibleItems(5);
        // The wheels start at the selected date.
        wheelViewYear.setCurrentItem(arry_years.indexOf(selectYear));
        // Months are stored from 1, so month 1 is wheel index 0.
        wheelViewMoth.setCurrentItem(Integer.parseInt(selectMonth) - 1);
        updateDays();
        wheelViewYear.addChangingListener(this);
        wheelViewMoth.addChangingListener(this);
        wheelViewDay.addChangingListener(this);
    }

    /**
     * The day count comes from this.day, so calDays must run first. Otherwise the wheel keeps the
     * previous month's length. The wheel keeps the selected day, or the month's last day when it
     * has fewer.
     */
    private void updateDays() {
        initDays(Integer.parseInt(day));
        wheelViewDay.setViewAdapter(new ArrayWheelAdapter<String>(this, mDayDatas));
        wheelViewDay.setCurrentItem(Integer.parseInt(selectDay) - 1);
        // selectDay is read back from the wheel so that it holds the day actually shown once the
        // day list has been rebuilt.
        selectDay = arry_days.get(wheelViewDay.getCurrentItem());
    }

    /**
     * 获得年份
     */
    public String getYear() {
        Calendar c = Calendar.getInstance();
        // The "" prefix turns the int into the plain, unpadded string form used for all date
        // comparisons here.
        return "" + c.get(Calendar.YEAR);
    }

    /**
     * 获得月份(1-12)
     */
    public String getMonth() {
        Calendar c = Calendar.getInstance();
        return "" + (c.get(Calendar.MONTH) + 1);
    }

    /**
     * 获得(哪一天)
     */
    public String getDay() {
        Calendar c = Calendar.getInstance();
        return "" + (c.get(Calendar.DAY_OF_MONTH));
    }
    public void setDate(String year, String month, String day) {
        selectYear = "" + year;
        selectMonth = "" + month;
        selectDay = "" + day;
        // Marks the date as set, so onCreate skips initData and keeps this date.
        issetdata = true;
        currentYear = year;
        currentMonth = month;
        currentDay = day;
        if (getYear().equals(year)) {
            // 如果当前选择的是当年,则只显示到当前月份
            this.month = getMonth();
        } else {
            // 当选择的是年份<现在年份,则默认12个月全显示
            this.month = "12";
        }
        calDays(year, month);
    }
    /**
     * 计算选择的月份有几天
     *
     * @param year
     * @param month
     */
    public void calDays(String year, String month) {
        boolean leapYear = false;
        // Leap years are those divisible by 4 but not by 100, plus those divisible by 400; a year
        // divisible by 100 but not 400 gets 28 February days.
        if ((Integer.parseInt(year) % 4 == 0
                && Integer.parseInt(year) % 100 != 0)
                || Integer.parseInt(year) % 400 == 0) {
            leapYear = true;
        } else {
            leapYear = false;
        }
        for (int i = 1; i <= 12; i++) {
            switch (Integer.parseInt(month)) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    this.day = "" + 31;
                    break;
                case 2:
                    if (leapYear) {
                        this.day = "" + 29;
                    } else {
                        this.day = "" + 28;
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    this.day = "" + 30;
                    break;
            }
        }
        // Both comparisons are on unpadded strings, which match because getMonth and arry_months
        // both produce forms like "3". When they match, today's day caps the count so that future
        // days are not offered.
        if (year.equals(this.getYear()) && month.equals(this.getMonth())) {
            // 如果当前选择的是当年,且当前月份,日期显示到今天
            this.day = "" + this.getDay();
        }
    }

    /**
     * 初始化年
     */
    public void initYears() {
        // The list runs from the current year Y down to 1951, which is Y − 1950 entries, with the
        // current year at index 0.
        mYearDatas = new String[Integer.parseInt(getYear()) - 1950];
        for(int i = Integer.parseInt(getYear()), j = 0;i > 1950;i--, j++) {
            arry_years.add("" + i);
            mYearDatas[j] = i + "年";
        }
    }

    /**
     * 初始化月
     *
     * @param months
     */
    public void initMonths(int months) {
        // The list is cleared first because it may be rebuilt, which keeps it the same length as
        // the label array.
        mMothDatas = new String[months];
        arry_months.clear();
        for (int i = 1; i <= months; i++) {
            arry_months.add("" + i);
            mMothDatas[i - 1] = i + "月";
        }
    }

    /**
     * 初始化日
     *
     * @param days
     */
    public void initDays(int days) {
        // Called on every month or year change, so the list is cleared to match the new day count
        // instead of growing.
        arry_days.clear();
        mDayDatas = new String[days];
        for (int i = 1; i <= days; i++) {
            arry_days.add(""+i);
            mDayDatas[i-1] = i+"日";
        }
    }

    //添加初始化
    public void initData() {
        setDate(getYear(), getMonth(), getDay());
        // These overwrite the display fields setDate just filled; the selected year, month and day
        // stay at today.
        currentDay = "1";
        currentMonth = "1";//默认月份必须选1月
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wheelViewYear) {
            // currentYear takes the labelled string with its suffix while selectYear takes the
            // plain number used in calculations.
            currentYear = mYearDatas[newValue];
            selectYear = arry_years.get(newValue);
            // February's length and the cap at today depend on the year.
            calDays(selectYear, selectMonth);
            updateDays();
            showAge();
        } else if (wheel == wheelViewMoth) {
            currentMonth = mMothDatas[newValue];
            selectMonth = arry_months.get(newValue);
            calDays(selectYear, selectMonth);//重置日天数
            updateDays();
            showAge();
        } else if (wheel == wheelViewDay) {
            // A day change does not affect the month length, so no day recount is needed before
            // showAge.
            selectDay = arry_days.get(newValue);
            currentDay = mDayDatas[newValue];
            showAge();
        }
    }

    /**
     * Shows the age in whole years, one less while this year's birthday is still ahead, and the
     * constellation of the selected month and day.
     */
    private void showAge() {
        // For example, with today on March 15 and a selected birthday on May 20, the check
        // compares 520 > 315 and subtracts one year; on the birthday itself the values are equal,
        // so no year is subtracted.
        age = Integer.parseInt(getYear()) - Integer.parseInt(selectYear);
        if (Integer.parseInt(selectMonth) * 100 + Integer.parseInt(selectDay)
                > Integer.parseInt(getMonth()) * 100 + Integer.parseInt(getDay())) {
            age--;
        }
        text_age.setText(age + "岁");
        text_star.setText(getConstellation(Integer.parseInt(selectMonth), Integer.parseInt(selectDay)));
    }

    /**
     * 根据生日计算星座
     */
    private String getConstellation(int month, int date) {
        // Each branch covers the end of one month and the start of the next. Dates that match no
        // branch fall to the last entry, which covers December 22 through January 19; for example
        // December 25 and January 19 both reach the else branch.
        if ((month == 1 && date >= 20) || (month == 2 && date <= 18)) {
            return CONSTELLATION[0];
        } else if ((month == 2 && date > 18) || (month == 3 && date <= 20)) {
            return CONSTELLATION[1];
        } else if ((month == 3 && date > 20) || (month == 4 && date <= 20)) {
            return CONSTELLATION[2];
        } else if ((month == 4 && date > 20) || (month == 5 && date <= 20)) {
            return CONSTELLATION[3];
        } else if ((month == 5 && date > 20) || (month == 6 && date <= 21)) {
            return CONSTELLATION[4];
        } else if ((month == 6 && date > 21) || (month == 7 && date <= 22)) {
            return CONSTELLATION[5];
        } else if ((month == 7 && date > 22) || (month == 8 && date <= 22)) {
            return CONSTELLATION[6];
        } else if ((month == 8 && date > 22) || (month == 9 && date <= 22)) {
            return CONSTELLATION[7];
        } else if ((month == 9 && date > 22) || (month == 10 && date <= 23)) {
            return CONSTELLATION[8];
        } else if ((month == 10 && date > 23) || (month == 11 && date <= 22)) {
            return CONSTELLATION[9];
        } else if ((month == 11 && date > 22) || (month == 12 && date <= 21)) {
            return CONSTELLATION[10];
        } else {
            return CONSTELLATION[11];
        }
    }

    /**
     * This is started with request code HawkConstant.AGE, and the result is read in the
     * caller's onActivityResult.
     */
    public static void jump(Activity context, String content) {
        Intent intent = new Intent(context, AgeChangeActivity.class);
        intent.putExtra(key, content);
        context.startActivityForResult(intent, HawkConstant.AGE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_text_right:
                Intent intent = new Intent();
                // The returned text is exactly what text_age shows, a number followed by the age
                // unit character, not a bare integer.
                intent.putExtra(key,text_age.getText().toString());
                // Result code HawkConstant.AGE is returned instead of RESULT_OK. The caller must
                // test for it. Back via the left icon returns no result.
                setResult(HawkConstant.AGE,intent);
                finish();
                break;
            case R.id.title_bar_left:
                finish();
                break;
        }
    }
}
