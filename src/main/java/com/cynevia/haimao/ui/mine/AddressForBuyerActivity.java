/*
 * Lets the buyer enter a new shipping address, or edit one passed in as a serialized bean under
 * "editAddress", and sends it to the server. onCreate runs initView, setUpListener and setUpData
 * in that order: views must exist before listeners attach, and the region wheels are filled last.
 * Region data from area.json fills three cascading wheels. A province change rebuilds the city
 * wheel, a city change rebuilds the district wheel, and each step records the chosen name and id
 * in fields. Save checks the text fields and posts those ids with the user id and token read from
 * Hawk, and the screen closes only on a successful reply.
 */
package com.cynevia.haimao.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.BuyerAddressBean;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.ProvinceBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.AddressUtil;
import com.cynevia.haimao.utils.JSONPaser;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.utils.SoftUtil;
import com.cynevia.haimao.widgets.wheel.OnWheelChangedListener;
import com.cynevia.haimao.widgets.wheel.WheelView;
import com.cynevia.haimao.widgets.wheel.adapters.ArrayWheelAdapter;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is its own wheel-change and click listener; onChanged tells wheels apart by
 * reference and onClick tells views apart by id.
 */
public class AddressForBuyerActivity extends BaseActivity implements OnWheelChangedListener, View.OnClickListener {
    private TextView titleRight;
    private ImageView icBack;
    private TextView title;
    private LinearLayout titleLayout;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private EditText edtBuyerName;
    private EditText edtPhone;
    private EditText detailAddress;
    private TextView buyerArea;
    /**
     * Read from Hawk under "login" in initView; its user id and token go with every save request.
     */
    private LoginBean loginBean;

