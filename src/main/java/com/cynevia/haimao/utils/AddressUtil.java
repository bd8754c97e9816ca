/*
 * Lazily created singleton that turns province, city and area ids into one name string using the
 * bundled "area.json" data, and that finds the device's first non-loopback IP address.
 * getAddressById also writes the matched names into the public province, city and country fields.
 * Those fields are shared by every caller and hold the results of the latest lookup.
 */
package com.cynevia.haimao.utils;

import android.content.Context;

import com.cynevia.haimao.bean.ProvinceBean;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class AddressUtil {

    /**
     * Created on first use inside the class-locked getInstance.
     */
    private static AddressUtil addressUtil;
    public String province;
    public String city;
    public String country;
    private AddressUtil(){}

    public static synchronized AddressUtil getInstance(){
        if (addressUtil == null){
            addressUtil = new AddressUtil();
        }
        return addressUtil;
    }

    public String getAddressById(Context context, int provinceId, int cityId, int areaId) {
        StringBuilder stringBuilder = new StringBuilder();
        // The parser is called on every lookup.
        ProvinceBean provinceBean = JSONPaser.getJson(context, "area.json");
        List<ProvinceBean.ProvinceListBean> provinceList = provinceBean.getProvinceList();
        // Every province, city and area is scanned without stopping at a match. The result reads
        // province, then city, then area, with no separators. City and area ids are matched across
        // all provinces, not only under the matched province.
        for (int i = 0; i < provinceList.size(); i++) {
            if (provinceId == provinceList.get(i).getId()){
                stringBuilder.append(provinceList.get(i).getName());
                province = provinceList.get(i).getName();
            }
            for (int j = 0; j < provinceList.get(i).getCityInfo().size(); j++) {
                if (cityId == provinceList.get(i).getCityInfo().get(j).getId()){
                    stringBuilder.append(provinceList.get(i).getCityInfo().get(j).getName());
                    city = provinceList.get(i).getCityInfo().get(j).getName();
                }
                for (int k = 0; k < provinceList.get(i).getCityInfo().get(j).getAreaInfo().size(); k++) {
                    // Fields are only assigned on a match, so an id that is not found leaves the
                    // previous lookup's name in province, city or country.
                    if (areaId != -1 && areaId == provinceList.get(i).getCityInfo().get(j).getAreaInfo().get(k).getId()){
                        stringBuilder.append(provinceList.get(i).getCityInfo().get(j).getAreaInfo().get(k).getName());
                        country = provinceList.get(i).getCityInfo().get(j).getAreaInfo().get(k).getName();
                    }else if (areaId == -1){
                        stringBuilder.append("");
                        country = null;
                    }

                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
     * IPv6. Returns null when there is none, or after logging a SocketException.
     */
    public String getLocalIpAddress(){
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException ex){
            KLog.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }
}
