/*
 * Holds the app's shared constants: share target codes, SDK keys and app ids, Android package
 * names, and the names of channels, methods and receivers that other parts of the app read. There
 * are no methods, and only one field is not final, so callers just read values from here. Static
 * final fields set from literals are compile-time constants, which Java copies into each class
 * that reads them. After changing one, every class that uses it must be recompiled to see the new
 * value.
 */
package com.tencent.lgs.Util;

public class GlobalConfig {

    // msdk
    public static final int SHARE_PLATFORM_WX = 1;
    /**
     * The share target codes run from 1 to 5, counting SHARE_PLATFORM_WX above. Each must stay
     * distinct, because two targets with the same number could not be told apart by comparing
     * these values.
     */
    public static final int SHARE_PLATFORM_WXMOMENT = 2;
    public static final int SHARE_PLATFORM_QQ = 3;
    public static final int SHARE_PLATFORM_QQSPACE = 4;
    public static final int SHARE_PLATFORM_WEIBO = 5;

    /**
     * A compile-time constant set to true; nothing in this class uses it to choose between the
     * sandbox and release keys declared below.
     */
    public static final boolean MSDK_RELEASE_ENV = true;
    public static final String MSDK_MSDKKEY = "YOUR_MSDK_KEY";
    public static final String MSDK_OFFERID = "YOUR_OFFER_ID";
    public static final String MSDK_QQAPPKEY_SANDBOX = "YOUR_QQ_APP_KEY_SANDBOX";
    public static final String MSDK_QQAPPKEY_RELEASE = "YOUR_QQ_APP_KEY_RELEASE";
    /**
     * This is the one non-final field here. It starts as the same string as MSDK_OFFERID, and any
     * code can reassign it. Because it is not a compile-time constant, readers see whatever was
     * last written rather than a value copied in at compile time.
     */
    public static String MSDK_QQAPPKEY = MSDK_OFFERID;
    public static final String MSDK_WXAPPID = "YOUR_WX_APP_ID";
    public static final int MSDK_QQAPPID = 0;

    /**
     * These are Android package names in full dotted form; a name that differs by even one
     * character names a different app.
     */
    public static final String PACKAGENAME_WX = "com.tencent.mm"; //微信的报名
    public static final String PACKAGENAME_QQ = "com.tencent.mobileqq"; //qq的报名
    public static final String PACKAGENAME_WEIBO = "com.sina.weibo"; //微博的包名

    // mta
    public static final String MTA_APP_KEY = "YOUR_MTA_APP_KEY";
    /**
     * The four method names below all begin with trackCustomKeyValueEvent and differ only in their
     * endings (none, Begin, End, Duration). A test on that common prefix alone would match all
     * four, so compare the full string.
     */
    public static final String MTA_METHODCHANNEL = "h3d.flutter.io/mta_report";

    public static final String MTA_METHOD_KEY_VALUE_EVENT = "trackCustomKeyValueEvent";
    public static final String MTA_METHOD_KEY_VALUE_BEGIN_EVENT = "trackCustomKeyValueEventBegin";
    public static final String MTA_METHOD_KEY_VALUE_END_EVENT = "trackCustomKeyValueEventEnd";
    public static final String MTA_METHOD_KEY_VALUE_DURATION_EVENT = "trackCustomKeyValueEventDuration";


    // 音量键
    public static final String VOLUME_METHODCHANNEL = "h3d.flutter.io/current_volume";
    public static final String VOLUME_EVENTCHANNEL = "h3d.flutter.io/volume_change";
    public static final String VOLUME_RECEIVER = "VolumeReceiver";
    public static final String CURRENT_MEDIA_VOLUME = "currentVolume";

    // 是否允许屏幕常亮，设置
    public static final String SCERRN_BRIGHT_METHODCHANNEL = "h3d.flutter.io/screen_bright";
    public static final String SCREEN_BRIGHT_METHOD = "allowBright";

