// Stand-in for Flutter's v1 plugin registry (io.flutter.plugin.common.PluginRegistry).
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

public interface PluginRegistry {
  Registrar registrarFor(String pluginKey);

  boolean hasPlugin(String pluginKey);

  interface Registrar {
    Activity activity();

    BinaryMessenger messenger();

    void addActivityResultListener(ActivityResultListener listener);
  }

  interface ActivityResultListener {
    /** True when the listener handled the result, which then goes to no further listener. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
  }
}
