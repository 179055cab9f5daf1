/*
 * Owns a single native text-field view and wraps its show, hide, close, keyboard, emoji and
 * text-insert operations, each of which does nothing once the view is gone. A delayed show uses
 * one reusable runnable posted through UIExecuter, and hide, show and each new delayed show remove
 * that runnable before acting. Dialog handling takes two calls in order: onFlutterDialogShow
 * records whether the view was visible and hides it, and onFlutterDialogHide re-shows it only in
 * that case, then resets the record. The view can also be rendered through its drawing cache into
 * a bitmap and converted to a string.
 */
package com.tencent.lgs.Plugin.textfield.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.lgs.Util.BitmapUtils;
import com.tencent.lgs.Util.LogUtil;
import com.tencent.lgs.Util.UIExecuter;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class BaseTextFiledManager {

  protected final String TAG = this.getClass().getSimpleName();
  protected BaseTextFiledNativeView textFieldView;
  protected Activity activity;
  protected boolean closed = false;

  /**
   * Set to true only by onFlutterDialogShow while the view is visible, and cleared by every
   * onFlutterDialogHide.
   */
  protected boolean textFieldCahchedShowStatus = false; //textfield 被隐藏之前show状态值
  /**
   * Leaves textFieldView null, so every operation here is a no-op.
   */
  protected BaseTextFiledManager()
  {

  }

  protected BaseTextFiledManager(Activity activity, BaseTextFiledNativeView.OnViewListener mOnShowSysKeyBoard,String initText) {
    Log.e(TAG, "TextFiledManager: ");
    textFieldView = new BaseTextFiledNativeView(activity,initText);
    // The listener is attached before the caller adds the view to the activity.
    textFieldView.setViewListener(mOnShowSysKeyBoard);
    this.activity = activity;
  }

  public View getTextFiledNativeView() {
    Log.e(TAG, "TextFiledManager: getTextFiledNativeView:" + textFieldView);
    return textFieldView;
  }

  void hide(){
    LogUtil.i(TAG,"(hide) ");
    // Removing the pending delayed show keeps it from undoing this hide up to 400 ms later.
    UIExecuter.Ins().removePost(showInputViewWithDelay);
    if(textFieldView!=null)
    {
      textFieldView.hide();           //隐藏整个view
    }
  }

  /**
   * Precondition: the view must already be attached, since its parent is cast and used directly.
   * Once the view is nulled, a repeat close does nothing.
   */
  void close(){
    LogUtil.i(TAG,"(close) ");
    if(textFieldView!=null)
    {
      hide();                            //先隐藏再销毁
      ViewGroup parent = (ViewGroup)textFieldView.getParent();
      parent.removeView(textFieldView);
      textFieldView = null;
    }
  }


  void show(MethodCall call, MethodChannel.Result result){
    LogUtil.e(TAG, "show: ");
    UIExecuter.Ins().removePost(showInputViewWithDelay);//取消延迟显示
    if(textFieldView!=null)
    {
      textFieldView.show();         //显示整个view
    }
  }

  void showWithDelayTimes(MethodCall call, MethodChannel.Result result,boolean showKeyboard){

    // Fixed delay of 400 ms, whatever the call carries.
    long delayTime = 400;
    LogUtil.i(TAG,"(showWithDelayTimes) delayTime:"+delayTime+"_showKeyboard:"+showKeyboard);
    // The same runnable object is reused, so the earlier post is removed before its flag is
    // overwritten and it is posted again.
    UIExecuter.Ins().removePost(showInputViewWithDelay);
    showInputViewWithDelay.setShowInputViewRunnable(showKeyboard);
    UIExecuter.Ins().PostDelay(delayTime,showInputViewWithDelay);
  }

  public void addEmoji(String emojiKeyValue)
  {

    LogUtil.e(TAG, "addEmoji emojiKeyValue:"+emojiKeyValue);
    if(textFieldView!=null)
    {
      textFieldView.addEmoji(emojiKeyValue);
    }
  }

  public void insertText(String text)
  {
    LogUtil.e(TAG, "insertText text:"+text );
    if(textFieldView!=null)
    {
      textFieldView.insertText(text);
    }

  }

  public void deleteEmoji()
  {
    if(textFieldView!=null)
    {
      textFieldView.onClickDeleteFace();
    }
  }

  public void onFlutterDialogHide()
  {
    LogUtil.e(TAG, "(onFlutterDialogHide) textFieldCahchedShowStatus:"+textFieldCahchedShowStatus );
    if(textFieldView!=null&&textFieldCahchedShowStatus)
    {
      textFieldView.show();
    }
    // Cleared even when nothing is re-shown, so a later dialog hide cannot restore a stale state.
    textFieldCahchedShowStatus = false;
  }

  public void onFlutterDialogShow()
  {
    LogUtil.e(TAG, "(onFlutterDialogShow) textFieldView.isShowding():"+viewIsShowing());
    if(viewIsShowing()) //只有控件为显示状态时才会记录该值
    {
      textFieldCahchedShowStatus = true;
    }

    // hide also removes any pending delayed show.
    hide();                 //但是不管其状态，都需要对其进行隐藏
  }

  private Bitmap getViewBitmap()
  {
    Bitmap viewBitmap = null;
    if(textFieldView!=null)
    {
      // Returns null when the view is gone; the result goes straight to
      // BitmapUtils.bitmapToBase64.
      textFieldView.setDrawingCacheEnabled(true);
      textFieldView.buildDrawingCache();
      viewBitmap = textFieldView.getDrawingCache();
    }
    LogUtil.d(TAG,"(getViewBitmap) ");

    return viewBitmap;
  }

  public boolean viewIsShowing()
  {
    if(textFieldView!=null)
    {
      return textFieldView.isShowding();
    }
    return false;
  }

  public String getViewCaptrue()                      //获取view截图
  {
    Bitmap bitmap = getViewBitmap();
    return BitmapUtils.bitmapToBase64(bitmap);
  }

  private void onDestroy(){
    LogUtil.i(TAG,"(onDestroy) ");
  }

  public void onShowEmojiPanel()                   //显示表情面板,隐藏键盘
  {
    LogUtil.i(TAG,"(onShowEmojiPanel) ");
    hideKeyboard();
  }

  public void hideKeyboard()                   //隐藏键盘
  {
    LogUtil.i(TAG,"(hideKeyboard) ");
    if(textFieldView!=null)
    {
      textFieldView.hideKeyboard();
    }
  }

  public void showKeyboard()                   //显示键盘
  {
    LogUtil.i(TAG,"(showKeyboard) ");
    if(textFieldView!=null)
    {
      textFieldView.showSysKeyBoard();
    }
  }
  public void onUserLeaveHint() {
    LogUtil.i(TAG,"(onUserLeaveHint) ");
    if(textFieldView!=null)
    {
      textFieldView.onUserLeaveHint();
    }
  }

  ShowInputViewRunnable showInputViewWithDelay = new ShowInputViewRunnable(true);
  /**
   * textFieldView is read when the runnable runs, so a close before it fires turns it into a
   * no-op; the keyboard flag is whatever was last set.
   */
  class ShowInputViewRunnable implements Runnable{

    private boolean mShowSysKeyBoard = false;
    ShowInputViewRunnable(boolean showSysKeyBoard)
    {
      mShowSysKeyBoard = showSysKeyBoard;
    }
    public void setShowInputViewRunnable(boolean showSysKeyBoard)
    {
      mShowSysKeyBoard = showSysKeyBoard;
    }
    @Override
    public void run() {
      if(textFieldView!=null)
      {
        textFieldView.show();
        if(mShowSysKeyBoard)
        {
          textFieldView.showSysKeyBoard();
        }
      }
    }
  }
}
