/*
 * Drives the comment input dialog of CommentFragment through its method channels, calling
 * showComment, hideComment and closeComment, then works the dialog's own views as a user would.
 * Each test opens the dialog with show, which waits for the fragment tagged "edit" to be showing
 * and stores its Dialog in the shared dialog field. view and tapFace look views up in that dialog,
 * so they may only be called after show. Sends are checked in the event maps that listen collects
 * on the matching "to flutter" channel.
 */
package com.tencent.lgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.tencent.lgs.view.comment.CommentFragment;
import com.tencent.lgs.view.comment.chatface.ChatFacePager;
import com.tencent.lgs.view.comment.chatface.FaceAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The comment dialogs: show/hide/close, typing, the emoji panel and the send event. */
public class CommentDialogTest extends AppTestBase {
  private static final String CONTENT = "h3d.flutter.io/content_detail_input";
  /**
   * Set by each show call and read by view and tapFace.
   */
  private Dialog dialog;

  /**
   * Looks the fragment up by tag each time instead of holding it, so after hideComment or
   * closeComment it returns null.
   */
  private CommentFragment fragment() {
    return (CommentFragment) activity.getFragmentManager().findFragmentByTag("edit");
  }

  /**
   * Checks the call was answered, then waits until the fragment exists and is showing before
   * reading its dialog, since the dialog is not there at once; returns the text field that tests
   * type into.
   */
  private EditText show(String channel, Object args) throws Exception {
    assertTrue(call(channel, "showComment", args).replied);
    waitFor(() -> fragment() != null && fragment().isShowing());
    dialog = fragment().getDialog();
    return dialog.findViewById(R.id.ed_chat_edit);
  }

  private View view(int id) {
    return dialog.findViewById(id);
  }

