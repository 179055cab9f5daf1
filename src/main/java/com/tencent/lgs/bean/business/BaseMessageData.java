/*
 * Holds one notification whose kind is picked by an int type, with one payload slot per kind:
 * system, comment, reply, thumb-up and new-follower info. Callers set type and fill the matching
 * slot, and getInfo then returns that slot as a plain Object, so consumers cast it based on type.
 * Nothing ties the slots to type, so several can be filled, or the chosen one left null.
 */
package com.tencent.lgs.bean.business;

public class BaseMessageData {
    /**
     * Picks the slot getInfo returns: 0 system, 1 comment, 2 reply, 3 thumb-up, 4 new fans; an
     * unset type defaults to 0 and so selects sysMsgInfo.
     */
    private int type;
    private SysMsgInfo sysMsgInfo;
    private CommentInfo commentInfo;
    private ReplyInfo replyInfo;
    private ThumbupInfo thumbupInfo;
    private NewFansInfo newFansInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SysMsgInfo getSysMsgInfo() {
        return sysMsgInfo;
    }

    public void setSysMsgInfo(SysMsgInfo sysMsgInfo) {
        this.sysMsgInfo = sysMsgInfo;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public ReplyInfo getReplyInfo() {
        return replyInfo;
    }

    public void setReplyInfo(ReplyInfo replyInfo) {
        this.replyInfo = replyInfo;
    }

    public ThumbupInfo getThumbupInfo() {
        return thumbupInfo;
    }

    public void setThumbupInfo(ThumbupInfo thumbupInfo) {
        this.thumbupInfo = thumbupInfo;
    }

    public NewFansInfo getNewFansInfo() {
        return newFansInfo;
    }

    public void setNewFansInfo(NewFansInfo newFansInfo) {
        this.newFansInfo = newFansInfo;
    }

    /**
     * Returns null for any type outside 0 to 4, or when the chosen slot was never set; for
     * example, type 2 gives null if only commentInfo is filled.
     */
    public Object getInfo() {
        switch (type) {
            case 0:
                return sysMsgInfo;
            case 1:
                return commentInfo;
            case 2:
                return replyInfo;
            case 3:
                return thumbupInfo;
            case 4:
                return newFansInfo;
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints all five slots whatever the type, unlike getInfo.
        return "BaseMessageData{" +
                "type=" + type +
                ", sysMsgInfo=" + sysMsgInfo +
                ", commentInfo=" + commentInfo +
                ", replyInfo=" + replyInfo +
                ", thumbupInfo=" + thumbupInfo +
                ", newFansInfo=" + newFansInfo +
                '}';
    }
}
