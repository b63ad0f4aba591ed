/*
 * Immutable circle record holding the id, name, icon URL and member count, all fixed by the
 * constructor and read through getters only.
 */
package ellalix.mjn.haoqiuchina.domain;

/**
 * 圈子
 */
public class Circle {
    private String circleId;
    private String circleName;
    private String circleIconUrl;
    /**
     * Parsed with optInt, so a missing count arrives as 0.
     */
    private int circleMemberCount;

    public Circle(String circleId, String circleName, String circleIconUrl, int circleMemberCount) {
        this.circleId = circleId;
        this.circleName = circleName;
        this.circleIconUrl = circleIconUrl;
        this.circleMemberCount = circleMemberCount;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getCircleIconUrl() {
        return circleIconUrl;
    }

    public int getCircleMemberCount() {
        return circleMemberCount;
    }
}
