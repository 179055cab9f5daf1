/*
 * Drives the app one input line at a time inside Robolectric. run launches MainActivity, then
 * loops: it reads a line, handles it, and calls step, which settles the main looper and the
 * activity stack. Start keeps its own stack of ActivityControllers with a lifecycle state for each
 * entry, and moves them between resumed, paused and stopped as the app starts activities, finishes
 * them or moves to the back. Toasts and notifications are collected after each step but printed
 * only by the views command. All output goes through out, which other threads use as well.
 */
package com.tencent.lgs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inspector.WindowInspector;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.lgs.MainActivity;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The start of the program: runs the app under Robolectric (the Android host), from the manifest's
 * X5BaseApplication and MainActivity, and plays the Dart side. Each line of standard input is one
 * thing the Dart side, the user or the system does (JSON where arguments or extras are given):
 * <pre>
 * call &lt;channel&gt; &lt;method&gt; [json]      listen &lt;channel&gt; [json]      cancel &lt;channel&gt;
 * broadcast &lt;action&gt; [json extras]         start &lt;activity class&gt; [json extras]
 * result &lt;requestCode&gt; &lt;resultCode&gt; [json extras]      install &lt;package&gt;
 * views   click &lt;id name&gt;   type &lt;id name&gt; &lt;text&gt;   clicknotification &lt;id&gt;   leave   wait &lt;ms&gt;
 * </pre>
 * The program's one optional argument is the JSON extras of MainActivity's first launch, as when a
 * push notification starts the app. What comes back is printed on standard output ("reply",
 * "event", "invoke", "started", "finished", "moved to back", the views, toasts and notifications,
 * "error"); the app's log goes to standard error. End of input ends the program.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Start {
  private static final String PKG = "com.tencent.lgs";
  /**
   * A distinct String instance, compared by identity in run, so an input line that reads EOF is
   * still handled as a command and only the reader's sentinel ends the loop.
   */
  private static final String EOF = new String("EOF");
  /**
   * Lifecycle states of an Act; launch, toPaused, toForeground, toBackground and finish keep them
   * in step with the calls made on its controller.
   */
  private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;

  /**
   * Runs the run method through JUnit so that Robolectric's runner sets up the Android
   * environment; the exit code is 0 only when run ends without a failure.
   */
  public static void main(String[] args) {
    if (args.length > 0) {
      // The sandbox loads this class anew, so the first launch's extras go by a property.
      System.setProperty("start.extras", args[0]);
    }
    if (System.getProperty("robolectric.logging") == null) {
      // Robolectric's own log goes to standard error unless the caller set the property, which
      // keeps standard output for the protocol lines.
      System.setProperty("robolectric.logging", "stderr");
    }
    org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /** An activity the host runs, with its lifecycle state. Index 0 of the stack is the bottom. */
  private static final class Act {
    final ActivityController<? extends Activity> controller;
    int state = RESUMED;

    Act(ActivityController<? extends Activity> controller) {
      this.controller = controller;
    }
  }

  private final List<Act> stack = new ArrayList<>();
  /**
   * True after leave or a move to back; while it is set, windows() shows nothing and finishing the
   * top activity resumes none below it.
   */
  private boolean away;
  private Application app;
  private NotificationManager notificationManager;
  /**
   * Index of the first shown toast not yet queued, so each toast is reported once.
   */
  private int toastsSeen;
  private final List<String> newToasts = new ArrayList<>();
  /**
   * The last line and Notification object seen for each notification id, used by step to queue a
   * notification only when it is new or has changed.
   */
  private final Map<Integer, String> notificationLines = new HashMap<>();
  private final Map<Integer, Notification> notificationObjects = new HashMap<>();
  private final List<String> newNotifications = new ArrayList<>();

  /**
   * static synchronized locks Start.class, the lock that call also takes, so lines from the stdin
   * thread, reply callbacks and the main loop never interleave; the flush makes each line visible
   * at once.
   */
  static synchronized void out(String line) {
    System.out.println(line);
    System.out.flush();
  }

  @Test
  public void run() throws Exception {
    app = RuntimeEnvironment.getApplication();
    notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    FlutterView.setDartSide(new FlutterView.DartSide() {
      @Override
      public void invokeMethod(String channel, String method, Object arguments) {
        out("invoke " + channel + " " + method + " " + show(arguments));
      }

      @Override
      public void event(String channel, Object event) {
        out("event " + channel + " " + show(event));
      }
    });
    // Input is read on its own thread into this queue so the main loop can keep stepping while no
    // line arrives; the daemon flag keeps a blocked reader from holding the process open.
    final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    Thread reader = new Thread(() -> {
      try {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
          lines.add(line);
        }
      } catch (Exception e) {
        out("error: " + e);
      }
      // Also added after a read error, so the loop ends in either case.
      lines.add(EOF);
    }, "stdin");
    reader.setDaemon(true);
    reader.start();

    // MainActivity starts with the extras passed to main, if any; ready is printed only after the
    // first step has settled that start.
    launch(extras(new Intent(Intent.ACTION_MAIN).setClassName(PKG, MainActivity.class.getName()),
        System.getProperty("start.extras")));
    step();
    out("ready");
    while (true) {
      // Waiting at most 20 ms lets step run even without input, picking up work that other threads
      // posted to the main looper, along with new toasts and notifications.
      String line = lines.poll(20, TimeUnit.MILLISECONDS);
      if (line == EOF) {
        break;
      }
      try {
        if (line != null && !line.trim().isEmpty()) {
          handle(line.trim());
        }
        step();
      } catch (ArrayIndexOutOfBoundsException e) {
        out("error: missing argument in: " + line);
      } catch (Throwable t) {
        out("error: " + t);
      }
    }
  }

  private void handle(String line) throws Exception {
    // The command word is split from the rest, and a splits the rest into at most three parts so a
    // JSON argument in third place keeps its spaces: call ch m {"a": 1} gives ch, m and {"a": 1}.
    String[] w = line.split("\\s+", 2);
    String cmd = w[0];
    String rest = w.length > 1 ? w[1] : "";
    String[] a = rest.split("\\s+", 3);
    switch (cmd) {
      case "call":
        call(a[0], a[1], a.length > 2 ? parse(a[2]) : null);
        break;
      case "listen":
        // listen and broadcast take their JSON in second place, so they split the rest into two
        // parts instead.
        String[] l = rest.split("\\s+", 2);
        if (!flutterView().listen(l[0], l.length > 1 ? parse(l[1]) : null)) {
          out("error: no stream handler on " + l[0]);
        }
        break;
      case "cancel":
        if (!flutterView().cancel(a[0], null)) {
          out("error: no stream handler on " + a[0]);
        }
        break;
      case "broadcast":
        String[] b = rest.split("\\s+", 2);
        app.sendBroadcast(extras(new Intent(b[0]), b.length > 1 ? b[1] : null));
        break;
      case "start":
        String[] s = rest.split("\\s+", 2);
        // .ui.Foo and Foo are taken inside the app's package, as com.tencent.lgs.ui.Foo and
        // com.tencent.lgs.Foo, while any other name with a dot is used as written.
        String name = s[0].startsWith(".") ? PKG + s[0] : s[0].contains(".") ? s[0] : PKG + "." + s[0];
        launch(extras(new Intent().setClassName(PKG, name), s.length > 1 ? s[1] : null));
        break;
      case "result":
        Intent data = a.length > 2 ? extras(new Intent(), a[2]) : null;
        // Delivers an activity result to MainActivity through Activity's non-public
        // dispatchActivityResult, as the framework does; data is null when no extras are given.
        ReflectionHelpers.callInstanceMethod(Activity.class, main(), "dispatchActivityResult",
            ClassParameter.from(String.class, null),
            ClassParameter.from(int.class, Integer.parseInt(a[0])),
            ClassParameter.from(int.class, Integer.parseInt(a[1])),
            ClassParameter.from(Intent.class, data),
            ClassParameter.from(String.class, "start"));
        break;
      case "install":
        PackageInfo info = new PackageInfo();
        info.packageName = a[0];
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = a[0];
        // Registers the package with Robolectric's package manager so the app's lookups of that
        // package find it.
        shadowOf(app.getPackageManager()).installPackage(info);
        break;
      case "views":
        views();
        break;
      case "click":
        tap(find(a[0]));
        break;
      case "type":
        // Split on a single space so the text keeps its own spaces: type name  hi gives the text "
        // hi".
        String[] t = rest.split(" ", 2);
        type((TextView) find(t[0]), t.length > 1 ? t[1] : "");
        break;
      case "clicknotification":
        clickNotification(Integer.parseInt(a[0]));
        break;
      case "leave":
        Act top = stack.get(stack.size() - 1);
        if (top.state == RESUMED) {
          // userLeaving, which brings onUserLeaveHint, is sent only to a resumed top activity,
          // before the whole stack goes to the background.
          top.controller.userLeaving();
        }
        toBackground();
        break;
      case "wait":
        long ms = Long.parseLong(a[0]);
        // Time moves in 10 ms slices on both the looper's clock and the real clock, with a step
        // after each. So wait 25 runs slices of 10, 10 and 5, and threads that post back in
        // between are served.
        for (long done = 0; done < ms; done += 10) {
          long slice = Math.min(10, ms - done);
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
          Thread.sleep(slice);
          step();
        }
        break;
      default:
        out("error: unknown command " + cmd);
    }
  }

  // ---- the Dart side ----

  private FlutterView flutterView() {
    // Throws IllegalStateException from main() when no MainActivity is on the stack, which run
    // prints as an error line.
    return ((FlutterActivity) main()).getFlutterView();
  }

  private void call(final String channel, final String method, Object arguments) {
    MethodChannel.MethodCallHandler handler = flutterView().getMethodCallHandler(channel);
    if (handler == null) {
      out("reply " + channel + " " + method + " no handler");
      return;
    }
    // The handler may answer at once or later from another thread; replied tells which, and the
    // shared lock ensures that "no reply yet" is never printed after a reply has already gone out.
    final AtomicBoolean replied = new AtomicBoolean();
    final String head = "reply " + channel + " " + method + " ";
    handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
      @Override
      public void success(Object result) {
        reply("success " + show(result));
      }

      @Override
      public void error(String errorCode, String errorMessage, Object errorDetails) {
        reply("error " + errorCode + " " + show(errorMessage) + " " + show(errorDetails));
      }

      @Override
      public void notImplemented() {
        reply("notImplemented");
      }

      private void reply(String what) {
        synchronized (Start.class) {
          replied.set(true);
          out(head + what);
        }
      }
    });
    synchronized (Start.class) {
      if (!replied.get()) {
        out(head + "no reply yet");
      }
    }
  }

  /** JSON as Flutter's standard codec hands it over: Map to HashMap, List to ArrayList. */
  private static Object parse(String json) throws Exception {
    // nextValue accepts any JSON value, so a bare 5 or "x" can be a call's argument, as well as an
    // object or an array.
    return plain(new JSONTokener(json).nextValue());
  }

  private static Object plain(Object v) throws Exception {
    if (v instanceof JSONObject) {
      JSONObject o = (JSONObject) v;
      HashMap<String, Object> map = new HashMap<>();
      for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, plain(o.get(key)));
      }
      return map;
    }
    if (v instanceof JSONArray) {
      JSONArray array = (JSONArray) v;
      ArrayList<Object> list = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
        list.add(plain(array.get(i)));
      }
      return list;
    }
    // JSON null becomes Java null, and numbers, strings and booleans pass through as org.json made
    // them.
    return v == JSONObject.NULL ? null : v;
  }

  private static Intent extras(Intent intent, String json) throws Exception {
    if (json == null) {
      return intent;
    }
    // Extras must be a JSON object. Each value is put with its own type, and nested objects and
    // arrays go in as their JSON text, so {"id":5,"on":true} gives an int extra and a boolean
    // extra.
    JSONObject o = new JSONObject(json);
    for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
      String key = keys.next();
      Object v = o.get(key);
      if (v instanceof Integer) {
        intent.putExtra(key, (int) (Integer) v);
      } else if (v instanceof Long) {
        intent.putExtra(key, (long) (Long) v);
      } else if (v instanceof Double) {
        intent.putExtra(key, (double) (Double) v);
      } else if (v instanceof Boolean) {
        intent.putExtra(key, (boolean) (Boolean) v);
      } else {
        // JSON null goes in as a null String extra, so the key is still present.
        intent.putExtra(key, v == JSONObject.NULL ? null : v.toString());
      }
    }
    return intent;
  }

  /**
   * Renders a value on one output line: maps and lists recursively, and strings quoted, with
   * quotes, backslashes, newlines and other control characters escaped so that no value can split
   * the line.
   */
  static String show(Object v) {
    if (v == null) {
      return "null";
    }
    if (v instanceof Number || v instanceof Boolean) {
      return v.toString();
    }
    if (v instanceof byte[]) {
      return "<" + ((byte[]) v).length + " bytes>";
    }
    if (v instanceof Map) {
      StringBuilder sb = new StringBuilder("{");
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
        // A comma goes before every entry but the first, since only then does the builder hold
        // more than the opening brace; keys are always quoted as strings.
        sb.append(sb.length() > 1 ? "," : "").append(show(String.valueOf(e.getKey()))).append(':').append(show(e.getValue()));
      }
      return sb.append('}').toString();
    }
    if (v instanceof Collection || v instanceof Object[]) {
      StringBuilder sb = new StringBuilder("[");
      for (Object o : v instanceof Collection ? (Collection<?>) v : java.util.Arrays.asList((Object[]) v)) {
        sb.append(sb.length() > 1 ? "," : "").append(show(o));
      }
      return sb.append(']').toString();
    }
    String s = v.toString();
    // Long text is cut, so a 600-character string shows its first 500 characters followed by
    // ...(600 chars).
    if (s.length() > 500) {
      s = s.substring(0, 500) + "...(" + s.length() + " chars)";
    }
    StringBuilder sb = new StringBuilder("\"");
    for (char c : s.toCharArray()) {
      if (c == '"' || c == '\\') {
        sb.append('\\').append(c);
      } else if (c == '\n') {
        sb.append("\\n");
      } else if (c < ' ') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.append('"').toString();
  }

  // ---- the host: activities ----

  private Activity main() {
    // Searches from the bottom, so calls and results go to the lowest MainActivity on the stack.
    for (Act act : stack) {
      if (act.controller.get() instanceof MainActivity) {
        return act.controller.get();
      }
    }
    throw new IllegalStateException("MainActivity is not running");
  }

  /**
   * Starts an activity of the app. A running MainActivity gets the intent through onNewIntent
   * (singleTop); the activities above it are finished first.
   */
  private void launch(Intent intent) throws Exception {
    // Intents reach here with a component set; the class is loaded by name and must be an
    // Activity.
    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    for (int i = 0; i < stack.size(); i++) {
      Act act = stack.get(i);
      // Only MainActivity is reused; any other class gets a new instance on top, even if one is
      // already running.
      if (type == MainActivity.class && act.controller.get() instanceof MainActivity) {
        while (stack.size() > i + 1) {
          // Each activity above is first finished by the app's own call, then torn down by the
          // host without resuming the next one, since MainActivity is resumed after the new
          // intent.
          stack.get(stack.size() - 1).controller.get().finish();
          finish(stack.get(stack.size() - 1), false);
        }
        toPaused(act);
        // A stopped activity is restarted before onNewIntent, so the intent arrives while it is
        // started but paused, and it resumes afterwards.
        if (act.state == STOPPED) {
          act.controller.restart();
          act.state = PAUSED;
        }
        act.controller.newIntent(intent);
        toForeground(act);
        return;
      }
    }
    if (!stack.isEmpty()) {
      toPaused(stack.get(stack.size() - 1));
    }
    // setup runs the whole start sequence through resume, so the new entry begins as RESUMED and
    // the previous top is left paused, not stopped.
    stack.add(new Act(Robolectric.buildActivity(type, intent).setup()));
    away = false;
  }

  private void toPaused(Act act) {
    if (act.state == RESUMED) {
      act.controller.pause();
      act.state = PAUSED;
    }
  }

  private void toForeground(Act act) {
    if (act.state == STOPPED) {
      act.controller.restart();
      act.state = PAUSED;
    }
    if (act.state == PAUSED) {
      act.controller.resume();
      act.state = RESUMED;
    }
    away = false;
  }

  /**
   * Works from the top down: each activity is paused if it was resumed and then stopped, as when
   * the whole task leaves the screen.
   */
  private void toBackground() {
    for (int i = stack.size() - 1; i >= 0; i--) {
      Act act = stack.get(i);
      toPaused(act);
      if (act.state == PAUSED) {
        act.controller.stop();
        act.state = STOPPED;
      }
    }
    away = true;
  }

  /** The host's part when an activity finishes: destroy it and remove its window. */
  private void finish(Act act, boolean resumeNext) {
    // wasTop is read before the removal, which changes the indices.
    boolean wasTop = stack.indexOf(act) == stack.size() - 1;
    stack.remove(act);
    Activity activity = act.controller.get();
    toPaused(act);
    // Stop is called only from PAUSED; an activity that is already STOPPED, for example after
    // leave, goes straight to destroy.
    if (act.state == PAUSED) {
      act.controller.stop();
    }
    act.controller.destroy();
    View decor = activity.getWindow().getDecorView();
    // Removing the decor view takes the window out of WindowInspector's list, so views and find no
    // longer see it.
    if (decor.isAttachedToWindow()) {
      activity.getWindowManager().removeViewImmediate(decor);
    }
    out("finished " + activity.getClass().getName());
    // The activity below is resumed only when the finished one was on top and the app is on
    // screen; after leave it stays stopped.
    if (wasTop && resumeNext && !stack.isEmpty() && !away) {
      toForeground(stack.get(stack.size() - 1));
    }
  }

  /** Runs what is due on the main looper and does the host's part of what the app asked for. */
  private void step() throws Exception {
    // Rounds repeat while a round changed something; an activity started in one round may finish
    // in the next, for example. The cap of 100 bounds a loop that never settles.
    for (int round = 0; round < 100; round++) {
      shadowOf(Looper.getMainLooper()).idle();
      boolean more = false;
      Intent started;
      while ((started = shadowOf(app).getNextStartedActivity()) != null) {
        out("started " + started.toUri(0));
        // Every started intent is printed, but only those for this app's own components are run;
        // others, such as a browser intent, are only reported.
        if (started.getComponent() != null && PKG.equals(started.getComponent().getPackageName())) {
          launch(started);
          more = true;
        }
      }
      for (int i = stack.size() - 1; i >= 0; i--) {
        Activity activity = stack.get(i).controller.get();
        if (activity instanceof MainActivity && shadowOf(activity).isTaskMovedToBack()) {
          // The shadow's flag stays set after moveTaskToBack, so it is cleared here, making each
          // move reported and handled once.
          ReflectionHelpers.setField(shadowOf(activity), "isTaskMovedToBack", false);
          out("moved to back");
          toBackground();
          more = true;
        }
        if (activity.isFinishing()) {
          finish(stack.get(i), true);
          more = true;
          // Stops at the first finishing activity from the top, since finish changes the stack;
          // the next round finds any others.
          break;
        }
      }
      if (!more) {
        break;
      }
    }
    List<Toast> toasts = shadowOf(app).getShownToasts();
    for (; toastsSeen < toasts.size(); toastsSeen++) {
      Toast toast = toasts.get(toastsSeen);
      // The shadow's text field holds a makeText toast's text; a toast with its own view has none,
      // so that view's texts are joined instead.
      String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
      if (text == null && toast.getView() != null) {
        StringBuilder sb = new StringBuilder();
        texts(toast.getView(), sb);
        text = sb.toString();
      }
      newToasts.add("toast " + show(text));
    }
    for (StatusBarNotification sbn : notificationManager.getActiveNotifications()) {
      Notification n = sbn.getNotification();
      String line = "notification " + sbn.getId() + " " + show(n.extras.getCharSequence(Notification.EXTRA_TITLE))
          + " " + show(n.extras.getCharSequence(Notification.EXTRA_TEXT));
      if (n.extras.containsKey(Notification.EXTRA_PROGRESS_MAX)) {
        line += " progress " + n.extras.getInt(Notification.EXTRA_PROGRESS) + "/" + n.extras.getInt(Notification.EXTRA_PROGRESS_MAX);
      }
      // A notification is queued when its object is not the one last seen for that id, or when its
      // line differs, such as a progress going from 3/10 to 4/10.
      if (notificationObjects.get(sbn.getId()) != n || !line.equals(notificationLines.get(sbn.getId()))) {
        notificationObjects.put(sbn.getId(), n);
        notificationLines.put(sbn.getId(), line);
        newNotifications.add(line);
      }
    }
  }

  // ---- the user ----

  private List<View> windows() {
    // Nothing is on screen while away, so views prints no window and find finds no view.
    return away ? new ArrayList<View>() : WindowInspector.getGlobalWindowViews();
  }

  private void views() {
    for (View root : windows()) {
      if (root.getVisibility() == View.VISIBLE) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        // The window kind comes from its layout type: the base application type is an activity,
        // sub-window types are popups, and anything else is shown as a dialog.
        String kind = params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "activity"
            : params.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && params.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW ? "popup" : "dialog";
        out("window " + kind + " " + show(String.valueOf(params.getTitle())));
        print(root, "  ");
      }
    }
    // Toasts and notifications queued by earlier steps are printed only here, then dropped.
    for (String line : newToasts) {
      out(line);
    }
    newToasts.clear();
    for (String line : newNotifications) {
      out(line);
    }
    newNotifications.clear();
    out("end views");
  }

  private void print(View v, String indent) {
    String line = indent + v.getClass().getSimpleName();
    String id = idName(v);
    if (id != null) {
      line += " #" + id;
    }
    if (v instanceof TextView) {
      line += " " + show(String.valueOf(((TextView) v).getText()));
    }
    out(line);
    if (v instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) v;
      // Only visible children are printed, each two spaces deeper than its parent.
      for (int i = 0; i < group.getChildCount(); i++) {
        if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
          print(group.getChildAt(i), indent + "  ");
        }
      }
    }
  }

  private static String idName(View v) {
    if (v.getId() == View.NO_ID) {
      return null;
    }
    try {
      return v.getResources().getResourceEntryName(v.getId());
    } catch (Exception e) {
      // An id with no resource entry, such as one generated at run time, is shown as its number.
      return String.valueOf(v.getId());
    }
  }

  /**
   * Collects the texts of every TextView in the tree, visible or not, joined by single spaces.
   */
  private static void texts(View v, StringBuilder sb) {
    if (v instanceof TextView) {
      sb.append(sb.length() > 0 ? " " : "").append(((TextView) v).getText());
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        texts(((ViewGroup) v).getChildAt(i), sb);
      }
    }
  }

  /** The view on screen with that id name, in the topmost window that has one. */
  private View find(String idName) {
    List<View> roots = windows();
    // Roots are searched from last to first, the last being the topmost window, so a dialog's view
    // wins over a view with the same id beneath it.
    for (int i = roots.size() - 1; i >= 0; i--) {
      if (roots.get(i).getVisibility() == View.VISIBLE) {
        View found = find(roots.get(i), idName);
        if (found != null) {
          return found;
        }
      }
    }
    throw new IllegalArgumentException("no visible view #" + idName);
  }

  private static View find(View v, String idName) {
    if (idName.equals(idName(v))) {
      return v;
    }
    if (v instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) v;
      for (int i = 0; i < group.getChildCount(); i++) {
        // Only what is on screen: a finger reaches no page that a pager holds off screen.
        if (group.getChildAt(i).getVisibility() == View.VISIBLE && group.getChildAt(i).getGlobalVisibleRect(new Rect())) {
          View found = find(group.getChildAt(i), idName);
          if (found != null) {
            return found;
          }
        }
      }
    }
    return null;
  }

  /**
   * Taps as a finger does: a view that is not enabled or not clickable takes no tap, and one that
   * is not clickable inside an AdapterView's item gives the item click.
   */
  private static void tap(View v) {
    if (v.isClickable()) {
      if (v.isEnabled()) {
        v.performClick();
      }
      return;
    }
    // Walks up from the view until an ancestor's parent is an AdapterView, then clicks that
    // ancestor as the item at its position; with no such ancestor the tap does nothing.
    for (View item = v; item.getParent() instanceof View; item = (View) item.getParent()) {
      if (item.getParent() instanceof AdapterView) {
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        return;
      }
    }
  }

  /** Types as the keyboard does: focus, then commit the text at the cursor. */
  private static void type(TextView view, String text) {
    view.requestFocus();
    InputConnection connection = view.onCreateInputConnection(new EditorInfo());
    // A text that was never focused has no cursor (selection -1); placing it at the end makes the
    // commit append.
    if (view.getSelectionStart() < 0 && view.getText() instanceof android.text.Spannable) {
      android.text.Selection.setSelection((android.text.Spannable) view.getText(), view.getText().length());
    }
    if (connection != null) {
      // A newCursorPosition of 1 leaves the cursor after the committed text, so a later type
      // command continues from there.
      connection.commitText(text, 1);
    } else {
      // Without an input connection, as for a TextView that is not editable, the text is appended
      // directly.
      view.append(text);
    }
  }

  private void clickNotification(int id) throws Exception {
    for (StatusBarNotification sbn : notificationManager.getActiveNotifications()) {
      if (sbn.getId() == id) {
        Notification n = sbn.getNotification();
        // As the system does, an auto-cancel notification is removed before its intent is sent;
        // the match is by id alone, taking the first active notification with that id.
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
          notificationManager.cancel(sbn.getTag(), id);
        }
        if (n.contentIntent == null) {
          throw new IllegalStateException("notification " + id + " has no content intent");
        }
        // Sending the PendingIntent starts what it holds; an activity it starts is run by the step
        // that follows this command.
        n.contentIntent.send();
        return;
      }
    }
    throw new IllegalArgumentException("no notification " + id);
  }
}
