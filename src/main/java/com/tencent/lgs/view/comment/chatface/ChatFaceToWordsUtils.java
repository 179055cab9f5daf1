/*
 * Holds one static mutable int that any code in the process can read or write.
 */
package com.tencent.lgs.view.comment.chatface;

public class ChatFaceToWordsUtils {
    public static int sysKeyBoardHeight;
}
