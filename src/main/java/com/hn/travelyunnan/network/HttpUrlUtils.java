/*
 * Builds the absolute endpoint URLs of the app's backend as plain strings, with one static method
 * per endpoint, each returning HOST followed by a fixed path. HOST is read once, from the
 * travelyunnan.host system property, when the class is initialized, so setting the property later
 * does not change these URLs. The five seller methods insert the seller id into the path; the rest
 * take no arguments and return the same string on every call. Nothing here sends a request;
 * callers hand the string to their HTTP layer.
 */
package com.hn.travelyunnan.network;

public class HttpUrlUtils {
    /** 后台地址，可用系统属性 travelyunnan.host 指向别的服务器 */
    public static final String HOST = System.getProperty("travelyunnan.host", "http://www.travel-app.example");
    /**
     * Private, so the class is never instantiated; every member is static.
     */
    private HttpUrlUtils(){

    }

    /**
     * 获取门店首页banner
     * @return
     */
    public static String getStoreBanner(String sellerId){
        // Inserts sellerId as given, with no encoding or checks, so a null id becomes the literal
        // text null in the path and an id containing a slash adds path levels; for id 42 the
        // result is HOST followed by /wzcy/mobileAPI/seller/42/index/banner/.
        return HOST + "/wzcy/mobileAPI/seller/" + sellerId + "/index/banner/";
    }

    /**
     * 获取门店首页数据
     * @return
     */
    public static String getStoreList(String sellerId){
        // Shares the seller/{id}/index/ prefix with the banner URL; the filter URL below is this
        // same path with filter/ appended.
        return HOST + "/wzcy/mobileAPI/seller/" + sellerId + "/index/list/";
    }
    /**
     * 获取门店列表筛选数据
     * @return
     */
    public static String getStoreListFilter(String sellerId){
        // For seller 42 this gives HOST plus /wzcy/mobileAPI/seller/42/index/list/filter/, one
        // level below the list endpoint.
        return HOST + "/wzcy/mobileAPI/seller/" + sellerId + "/index/list/filter/";
    }

    /**
     * 获取门店详情数据
     * @return
     */
    public static String getStoreDetail(String sellerId){
        // Uses the same id handling as the banner URL, so the id must already be fit to place in a
        // path.
        return HOST + "/wzcy/mobileAPI/seller/" + sellerId + "/detail/";
    }

    /**
     * 获取门店特价列表
     * @return
     */
    public static String getStoreSpecialList(String sellerId){
        // The final segment is items/, directly under seller/{id}/ rather than under index/ like
        // the home page URLs.
        return HOST + "/wzcy/mobileAPI/seller/" + sellerId + "/items/";
    }

    /**
     * 从第三方登录
     * @return
     */
    public static String thirdPartyLogin(){
        // Every path in this class begins with a slash, so HOST must be set without a trailing
        // slash or the joined URL gets a double slash.
        return HOST + "/wzcy/mobileAPI/customer/oauth_login/";
    }

    public static String home(){
        return  HOST + "/wzcy/mobileAPI/index/";
    }

    public static String checkAppUpdate(){
        return HOST + "/wzcy/mobileAPI/app/check/update/";
    }

    /**
     * 我的收藏 路线
     * @return
     */
    public static String getCollectionRouteList(){
        // Its seller counterpart below differs only in having seller/ where this has route/.
        return HOST + "/wzcy/mobileAPI/route/customer/collection/list/";
    }

    /**
     * Removal from this list goes through removeStoreCollection, whose path ends in remove/
     * instead of list/.
     */
    public static String getCollectionStoreList(){
        return HOST + "/wzcy/mobileAPI/seller/customer/collection/list/";
    }

    /**
     * 评论路线
     * @return
     */
    public static String commentToRoute(){
        // Replies to an existing comment use the separate comment/reply/create/ endpoint below,
        // not this one.
        return HOST + "/wzcy/mobileAPI/route/comment/create/";
    }

    /**
     * 评论消息回复评论接口
     * @return
     */
    public static String replayToComment(){
        // Sits under comment/ at the API root rather than under route/, so the path is not tied to
        // routes.
        return HOST + "/wzcy/mobileAPI/comment/reply/create/";
    }

