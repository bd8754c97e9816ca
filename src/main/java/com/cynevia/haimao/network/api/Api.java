/*
 * Declares the app's HTTP calls for a Retrofit client: accounts, favourites, addresses, shopping
 * cart, products, topics and guides with their comments, follows, payment signatures, orders,
 * returns, coupons and discounts. Retrofit builds the implementation from these annotations, and
 * each path is resolved against the base URL of the Retrofit instance that creates it. Every
 * method sends a POST, and its answer is parsed into the named bean and delivered through an
 * RxJava 1 Observable. Most calls that act for a user pass the same userId and token pair as query
 * parameters. Passwords are the only values sent as form fields; every other value goes in the
 * query string.
 */
package com.cynevia.haimao.network.api;

import com.cynevia.haimao.DeliverBean;
import com.cynevia.haimao.WXSignBean;
import com.cynevia.haimao.bean.BuyerAddressBean;
import com.cynevia.haimao.bean.CollectionsBean;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.CommonWebBean;
import com.cynevia.haimao.bean.ExpressCompanyBean;
import com.cynevia.haimao.bean.FansBean;
import com.cynevia.haimao.bean.GuideBean;
import com.cynevia.haimao.bean.GuideCommentBean;
import com.cynevia.haimao.bean.JoinBean;
import com.cynevia.haimao.bean.NoticeBean;
import com.cynevia.haimao.bean.OrderCheckDiscountBean;
import com.cynevia.haimao.bean.OrderDetailBean;
import com.cynevia.haimao.bean.OrderReturnBean;
import com.cynevia.haimao.bean.PaperCommentListBean;
import com.cynevia.haimao.bean.RefundOrderBean;
import com.cynevia.haimao.bean.ShopOnTimeBean;
import com.cynevia.haimao.bean.SignBean;
import com.cynevia.haimao.bean.TicketBean;
import com.cynevia.haimao.bean.TopicBean;
import com.cynevia.haimao.bean.TopicListBean;
import com.cynevia.haimao.bean.UserInfoBean;
import com.cynevia.haimao.bean.VersionBean;
import com.cynevia.haimao.bean.WatchesBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.bean.login.LoginOutBean;
import com.cynevia.haimao.bean.mall.CommentBean;
import com.cynevia.haimao.bean.mall.CommonOrderBean;
import com.cynevia.haimao.bean.mall.CommonProductPage;
import com.cynevia.haimao.bean.mall.DefaultAddressBean;
import com.cynevia.haimao.bean.mall.FreightBean;
import com.cynevia.haimao.bean.mall.IndexTopImagesBean;
import com.cynevia.haimao.bean.mall.ProductBarBean;
import com.cynevia.haimao.bean.mall.ProductCategory;
import com.cynevia.haimao.bean.mall.ProductDetailBean;
import com.cynevia.haimao.bean.mall.ProductParameterBean;
import com.cynevia.haimao.bean.mall.ProductRecommendBean;
import com.cynevia.haimao.bean.mall.ProductSKUBean;
import com.cynevia.haimao.bean.mall.ProductShopCarBean;
import com.cynevia.haimao.bean.mall.SMFreeBean;
import com.cynevia.haimao.bean.mall.SearchBean;
import com.cynevia.haimao.bean.register.PwdBean;
import com.cynevia.haimao.bean.register.TxtCode;

