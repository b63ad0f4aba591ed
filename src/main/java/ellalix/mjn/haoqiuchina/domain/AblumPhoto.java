/*
 * Holds one array of album photo URLs; the setter stores the given array reference directly.
 */
package ellalix.mjn.haoqiuchina.domain;

public class AblumPhoto {
    private String[] albumPhotoUrl;

    public String[] getAlbumPhotoUrl() {
        return albumPhotoUrl;
    }

    public void setAlbumPhotoUrl(String[] albumPhotoUrl) {
        this.albumPhotoUrl = albumPhotoUrl;
    }
}