    // 查询系统是否允许应用接收消息处理
    public static final String NOTIFICATION_METHODCHANNEL = "com.flutter.yonghang/messagenoti_bridge";
    /**
     * Channel names use three forms. Most start with h3d.flutter.io/, while this group and the
     * COS, push and token channels start with com.flutter.yonghang/. The login channels and
     * SYSTEM_BACK_TO_DESK_CHANNEL use neither form. The prefix is part of the string, so keep it
     * when copying a name.
     */
    public static final String NOTIFICATION_EVENTCHANNEL = "com.flutter.yonghang/when_applicationDidBecomeActive_getSystemMessageNotiSetState_bridge";
    public static final String NOTIFICATION_RECEIVER = "NotificationReceiver";
    public static final String NOTIFICATION_STATE_METHOD = "GetSystemMessageNotiSetState";
    public static final String NOTIFICATION_OPEN_METHOD = "OpenSystemMessageNotiSet"; //打开设置界面

    // 网络状态
    public static final String NEWWORK_CHANNEL = "h3d.flutter.io/connection";
    /**
     * The two names in this group end differently (connection versus reachability), so they cannot
     * be swapped for each other.
     */
    public static final String NEWWORK_EVENTCHANNEL = "h3d.flutter.io/reachability";
    public static final String NEWWORK_RECEIVER = "connectionStatusReceiver";
    public static final String NEWWORK_METHOD = "connectionStatus";

    // 是否隐藏开屏图的通道
    public static final String HIDE_LAUNCH_IMAGE_METHODCHANNEL = "h3d.flutter.io/hide_launch_image";
    public static final String HIDE_LAUNCH_IMAGE_METHOD = "hideLaunchImage";

    // toast
    public static final String TOAST_METHODCHANNEL = "h3d.flutter.io/toast_utils";
    public static final String TOAST_METHOD = "showToast";

    // 回到桌面
    public static final String SYSTEM_BACK_TO_DESK_CHANNEL = "android/back/desktop";

    // 点赞，评论和关注信息的展示
    public static final String MESSAGE_LIST_COMMENT_VIEW_TO_FLUTTER = "h3d.flutter.io/message_list_comment_msg_to_flutter";
    public static final String MESSAGE_LIST_COMMENT_INPUT_EEVENT = "h3d.flutter.io/message_list_comment_input";

    // 首页注册完毕bridge
    public static final String MAINPAGE_REGISTER_COMPLETE_METHOD = "XGPushBridgeChannelMainPageRegisterComplete";

    // 设置页各个界面的数据传输
    // 设置个性签名页面
    public static final String MODIFY_SIGN_VIEW_TO_FLUTTER = "h3d.flutter.io/modify_sign_msg_to_flutter";
    public static final String MODIFY_SIGN_VIEW_CAPTURE_EVENT = "h3d.flutter.io/modify_sign_view_capture";
    // 设置昵称页面
    public static final String MODIFY_NICK_VIEW_TO_FLUTTER = "h3d.flutter.io/modify_nick_msg_to_flutter";
    public static final String MODIFY_NICK_VIEW_CAPTURE_EVENT = "h3d.flutter.io/modify_nick_view_capture";

    // 发表界面和flutter的通信
    public static final String PUBLISH_VIEW_TO_FLUTTER = "h3d.flutter.io/publish_msg_to_flutter";
    public static final String PUBLISH_VIEW_CAPTURE_EVENT = "h3d.flutter.io/publish_view_capture";

    // cos
    public static final String COS_METHODCHANNEL = "com.flutter.yonghang/cos_bridge";
    /**
     * The three upload method names share the channel above and differ only in their middle words.
     * The full name is what tells video, image-list and base64 image uploads apart.
     */
    public static final String COS_VIDEO_METHOD = "CosUploadVideoAction";
    public static final String COS_IMAGE_METHOD = "CosUploadImagesAction";
    public static final String COS_IMAGE_BASE64_METHOD = "CosUploadImageBase64DataAction";

