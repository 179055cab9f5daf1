/*
 * Registers the comment-input plugin for the comment detail screen on its own method channel and
 * routes typed text to a separate comment-detail event channel. registerWith creates the channel,
 * builds the instance and makes it both method handler and activity-result listener, replacing the
 * static channel shared with the other comment plugins.
 */
package com.tencent.lgs.Plugin.comment;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class CommentDetailCommentPlugin  extends BaseCommentPlugin {
    public static final String CHANNEL_NAME = "h3d.flutter.io/comment_detail_input";
    public static final String PLUGIN_KEY_WORDS = "com.tencent.lgs.Plugin.comment.CommentDetailCommentPlugin";
    protected final String VIEW_TO_FLUTTER = "";
    protected CommentDetailCommentPlugin(PluginRegistry.Registrar registrar) {
        super(registrar);

    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        CommentDetailCommentPlugin instance = new CommentDetailCommentPlugin(registrar);
        registrar.addActivityResultListener(instance);
        channel.setMethodCallHandler(instance);
    }

    protected String getToFlutterChannelName()
    {
        return "h3d.flutter.io/comment_detail_comment_msg_to_flutter";
    }
}
