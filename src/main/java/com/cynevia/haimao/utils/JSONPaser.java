/*
 * Reads an asset file as UTF-8 JSON into a ProvinceBean with Gson. A missing or unreadable asset
 * becomes an IllegalStateException that carries the file name, and the reader is closed either
 * way.
 */
package com.cynevia.haimao.utils;

import android.content.Context;

import com.cynevia.haimao.bean.ProvinceBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 解析 assets 下的省市区数据
 */
public class JSONPaser {

    public static ProvinceBean getJson(Context context, String fileName) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8")) {
            return new Gson().fromJson(reader, ProvinceBean.class);
        } catch (IOException e) {
            throw new IllegalStateException(fileName, e);
        }
    }
}