    /**
     * 删除我的评论中的评论
     * @return
     */
    public static String deleteComment(){
        // Replies have their own delete endpoint, so removing a reply needs deleteReplay rather
        // than this URL.
        return HOST + "/wzcy/mobileAPI/comment/delete/";
    }

    /**
     * 删除我的评论中的回复
     * @return
     */
    public static String deleteReplay(){
        return HOST + "/wzcy/mobileAPI/comment/reply/delete/";
    }

    /**
     * 获取我关注的人列表
     * @return
     */
    public static String getAttentionList(){return HOST + "/wzcy/mobileAPI/my/follow/following/list/";}

    /**
     * 删除一条路线
     * @return
     */
    public static String deleteRoute(){return HOST + "/wzcy/mobileAPI/route/delete/";}

    /**
     * 路线推荐列表
     * @return
     */
    public static String getRecommendList(){return HOST + "/wzcy/mobileAPI/route/index/recommend/";}

    /**
     * 我的收藏中移除一条路线
     * @return
     */
    public static String removeRouteCollection(){return HOST + "/wzcy/mobileAPI/route/customer/collection/remove/";}

    /**
     * 我的收藏中移除商家
     * @return
     */
    public static String removeStoreCollection(){return HOST + "/wzcy/mobileAPI/seller/customer/collection/remove/";}

    public static String getBannerAndHotList(){return HOST + "/wzcy/mobileAPI/route/index/carouselAndHot/";}

    public static String getAuthorList(){return HOST + "/wzcy/mobileAPI/route/index/hotBlogger/";}

    /**
     * Uses route/comment/list/, while getCommentsByRouteId uses route/customer/comment/list/, so
     * the two URLs are not interchangeable.
     */
    public static String getRouteCommentList(){return HOST + "/wzcy/mobileAPI/route/comment/list/";}

    public static String getRouteDetail(){return HOST + "/wzcy/mobileAPI/route/detail/";}

    /**
     * Adding a route to favourites goes to collection/collecting/, while removal uses
     * collection/remove/ through removeRouteCollection.
     */
    public static String collectRoute(){return HOST + "/wzcy/mobileAPI/route/customer/collection/collecting/";}

    /**
     * 获取路线搜索的筛选选项数据
     * @return
     */
    public static String getRouteListFilterOptions(){return HOST + "/wzcy/mobileAPI/route/list/search/data/";}

    /**
     * The path is route/nearby/seller/, under the route group rather than seller/{id}/, and it
     * takes no seller id.
     */
    public static String getCompileStoreList(){return HOST + "/wzcy/mobileAPI/route/nearby/seller/";}

    /**
     * 获取我的路线列表
     * @return
     */
    public static String getUserRouteList(){return HOST + "/wzcy/mobileAPI/my/route/list/";}

    /**
     * 保存路线
     * @return
     */
    public static String saveRoute(){return HOST + "/wzcy/mobileAPI/route/edit/save/";}

    /**
     * 上传图片
     * @return
     */
    public static String uploadPic(){return HOST + "/wzcy/mobileAPI/route/images/uploading/";}

    /**
     * 用户登录
     * @return
     */
    public static String userLogin(){return HOST + "/wzcy/mobileAPI/customer/login/";}

    /**
     * 发送验证码
     * @return
     */
    public static String sendMsgCode(){return HOST + "/wzcy/mobileAPI/customer/send_verify_code_by_phone/";}

    /**
     * 用户注册
     * @return
     */
    public static String userRegister(){return HOST + "/wzcy/mobileAPI/customer/register/";}

    /**
     * 发送登录日志
     * @return
     */
    public static String sendLog(){return HOST + "/wzcy/mobileAPI/customer/login_log/";}

    /**
     * 退出登录
     * @return
     */
    public static String userLogout(){return HOST + "/wzcy/mobileAPI/customer/logout/";}

    /**
     * 路线搜索接口
     * @return
     */
    public static String getRouteList(){return HOST + "/wzcy/mobileAPI/route/list/search/";}

    /**
     * 获取路线的评论列表
     * @return
     */
    public static String getCommentsByRouteId(){return HOST + "/wzcy/mobileAPI/route/customer/comment/list/";}

