package cn.zenrevik.ui.user.photo;

/**
 * One photo of an album grid: the URL of the picture.
 */
public class PhotoItem {

    private String imageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The picture's URL, as set with setImageUrl.
     */
    public String getImagePath() {
        return imageUrl;
    }
}
