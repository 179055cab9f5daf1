/*
 * Registers the comment-input plugin for the message list screen on its own method channel and
 * sends typed text back on a message-list event channel. registerWith builds the channel and one
 * instance, sets that instance as method handler and activity-result listener, and overwrites the
 * static channel shared by all comment plugins.
 */
package com.tencent.lgs.Plugin.comment;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class MessageListCommentPlugin extends BaseCommentPlugin {
    public static final String CHANNEL_NAME = "h3d.flutter.io/message_list_comment_input";
    public static final String PLUGIN_KEY_WORDS = "com.tencent.lgs.Plugin.comment.MessageListCommentPlugin";
    protected final String VIEW_TO_FLUTTER = "h3d.flutter.io/message_list_comment_msg_to_flutter";
    protected MessageListCommentPlugin(PluginRegistry.Registrar registrar) {
        super(registrar);

    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        MessageListCommentPlugin instance = new MessageListCommentPlugin(registrar);
        registrar.addActivityResultListener(instance);
        channel.setMethodCallHandler(instance);
    }

    protected String getToFlutterChannelName()
    {
        return VIEW_TO_FLUTTER;
    }
}
