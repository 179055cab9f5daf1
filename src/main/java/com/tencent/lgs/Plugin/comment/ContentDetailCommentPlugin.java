/*
 * Registers the comment-input plugin for the content detail screen; its method channel name and
 * event channel name are the same strings the base class uses. registerWith creates the channel,
 * makes one instance its handler and activity-result listener, and overwrites the static channel
 * that the comment plugins share.
 */
package com.tencent.lgs.Plugin.comment;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class ContentDetailCommentPlugin extends BaseCommentPlugin {

    public static final String CHANNEL_NAME = "h3d.flutter.io/content_detail_input";
    public static final String PLUGIN_KEY_WORDS = "com.tencent.lgs.Plugin.comment.ContentDetailCommentPlugin";
    protected final String VIEW_TO_FLUTTER = "h3d.flutter.io/content_detail_comment_msg_to_flutter";
    protected ContentDetailCommentPlugin(PluginRegistry.Registrar registrar) {
        super(registrar);

    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        ContentDetailCommentPlugin instance = new ContentDetailCommentPlugin(registrar);
        registrar.addActivityResultListener(instance);
        channel.setMethodCallHandler(instance);
    }

    protected String getToFlutterChannelName()
    {
        return VIEW_TO_FLUTTER;
    }
}