  /** Taps a cell of an emoji page, as its grid does. */
  private void tapFace(int page, int cell) {
    ChatFacePager pager = (ChatFacePager) view(R.id.vp_chatFace);
    // Reaches the pager's page views through FaceAdapter's mListViews and clicks the cell's view
    // through the grid, so the grid's own item-click listener runs with the tapped position.
    GridView grid = (GridView) ((FaceAdapter) pager.getAdapter()).mListViews.get(page);
    grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, 0);
  }

  @Test
  public void contentDetailShowEmojiSend() throws Exception {
    // Listens before showing so the send event cannot be missed.
    List<Object> sent = listen("h3d.flutter.io/content_detail_comment_msg_to_flutter");
    // openType 1 with a replied user's name gives the reply form of the hint; the id 7 must come
    // back in the send event.
    EditText edit = show(CONTENT, args("openType", 1, "commendId", 7, "replyedUserName", "Bob"));
    assertEquals("回复 Bob", edit.getHint().toString());
    // With the field still empty the send button takes no clicks.
    assertFalse(view(R.id.btn_send).isClickable());
    view(R.id.iv_show_chatFace).performClick();
    assertEquals(View.VISIBLE, view(R.id.rl_video_chatFace).getVisibility());
    edit.setText("hi");
    // The cursor after "hi" makes the tapped face's code go in after the text.
    edit.setSelection(2);
    tapFace(0, 1);
    assertEquals("hi#newqqface0001_1#", edit.getText().toString());

    view(R.id.btn_send).performClick();
    // The event is read only after idle, so work the send posts has run.
    idle();
    Map<?, ?> event = (Map<?, ?>) sent.get(0);
    assertEquals("sendText", event.get("event"));
    assertEquals("hi#newqqface0001_1#", event.get("text"));
    // The key comes back as commentId though the show argument is named commendId; viewType echoes
    // openType.
    assertEquals(7, event.get("commentId"));
    assertEquals(1, event.get("viewType"));
    assertFalse(dialog.isShowing());
    assertEquals("", edit.getText().toString());
  }

  /** The other two kinds differ in their channels; a comment reply carries its (long) ids. */
  @Test
  public void commentDetailAndMessageListSendOnTheirOwnChannels() throws Exception {
    // Each pair is an input channel and the channel its send event comes back on.
    String[][] kinds = {{"comment_detail_input", "comment_detail_comment_msg_to_flutter"},
        {"message_list_comment_input", "message_list_comment_msg_to_flutter"}};
    for (String[] kind : kinds) {
      List<Object> sent = listen("h3d.flutter.io/" + kind[1]);
      // 12345678901 is beyond int range, so this checks the long comes back unchanged; " ok " is
      // sent trimmed to "ok".
      show("h3d.flutter.io/" + kind[0], args("openType", 2, "replyedUserId", 12345678901L)).setText(" ok ");
      view(R.id.btn_send).performClick();
      idle();
      Map<?, ?> event = (Map<?, ?>) sent.get(0);
      assertEquals(kind[0], "ok", event.get("text"));
      assertEquals(12345678901L, event.get("replyedUserId"));
    }
  }

  /** hide keeps the draft, close drops it with the fragment; leaving the app hides. */
  @Test
  public void hideKeepsDraftCloseClearsIt() throws Exception {
    // A later show with null arguments brings back the same draft, which, being non-empty, makes
    // send clickable.
    show(CONTENT, args("openType", 1, "replyedUserName", "Bob")).setText("draft");
    assertTrue(call(CONTENT, "hideComment", null).replied);
    assertNull(fragment());
    EditText edit = show(CONTENT, null);
    assertEquals("draft", edit.getText().toString());
    assertTrue(view(R.id.btn_send).isClickable());
    // userLeaving delivers the user-leave hint to the activity, which must hide the dialog.
    controller.userLeaving();
    idle();
    assertFalse(dialog.isShowing());

    show(CONTENT, null);
    // closeComment removes the fragment like hide, but the next show starts with an empty field.
    assertTrue(call(CONTENT, "closeComment", null).replied);
    assertNull(fragment());
    assertEquals("", show(CONTENT, null).getText().toString());
  }

  @Test
  public void emojiPanelDeleteAndKeyboardHide() throws Exception {
    EditText edit = show(CONTENT, null);
    View main = view(R.id.fl_chat_main);
    // The root container's bottom is the height the layout returns to; 400 less stands for the
    // keyboard being open.
    int bottom = activity.getCurrentRootContainerBottom();
    main.layout(0, 0, 100, bottom - 400); // the window shrinks for the keyboard
    view(R.id.iv_show_chatFace).performClick();
    main.layout(0, 0, 100, bottom); // and grows back when it goes
    idle();
    // Opening the emoji panel while the keyboard was up means the keyboard going away must not
    // dismiss the dialog.
    assertTrue(dialog.isShowing());

    edit.setText("ab#newqqface0000_1#");
    edit.setSelection(edit.length());
    // Cell 23 of page 0 acts as delete: the first tap removes the whole face code before the
    // cursor, the second removes "b", a tap at position 0 removes nothing, and the tap on page 4
    // cell 9 leaves "a" unchanged too.
    tapFace(0, 23);
    tapFace(0, 23);
    edit.setSelection(0);
    tapFace(0, 23);
    tapFace(4, 9);
    assertEquals("a", edit.getText().toString());
    // Whitespace alone counts as empty, so send stays unclickable.
    edit.setText("   ");
    assertFalse(view(R.id.btn_send).isClickable());

    // Back to the keyboard hides the panel; with no panel shown, the keyboard opening and closing
    // then dismisses the dialog.
    view(R.id.iv_show_keyboard).performClick();
    assertEquals(View.GONE, view(R.id.rl_video_chatFace).getVisibility());
    main.layout(0, 0, 100, bottom - 400);
    main.layout(0, 0, 100, bottom);
    idle();
    assertFalse(dialog.isShowing());
  }

  /** The dialog keeps no activity once that is destroyed. */
  @Test
  public void keepsNoActivityAfterItsDestroy() throws Exception {
    show(CONTENT, null);
    controller.pause().stop().destroy();
    // After the destroy, every static field of CommentFragment is read by reflection and must hold
    // neither a Context nor a FragmentManager, as a static reference would keep the destroyed
    // activity reachable.
    for (Field f : CommentFragment.class.getDeclaredFields()) {
      if (Modifier.isStatic(f.getModifiers())) {
        f.setAccessible(true);
        Object value = f.get(null);
        assertFalse(f.getName(), value instanceof Context || value instanceof FragmentManager);
      }
    }
  }
}
