package com.selviro.ai.api;

import com.google.gson.JsonObject;
import com.selviro.ai.data.IpLocationInfo;
import com.selviro.ai.data.response.ActivityListResponse;
import com.selviro.ai.data.response.AuthDeviceInfo;
import com.selviro.ai.data.response.BannerListResponse;
import com.selviro.ai.data.response.ChargeListResponse;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.FeedbackListResponse;
import com.selviro.ai.data.response.FreeTrialChargeResponse;
import com.selviro.ai.data.response.LoginResponse;
import com.selviro.ai.data.response.MusicListResponse;
import com.selviro.ai.data.response.OrderInfo;
import com.selviro.ai.data.response.PayDataInfo;
import com.selviro.ai.data.response.ProductCateListResponse;
import com.selviro.ai.data.response.ProductInfoListResponse;
import com.selviro.ai.data.response.ProductInfoResponse;
import com.selviro.ai.data.response.QuestionListResponse;
import com.selviro.ai.data.response.SetInfo;
import com.selviro.ai.data.response.TextReviewData;
import com.selviro.ai.data.response.UploadFileResponse;
import com.selviro.ai.data.response.UploadImageResponse;
import com.selviro.ai.data.response.UserInfoResponse;
import com.selviro.ai.data.response.VideoListResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface OriginalSoundService {

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * 获取当前IP地址定位
     */
    @POST("/index.php/home/UserIp/getUserIpAddress")
    Call<CommonResponse<IpLocationInfo>> getUserIpAddress();

    /**
     * 规则测试接口
     *
     * @param text 内容
     */
    @FormUrlEncoded
    @POST("/index.php/home/test/TextReview")
    Call<CommonResponse<TextReviewData>> textReview(@Field("text") String text);

    /**
     * 密码登录
     *
     * @param loginType 账号类型（1邮箱 2手机号） 2
     * @param areaCode  区域代号（loginType为2时，需要传入） +86
     * @param userName  用户名(取决于loginType，可以是手机号码或者邮箱)
     * @param password  密码
     */
    @FormUrlEncoded
    @POST("/index.php/home/account/login")
    Call<LoginResponse> login(@Field("loginType") String loginType,
                              @Field("areaCode") String areaCode,
                              @Field("userName") String userName,
                              @Field("password") String password);

    /**
     * 发送验证码
     *
     * @param areaCode  区域代号， +86
     * @param userName  用户名(取决于loginType，可以是手机号码或者邮箱)
     * @param vcodeType 类型 1注册，2忘记密码，3第三方登陆 注册和第三方登陆,忘记密码传2
     * @param lang      语言 zh/en
     */
    @FormUrlEncoded
    @POST("/index.php/home/account/sendVerify")
    Call<CommonResponse<JsonObject>> sendVerifyCode(@Field("areaCode") String areaCode,
                                                    @Field("userName") String userName,
                                                    @Field("vcodeType") String vcodeType,
                                                    @Field("lang") String lang);

    /**
     * 注册账号
     *
     * @param areaCode 区域代码 +86
     * @param vcode    验证码
     * @param userName 用户名（手机或者邮箱）
     * @param password 登录密码
     */
    @FormUrlEncoded
    @POST("/index.php/home/account/register")
    Call<CommonResponse<JsonObject>> registerUser(@Field("areaCode") String areaCode,
                                                  @Field("userName") String userName,
                                                  @Field("vcode") String vcode,
                                                  @Field("password") String password);

    /**
     * 忘记密码，重置密码
     * 接口地址：/index.php/home/account/forgetPwd
     *
     * @param areaCode      区域代码 +86
     * @param userName      用户名（手机或者邮箱）
     * @param vcode         验证码
     * @param password      密码
     * @param surePassword  确认密码
     */
    @FormUrlEncoded
    @POST("/index.php/home/account/forgetPwd")
    Call<CommonResponse<JsonObject>> resetPassword(@Field("areaCode") String areaCode,
                                                   @Field("userName") String userName,
                                                   @Field("vcode") String vcode,
                                                   @Field("password") String password,
                                                   @Field("surePassword") String surePassword);

    /**
     * 第三方登录地址
     *
     * @param fromType 类型：1微信登录 2QQ登录 3苹果登录
     * @param openId   第三方平台回调的唯一标识id
     * @param nickName 昵称
     * @param iconUrl  头像
     */
    @FormUrlEncoded
    @POST("/index.php/home/account/thirdLogin")
    Call<LoginResponse> thirdLogin(@Field("openId") String openId,
                                   @Field("fromType") String fromType,
                                   @Field("nickName") String nickName,
                                   @Field("iconUrl") String iconUrl);

    /**
     * 验证码登录
     *
     * @param loginType 账号类型（1邮箱 2手机号） 2
     * @param areaCode  区域代号（loginType为2时，需要传入） +86
     * @param userName  用户名(取决于loginType，可以是手机号码或者邮箱)
     * @param vcode     验证码
     */
    @FormUrlEncoded
    @POST("/index.php/home/account/login")
    Call<LoginResponse> loginByVcode(@Field("loginType") String loginType,
                                     @Field("areaCode") String areaCode,
                                     @Field("userName") String userName,
                                     @Field("vcode") String vcode);


    /**
     * 退出登录
     */
    @POST("/index.php/home/user/logout")
    Call<CommonResponse<JsonObject>> logout();

    /*****************************视频教程*****************************/

    /**
     * 视频列表
     * 接口地址：/index.php/home/common/videoList
     *
     * @param pageIndex 第几页
     * @param pageSize  每页数量
     */
    @FormUrlEncoded
    @POST("/index.php/home/common/videoList")
    Call<VideoListResponse> getVideoList(@Field("pageIndex") String pageIndex,
                                         @Field("pageSize") String pageSize);

    /*****************************产品列表*****************************/

    /**
     * 获取产品分类
     * 接口地址：/index.php/home/Product/getCate
     */
    @POST("/index.php/home/Product/getCate")
    Call<ProductCateListResponse> getProductCateList();

    /**
     * 获取产品列表
     * 接口地址：/index.php/home/Product/getProductList
     *
     * @param cateId 分类id（0 = 全部）
     */
    @FormUrlEncoded
    @POST("/index.php/home/Product/getProductList")
    Call<ProductInfoListResponse> getProductList(@Field("cateId") String cateId);

    /**
     * 获取产品列表
     * 接口地址：/index.php/home/Product/getProductList
     */
    @POST("/index.php/home/Product/getProductList")
    Call<ProductInfoListResponse> getAllProductList();

    /**
     * 图片上传
     * 接口地址：/index.php/home/system/picUpload
     *
     * @param file 头像
     */
    @Multipart
    @POST("/index.php/home/system/picUpload")
    Call<UploadImageResponse> uploadPic(@Part MultipartBody.Part file);

    /*****************************个人中心*****************************/

    /**
     * 编辑用户信息，头像
     * 接口地址：/index.php/home/user/editUserinfo
     *
     * @param iconUrl 头像
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse<JsonObject>> editAvatar(@Field("iconUrl") String iconUrl);

    /**
     * 编辑用户信息，用户昵称
     * 接口地址：/index.php/home/user/editUserinfo
     *
     * @param nickName 用户昵称
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse<JsonObject>> editNickname(@Field("nickName") String nickName);

    /**
     * 编辑用户信息，用户的性别
     * 接口地址：/index.php/home/user/editUserinfo
     *
     * @param sex 用户性别（0: 未知 1: 男; 2：女）
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse<JsonObject>> editUserGender(@Field("sex") String sex);

    /**
     * 编辑用户信息，用户的生日
     * 接口地址：/index.php/home/user/editUserinfo
     *
     * @param birth 用户的生日 生日（例如：2000/01/01）
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse<JsonObject>> editUserBirth(@Field("birth") String birth);

    /**
     * 编辑用户信息，用户所在地（省市区）
     * 接口地址：/index.php/home/user/editUserinfo
     *
     * @param location 用户所在地（省市区）省市区(xxx省-xxx市-xxx区)
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse<JsonObject>> editUserLocation(@Field("location") String location);

    /**
     * 修改密码
     * 接口地址：/index.php/home/user/editPassword
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editPassword")
    Call<CommonResponse<JsonObject>> editPassword(@Field("oldPassword") String oldPassword,
                                                  @Field("newPassword") String newPassword);

    /**
     * 修改手机号
     * 接口地址：/index.php/home/user/editAccount
     *
     * @param areaCode 区域代码 +86
     * @param userName 手机号
     * @param vcode    验证码
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editAccount")
    Call<CommonResponse<JsonObject>> editPhone(@Field("areaCode") String areaCode,
                                               @Field("userName") String userName,
                                               @Field("vcode") String vcode);

    /**
     * 修改邮箱
     * 接口地址：/index.php/home/user/editAccount
     *
     * @param areaCode 区域代码 +86
     * @param userName 邮箱
     * @param vcode    验证码
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editAccount")
    Call<CommonResponse<JsonObject>> editEmail(@Field("areaCode") String areaCode,
                                               @Field("userName") String userName,
                                               @Field("vcode") String vcode);

    /**
     * 获取他人信息地址
     * 接口地址：/index.php/home/user/getOtherinfo
     *
     * @param uid 用户id
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/getOtherinfo")
    Call<UserInfoResponse> getUserInfo(@Field("uid") String uid);

    /**
     * 删除用户信息
     * 接口地址：/index.php/home/user/logoff
     */
    @POST("/index.php/home/user/logoff")
    Call<CommonResponse<JsonObject>> deleteUser();

    /*****************************测试用例*****************************/
    /**
     * 曲库分类接口
     * 接口地址：/index.php/home/common/getMusicList
     */
    @POST("/index.php/home/common/getMusicList")
    Call<MusicListResponse> getMusicList();

    /**
     * 曲库列表接口
     * 接口地址：/index.php/home/common/getMusicList
     *
     * @param indexId 分类接口indexId
     */
    @FormUrlEncoded
    @POST("/index.php/home/common/getMusicList")
    Call<MusicListResponse> getMusicList(@Field("indexId") String indexId);

    /*****************************提交反馈*****************************/
    /**
     * 反馈列表
     * 接口地址：/index.php/home/system/myFeedbackList
     */
    @POST("/index.php/home/system/myFeedbackList")
    Call<FeedbackListResponse> getMyFeedbackList();

    /**
     * 文件上传
     * 接口地址：/index.php/home/feedback/fileUpload
     *
     * @param file 文件
     */
    @Multipart
    @POST("/index.php/home/feedback/fileUpload")
    Call<UploadFileResponse> uploadFile(@Part MultipartBody.Part file);

    /**
     * 反馈提问
     * 接口地址：/index.php/home/feedback/feedback
     *
     * @param image          图片链接
     * @param type           反馈问题类型（1.产品建议  2.客服支持）
     * @param pid            产品id（反馈产品建议，需要传入产品id）
     * @param content        反馈内容
     * @param contact        联系方式(邮箱或者手机号码)
     * @param online_docList 在线文档路径
     */
    @FormUrlEncoded
    @POST("/index.php/home/feedback/feedback")
    Call<CommonResponse<JsonObject>> submitFeedback(@Field("image") String image,
                                                    @Field("type") String type,
                                                    @Field("pid") String pid,
                                                    @Field("content") String content,
                                                    @Field("contact") String contact,
                                                    @Field("online_docs") List<String> online_docList);

    /**
     * 反馈提问（无文档信息）
     * 接口地址：/index.php/home/feedback/feedback
     *
     * @param image   图片链接
     * @param type    反馈问题类型（1.产品建议  2.客服支持）
     * @param pid     产品id（反馈产品建议，需要传入产品id）
     * @param content 反馈内容
     * @param contact 联系方式(邮箱或者手机号码)
     */
    @FormUrlEncoded
    @POST("/index.php/home/feedback/feedback")
    Call<CommonResponse<JsonObject>> submitFeedback(@Field("image") String image,
                                                    @Field("type") String type,
                                                    @Field("pid") String pid,
                                                    @Field("content") String content,
                                                    @Field("contact") String contact);

    /*****************************问答和活动*****************************/
    /**
     * 常见问题请求接口
     * 接口地址：/index.php/home/common/questionList
     *
     * @param pageIndex 第几页(默认为1)
     * @param pageSize  条数
     */
    @FormUrlEncoded
    @POST("/index.php/home/common/questionList")
    Call<QuestionListResponse> getQuestionList(@Field("pageIndex") String pageIndex,
                                               @Field("pageSize") String pageSize);

    /**
     * 活动
     * 接口地址：/index.php/home/common/activeList
     */
    @POST("/index.php/home/common/activeList")
    Call<ActivityListResponse> getActivityList();

    /**
     * 获取全局设置
     * 接口地址：/index.php/home/system/getSetInfo
     */
    @POST("/index.php/home/system/getSetInfo")
    Call<CommonResponse<SetInfo>> getSetInfo();

    /**
     * 轮播列表请求接口
     * 接口地址：/index.php/home/common/goodsBannerList
     */
    @POST("/index.php/home/common/goodsBannerList")
    Call<BannerListResponse> getBannerList();

    /*****************************充值*****************************/
    /**
     * 充值列表
     * 接口地址：/index.php/home/order/getChargeList
     *
     * @param bid 平台id（1表示安卓，2表示iOS）3表示Windows 4 表示MacOS
     * @param pid 产品id
     */
    @FormUrlEncoded
    @POST("/index.php/home/order/getChargeList")
    Call<ChargeListResponse> getChargeList(@Field("bid") String bid,
                                           @Field("pid") String pid);

    /*****************************获取支付方式*****************************/
    /**
     * 获取充值支付数据（Stripe中为clientSecret字段）
     * 接口地址：/index.php/home/order/getChargePayDataV2
     * <p>
     * chargeId	                    int	    必填	套餐id
     * payType	                    int	    必填	支付类型 1支付宝支付 2微信支付 3苹果支付 4Paypal支付 5银联支付 6Stripe支付
     * bid	                        int	    必填	平台id（1表示安卓，2表示iOS）3表示Windows 4 表示MacOS
     * pid	                        string	必填	产品id
     * mac	                        string	必填	设备mac地址
     * deviceName	                string	必填	设备名
     * osType	                    string	必填	系统类型
     *
     * @param chargeId   chargeId
     * @param payType    payType
     * @param bid        bid
     * @param pid        pid
     * @param mac        mac
     * @param deviceName deviceName
     * @param stripe     stripe
     * @param devCid     devCid
     * @param devBid     devBid
     * @param devPid     devPid
     */
    @FormUrlEncoded
    @POST("/index.php/home/order/getChargePayDataV2")
    Call<CommonResponse<PayDataInfo>> getPayData(@Field("chargeId") String chargeId,
                                                 @Field("payType") String payType,
                                                 @Field("bid") String bid,
                                                 @Field("pid") String pid,
                                                 @Field("mac") String mac,
                                                 @Field("deviceName") String deviceName,
                                                 @Field("osType") String stripe,
                                                 @Field("dev_cid") String devCid,
                                                 @Field("dev_bid") String devBid,
                                                 @Field("dev_pid") String devPid);

    /*****************************判断用户是否可以试用*****************************/
    /**
     * 判断用户是否可以试用
     * 接口地址：/index.php/home/trial/isUserEligibleForTrial
     *
     * @param uid     用户id，只有用户登录的时候传
     * @param license 机器序列号
     */
    @FormUrlEncoded
    @POST("/index.php/home/trial/isUserEligibleForTrial")
    Call<FreeTrialChargeResponse> isUserEligibleForTrial(@Field("uid") String uid,
                                                         @Field("license") String license);

    /*****************************支付*****************************/
    /**
     * 会员激活接口
     * 接口地址：/index.php/home/trial/userTrialActivationV2
     *
     * @param uid         用户id，只有用户登录的时候传
     * @param chargeId    套餐id
     * @param packageName android包名
     * @param bid         平台id（1表示安卓，2表示iOS）3表示Windows 4 表示MacOS
     * @param pid         产品id
     * @param mac         设备的mac地址
     * @param deviceName  设备的蓝牙名称
     * @param devCid      设备cid
     * @param devBid      设备bid
     * @param devPid      设备pid
     */
    @FormUrlEncoded
    @POST("/index.php/home/trial/userTrialActivationV2")
    Call<CommonResponse<List<Object>>> userTrialActivation(@Field("uid") String uid,
                                                           @Field("chargeId") String chargeId,
                                                           @Field("packageName") String packageName,
                                                           @Field("bid") String bid,
                                                           @Field("pid") String pid,
                                                           @Field("mac") String mac,
                                                           @Field("deviceName") String deviceName,
                                                           @Field("osType") String osType,
                                                           @Field("dev_cid") String devCid,
                                                           @Field("dev_bid") String devBid,
                                                           @Field("dev_pid") String devPid);

    /**
     * 获取授权设备列表
     */
    @POST("/index.php/home/system/getDeviceList")
    Call<CommonResponse<List<AuthDeviceInfo>>> getAuthDeviceList();
}
