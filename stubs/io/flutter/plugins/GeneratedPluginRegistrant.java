// Stand-in for the registrant Flutter's tool generates for pub plugins
// (io.flutter.plugins.GeneratedPluginRegistrant). This app has none here, so it registers none.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
  public static void registerWith(PluginRegistry registry) {
  }
}
