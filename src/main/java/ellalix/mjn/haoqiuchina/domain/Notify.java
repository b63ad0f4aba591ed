/*
 * Plain data holder for one notification, made of seven string fields that are each read and
 * written through a getter and setter pair. Nothing here validates or links the values, so any
 * field stays null until its setter is called.
 */
package ellalix.mjn.haoqiuchina.domain;

public class Notify {
    /**
     * Every field starts as null, and no setter checks its input, so callers must null-check each
     * value they read.
     */
    private String notifyId;
    private String notifyType;
    private String notifyUser;
    private String notifyUserId;
    private String notifyUserProfileUrl;
    private String notifyContent;
    private String notifyContentId;

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public String getNotifyUser() {
        return notifyUser;
    }

    public void setNotifyUser(String notifyUser) {
        this.notifyUser = notifyUser;
    }

    public String getNotifyUserId() {
        return notifyUserId;
    }

    public void setNotifyUserId(String notifyUserId) {
        this.notifyUserId = notifyUserId;
    }

    public String getNotifyUserProfileUrl() {
        return notifyUserProfileUrl;
    }

    public void setNotifyUserProfileUrl(String notifyUserProfileUrl) {
        this.notifyUserProfileUrl = notifyUserProfileUrl;
    }

    public String getNotifyContent() {
        return notifyContent;
    }

    public void setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;
    }

    public String getNotifyContentId() {
        return notifyContentId;
    }

    public void setNotifyContentId(String notifyContentId) {
        this.notifyContentId = notifyContentId;
    }
}
