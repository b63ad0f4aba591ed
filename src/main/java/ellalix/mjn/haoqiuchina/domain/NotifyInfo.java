/*
 * A friend request or circle join request from the server. It holds the sender's name and avatar,
 * the circle name for join requests, and the request's handling state.
 */
package ellalix.mjn.haoqiuchina.domain;

/**
 * 好友申请或入圈申请
 */
public class NotifyInfo {
    private String notifyID;
    private String username;
    private String profileUrl;
    //好友申请为空，入圈申请为圈子名
    private String content;
    //-1 待处理，1 已同意
    private int state;

    public NotifyInfo(String notifyID, String username, String profileUrl, String content, int state) {
        this.notifyID = notifyID;
        this.username = username;
        this.profileUrl = profileUrl;
        this.content = content;
        this.state = state;
    }

    public String getNotifyID() {
        return notifyID;
    }

    public String getUsername() {
        return username;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getContent() {
        return content;
    }

    public int getState() {
        return state;
    }
}
