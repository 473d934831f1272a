package com.norvanex.videopopup.videoplaye.Model;

/**
 * One entry of a database node (a banner slide or an app of the exit screen); the database maps
 * each child onto these public fields, so the class keeps a no-argument constructor.
 */
public class ImageUploadInfo {
    public String imageName;
    public String appURL;
    public String imageURL;

    public ImageUploadInfo() {
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getAppURL() {
        return appURL;
    }
}