    // 保存图片到sd
    public static final String SAVEPIC_CHANNEL = "h3d.flutter.io/photo_kit";
    public static final String SAVEPIC_METHOD = "saveToCameraRoll";

    // 分享
    public static final String SHARE_CHANNEL = "h3d.flutter.io/share_kit";
    public static final String SHARE_METHOD = "ShareUrl";

    // 登录
    // channel
    public static final String LOGIN_METHODCHANNEL = "DaSheQu.LoginUtil";
    /**
     * The login channel names are dotted and have no slash, unlike the path-like names used
     * elsewhere in this class.
     */
    public static final String LOGIN_EVENTCHANNEL = "DaSheQu.LoginEventUtil";
    // 广播
    public static final String LOGIN_RECEIVER = "LoginUtilReceiver";

    // 评论，回复的弹窗
    public static final String COMMENT_INPUT_EEVENT = "h3d.flutter.io/input";
    /**
     * The four comment-input method names are bare words rather than paths, so only their exact
     * text tells them apart.
     */
    public static final String COMMENT_INPUT_SHOW_MTD = "showComment";
    public static final String COMMENT_INPUT_HIDE_MTD = "hideComment";
    public static final String COMMENT_INPUT_CLOSE_MTD = "closeComment";
    public static final String COMMNET_INPUT_CLOSE_KEYBOARD = "closeKeyboard";

    public static final String COMMENT_SEND_RECEIVER = "CommentSendReceiver";
    public static final String COMMENT_SEND_EVENTCHANNEL = "h3d.flutter.io/commnet_send";

    // 评论详情页评论
    public static final String COMMENT_DETAIL_COMMENT_INPUT_EEVENT = "h3d.flutter.io/comment_detail_input";
    public static final String COMMENT_DETAIL_COMMENT_VIEW_TO_FLUTTER = "h3d.flutter.io/comment_detail_comment_msg_to_flutter";

    // 内容详情页拉起评论
    public static final String CONTENT_DETAIL_COMMENT_INPUT_EEVENT = "h3d.flutter.io/content_detail_input";
    public static final String CONTENT_DETAIL_COMMENT_VIEW_TO_FLUTTER = "h3d.flutter.io/content_detail_comment_msg_to_flutter";

    // xgpush -----------------------------------------
    // channel
    public static final String XGPush_METHODCHANNEL = "com.flutter.yonghang/xgpush_bridge_channel_register_complete_bridge";
    /**
     * The method-channel name is the longer one here, ending in register_complete_bridge, while
     * the event channel ends in xgpush_bridge. REGISTER_COMPLETE_METHOD and
     * MAINPAGE_REGISTER_COMPLETE_METHOD above are separate names that differ only by the MainPage
     * infix.
     */
    public static final String XGPush_EVENTCHANNEL = "com.flutter.yonghang/xgpush_bridge";
    // 广播
    public static final String XGPush_RECEIVER = "XGPushReceiver";
    public static final String XGPush_TOKEN_RECEIVER = "XGPushTokenReceiver";
    // 注册完了bridge
    public static final String REGISTER_COMPLETE_METHOD = "XGPushBridgeChannelRegisterComplete";
    //-------------------------------------------------------------

    // 获取图片色值
    public static final String GET_COLOR_METHOD = "catchPhotoColor";

    // 放置调用cos相关的方法
    public static final String GET_TOKEN_EVENTCHANNEL = "com.flutter.yonghang/get_token_bridge";
    public static final String GET_TYPE_METHOD = "getFileType";

    /**
     * +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
     * 以下为新浪微博授权与分享相关信息
     * +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
     */

    // 微博开放平台分配的 AppKey
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * 授权回调地址
     */
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    /**
     * 微博开放平台获取更多用户信息 申请scope权限所需参考类，可用于用户已授权认证后，向用户请求
     * 更多的微博接口操作权限
     */
    public static final String SCOPE =
            "email,"
                    + "direct_messages_read,"
                    + "direct_messages_write,"
                    + "friendships_groups_read,"
                    + "friendships_groups_write,"
                    + "statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";
}
