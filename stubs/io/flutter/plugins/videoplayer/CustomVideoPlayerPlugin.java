// Stand-in for Flutter's video player plugin (io.flutter.plugins.videoplayer.CustomVideoPlayerPlugin).
// A video player is a renderer, which is not here; it only logs that it was registered.
package io.flutter.plugins.videoplayer;

import android.util.Log;

import io.flutter.plugin.common.PluginRegistry;

public class CustomVideoPlayerPlugin {
  public static void registerWith(PluginRegistry.Registrar registrar) {
    Log.d("CustomVideoPlayerPlugin", "registerWith " + registrar.activity());
  }
}
