/*
 * Circle member record holding the phone number, display name and avatar URL, set once in the
 * constructor and read through getters.
 */
package ellalix.mjn.haoqiuchina.domain;

/**
 * 圈子成员
 */
public class Member {
    private String phonenum;
    private String username;
    private String profileUrl;

    public Member(String phonenum, String username, String profileUrl) {
        this.phonenum = phonenum;
        this.username = username;
        this.profileUrl = profileUrl;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getUsername() {
        return username;
    }

    public String getProfileUrl() {
        return profileUrl;
    }
}
