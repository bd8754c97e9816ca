/*
 * Gathers shared string keys, request codes and a few mutable globals in one static holder. Per
 * the block comment, most String constants are storage keys that other code reads and writes by
 * name. The int codes tag which verification-code, age or nickname flow is in progress. Two public
 * static fields, totalPrice and orderSN, are writable state that any class can set and read, so
 * the last writer wins.
 */
package com.cynevia.haimao.constant;

public class HawkConstant {
    /*
    * Shared Preference key常量
    */
    public static final String LOGIN = "login";
    public static final String TOP_BAR = "topBar";
    public static final String SEX = "sexCarousel";
    public static final String RECOMMEND_INDEX = "recommendIndex";
    public static final String CUTE_TOY = "cuteToy";
    public static final String SAFE_BANNER = "safeCarousel";
    public static final String FLIRT = "flirtCarousel";
    public static final String TIME = "timeCarousel";
    public static final String PROFESSIONAL_TOY = "professionalToy";
    public static final String OFFICE_TOY = "officeToy";
    public static final String SAFE_PRODUCT_LIST = "safeProductList";
    public static final String FLIRT_LIST = "flirtProductList";
    public static final String TIME_LIST = "timeProductList";
    public static final String SEX_LIST = "sexProductList";
    public static final String GAY_TOY = "gayToy";
    public static final String NEW_ARRIVAL = "newArrival"; //首页新品推荐数据
    public static final String NEW_ARRIVAL_MORE = "newProduct"; //新品推荐数据
    public static final String WOMEN_TOY = "womenToyCarousel";
    public static final String MEN_TOY = "menToyCarousel";
    public static final String SM_TOY = "SMToyCarousel";
    public static final String WOMEN_TOY_LIST = "womenToyProductList";
    public static final String MEN_TOY_LIST = "menToyProductList";
    public static final String SM_TOY_LIST = "SMToyProductList";
    public static final String FREE = "free";  // 免费得情趣用品
    public static final String USER_INFO = "user_info";
    public static final String SHOP_ON_TIME = "shopOnTime";
    public static final String PRODUCT_DETAIL = "product_detail";  //商品详情
    public static final String ADDRESS = "address";
    public static final String EDIT_ADDRESS = "editAddress";
    public static final String ORDER_PRODUCT_LIST = "order_list";  //我的订单
    public static final String FREE_DELIVER = "freeDeliver";  // 免运费
    public static final String LOCAL_SHOP_CAR = "localShopCar";
    public static final String STYLE = "style";
    /**
     * Unlike the keys above, these are not final, so any code can reassign the key string itself,
     * and readers then use whatever value was stored last.
     */
    public static String IS_FIRST = "isFirst";
    public static String WATCH_NUM = "watchNum";  //  查看广告得积分的条数
    public static String GUIDE_WATCH_NUM = "guideWatchNum";  //  查看指导广告得积分的条数
    /*
    * 查看私密视频时，使用到的常量
    * */
    public static final String CHECK_TICKET = "check_ticket";  //查看私密视频的通行票
    /**
     * HEAD shares the value 0 with REGISTER_CODE, so the two are told apart only by the context
     * that reads them.
     */
    public static final int HEAD = 0; // 用来判断是查看头像大图的资格票还是查看私密视频的入场票
    public static final String PRODUCT_ID = "product_id";
    /**
     * AgeDialogFragment holds an identical copy and indexes that copy by date range, with index 0
     * covering January 20 to February 18.
     */
    public static String[] CONSTELLATION = new String[]{"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
            "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    public static final int REGISTER_CODE = 0;  //注册时，获取验证码的常量
    public static final int FORGET_PWD_CODE = 1;  //忘记密码时，获取验证码的常量
    public static final int AGE = 2;  //获取年龄的常量
    public static final int NICKER_NAME = 3;  // 设置昵称的常量
    public static final String male = "男";
    public static final String female = "女";
    /**
     * These start at 0 and an empty string. Being static, they are shared by every screen for the
     * life of the process and keep their last values until reassigned.
     */
    public static double totalPrice = 0; // 订单总价
    public static String orderSN = ""; // 订单编号
    public static final String SEARCH_HISTORY_KEY = "search_cache";//搜索的历史记录


}
