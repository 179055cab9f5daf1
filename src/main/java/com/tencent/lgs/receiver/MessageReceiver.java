/*
 * Receives push callbacks and turns each pass-through message into a custom notification.
 * onTextMessage parses the message JSON into BaseMessageData and reads title, text, avatar URL and
 * extra text from the info object that matches its type (0 to 5), replacing emoticon codes through
 * handleEmpresssion. System messages (type 0) are shown at once with sendSystemNotification; every
 * other type first downloads the avatar with OkHttp in sendNotification9. Both attach a one-shot
 * click broadcast to NotificationBroadcastReceiver, with the type as request code. The remaining
 * callbacks mostly log results, but a successful registration rebroadcasts the token inside the
 * app package, and each shown notification is saved through NotificationService and followed by
 * the update broadcast.
 */
package com.tencent.lgs.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.lgs.R;
import com.tencent.lgs.Util.BitmapUtils;
import com.tencent.lgs.Util.NotificationShowUtils;
import com.tencent.lgs.application.X5BaseApplication;
import com.tencent.lgs.bean.XGNotification;
import com.tencent.lgs.bean.business.BaseMessageData;
import com.tencent.lgs.common.NotificationService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";
    /**
     * Sent after each shown notification is stored; the same Intent instance is reused for every
     * send.
     */
    private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
    /**
     * JSON object mapping emoticon codes such as newqqface0020_1 to bracketed text labels;
     * onTextMessage parses it again for every message and hands the map to handleEmpresssion.
     */
    String empression = "{\"newqqface0020_1\":\"[偷笑]\",\"newqqface0066_1\":\"[爱心]\",\"newqqface0062_1\":\"[药丸]\",\"newqqface0103_1\":\"[右哼哼]\",\"newqqface0122_1\":\"[爱你]\",\"newqqface0107_1\":\"[快哭了]\",\"newqqface0009_1\":\"[大哭]\",\"newqqface0028_1\":\"[憨笑]\",\"newqqface0001_1\":\"[撇嘴]\",\"newqqface0024_1\":\"[饥饿]\",\"newqqface0005_1\":\"[流泪]\",\"newqqface0047_1\":\"[猫]\",\"newqqface0089_1\":\"[西瓜]\",\"newqqface0031_1\":\"[咒骂]\",\"newqqface0077_1\":\"[弱]\",\"newqqface0054_1\":\"[闪电]\",\"newqqface0096_1\":\"[冷汗]\",\"newqqface0050_1\":\"[钱]\",\"newqqface0114_1\":\"[篮球]\",\"newqqface0118_1\":\"[抱拳]\",\"newqqface0110_1\":\"[糗大了]\",\"newqqface0016_1\":\"[酷]\",\"newqqface0039_1\":\"[再见]\",\"newqqface0012_1\":\"[调皮]\",\"newqqface0035_1\":\"[折磨]\",\"newqqface0058_1\":\"[音符]\",\"newqqface0108_1\":\"[阴险]\",\"newqqface0021_1\":\"[可爱]\",\"newqqface0063_1\":\"[玫瑰]\",\"newqqface0100_1\":\"[发呆]\",\"newqqface0123_1\":\"[NO]\",\"newqqface0104_1\":\"[哈欠]\",\"newqqface0002_1\":\"[色]\",\"newqqface0029_1\":\"[大兵]\",\"newqqface0006_1\":\"[害羞]\",\"newqqface0025_1\":\"[困]\",\"newqqface0067_1\":\"[心碎]\",\"newqqface0032_1\":\"[疑问]\",\"newqqface0055_1\":\"[炸弹]\",\"newqqface0074_1\":\"[太阳]\",\"newqqface0097_1\":\"[擦汗]\",\"newqqface0119_1\":\"[勾引]\",\"newqqface0051_1\":\"[灯泡]\",\"newqqface0111_1\":\"[可怜]\",\"newqqface0115_1\":\"[乒乓球]\",\"newqqface0013_1\":\"[呲牙]\",\"newqqface0059_1\":\"[便便]\",\"newqqface0078_1\":\"[握手]\",\"newqqface0036_1\":\"[衰]\",\"newqqface0109_1\":\"[亲亲]\",\"newqqface0022_1\":\"[白眼]\",\"newqqface0064_1\":\"[凋谢]\",\"newqqface0060_1\":\"[咖啡]\",\"newqqface0101_1\":\"[坏笑]\",\"newqqface0124_1\":\"[OK]\",\"newqqface0105_1\":\"[鄙视]\",\"newqqface0120_1\":\"[拳头]\",\"newqqface0003_1\":\"[吓]\",\"newqqface0049_1\":\"[拥抱]\",\"newqqface0007_1\":\"[闭嘴]\",\"newqqface0026_1\":\"[惊恐]\",\"newqqface0068_1\":\"[桌椅]\",\"newqqface0098_1\":\"[抠鼻]\",\"newqqface0010_1\":\"[尴尬]\",\"newqqface0033_1\":\"[嘘]\",\"newqqface0075_1\":\"[月亮]\",\"newqqface0071_1\":\"[时钟]\",\"newqqface0090_1\":\"[阴天]\",\"newqqface0112_1\":\"[菜刀]\",\"newqqface0116_1\":\"[红唇]\",\"newqqface0018_1\":\"[抓狂]\",\"newqqface0056_1\":\"[刀]\",\"newqqface0014_1\":\"[微笑]\",\"newqqface0037_1\":\"[骷髅]\",\"newqqface0079_1\":\"[胜利]\",\"newqqface0065_1\":\"[亲你]\",\"newqqface0000_1\":\"[惊讶]\",\"newqqface0061_1\":\"[饭]\",\"newqqface0102_1\":\"[左哼哼]\",\"newqqface0106_1\":\"[委屈]\",\"newqqface0121_1\":\"[差劲]\",\"newqqface0004_1\":\"[得意]\",\"newqqface0027_1\":\"[流汗]\",\"newqqface0008_1\":\"[睡]\",\"newqqface0023_1\":\"[傲慢]\",\"newqqface0046_1\":\"[猪头]\",\"newqqface0069_1\":\"[礼物]\",\"newqqface0030_1\":\"[奋斗]\",\"newqqface0053_1\":\"[蛋糕]\",\"newqqface0076_1\":\"[强]\",\"newqqface0099_1\":\"[鼓掌]\",\"newqqface0011_1\":\"[发怒]\",\"newqqface0072_1\":\"[邮件]\",\"newqqface0091_1\":\"[阴]\",\"newqqface0113_1\":\"[啤酒]\",\"newqqface0117_1\":\"[瓢虫]\",\"newqqface0038_1\":\"[敲打]\",\"newqqface0019_1\":\"[吐]\",\"newqqface0057_1\":\"[足球]\",\"newqqface0034_1\":\"[晕]\",\"newqqface0015_1\":\"[难过]\"}";


    // 透传消息
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // 获取消息内容
        String logText = "收到消息:" + message.toString();

        Log.e("xgts", logText);
        Gson gson = new Gson();
        // The content must be JSON that fits BaseMessageData; its type decides which nested info
        // object is read below.
        BaseMessageData data = gson.fromJson(message.getContent(), BaseMessageData.class);

        // others stays null except for the two thumb-up types, and jumpType and jumpUrl are only
        // set for system messages.
        String title = null, content = null, picUrl = null, others = null;
        String jumpUrl = null;
        int jumpType = 0;


        // Every value in the table is a JSON string, so Gson fills the raw HashMap with String
        // values and it can be used as Map<String, String>.
        Map<String, String> result = gson.fromJson(empression, HashMap.class);

        // A type outside 0 to 5 matches no case, so all texts stay null and jumpType stays 0, yet
        // it still reaches the notification step below.
        switch (data.getType()) {
            case 0: // 系统消息
                title = data.getSysMsgInfo().getTitle();
                content = handleEmpresssion(data.getSysMsgInfo().getContent(), result);
                jumpType = data.getSysMsgInfo().getJumpType();
                jumpUrl = data.getSysMsgInfo().getJumpUrl();
                break;
            case 1: // 评论
                title = data.getCommentInfo().getTitle();
                content = handleEmpresssion(data.getCommentInfo().getContentDesp(), result);
                picUrl = data.getCommentInfo().getFrom().getHeadPicAddr();
                break;
            case 2: // 回复
                title = data.getReplyInfo().getTitle();
                content = handleEmpresssion(data.getReplyInfo().getContentDesp(), result);
                picUrl = data.getReplyInfo().getFrom().getHeadPicAddr();
                break;
            case 3: // 点赞文章
                title = data.getThumbupInfo().getTitle();
                // For thumb-ups the liker description is used as is, and the emoticon replacement
                // is applied to the liked article instead; getRemoteViews later joins them as
                // content + 点赞 + others.
                content = data.getThumbupInfo().getContentDesp();
                others = handleEmpresssion(data.getThumbupInfo().getOthersArticle(), result);
                picUrl = data.getThumbupInfo().getFrom().getHeadPicAddr();
                break;
            case 4: // 新增粉丝
                title = data.getNewFansInfo().getTitle();
                content = handleEmpresssion(data.getNewFansInfo().getContent(), result);
                picUrl = data.getNewFansInfo().getFrom().getHeadPicAddr();
                break;
            case 5: // 点赞留言
                title = data.getThumbupInfo().getTitle();
                content = data.getThumbupInfo().getContentDesp();
                // Same as case 3, except the liked item is a comment.
                others = handleEmpresssion(data.getThumbupInfo().getOthersComment(), result);
                picUrl = data.getThumbupInfo().getFrom().getHeadPicAddr();
                break;
        }
        // Only type 0 carries a jump target and no avatar; the other types also pass the raw
        // message JSON so the click handler receives it.
        if (data.getType() == 0) {
            sendSystemNotification(context, title, content, data.getType(), jumpType, jumpUrl);
        } else {
            sendNotification9(context, title, content, picUrl, data.getType(), message.getContent(),
                    others);
        }
        Log.d("LC", "++++++++++++++++透传消息");
        Log.d(LogTag, logText);
    }

    // 将 #newqqfaceXXXX_1# 形式的表情编码替换为对应的文字
    private String handleEmpresssion(String content, Map<String, String> result) {

        Log.e("xgts", "content = " + content);
        // The contains check skips the loop for text without any code. Otherwise each key found is
        // replaced in its #key# form, e.g. #newqqface0014_1# becomes that key's bracketed label. A
        // key that appears without the surrounding # signs is left unchanged.
        if (content.contains("#newqqface")) {
            for (String key : result.keySet()) {
                if (content.contains(key)) {
                    // replaceAll reads the pattern as a regex, which matches literally here
                    // because keys hold only letters, digits and underscores. The labels contain
                    // no $ or backslash, so the replacement text is inserted as written.
                    content = content.replaceAll("#" + key + "#", result.get(key));
                }
            }
        }

        return content;
    }

    /**
     * Builds the click broadcast carrying the type and raw JSON, then downloads imageUrl
     * asynchronously. The notification is shown from the OkHttp callback, so this method returns
     * before it appears.
     */
    private void sendNotification9(Context context, String title, String text, String imageUrl,
                                   int type,
                                   String content, String others) {
        Log.e("xgts = ", "sendNotification type = " + type);
        Intent nfsIntentClicked = new Intent(context, NotificationBroadcastReceiver.class);
        nfsIntentClicked.setAction("notification_clicked");
        nfsIntentClicked.putExtra("type", type);
        // NotificationBroadcastReceiver reads this under its JSON key.
        nfsIntentClicked.putExtra("json", content);

        // The request code is the type, so intents of one type share a PendingIntent slot.
        // FLAG_UPDATE_CURRENT puts this message's extras in it; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, type, nfsIntentClicked, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Intent nfsIntentCancelled = new Intent(context, NotificationBroadcastReceiver.class);
        nfsIntentCancelled.setAction("notification_cancelled");
        nfsIntentCancelled.putExtra("type", type);
        PendingIntent.getBroadcast(context, type, nfsIntentCancelled, PendingIntent.FLAG_ONE_SHOT);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        OkHttpClient okhttp = new OkHttpClient();
        // 下载头像后再展示通知
        okhttp.newCall(new Request.Builder().url(imageUrl).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // Any response, including an error status, is read whole and treated as image
                // bytes.
                new NotificationShowUtils(context, "system_message").setTicker(title)
                        .setContentIntent(pendingIntentClick)
                        .setContent(getRemoteViews(title, text, type, response.body().bytes(), others))
                        .sendNotification(type, title, text, R.mipmap.ic_launcher, "system_message");
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Without the avatar the notification is still shown, its picture left empty.
                new NotificationShowUtils(context, "system_message").setTicker(title)
                        .setContentIntent(pendingIntentClick)
                        .setContent(getRemoteViews(title, text, type, new byte[0], others))
                        .sendNotification(type, title, text, R.mipmap.ic_launcher, "system_message");
            }
        });
    }

    /**
     * Uses the same click broadcast as sendNotification9, but carries jumpType and jumpUrl instead
     * of the JSON. It shows the notification at once with the system layout, without any download.
     */
    private void sendSystemNotification(Context context, String title, String content, int type,
                                        int jumpType, String jumpUrl) {
        Intent nfsIntentClicked = new Intent(context, NotificationBroadcastReceiver.class);
        nfsIntentClicked.setAction("notification_clicked");
        nfsIntentClicked.putExtra("type", type);
        nfsIntentClicked.putExtra("jumpType", jumpType);
        nfsIntentClicked.putExtra("jumpUrl", jumpUrl);

        // Same request-code rule as sendNotification9: the type is the request code, so a new
        // system message updates the extras of the pending system click.
        PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, type, nfsIntentClicked, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Intent nfsIntentCancelled = new Intent(context, NotificationBroadcastReceiver.class);
        nfsIntentCancelled.setAction("notification_cancelled");
        nfsIntentCancelled.putExtra("type", type);

        new NotificationShowUtils(context, "system_message").setTicker(title)
                .setContentIntent(pendingIntentClick)
                .setContent(getSystemRemoteViews(title, content, type))
                .sendNotification(type, title, content, R.mipmap.ic_launcher, "system_message");

    }

    /**
     * Clears every notification of the app first. After that it only logs whether the notification
     * was opened or deleted, plus any custom "key" value; it starts no activity.
     */
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {

        Log.e("LC", "+++++++++++++++ 通知被点击 跳转到指定页面。");
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancelAll();

        if (context == null || message == null) {
            return;
        }
        String notifactionTitle = "";
        // An action type that is neither clicked nor deleted leaves the logged title empty.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击
            notifactionTitle = "通知被打开 :" + message;
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            notifactionTitle = "通知被清除 :" + message;
        }
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // isNull is true for a missing key or a JSON null, so only a real value is read.
                // Malformed JSON is caught and printed instead of being thrown.
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d(LogTag, notifactionTitle);
    }

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult message) {
        if (context == null || message == null) {
            return;
        }
        // Records each notification the SDK reports as shown. It keeps the message id, action type
        // and activity, plus the local time formatted as yyyy-MM-dd HH:mm:ss.
        XGNotification n = new XGNotification();
        n.setMsg_id(message.getMsgId());
        n.setTitle("222");
        n.setContent("22222");
        n.setNotificationActionType(message.getNotificationActionType());
        n.setActivity(message.getActivity());
        n.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(Calendar.getInstance().getTime()));
        NotificationService.getInstance(context).save(n);
        // Sent after save, so the stored entry exists by the time the broadcast goes out.
        context.sendBroadcast(intent);
        Log.e(LogTag, message.toString());
        Log.d("LC", "+++++++++++++++++++++++++++++展示通知的回调");
    }

    /**
     * On success the token is forwarded in an XGPushTokenReceiver broadcast; setPackage limits
     * delivery to this app's own package. A failure is only logged with its error code.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "xxx注册成功";
            // 在这里拿token
            String token = message.getToken();

            Log.e("XGTS", token);
            Intent intent = new Intent("XGPushTokenReceiver");
            intent.setPackage(X5BaseApplication.getContext().getPackageName());
            intent.putExtra("token", token);

            X5BaseApplication.getContext().sendBroadcast(intent);

        } else {
            text = message + "注册失败错误码：" + errorCode;
        }


        Log.d(LogTag, text);

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.e(LogTag, text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);

    }

    // 调试用：以Toast显示文本
    private void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the system layout with the current HH:mm time, the title, and the text cut to 36
     * characters with "...」" added. For example, a 40-character text shows its first 36 characters
     * and the suffix, while a text of exactly 36 is shown whole.
     */
    private RemoteViews getSystemRemoteViews(String title, String text, int msgType) {

        RemoteViews remoteViews = new RemoteViews(X5BaseApplication.getContext().getPackageName(),
                R.layout.notification_system_push);

        remoteViews.setTextViewText(R.id.tv_time_block,
                "" + new SimpleDateFormat("HH:mm").format(System.currentTimeMillis()));
        remoteViews.setTextViewText(R.id.title, title);
        Log.e("changdu", "length = " + text.length());
        if (text.length() > 36) {
            remoteViews.setTextViewText(R.id.notification_text, text.substring(0, 36) + "...」");
        } else {
            remoteViews.setTextViewText(R.id.notification_text, text);
        }
        return remoteViews;
    }

    /**
     * Plain variant on the push layout with no avatar and no length limit.
     */
    private RemoteViews getRemoteViews(String title, String text) {

        RemoteViews remoteViews = new RemoteViews(X5BaseApplication.getContext().getPackageName(),
                R.layout.notification_push);

        remoteViews.setTextViewText(R.id.tv_time_block,
                "" + new SimpleDateFormat("HH:mm").format(System.currentTimeMillis()));
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.notification_text, text);
        return remoteViews;
    }

    /**
     * picUrlByte holds the downloaded avatar, which is drawn with rounded corners of radius 20f;
     * bytes that are no picture leave the avatar empty.
     */
    private RemoteViews getRemoteViews(String title, String text, int msgType,
                                       byte[] picUrlByte, String others) {

        RemoteViews remoteViews = new RemoteViews(X5BaseApplication.getContext().getPackageName(),
                R.layout.notification_push);

        remoteViews.setTextViewText(R.id.tv_time_block,
                "" + new SimpleDateFormat("HH:mm").format(System.currentTimeMillis()));
        remoteViews.setTextViewText(R.id.title, title);
        // Types 3 and 5 show content, 点赞 and others joined together, and the 36-character cut
        // applies to that whole string. For example, a 10-character content plus 点赞 plus a
        // 30-character others makes 42 characters, which are cut to 36 plus the suffix. All other
        // types cut the text alone.
        if (msgType != 5 && msgType != 3) {
            Log.e("changdu", "length = " + text.length());
            if (text.length() > 36) {
                remoteViews.setTextViewText(R.id.notification_text, text.substring(0, 36) + "...」");
            } else {
                remoteViews.setTextViewText(R.id.notification_text, text);
            }
        } else {
            remoteViews.setTextViewText(R.id.notification_text, text + "点赞" + others);
            if ((text + "点赞" + others).length() > 36) {
                remoteViews.setTextViewText(R.id.notification_text, (text + "点赞" + others).substring(0,
                        36) + "...」");
            } else {
                remoteViews.setTextViewText(R.id.notification_text, text + "点赞" + others);
            }
        }
        // decodeByteArray returns null for an empty array or for bytes that are not an image, as
        // with the empty array passed from onFailure.
        Bitmap photo = BitmapFactory.decodeByteArray(picUrlByte, 0, picUrlByte.length);
        remoteViews.setImageViewBitmap(R.id.user_icon,
                BitmapUtils.getRoundedCornerBitmap(photo, 20f));

        return remoteViews;
    }

}
