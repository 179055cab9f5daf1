// Stand-in for Flutter's v1 host activity (io.flutter.app.FlutterActivity): makes a FlutterView its
// content, and is the PluginRegistry whose registrars hand out this activity and that view.
package io.flutter.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FlutterActivity extends Activity implements PluginRegistry {
  private FlutterView flutterView;
  private final Set<String> pluginKeys = new HashSet<>();
  private final List<ActivityResultListener> activityResultListeners = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // No Dart code is started; the view only routes channel traffic.
    flutterView = new FlutterView(this);
    setContentView(flutterView);
  }

  public FlutterView getFlutterView() {
    return flutterView;
  }

  @Override
  public Registrar registrarFor(String pluginKey) {
    pluginKeys.add(pluginKey);
    return new Registrar() {
      @Override
      public Activity activity() {
        return FlutterActivity.this;
      }

      @Override
      public BinaryMessenger messenger() {
        return flutterView;
      }

      @Override
      public void addActivityResultListener(ActivityResultListener listener) {
        activityResultListeners.add(listener);
      }
    };
  }

  @Override
  public boolean hasPlugin(String pluginKey) {
    return pluginKeys.contains(pluginKey);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    for (ActivityResultListener listener : activityResultListeners) {
      if (listener.onActivityResult(requestCode, resultCode, data)) {
        return;
      }
    }
  }
}
