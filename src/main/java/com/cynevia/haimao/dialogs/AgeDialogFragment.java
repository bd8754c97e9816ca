/*
 * Shows a three-wheel year/month/day picker inside a fragment and reports an age in years plus a
 * zodiac sign for the chosen date. setDate, or initData when setDate was not called first, fixes
 * the starting selection and computes the month's day count into day. onCreateView then fills the
 * year and month lists, and initView points the wheels at that selection. Year and month changes
 * rebuild the day list through calDays and then updateDays, while age and sign are refreshed as
 * their inputs change. The positive button hands age, sign and the newInstance position to the
 * listener, and either button then hides the dialog through the host UserInfoActivity.
 */
package com.cynevia.haimao.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.fragments.BaseFragment;
import com.cynevia.haimao.ui.mine.UserInfoActivity;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.wheel.OnWheelChangedListener;
import com.cynevia.haimao.widgets.wheel.WheelView;
import com.cynevia.haimao.widgets.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class AgeDialogFragment extends BaseFragment implements View.OnClickListener,
        OnWheelChangedListener {
    private static final String ARG_POSITION = "param1";
    public static String key = "age";
    private TextView negative;
    private TextView positive;
    private OnButtonClickListener onButtonClickListener;
    /**
     * Caller-supplied tag from newInstance, echoed back unchanged as clickPosition; it stays 0
     * when no arguments were set.
     */
    private int position;
    private View view;

    private WheelView wheelViewYear;
    protected String[] mYearDatas;
    /**
     * Each arry_* list runs parallel to its m*Datas array: the lists hold bare numbers for parsing
     * and lookup, while the arrays hold the labelled strings the wheels display, index for index.
     */
    private ArrayList<String> arry_years = new ArrayList<>();

    private WheelView wheelViewMoth;
    protected String[] mMothDatas;
    private ArrayList<String> arry_months = new ArrayList<>();

    private WheelView wheelViewDay;
    protected String[] mDayDatas;
    private ArrayList<String> arry_days = new ArrayList<>();

    public String[] CONSTELLATION  = new String[]{"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
            "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /**
     * Evaluated when the fragment object is constructed, so these hold the clock's date at
     * construction until setDate or a wheel change overwrites them.
     */
    private String currentYear = getYear();
    private String currentMonth = getMonth();
    private String currentDay = getDay();
    private String selectYear;
    private String selectMonth;
    private String selectDay;
    /**
     * Whole years between the current year and the selected year, ignoring month and day; for
     * example, selecting the year three below the current one gives 3 whatever the month and day.
     */
    private int age;
    /**
     * Number of days the day wheel offers, as a string; it is set only by calDays and parsed by
     * updateDays.
     */
    private String day;
    /**
     * True once setDate has run, which tells onCreateView not to replace the caller's date with
     * today's.
     */
    private boolean issetdata = false;
    private String month;
    String constellation;

    public static AgeDialogFragment newInstance(int position) {
        AgeDialogFragment fragment = new AgeDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_age_dialog, container, false);
        // setDate must run before the view is built for its date to be used; otherwise today is
        // used. Either way calDays has filled day, which updateDays parses.
        if(!issetdata) {
            initData();
        }
        // Order matters: initView looks up selectYear in arry_years and reads mMothDatas, so years
        // and months must be filled before it runs.
        init();
        return view;
    }

    private void init() {
        initYears();
        initMonths(12);
        initView();
    }

    @Override
    public View getContentView() {
        return view;
    }

    /**
     * day must already hold a numeric string from calDays, or parseInt throws. The wheel keeps the
     * selected day, or the month's last day when it has fewer, and the sign follows it.
     */
    private void updateDays() {
        initDays(Integer.parseInt(day));
        wheelViewDay.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mDayDatas));
        wheelViewDay.setCurrentItem(Integer.parseInt(selectDay) - 1);
        selectDay = arry_days.get(wheelViewDay.getCurrentItem());
        constellation = getConstellation(Integer.parseInt(selectMonth), Integer.parseInt(selectDay));
    }
    private void initView() {
        wheelViewYear = findView(R.id.wheel_view_year);
        wheelViewMoth = findView(R.id.wheel_view_moth);
        wheelViewDay = findView(R.id.wheel_view_day);
        negative = findView(R.id.btn_negative);
        positive = findView(R.id.btn_positive);
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);

        wheelViewYear.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mYearDatas));
        wheelViewMoth.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mMothDatas));
        wheelViewYear.setVisibleItems(5);
        wheelViewMoth.setVisibleItems(5);
        wheelViewDay.setVisibleItems(5);
        // The wheels start at the selected date, the one reported if none is turned.
        wheelViewYear.setCurrentItem(arry_years.indexOf(selectYear));
        // The month index is the month number minus one, since arry_months starts at "1".
        wheelViewMoth.setCurrentItem(Integer.parseInt(selectMonth) - 1);
        // updateDays also creates the day adapter, which is why the day wheel gets none above.
        updateDays();
        // Listeners are attached only after the wheels are positioned, so the setCurrentItem calls
        // above cannot reach onChanged.
        wheelViewYear.addChangingListener(this);
        wheelViewMoth.addChangingListener(this);
        wheelViewDay.addChangingListener(this);
    }

    public String getYear(){
        Calendar c = Calendar.getInstance();
        return ""+c.get(Calendar.YEAR);
    }

    public String getMonth(){
        Calendar c = Calendar.getInstance();
        return ""+(c.get(Calendar.MONTH) + 1);
    }

    public String getDay(){
        Calendar c = Calendar.getInstance();
        return ""+c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Expects plain numbers such as "2000", "2", "15", with no leading zeros or suffixes, because
     * they are parsed and compared as strings against getYear and getMonth.
     */
    public void setDate(String year,String month,String day){
        selectYear = ""+year;
        selectMonth = ""+month;
        selectDay = ""+day;


        issetdata = true;
        currentYear = year;
        currentMonth = month;
        currentDay = day;
        if(year.equals(getYear())){
            this.month = getMonth();
        }else{
            this.month = "12";
        }
        // Fills day before updateDays parses it.
        calDays(year,month);
        // calculate age
        age = Integer.parseInt(getYear()) - Integer.parseInt(selectYear);
        constellation =  getConstellation(Integer.parseInt(selectMonth),
                Integer.parseInt(selectDay));
    }

    /**
     * Sets day to the length of the given month. For example, year "2000" and month "2" give "29"
     * because 2000 is divisible by 400, while year "2100" gives "28" because 2100 is divisible by
     * 100 but not by 400.
     */
    public void calDays(String year,String month){

        boolean leapYear = false;

        if ((Integer.parseInt(year) % 4 == 0
                && Integer.parseInt(year) % 100 != 0)
                || Integer.parseInt(year) % 400 == 0) {

            leapYear = true;
        } else {

            leapYear = false;
        }


        for (int i = 1; i <= 12; i++) {

            // A month outside 1 to 12 matches no case and leaves day as it was.
            switch (Integer.parseInt(month)) {

                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    day = "31";
                    break;

                case 2:

                    if (leapYear) {
                        day  = "29";

                    } else {
                        day  = "28";

                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:

                    day = "30";
                    break;
            }
        }
        // the current month only offers days up to today
        if(year.equals(getYear()) && month.equals(getMonth())) {
            // The check above compares strings, so the cap applies only when year and month are
            // written the way getYear and getMonth write them, with no leading zero.
            day = getDay();
        }
    }
    /**
     * Lists years from the current one down to 1951, newest first, so index 0 is the current year;
     * with a current year Y, the array holds Y - 1950 entries.
     */
    public void initYears(){


        mYearDatas = new String[(Integer.parseInt(getYear()) - 1950)];
        int j = 0;
        for(int i=Integer.parseInt(getYear());i > 1950 ;i--){
            arry_years.add(""+i);
            mYearDatas[j] = i+"年";
            j++;
        }
    }

    /**
     * Clears and rebuilds both month lists for 1 through months.
     */
    public void initMonths(int months){

        mMothDatas = new String[months];

        arry_months.clear();

        for (int i = 1; i <= months; i++) {

            arry_months.add(""+i);
            mMothDatas[i-1] = i+"月";
        }
    }

    /**
     * Clears first, so a shorter month drops its trailing days; days of 0 gives empty lists.
     */
    public void initDays(int days){

        arry_days.clear();
        mDayDatas = new String[days];
        for (int i = 1; i <= days; i++) {

            arry_days.add(""+i);
            mDayDatas[i-1] = i+"日";
        }
    }
    /**
     * Defaults the selection to today; because year and month are the current ones, this also caps
     * the day wheel at today's day.
     */
    public void initData(){
        setDate(getYear(),getMonth(),getDay());
        currentDay = "1";
        currentMonth = "1";
    }
    @Override
    public void onClick(View v) {
        // Both branches call onButtonClickListener without a null check, so
        // setOnButtonClickListener must be called before the buttons can be pressed. After either
        // branch, the host, which must be a UserInfoActivity, hides the dialog.
        switch (v.getId()) {
            case R.id.btn_negative:

                onButtonClickListener.onNegativeButtonClick();
                break;
            case R.id.btn_positive:
                KLog.e("content", age + "岁 " + constellation);
                onButtonClickListener.onPositiveButtonClick(position, age, constellation);
                break;
        }
        ((UserInfoActivity)getActivity()).hideDialog(this);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        if (wheel == wheelViewYear) {
            // newValue indexes arry_years and mYearDatas alike, since both were filled in the same
            // loop.
            currentYear = mYearDatas[newValue];
            selectYear = arry_years.get(newValue);
            // calculate age
            age = Integer.parseInt(getYear()) - Integer.parseInt(selectYear);
            KLog.e("content" ,"age = " + age + "selectYear = " +
                    arry_years.get(newValue) + " getYear= " + getYear()  );
            // February's length and the cap at today depend on the year.
            calDays(selectYear,selectMonth);
            updateDays();

        } else if (wheel == wheelViewMoth) {
            currentMonth = mMothDatas[newValue];

            selectMonth = arry_months.get(newValue);

            // The new month can be shorter, so the day list is rebuilt and the day re-clamped
            // before updateDays recomputes the sign.
            calDays(selectYear,selectMonth);

            if (Integer.parseInt(selectMonth) > Integer.parseInt(getMonth()) ) {
            }
            updateDays();

        } else if (wheel == wheelViewDay){

            selectDay = arry_days.get(newValue);
            currentDay = mDayDatas[newValue];
            // calculate age
            boolean isFlag = false;

            if (Integer.parseInt(selectDay) > Integer.parseInt(getDay()) && isFlag) {
                age ++;
            }

            // A month or year change recomputes the sign in updateDays.
            constellation =  getConstellation(Integer.parseInt(selectMonth),
                    Integer.parseInt(selectDay));
        }
    }

    /**
     * Checks fixed ranges month by month, and a date in none of them falls to the last sign. For
     * example, month 3 day 25 passes the third test (month 3 and day > 20) and gives index 2.
     * January 1 to 19 and December 22 to 31 reach the else and give index 11, as does invalid
     * input such as month 13.
     */
    private String getConstellation(int month, int day) {
        String content = "";
        if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
            content = CONSTELLATION[0];
        } else if ((month == 2 && day > 18) || (month == 3 && day <= 20)) {
            content = CONSTELLATION[1];
        } else if ((month == 3 && day > 20) || (month == 4 && day <= 20)) {
            content = CONSTELLATION[2];
        } else if ((month == 4 && day > 20) || (month == 5 && day <= 20)) {
            content = CONSTELLATION[3];
        } else if ((month == 5 && day > 20) || (month == 6 && day <= 21)) {
            content = CONSTELLATION[4];
        } else if ((month == 6 && day > 21) || (month == 7 && day <= 22)) {
            content = CONSTELLATION[5];
        } else if ((month == 7 && day > 22) || (month == 8 && day <= 22)) {
            content = CONSTELLATION[6];
        } else if ((month == 8 && day > 22) || (month == 9 && day <= 22)) {
            content = CONSTELLATION[7];
        } else if ((month == 9 && day > 22) || (month == 10 && day <= 23)) {
            content = CONSTELLATION[8];
        } else if ((month == 10 && day > 23) || (month == 11 && day <= 22)) {
            content = CONSTELLATION[9];
        } else if ((month == 11 && day > 22) || (month == 12 && day <= 21)) {
            content = CONSTELLATION[10];
        } else {
            content = CONSTELLATION[11];
        }
        return content;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Implemented by the host; the positive call carries the newInstance position as
     * clickPosition, along with age and sign.
     */
    public interface OnButtonClickListener {
        void onNegativeButtonClick();

        void onPositiveButtonClick(int clickPosition, int age, String constellation);
    }
}
