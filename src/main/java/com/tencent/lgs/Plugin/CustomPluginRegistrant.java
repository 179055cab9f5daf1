/*
 * Registers the status bar plugin with a Flutter plugin registry at most once per registry, using
 * this class's canonical name as the marker key.
 */
package com.tencent.lgs.Plugin;

import io.flutter.plugin.common.PluginRegistry;

public final class CustomPluginRegistrant {
  public static void registerWith(PluginRegistry registry) {
    if (alreadyRegisteredWith(registry)) {
      return;
    }
    StatusbarutilPlugin.registerWith(registry.registrarFor("DaSheQu.StatusBarUtil"));
  }

  private static boolean alreadyRegisteredWith(PluginRegistry registry) {
    final String key = CustomPluginRegistrant.class.getCanonicalName();
    if (registry.hasPlugin(key)) {
      return true;
    }
    // Claims the marker key, so later calls on the same registry see it and return true.
    registry.registrarFor(key);
    return false;
  }
}