    /**
     * 获取我的评论列表
     * @return
     */
    public static String getUserCommentList(){return HOST + "/wzcy/mobileAPI/my/comment/list/";}

    /**
     * 获取消息列表
     * @return
     */
    public static String getConversationList(){return HOST + "/wzcy/mobileAPI/my/message/list/";}

    /**
     * 删除会话
     * @return
     */
    public static String deleteConversation(){return HOST + "/wzcy/mobileAPI/my/message/delete/";}


    /**
     * 保存用户信息
     * @return
     */
    public static String saveUserInfo(){return HOST + "/wzcy/mobileAPI/my/info/save/";}

    /**
     * 上传用户头像
     * @return
     */
    public static String uploadAvatar(){return HOST + "/wzcy/mobileAPI/my/avatar/uploading/";}

    /**
     * 获取用户信息
     * @return
     */
    public static String getUserInfo(){return HOST + "/wzcy/mobileAPI/my/info/";}

    /**
     * Uses follow/followed/list/, the mirror of the follow/following/list/ path returned by
     * getAttentionList.
     */
    public static String getFansList(){return HOST + "/wzcy/mobileAPI/my/follow/followed/list/";}


    /**
     * The only path here outside the /wzcy/mobileAPI/ prefix and the only one without a trailing
     * slash: the result is HOST followed directly by /user/updpassword.
     */
    public static String userSetupPassword(){return HOST + "/user/updpassword";}

    /**
     * 路线分享列表
     * @return
     */
    public static String getShowingList(){return HOST + "/wzcy/mobileAPI/shareinfo/index/";}

    /**
     * 获取分享评论列表
     * @return
     */
    public static String getShowingCommentList(){return HOST + "/wzcy/mobileAPI/shareinfo/comment/list/";}

    /**
     * 获取分享信息详情
     * @return
     */
    public static String getShowingDetail(){return HOST + "/wzcy/mobileAPI/shareinfo/share/detail/";}

    /**
     * 取消点赞
     * @return
     */
    public static String showingCancelLike(){return HOST + "/wzcy/mobileAPI/shareinfo/favour/remove/";}

    /**
     * 点赞
     * @return
     */
    public static String showingLike(){return HOST + "/wzcy/mobileAPI/shareinfo/favour/add/";}

    /**
     * 对路线点赞
     * @return
     */
    public static String like(){return HOST + "/wzcy/mobileAPI/route/customer/favour/favouring/";}

    /**
     * 取消对路线点赞
     * @return
     */
    public static String cancelLike(){return HOST + "/wzcy/mobileAPI/route/customer/favour/remove/";}

    /**
     * 取消关注
     * @return
     */
    public static String cancelAttention(){return HOST + "/wzcy/mobileAPI/my/follow/remove/";}

    /**
     * 关注
     * @return
     */
    public static String attention(){return HOST + "/wzcy/mobileAPI/my/follow/add/";}

    /**
     * 创建路线分享
     * @return
     */
    public static String createShowing(){return HOST + "/wzcy/mobileAPI/shareinfo/share/";}

    /**
     * 创建分享评论
     * @return
     */
    public static String createComment(){return HOST + "/wzcy/mobileAPI/shareinfo/comment/";}

    /**
     * 获取客栈酒店房间列表
     * @return
     */
    public static String getHotelRoomList(){return HOST + "/wzcy/mobileAPI/seller/hotel/room/info/";}

    /**
     * 删除某个分享
     * @return
     */
    public static String deleteShowing(){return HOST + "/wzcy/mobileAPI/shareinfo/delete/";}

    /**
     * 路线分享举报
     * @return
     */
    public static String report(){return HOST + "/wzcy/mobileAPI/shareinfo/report/";}

    /**
     * 获取路线分享举报选项
     * @return
     */
    public static String getReportOptionList(){return HOST + "/wzcy/mobileAPI/shareinfo/report/items/";}

    /**
     * 获取编辑路线页面信息
     * @return
     */
    public static String getCompileRoute(){return HOST + "/wzcy/mobileAPI/route/edit/page/";}

}
