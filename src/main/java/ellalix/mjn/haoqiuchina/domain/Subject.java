/*
 * Subject entry with a title, a cover image URL and a page URL, all fixed at construction;
 * SubjectProtocol fills them from each item's Title, Img and Url keys.
 */
package ellalix.mjn.haoqiuchina.domain;

/**
 * 专题
 */
public class Subject {
    private String subjectTitle;
    private String subjectCoverUrl;
    private String subjectUrl;

    public Subject(String subjectTitle, String subjectCoverUrl, String subjectUrl) {
        this.subjectTitle = subjectTitle;
        this.subjectCoverUrl = subjectCoverUrl;
        this.subjectUrl = subjectUrl;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public String getSubjectCoverUrl() {
        return subjectCoverUrl;
    }

    public String getSubjectUrl() {
        return subjectUrl;
    }
}
