/*
 * Holds the seven arguments of CommentView.showView in public fields, with the same 0 and
 * empty-string defaults that CommentView restores on hide. toString lists every field, which suits
 * logging.
 */
package com.tencent.lgs.view.comment;

public class CommentViewShowInfo {
    /**
     * Takes CommentView's mode values: 0 for a normal comment, 1 for a reply to content, 2 for a
     * reply to a comment.
     */
    public int viewType = 0;
    public int commentId = 0;
    public String firstLevelCommentId = "";//一级评论ID
    public String firstLevelContentId = ""; //一级评论内容id
    public long replyedUserId = 0;//被回复的用户ID
    public String replyedCommentId = "";//被回复的评论ID（如果是回复评论类型）
    public String replyedUserName = "";//被回复的用户名字

    /**
     * Copies each argument as given; a null string stays null and replaces the empty default.
     */
    public CommentViewShowInfo(int viewType, int commentId, String firstLevelCommentId, String firstLevelContentId, long replyedUserId, String replyedCommentId, String replyedUserName) {
        this.viewType = viewType;
        this.commentId = commentId;
        this.firstLevelCommentId = firstLevelCommentId;
        this.firstLevelContentId = firstLevelContentId;
        this.replyedUserId = replyedUserId;
        this.replyedCommentId = replyedCommentId;
        this.replyedUserName = replyedUserName;
    }

    @Override
    public String toString() {
        return "CommentViewShowInfo{" +
                "viewType=" + viewType +
                ", commentId=" + commentId +
                ", firstLevelCommentId='" + firstLevelCommentId + '\'' +
                ", firstLevelContentId='" + firstLevelContentId + '\'' +
                ", replyedUserId=" + replyedUserId +
                ", replyedCommentId='" + replyedCommentId + '\'' +
                ", replyedUserName='" + replyedUserName + '\'' +
                '}';
    }
}
