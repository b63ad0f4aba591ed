/*
 * User record for nearby-people and friend search results. The distance is stored in meters,
 * exactly as given, and DistanceUtils.getDistance can format it for display.
 */
package ellalix.mjn.haoqiuchina.domain;

/**
 * 附近的人或搜到的用户
 */
public class NearbyInfo {
    private String phone;
    private String username;
    private String profileUrl;
    //距离，单位米
    private double distance;

    public NearbyInfo(String phone, String username, String profileUrl, double distance) {
        this.phone = phone;
        this.username = username;
        this.profileUrl = profileUrl;
        this.distance = distance;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public double getDistance() {
        return distance;
    }
}
