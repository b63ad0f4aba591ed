/*
 * Holds one post. The constructor takes its content, while sender and circle details are set
 * afterwards through separate setters, so those fields stay null until the setters are called.
 */
package ellalix.mjn.haoqiuchina.domain;

import java.util.List;

/**
 * 话题（帖子）
 */
public class Article {
    private String articleUrl;
    private String articleTitle;
    private String articleDesc;
    /**
     * Stored as passed, and the getter returns this same list object, so a change made through
     * either one shows in both.
     */
    private List<String> articleImgUrls;
    private String profileUrl;
    private String username;
    private String sendTime;
    //发帖人手机号
    private String userid;
    private String circleName;
    private String circleId;

    public Article(String articleUrl, String articleTitle, String articleDesc, List<String> articleImgUrls) {
        this.articleUrl = articleUrl;
        this.articleTitle = articleTitle;
        this.articleDesc = articleDesc;
        this.articleImgUrls = articleImgUrls;
    }

    /**
     * 发帖人和所在圈子
     */
    public void setSender(String userid, String username, String profileUrl, String sendTime) {
        this.userid = userid;
        this.username = username;
        this.profileUrl = profileUrl;
        this.sendTime = sendTime;
    }

    /**
     * Like setSender, this fills fields the constructor leaves null; ArticleProtocol calls both
     * right after building each article.
     */
    public void setCircle(String circleId, String circleName) {
        this.circleId = circleId;
        this.circleName = circleName;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleDesc() {
        return articleDesc;
    }

    public List<String> getArticleImgUrls() {
        return articleImgUrls;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getUserid() {
        return userid;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getCircleId() {
        return circleId;
    }
}