    /**
     * 所有省
     */
    protected ProvinceBean.ProvinceListBean[] provinceListData;
    /**
     * key - 省 value - 市
     */
    protected Map<String, ProvinceBean.ProvinceListBean.CityInfoBean[]> mCitisMap = new HashMap<>();
    /**
     * key - 省+市 values - 区
     */
    protected Map<String, ProvinceBean.ProvinceListBean.CityInfoBean.AreaInfoBean[]> mDistrictMap = new HashMap<>();
    /**
     * 当前省的名称
     */
    protected String mCurrentProviceName;
    /**
     * 当前市的名称
     */
    protected String mCurrentCityName;
    /**
     * 当前区的名称
     */
    protected String mCurrentDistrictName = "";
    /**
     * 当前区的邮政编码
     */
    protected String mCurrentZipCode = "";
    private RelativeLayout addressLayout;
    private BuyerAddressBean.DataListBean buyerAddressBean;
    private LinearLayout bottomLayout;
    /**
     * Ids of the chosen province, city and district, sent on save; updateCities and updateAreas
     * overwrite them on each wheel move, and areaId is -1 when the chosen city has no districts.
     */
    private int provinceId;
    private int cityId;
    private int areaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_for_buyer);
        initView();
        setUpListener();
        setUpData();
    }

    private void initView() {
        // The bundle is absent when adding a new address, so buyerAddressBean stays null and later
        // code uses null to mean "create".
        Bundle bundle = getIntent().getBundleExtra("editAddress");
        if (bundle != null) {
            buyerAddressBean = (BuyerAddressBean.DataListBean) bundle.getSerializable("editAddress");
        }
        titleRight = findView(R.id.title_bar_text_right);
        icBack = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        title.setText("收货地址");
        titleRight.setVisibility(View.VISIBLE);
        icBack.setVisibility(View.VISIBLE);
        titleRight.setText("保存");
        icBack.setImageResource(R.mipmap.ic_back);

        mViewProvince = findView(R.id.id_province);
        mViewCity = findView(R.id.id_city);
        mViewDistrict = findView(R.id.id_district);
        edtBuyerName = findView(R.id.edit_buyer_name);
        edtPhone = findView(R.id.edit_buyer_phone_num);
        detailAddress = findView(R.id.edit_detail_address);
        buyerArea = findView(R.id.edit_buyer_area);
        bottomLayout = findView(R.id.address_bottom_layout);
        bottomLayout.setVisibility(View.GONE);
        addressLayout = findView(R.id.address_layout);
        if (buyerAddressBean != null) {
            edtBuyerName.setText(buyerAddressBean.getName());
            detailAddress.setText(buyerAddressBean.getAddress());
            // The region text for an edited address is rebuilt from its three stored ids rather
            // than from the wheels, which are not yet filled at this point.
            buyerArea.setText(AddressUtil.getInstance().getAddressById(this, buyerAddressBean
                            .getProvinceId(), buyerAddressBean.getCityId(),
                    buyerAddressBean.getCountryId()));
            // The mobile is turned into a string with String.valueOf before being shown in the
            // text field.
            edtPhone.setText(String.valueOf(buyerAddressBean.getMobile()));
        }
        loginBean = Hawk.get("login");
    }

    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        titleRight.setOnClickListener(this);
        icBack.setOnClickListener(this);
        // The region row and the outer layout open the picker, while the three edit fields are
        // registered only so that a tap on them hides it again (the default branch of onClick).
        buyerArea.setOnClickListener(this);
        detailAddress.setOnClickListener(this);
        edtPhone.setOnClickListener(this);
        edtBuyerName.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    private void setUpData() {
        // Must run before the province adapter is set, since it fills provinceListData and the
        // name-keyed maps that every later lookup reads.
        initProvinceJSONDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, provinceListData));
        mViewProvince.setVisibleItems(5);
        mViewCity.setVisibleItems(5);
        mViewDistrict.setVisibleItems(5);
        // Fills the city and district wheels for province index 0 and sets the three ids, so a new
        // address has a valid region even if the wheels are never touched.
        updateCities();
        updateAreas();
        // When editing, the wheels are first turned to the stored region, so a later wheel move
        // starts from it; the stored ids are then kept, so saving without touching the wheels keeps
        // the stored region.
        if (buyerAddressBean == null) {
            buyerArea.setText(mCurrentProviceName + mCurrentCityName + mCurrentDistrictName);
        } else {
            for (int i = 0; i < provinceListData.length; i++) {
                if (provinceListData[i].getId() == buyerAddressBean.getProvinceId()) {
                    mViewProvince.setCurrentItem(i);
                }
            }
            // This lookup uses mCurrentProviceName, so it finds the stored province's cities only
            // if turning the province wheel above ran onChanged and updateCities; listeners were
            // attached in setUpListener before this runs.
            ProvinceBean.ProvinceListBean.CityInfoBean[] cities = mCitisMap.get(mCurrentProviceName);
            for (int i = 0; i < cities.length; i++) {
                if (cities[i].getId() == buyerAddressBean.getCityId()) {
                    mViewCity.setCurrentItem(i);
                }
            }
            ProvinceBean.ProvinceListBean.CityInfoBean.AreaInfoBean[] areas = mDistrictMap.get(mCurrentProviceName + mCurrentCityName);
            for (int i = 0; i < areas.length; i++) {
                if (areas[i].getId() == buyerAddressBean.getCountryId()) {
                    mViewDistrict.setCurrentItem(i);
                }
            }
            provinceId = buyerAddressBean.getProvinceId();
            cityId = buyerAddressBean.getCityId();
            areaId = buyerAddressBean.getCountryId();
        }
    }

    /**
     * Builds lookup tables keyed by name, not id: cities by province name, areas by province name
     * followed by city name, so cities of the same name in two provinces keep their own areas. All
     * later lookups go through mCurrentProviceName and mCurrentCityName.
     */
    protected void initProvinceJSONDatas() {
        ProvinceBean provinceBean = JSONPaser.getJson(this, "area.json");
        List<ProvinceBean.ProvinceListBean> provinceList = provinceBean.getProvinceList();

        // The list is copied into an array because ArrayWheelAdapter is built from an array.
        provinceListData = new ProvinceBean.ProvinceListBean[provinceList.size()];
        provinceList.toArray(provinceListData);
        if (provinceList != null && !provinceList.isEmpty()) {
            // The defaults are the first province, its first city and that city's first area,
            // matching wheel positions 0, 0, 0.
            mCurrentProviceName = provinceList.get(0).getName();
            mCurrentCityName = provinceList.get(0).getCityInfo().get(0).getName();
            mCurrentDistrictName = provinceList.get(0).getCityInfo().get(0).getAreaInfo().get(0).getName();
        }
        for (int i = 0; i < provinceListData.length; i++) {
            ProvinceBean.ProvinceListBean.CityInfoBean[] arrayCityInfo = new ProvinceBean.ProvinceListBean.CityInfoBean[provinceList.get(i).getCityInfo().size()];
            provinceList.get(i).getCityInfo().toArray(arrayCityInfo);
            mCitisMap.put(provinceList.get(i).getName(), arrayCityInfo);
            for (int j = 0; j < provinceList.get(i).getCityInfo().size(); j++) {
                ProvinceBean.ProvinceListBean.CityInfoBean.AreaInfoBean[] arrayAreaInfo = new ProvinceBean.ProvinceListBean.CityInfoBean.AreaInfoBean[provinceList.get(i).getCityInfo().get(j).getAreaInfo().size()];
                provinceList.get(i).getCityInfo().get(j).getAreaInfo().toArray(arrayAreaInfo);
                // For example, a province "A" with a city "B" is stored under the key "AB", the
                // same concatenation updateAreas and onChanged use to read it back.
                mDistrictMap.put(provinceList.get(i).getName() + provinceList.get(i).getCityInfo().get(j).getName(), arrayAreaInfo);
            }
        }
    }

    private void updateAreas() {
        // The city index is read from the wheel, so the city adapter must already hold the current
        // province's cities; updateCities sets that adapter first.
        int cityIndex = mViewCity.getCurrentItem();
        mCurrentCityName = mCitisMap.get(mCurrentProviceName)[cityIndex].getName();
        cityId = mCitisMap.get(mCurrentProviceName)[cityIndex].getId();
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(this, mDistrictMap.get(mCurrentProviceName + mCurrentCityName)));
        // Any city change resets the district to its first entry, so the name and id below are
        // taken from index 0 to match.
        mViewDistrict.setCurrentItem(0);
        if (mDistrictMap.get(mCurrentProviceName + mCurrentCityName) != null && mDistrictMap.get(mCurrentProviceName + mCurrentCityName).length > 0) {
            mCurrentDistrictName = mDistrictMap.get(mCurrentProviceName + mCurrentCityName)[0].getName();
            areaId = mDistrictMap.get(mCurrentProviceName + mCurrentCityName)[0].getId();
        } else {
            mCurrentDistrictName = "";
            areaId = -1;
        }
    }

    private void updateCities() {
        int provinceIndex = mViewProvince.getCurrentItem();
        // Both the id and the name are taken from the same index, keeping the name-keyed maps and
        // the id sent on save in step.
        provinceId = provinceListData[provinceIndex].getId();
        mCurrentProviceName = provinceListData[provinceIndex].getName();
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, mCitisMap.get(mCurrentProviceName)));
        // The city resets to index 0, and updateAreas then resets the district, so for example
        // moving from province 3 to province 5 always lands on province 5's first city and first
        // district.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // newValue is the district wheel's new index and is used directly to read the district
            // array of the current province and city.
            if (mDistrictMap.get(mCurrentProviceName + mCurrentCityName).length > 0) {
                mCurrentDistrictName = mDistrictMap.get(mCurrentProviceName + mCurrentCityName)[newValue].getName();
                areaId = mDistrictMap.get(mCurrentProviceName + mCurrentCityName)[newValue].getId();
            } else {
                mCurrentDistrictName = "";
                areaId = -1;
            }
            KLog.e("areaId", "areaId = " + areaId);
        }
        KLog.e("areaId", mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
        // The region text is rebuilt on every wheel change, from whichever names the branch above
        // left current, separated by spaces.
        buyerArea.setText(mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_layout:
            case R.id.edit_buyer_area:
                // The keyboard is hidden first so it does not cover the picker panel that becomes
                // visible.
                SoftUtil.hideSoftInput(this);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.title_bar_text_right:
                // The three checks run in order, name, phone, detail; the first empty one shows
                // its message and returns without saving.
                String userName = edtBuyerName.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(this, "收货人不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                String phone = edtPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                String detail = detailAddress.getText().toString();
                if (TextUtils.isEmpty(detail)) {
                    Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty id asks the server to create a new address; an existing bean's id asks
                // it to update that record.
                if (buyerAddressBean == null) {
                    saveOrUpdateAddress("", loginBean.getData().getUserId(),
                            loginBean.getData().getToken(), userName, phone, provinceId,
                            cityId, areaId, detail);
                } else {
                    saveOrUpdateAddress(String.valueOf(buyerAddressBean.getId()),
                            loginBean.getData().getUserId(),
                            loginBean.getData().getToken(), userName, phone, provinceId,
                            cityId, areaId, detail);
                }
                break;
            default:
                bottomLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void saveOrUpdateAddress(String id, int userId, String token, String name, String mobile, int provinceId,
                                     int cityId, int countryId, String address) {
        Network.getApi()
                .saveOrUpdateUserAddr(id, userId, token, name, mobile, provinceId, cityId, countryId,
                        address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonStatusBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommonStatusBean statusBean) {
                        // The screen closes only when both the data status is 1 and the result
                        // code is 200; the server's message is shown as a toast in every case.
                        if (statusBean.getData().getStatus() == 1 && statusBean.getResultCode() == 200) {
                            finish();
                        }
                        Toast.makeText(AddressForBuyerActivity.this, statusBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