import java.math.BigInteger;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface Api {

    /**
     * 用户
     */
    //获取验证码
    @POST("users/getIdentifyingCode")
    Observable<TxtCode> getIdentifyingCode(@Query("mobile") BigInteger mobile,
                                           @Query("codeType") int codeType);

    //用户注册
    @FormUrlEncoded
    @POST("users/registerUser")
    Observable<PwdBean> registerUser(@Query("nickname") String nickname,
                                        @Query("identifyingCode") String identifyingCode,
                                        @Query("mobile") BigInteger mobile,
                                        @Field("password") String password);

    //修改登录密码
    @FormUrlEncoded
    @POST("users/modifyPasswrd")
    Observable<TxtCode> modifyPwd(@Query("userId") int userId,
                                  @Query("token") String token,
                                  @Field("newPassword") String newPassword,
                                  @Field("password") String password);

    //忘记密码
    @FormUrlEncoded
    @POST("users/retrievePassword")
    Observable<TxtCode> forgetPwd(@Query("mobile") BigInteger mobile,
                                  @Query("identifyingCode") String identifyingCode,
                                  @Field("newPassword") String newPassword);

    //登录
    @FormUrlEncoded
    @POST("users/login")
    Observable<LoginBean> login(@Query("mobile") BigInteger mobile,
                                @Field("password") String password);

    //退出登录
    @POST("users/logout")
    Observable<LoginOutBean> loginOut(@Query("userId") int userId,
                                @Query("token") String token);

    /**
     * 获取用户所有收藏的商品
     */
    @POST("productCollection/productCollections")
    Observable<CollectionsBean> getCollectionsProduct(@Query("userId") int userId,
                                                      @Query("token") String token);

    /**
     * 添加用户某一商品收藏
     */
    @POST("productCollection/addCollection")
    Observable<UserInfoBean> addCollectionsProduct(@Query("productId") int productId,
                                                        @Query("userId") int userId,
                                                        @Query("token") String token);

    /**
     * 删除用户多个商品收藏
     */
    @POST("productCollection/removeCollections")
    Observable<UserInfoBean> removeCollectionsProduct(@Query("productIds") String productIds,
                                                          @Query("userId") int userId,
                                                          @Query("token") String token);

    /**
     * 判断商品是否被当前用户收藏
     */
    @POST("productCollection/checkCollection")
    Observable<CommonStatusBean> checkCollection(@Query("userId") int userId,
                                                 @Query("token") String token,
                                                 @Query("productId") int productId);

    /**
     * 获取用户的默认地址
     */
    @POST("users/getUserDefAddr")
    Observable<DefaultAddressBean> getDefaultAddress(@Query("userId") int userId,
                                                     @Query("token") String token);

    /**
     * 获取用户地址列表
     */
    @POST("users/getUserAddrList")
    Observable<BuyerAddressBean> getUserAddrList(@Query("userId") int userId,
                                                 @Query("token") String token);

    /**
     * 修改用户默认地址
     */
    @POST("users/updateUserDefAddr")
    Observable<CommonStatusBean> setDefaultAddress(@Query("userId") int userId,
                                                     @Query("token") String token,
                                                     @Query("userAddrId") int userAddrId);

    /**
     * 删除用户地址
     */
    @POST("users/delUserAddr")
    Observable<CommonStatusBean> delUserAddress(@Query("userId") int userId,
                                                   @Query("token") String token,
                                                   @Query("userAddrId") int userAddrId);

    /**
     * 修改或新增用户地址
     */
    @POST("users/saveOrUpdateUserAddr")
    Observable<CommonStatusBean> saveOrUpdateUserAddr(@Query("id") String id,
                                                        @Query("userId") int userId,
                                                        @Query("token") String token,
                                                        @Query("name") String name,
                                                        @Query("mobile") String mobile,
                                                        @Query("provinceId") int provinceId,
                                                        @Query("cityId") int cityId,
                                                        @Query("countryId") int countryId,
                                                        @Query("address") String address);

    /**
     * 获取用户购物车里的商品
     */
    @POST("shoppingCar/shoppingCarProduct")
    Observable<ProductShopCarBean> getShoppingCarProduct(@Query("userId") int userId,
                                                         @Query("token") String token);

    /**
     * 加入商品至购物车
     */
    @POST("shoppingCar/addToShoppingCar")
    Observable<UserInfoBean> addToShoppingCar(@Query("skuId") int skuId,
                                                @Query("userId") int userId,
                                                @Query("num") int num,
                                                @Query("price") double price,
                                                @Query("token") String token);
    /**
     * 移除购物车商品
     */
    @POST("shoppingCar/removeShoppingCar")
    Observable<CommonStatusBean> removeShoppingCar(@Query("skuIds") String skuIds,
                                                  @Query("userId") int userId,
                                                  @Query("token") String token);

    /**
     * 商品
     */
    @POST("product/productRecommend")
    Observable<ProductRecommendBean> getProductRecommend(@Query("cateId") int cateId);

    //根据barId获取产品列表
    @POST("product/productByBarId")
    Observable<ProductBarBean> getProductByBarId(@Query("barId") int barId,
                                              @Query("search") String search,
                                              @Query("sort") String sort,
                                              @Query("sortType") String sortType);

    //获取搜索产品列表
    @POST("product/searchProduct")
    Observable<SearchBean> getSearchProduct(@Query("search") String search,
                                              @Query("sort") String sort,
                                              @Query("sortType") String sortType);

    /**
     * Method description 通过商品id获取商品详情
     */
    @POST("product/getProductInfo")
    Observable<ProductDetailBean> getProductDetailById(@Query("productId") int id);

    /**
     * Method description 通过商品id获取商品规格
     */
    @POST("productSKU/productSUKInfo")
    Observable<ProductSKUBean> getProductSkuById(@Query("productId") int id);

    /**
     * Method description 通过商品id获取商品参数
     */
    @POST("product/productProperty")
    Observable<ProductParameterBean> getProductProperty(@Query("productId") int productId);

    /**
     * Method description 闪购时间
     */
    @POST("flashSale/defFlashSale")
    Observable<ShopOnTimeBean> getFlashSale();

    //获取产品品类
    @POST("product/getCategory")
    Observable<ProductCategory> getProductCategory();

    /**
     * Method description 根据品类获取商品列表
     */
    @POST("product/getProductByCateId")
    Observable<ProductBarBean> getProductList(@Query("cateId") int category,
                                              @Query("currPage") int currPage,
                                              @Query("pageSize") int pageSize,
                                              @Query("sort") int sort,
                                              @Query("sortType") int sortType);

    /**
     * Method description 获取商品组合
     */
    @POST("product/getProductByPackageId")
    Observable<CommonProductPage> getProductByPackageId(@Query("packageId") int packageId,
                                                                @Query("search") String search,
                                                                @Query("sort") String sort,
                                                                @Query("sortType") String sortType,
                                                                @Query("currPage") String currPage,
                                                                @Query("pageSize") String pageSize);

    /**
     * Method description 根据code查找组合
     */
    @POST("product/getPackageByCode")
    Observable<SMFreeBean> getProductCategoryByCode(@Query("code") String code);

    /**
     * Method description 查询商品评价列表
     */
    @POST("productComment/productCommentList")
    Observable<CommentBean> getProductCommentList(@Query("productId") int id,
                                                  @Query("pageSize") int pageSize,
                                                  @Query("currPage") int currPage);


    /**
     * 图文
     */

    //获取图文列表
    @POST("topic/topicList")
    Observable<TopicListBean> getTopicList(@Query("userId") String userId,
                                           @Query("targetUserId") String targetUserId,
                                           @Query("currPage") int currPage,
                                           @Query("pageSize") int pageSize);

    //某用户的所有话题评论
    @POST("topicComment/commentByUserId")
    Observable<JoinBean> getCommentByUserId(@Query("targetUserId") int targetUserId,
                                            @Query("currPage") int currPage,
                                            @Query("pageSize") int pageSize);

    //根据id获取详情
    @POST("topic/topicById")
    Observable<TopicBean> getTopicById(@Query("topicId") int topicId,@Query("userId") int userId);

    ///添加或取消收藏
    @POST("topic/addOrRmCollection")
    Observable<CommonStatusBean> addOrRmCollection(@Query("topicId") int topicId,
                                              @Query("userId") int userId,
                                              @Query("token") String token);

    /**
     * 官方指南
     */
    //获取官方指南列表
    @POST("guide/guideList")
    Observable<GuideBean> getGuideList(@Query("userId") String userId,
                                       @Query("currPage") int currPage,
                                       @Query("pageSize") int pageSize);


    //行者PK评论列表
    @POST("guideComment/guideCommentList")
    Observable<GuideCommentBean> getGuideCommentList(@Query("userId") int userId,
                                                     @Query("guideId") int guideId,
                                                     @Query("token") String token,
                                                     @Query("currPage") int currPage,
                                                     @Query("pageSize") int pageSize);

    /**
     * Sends only the guide id to guide/addGuideView, with no user id or token, and returns the
     * common status bean. It matches addTopicWatch, which posts just a topic id to
     * topic/topicClick.
     */
    @POST("guide/addGuideView")
    Observable<CommonStatusBean> addGuideNum(@Query("guideId") int guideId);

    /**
     * Method description 添加或取消行者评论点赞
     */
    @POST("guideComment/addOrRmAgree")
    Observable<CommonStatusBean> addOrRmGuideAgree(@Query("userId") int userId,
                                                   @Query("commentId") int commentId,
                                                   @Query("token") String token);

    /**
     * Method description 添加或移除行者收藏
     */
    @POST("guide/addOrRmCollection")
    Observable<CommonStatusBean> addOrRmGuideCollection(@Query("guideId") int guideId,
                                                   @Query("userId") int userId,
                                                   @Query("token") String token);

    /**
     * 获取评论消息/回复我的
     */
    //查看我评论详情
    @POST("topicComment/topicCommentMsg")
    Observable<NoticeBean> getTopicCommentMsg(@Query("userId") int userId,
                                              @Query("token") String token,
                                              @Query("currPage") int currPage,
                                              @Query("pageSize") int pageSize);

    //未读评论数
    @POST("topicComment/unreadCommentMsg")
    Observable<CommonStatusBean> getUnReadCommentMsg(@Query("userId") int userId,
                                              @Query("token") String token);


    //清空评论消息
    @POST("topicComment/clearCommentMsg")
    Observable<CommonStatusBean> clearCommentMsg(@Query("userId") int userId,
                                              @Query("token") String token);

    //关闭评论通知
    @POST("topicComment/closeCommentMsg")
    Observable<CommonStatusBean> closeCommentMsg(@Query("userId") int userId,
                                              @Query("token") String token);

    //获取图文详情评论列表
    @POST("topicComment/topicCommentList")
    Observable<PaperCommentListBean> getTopicCommentList(@Query("topicId") int topicId,
                                                         @Query("parentId") int parentId,
                                                         @Query("userId") int userId,
                                                         @Query("currPage") int currPage,
                                                         @Query("pageSize") int pageSize);

    //添加评论
    @POST("topicComment/addTopicComment")
    Observable<CommonStatusBean> addTopicComment(@Query("userId") int userId,
                                                 @Query("parentId") int parentId,
                                                 @Query("topicId") int topicId,
                                                 @Query("replyCommentId") int replyCommentId,
                                                 @Query("content") String content);

    //添加或者删除赞
    @POST("topicComment/addOrRmAgree")
    Observable<CommonStatusBean> addOrRmAgree(@Query("commentId") int commentId,
                                              @Query("userId") int userId,
                                              @Query("token") String token);

    //获取关注数
    @POST("users/myConcernNum")
    Observable<CommonStatusBean> getConcernNum(@Query("userId") int userId,
                                               @Query("token") String token);

    //获取粉丝数
    @POST("users/myFollowerNum")
    Observable<CommonStatusBean> getFollowerNum(@Query("userId") int userId,
                                               @Query("token") String token);

    //增加图文点击数
    @POST("topic/topicClick")
    Observable<CommonStatusBean> addTopicWatch(@Query("topicId") int topicId);

    //建立关注
    @POST("users/addUsersFollower")
    Observable<CommonStatusBean> addUsersFollower(@Query("userId") int userId,
                                                 @Query("targetUserId") int targetUserId,
                                                 @Query("token") String token);
    //获取关注列表
    @POST("users/usersFollowerByUserId")
    Observable<WatchesBean> getFollowersByUserId(@Query("userId") int userId,
                                                       @Query("token") String token,
                                                       @Query("currPage") int currPage,
                                                       @Query("pageSize") int pageSize);

    //获取粉丝列表
    @POST("users/followerByTargetUserId")
    Observable<FansBean> getFollowerByTargetUserId(@Query("userId") int userId,
                                                   @Query("targetUserId") int targetUserId,
                                                   @Query("token") String token,
                                                   @Query("currPage") int currPage,
                                                   @Query("pageSize") int pageSize);

    /**
     * 版本更新
     */
    @POST("app/newAppVersion")
    Observable<VersionBean> updateVersion();

    //支付宝签名
    @POST("aliPay/getSign")
    Observable<SignBean> getSign(@Query("userId") int userId,
                                 @Query("token") String token,
                                 @Query("orderSn") String orderSn);


    //微信订单签名
    @POST("wxPay/generatePayment")
    Observable<WXSignBean> getWXPayInfo(@Query("userId") int userId,
                                        @Query("token") String token,
                                        @Query("orderSn") String orderSn);

    /**
     * Method description 订单相关接口
     */
    //订单列表
    @POST("orders/ordersList")
    Observable<CommonOrderBean> getOrderList(@Query("userId") int userId,
                                       @Query("token") String token,
                                       @Query("status") int status,
                                       @Query("pageSize") int pageSize,
                                       @Query("currPage") int currPage);

    //添加订单
    @POST("orders/addOrder")
    Observable<CommonStatusBean> makeOrder(@Query("userId") int userId,
                                                 @Query("token") String token,
                                                 @Query("skus") String skus,
                                                 @Query("consignee") String consignee,
                                                 @Query("province") String province,
                                                 @Query("city") String city,
                                                 @Query("country") String country,
                                                 @Query("address") String address,
                                                 @Query("mobile") long mobile,
                                                 @Query("totalPrice") double totalPrice,
                                                 @Query("totalProductPrice") double totalProductPrice,
                                                 @Query("amountPayable") double amountPayable,
                                                 @Query("freightPayable") double freightPayable,
                                                 @Query("saleId") String saleId,
                                                 @Query("promotionalPrice") double promotionalPrice,
                                                 @Query("couponId") String couponId,
                                                 @Query("couponPrice") double couponPrice,
                                                 @Query("appIp") String appIp,
                                                 @Query("flashSaleDetailId") String flashSaleId,
                                                 @Query("memo") String memo,
                                                 @Query("appType") int appType);
    //取消订单
    @POST("orders/cancelOrder")
    Observable<CommonStatusBean> cancelOrder(@Query("orderSn") String orderSn,
                                             @Query("userId") int userId,
                                             @Query("token") String token);

    //确认收货
    @POST("orders/confirmReceipt")
    Observable<CommonStatusBean> confirmReceipt(@Query("userId") int userId,
                                                @Query("token") String token,
                                                @Query("orderSn") String orderSn);

    //查看物流
    @POST("orders/queryExpress")
    Observable<DeliverBean> queryExpress(@Query("userId") int userId,
                                         @Query("token") String token,
                                         @Query("orderSn") String orderSn);

    //快递公司
    @POST("expressCompany/expressCompanyList")
    Observable<ExpressCompanyBean> getExpressCompanyList();

    //获取订单详情
    @POST("orders/orderInfoBySn")
    Observable<OrderDetailBean> getOrderInfoBySn(@Query("orderSn") String orderSn,
                                                 @Query("userId") int userId,
                                                 @Query("token") String token);

    /**
     * Method description  退换货
     */
    //查询退款申请，售后列表
    @POST("ordersReturn/orderReturns")
    Observable<RefundOrderBean> getOrderReturns(@Query("userId") int userId,
                                                @Query("token") String token,
                                                @Query("currPage") int currPage,
                                                @Query("pageSize") int pageSize);

    //查询退换货明细
    @POST("ordersReturn/orderReturnBySn")
    Observable<OrderReturnBean> getOrderReturnBySn(@Query("orderReturnSn") String orderReturnSn,
                                                   @Query("userId") int userId,
                                                   @Query("token") String token);

    //取消退货申请
    @POST("ordersReturn/closeReturnBySn")
    Observable<CommonStatusBean> closeOrderReturns(@Query("userId") int userId,
                                                             @Query("token") String token,
                                                             @Query("orderReturnSn") String orderReturnSn);

    //上报退款物流信息
    @POST("ordersReturn/returnOrderSetExpress")
    Observable<CommonStatusBean> submitReturnOrderSetExpress(@Query("userId") int userId,
                                                        @Query("token") String token,
                                                        @Query("expressNumber") String expressNumber,
                                                        @Query("expressCompany") String expressCompany,
                                                        @Query("expressCode") String expressCode,
                                                        @Query("ordersReturnSn") String ordersReturnSn);

    /**
     * 用户反馈
     */
    @POST("app/feedback")
    Observable<CommonStatusBean> feedBack(@Query("content") String content);

    /**
     * 获取用户基本信息
     */
    @POST("users/getUserInfo")
    Observable<UserInfoBean> getUserInfo(@Query("token") String token,
                                         @Query("userId") int userId);

    //修改个人信息
    @POST("users/updateUserInfo")
    Observable<UserInfoBean> reviseUserInfo(@Query("userId") int userId,
                                            @Query("nickname") String nickname,
                                            @Query("token") String token);

    //修改个人信息
    @POST("users/updateUserInfo")
    Observable<UserInfoBean> reviseUserInfoAge(@Query("userId") int userId,
                                               @Query("age") int age,
                                               @Query("constellation") int constellation,
                                               @Query("token") String token);

    //修改个人性别取向
    @POST("users/updateUserInfo")
    Observable<UserInfoBean> reviseUserInfoSexOrientation(@Query("userId") int userId,
                                                          @Query("sexOrientation") int sexOrientation,
                                                          @Query("token") String token);

    //修改个人信息
    @POST("users/updateUserInfo")
    Observable<UserInfoBean> reviseUserInfoSex(@Query("userId") int userId,
                                               @Query("sex") int sex,
                                               @Query("token") String token);

    /**
     * Method description 关于我们  协议类页面
     */
    @POST("staticPage/staticPageByCode")
    Observable<CommonWebBean> getWebBeanByCode(@Query("code") String code);

    /**
     * Method description 获取顶端轮播图
     */
    @POST("carouselBar/getCarouselBar")
    Observable<IndexTopImagesBean> getTopCarouselInfo(@Query("code") String code);

    /**
     * Method description 闪购商品详情
     */
    @POST("product/getProductInfo")
    Observable<ProductDetailBean> getFlashProductDetail(@Query("productId") String productId,
                                                        @Query("flashSaleDetailId") String flashSaleId);

    /**
     * Method description 获取运费
     */
    @POST("freightPricing/getFreightPricing")
    Observable<FreightBean> getFreightPrice();

    /**
     * Method description 获取商品综合评分
     */
    @POST("product/compositeScore")
    Observable<CommonStatusBean> getCompositeScore(@Query("productId") int productId);

    /**
     * 优惠劵相关接口
     */

    //领取优惠劵
    @POST("coupon/userCouponRelation")
    Observable<CommonStatusBean> couponRelation(@Query("userId") int userId,
                                                @Query("token") String token,
                                                @Query("couponId") int couponId);

    //获取可领取的优惠券
    @POST("coupon/couponList")
    Observable<TicketBean> getCouponList(@Query("userId") int userId,
                                         @Query("token") String token);

    //按状态获取用户优惠券
    @POST("coupon/couponByUserId")
    Observable<TicketBean> getCouponByUserId(@Query("userId") int userId,
                                             @Query("token") String token,
                                             @Query("status") int status);

    //获取可用优惠卷
    @POST("coupon/getUsableCoupon")
    Observable<TicketBean> getUsableCoupon(@Query("userId") int userId,
                                             @Query("token") String token,
                                             @Query("saleStatus") int saleStatus,
                                             @Query("skus") String productSku);

    /**
     * Method description 获取订单打折
     */
    @POST("sale/calculationDiscount")
    Observable<OrderCheckDiscountBean> getCalculationDiscount(@Query("userId") int userId,
                                                              @Query("token") String token,
                                                              @Query("skus") String productSku);

}
