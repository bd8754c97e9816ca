/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent): the app only sets the
 * scenario type; analytics records nothing here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }
}
