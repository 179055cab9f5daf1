/*
 * Drives the three native text-field channels (publish, nick and sign) and the dialog channel in a
 * Robolectric activity. Each test checks what a field shows, which events it sends back on its own
 * h3d.flutter.io channel, and whether the soft keyboard is up. launch stores the newest field in
 * the shared field member, which later lookups and lambdas read. type commits text through the
 * edit's input connection. Assertions compare the PicTxt's text, ImageSpans and count label, and
 * the last map sent to Dart, which changed builds.
 */
package com.tencent.lgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tencent.lgs.Plugin.dialog.FlutterDialogPlugin;
import com.tencent.lgs.Plugin.textfield.base.BaseTextFiledManager;
import com.tencent.lgs.view.comment.PicTxt;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class TextFieldTest extends AppTestBase {
  /**
   * Method channel names of the publish, nick and sign fields and of the dialog plugin.
   */
  static final String P = "flutter_textfield_plugin";
  static final String N = "flutter_modify_nick_textfield_plugin";
  static final String S = "flutter_modify_sign_textfield_plugin";
  static final String D = "flutter_dialog_plugin";
  /**
   * Face codes stay as literal text in a field and carry an ImageSpan; in a length they count 6
   * units.
   */
  static final String FACE = "#newqqface0001_1#";
  static final String FACE2 = "#newqqface0002_1#";
  /**
   * Link tokens show in a field as U+FFFC plus the name; event text carries the whole token, and
   * lengths count only the name.
   */
  static final String LINK = "#url_start{\"url\":\"http://a\",\"name\":\"link\"}url_end#";
  static final String LINK2 = "#url_start{\"url\":\"http://b\",\"name\":\"two\"}url_end#";
  /**
   * Root view of the latest launched field; each launch overwrites it, so the dialog test copies
   * it per launch.
   */
  private View field;

  /**
   * FlutterDialogPlugin.getInstance keeps the first registrar, so in this JVM its channel would stay
   * on an earlier test's FlutterView: the singleton is reset before each activity is built.
   */
  @Override
  @Before
  public void startApp() {
    ReflectionHelpers.setStaticField(FlutterDialogPlugin.class, "instance", null);
    super.startApp();
  }

  /** Launches a field as Dart does and waits for its delayed show; returns the PicTxt it shows. */
  private PicTxt launch(String channel, String initText) throws Exception {
    // Mirrors Dart's launch arguments, including the text the field starts with.
    call(channel, "launch", args("statusBarHeight", 24.0, "widgetHeight", 200, "initText", initText));
    ViewGroup content = activity.findViewById(android.R.id.content);
    // The field is taken as the content view's last child. The local copy f keeps the lambda on
    // this field even after field changes.
    View f = field = content.getChildAt(content.getChildCount() - 1);
    // The field becomes visible only after a delay, so the test waits rather than asserting at
    // once.
    waitFor(() -> f.getVisibility() == View.VISIBLE);
    return f.findViewById(R.id.ed_publicsh_chat_edit);
  }

  /** Types as the keyboard does. */
  private static void type(PicTxt edit, String s) {
    // Commits through an InputConnection, with the cursor placed after the inserted text, then
    // idles so the resulting events have arrived.
    edit.onCreateInputConnection(new EditorInfo()).commitText(s, 1);
    idle();
  }

  private boolean keyboard() {
    // Reads Robolectric's record of whether the soft input is shown.
    return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
  }

  private static Object last(List<Object> events) {
    // Events are appended in arrival order, so this is the latest; it throws if none arrived.
    return events.get(events.size() - 1);
  }

  private static Map<String, Object> changed(String text, int length) {
    // Expected text-change event: full text with tokens, plus the counted length.
    return args("event", "sendOnTextChanged", "text", text, "textLength", length);
  }

  @Test
  public void publishFieldTypesEmojiLinkDeleteKeyboardAndHides() throws Exception {
    // The returned list keeps filling as the field sends events.
    List<Object> events = listen("h3d.flutter.io/publish_msg_to_flutter");
    PicTxt edit = launch(P, "hi");
    // The publish field opens without the keyboard, while nick and sign raise it on launch.
    assertFalse(keyboard());
    type(edit, "ab");
    assertEquals(changed("hiab", 4), last(events));
    call(P, "sendEmoji", args("emojiKeyValue", FACE));
    call(P, "sendHyperlinkStringToNativeAction", args("hyperlinkStr", LINK));
    assertEquals("hiab" + FACE + "\uFFFClink", edit.getText().toString());
    // 4 units for hiab + 6 for the face + 4 for the name link = 14.
    assertEquals(changed("hiab" + FACE + LINK, 14), last(events));
    // Each delete removes one whole token: first the link, then the face code.
    call(P, "sendDeleteEmoji", null);
    call(P, "sendDeleteEmoji", null);
    assertEquals(changed("hiab", 4), last(events));
    call(P, "showKeyBoard", null);
    assertTrue(keyboard());
    assertEquals(args("event", "sendOnShowKeyBoardEvent"), last(events));
    call(P, "onShowEmojiPanel", null);
    assertFalse(keyboard());
    call(P, "showKeyBoard", null);
    call(P, "closeKeyboard", null);
    assertFalse(keyboard());
    call(P, "showKeyBoard", null);
    // The keyboard must be down after the user leaves the activity.
    controller.userLeaving();
    assertFalse(keyboard());
    // hide only makes the field GONE and keeps it attached; close detaches it.
    call(P, "hide", null);
    assertEquals(View.GONE, field.getVisibility());
    call(P, "show", null);
    assertEquals(View.VISIBLE, field.getVisibility());
    call(P, "close", null);
    assertNull(field.getParent());
  }

  /** A second launch replaces the open field; the closed field's manager ignores a dialog. */
  @Test
  public void secondLaunchReplacesTheOpenField() throws Exception {
    launch(P, "one");
    View first = field;
    // The first field's manager is read by reflection before the second launch replaces that
    // field.
    BaseTextFiledManager manager =
        ReflectionHelpers.getField(activity.getFlutterView().getMethodCallHandler(P), "mTextFiledManager");
    launch(P, "two");
    assertNull(first.getParent());
    call(P, "close", null);
    assertNull(field.getParent());
    // Passes as long as this call on the closed field's manager returns without throwing.
    manager.onFlutterDialogShow();
  }

  @Test
  public void nickFieldTypesEmptiesAndClosesKeyboard() throws Exception {
    List<Object> events = listen("h3d.flutter.io/modify_nick_msg_to_flutter");
    PicTxt edit = launch(N, "nick");
    assertTrue(keyboard());
    type(edit, "\u4e2d");
    // A Chinese character counts 2, so 4 for nick + 2 = 6.
    assertEquals(changed("nick\u4e2d", 6), last(events));
    // The delete button clears all text and sends sendOnTextEmpty rather than a text change.
    field.findViewById(R.id.pmtv_iv_delete).performClick();
    assertEquals("", edit.getText().toString());
    assertEquals(args("event", "sendOnTextEmpty"), last(events));
    // The nick channel has no link method.
    assertTrue(call(N, "sendHyperlinkStringToNativeAction", args("hyperlinkStr", LINK)).notImplemented);
    call(N, "closeKeyboard", null);
    assertFalse(keyboard());
    call(N, "close", null);
    assertNull(field.getParent());
  }

  @Test
  public void signFieldCountsTypingAndHides() throws Exception {
    List<Object> events = listen("h3d.flutter.io/modify_sign_msg_to_flutter");
    PicTxt edit = launch(S, "sign");
    TextView count = field.findViewById(R.id.pmtv_tv_count);
    // The label shows the units left of 80: 80 - 4 for sign = 76.
    assertEquals("76", count.getText().toString());
    assertTrue(keyboard());
    // After a Chinese char and a blank, the label reads 73, which is 80 minus 7. The event also
    // reports 7, while its text ends without the blank.
    type(edit, "\u4e2d ");
    assertEquals("73", count.getText().toString());
    assertEquals(changed("sign\u4e2d", 7), last(events));
    call(S, "hide", null);
    assertEquals(View.GONE, field.getVisibility());
    assertFalse(keyboard());
    call(S, "show", null);
    assertEquals(View.VISIBLE, field.getVisibility());
    call(S, "close", null);
    assertNull(field.getParent());
  }

  @Test
  public void dialogCapturesAndHidesShowingFieldsThenShowsThemAgain() throws Exception {
    String[] captures = {"publish", "modify_nick", "modify_sign"};
    String[] channels = {P, N, S};
    View[] fields = new View[3];
    for (int i = 0; i < 3; i++) {
      // Listening starts before launch, so every capture is recorded.
      listen("h3d.flutter.io/" + captures[i] + "_view_capture");
      launch(channels[i], "text");
      fields[i] = field;
    }
    // One dialog show sends one PNG capture per visible field and hides all three.
    call(D, "showFlutterDialog", null);
    for (int i = 0; i < 3; i++) {
      List<Object> shots = events("h3d.flutter.io/" + captures[i] + "_view_capture");
      assertEquals(1, shots.size());
      Map<?, ?> shot = (Map<?, ?>) shots.get(0);
      assertEquals("sendOnSceenCaptrue", shot.get("event"));
      assertTrue(((String) shot.get("value")).startsWith("iVBORw0KGgo")); // a PNG
      assertEquals(View.GONE, fields[i].getVisibility());
    }
    call(D, "hideFlutterDialog", null);
    // Right after the dialog hides, the fields are still GONE; they come back later.
    assertEquals(View.GONE, fields[0].getVisibility());
    waitFor(() -> fields[0].getVisibility() == View.VISIBLE
        && fields[1].getVisibility() == View.VISIBLE && fields[2].getVisibility() == View.VISIBLE);
  }

  @Test
  public void dialogLeavesAFieldThatDartHidHidden() throws Exception {
    List<Object> shots = listen("h3d.flutter.io/publish_view_capture");
    launch(P, "a");
    call(D, "showFlutterDialog", null);
    call(D, "hideFlutterDialog", null);
    waitFor(() -> field.getVisibility() == View.VISIBLE);
    // Once Dart has hidden the field itself, a dialog must neither capture it nor show it again.
    call(P, "hide", null);
    call(D, "showFlutterDialog", null);
    call(D, "hideFlutterDialog", null);
    // Runs the main looper 300 ms ahead, so any delayed re-show would already have happened.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals(1, shots.size());
    assertEquals(View.GONE, field.getVisibility());
  }

  @Test
  public void lengthLimitsOfTheThreeFields() throws Exception {
    // nick: 24 units, a lone blank refused, Chinese counts 2, an emoji pair is never split
    PicTxt nick = launch(N, "");
    // A lone blank in an empty nick is refused.
    type(nick, " ");
    // 21 + 2 + 2 = 25 units exceeds 24, so the second Chinese char is dropped and 23 units remain.
    type(nick, "a".repeat(21) + "\u4e2d\u4e2d");
    // One unit is left, and the surrogate pair is refused whole rather than split.
    type(nick, "\uD83D\uDE00");
    assertEquals("a".repeat(21) + "\u4e2d", nick.getText().toString());
    // sign: 80 units, the count label at 0
    PicTxt sign = launch(S, "");
    // 85 chars are cut to 80, leaving 0 on the label.
    type(sign, "b".repeat(85));
    assertEquals(80, sign.getText().length());
    assertEquals("0", ((TextView) field.findViewById(R.id.pmtv_tv_count)).getText().toString());
    // publish: 3000 units; a face code or a link that does not fit is refused whole, text is cut
    PicTxt pub = launch(P, "c".repeat(2997));
    call(P, "sendEmoji", args("emojiKeyValue", FACE));
    call(P, "sendHyperlinkStringToNativeAction", args("hyperlinkStr", LINK));
    type(pub, "defgh");
    assertEquals("c".repeat(2997) + "def", pub.getText().toString());
    // typing over a selection of a full text keeps what was typed
    pub.setSelection(0, 1);
    // Replacing the selected char frees one unit, so x fits and the text stays at 3000.
    type(pub, "x");
    assertEquals("x" + "c".repeat(2996) + "def", pub.getText().toString());
  }

  @Test
  public void emojiCodesAreReplacedShownAndDeletedWhole() throws Exception {
    // FACE starts at index 2, so the selection 2..3 covers its opening '#'.
    PicTxt pub = launch(P, "ab" + FACE);
    // a one-char selection at the start of a face code stands for the whole code
    pub.setSelection(2, 3);
    call(P, "sendEmoji", args("emojiKeyValue", FACE2));
    assertEquals("ab" + FACE2, pub.getText().toString());
    // The 17-char code spans indices 2 to 19 and carries exactly one ImageSpan.
    assertEquals(1, pub.getText().getSpans(2, 19, ImageSpan.class).length);
    // The first delete removes the whole code; the second removes one plain char.
    call(P, "sendDeleteEmoji", null);
    assertEquals("ab", pub.getText().toString());
    call(P, "sendDeleteEmoji", null);
    assertEquals("a", pub.getText().toString());
    // a face code typed into the sign field is drawn and counts 6
    PicTxt sign = launch(S, "");
    type(sign, FACE);
    assertEquals(1, sign.getText().getSpans(0, 17, ImageSpan.class).length);
    // 80 - 6 for the face = 74.
    assertEquals("74", ((TextView) field.findViewById(R.id.pmtv_tv_count)).getText().toString());
    // after a lone '#' the face name is drawn over its own chars
    type(sign, "#");
    type(sign, FACE);
    ImageSpan[] spans = sign.getText().getSpans(17, 35, ImageSpan.class);
    assertEquals(1, spans.length);
    assertEquals(18, sign.getText().getSpanStart(spans[0]));
  }

  @Test
  public void hyperlinkTokensStayWholeInTheFieldAndInEvents() throws Exception {
    List<Object> events = listen("h3d.flutter.io/publish_msg_to_flutter");
    PicTxt pub = launch(P, "");
    call(P, "sendHyperlinkStringToNativeAction", args("hyperlinkStr", LINK));
    type(pub, " ");
    call(P, "sendHyperlinkStringToNativeAction", args("hyperlinkStr", LINK2));
    // Counted by names: link 4 + blank 1 + two 3 = 8.
    assertEquals(changed(LINK + " " + LINK2, 8), last(events));
    pub.setSelection(0);
    // Index 0 lies before the first link, so typing there is allowed, giving 9.
    type(pub, "x");
    assertEquals(changed("x" + LINK + " " + LINK2, 9), last(events));
    pub.setSelection(3); // inside "link": refused
    // The y is refused and the text is unchanged.
    type(pub, "y");
    assertEquals("x\uFFFClink \uFFFCtwo", pub.getText().toString());
    // Index 6 is just after link's k. Deleting there removes U+FFFC and link together, leaving 2
    // for x and the blank + 3 for two = 5.
    pub.setSelection(6); // deleting into a name removes the whole link
    call(P, "sendDeleteEmoji", null);
    assertEquals("x \uFFFCtwo", pub.getText().toString());
    assertEquals(changed("x " + LINK2, 5), last(events));
    // deleting a selection over a name and past it drops the name's link too
    pub.setSelection(6);
    type(pub, " and more");
    // After appending, the range 2..8 covers U+FFFC, two and the start of the appended text, and
    // typing "" deletes it.
    pub.setSelection(2, 8);
    type(pub, "");
    pub.setSelection(pub.length());
    type(pub, "!");
    // Equal texts show the event kept no LINK2 token for the deleted name.
    assertEquals(pub.getText().toString(), ((Map<?, ?>) last(events)).get("text"));
  }
}
