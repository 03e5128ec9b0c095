package com.seldavio.parents.model;

import java.io.Serializable;

/**
 * A news item about the school. The description is HTML. Serializable so the detail screen gets the
 * whole item in its intent.
 */
public class MediaGallery implements Serializable {
    private String headline;
    private String description;
    private String date;
    private String source;
    private String image_path;

    public String getHeadline() {
        return headline;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getSource() {
        return source;
    }

    public String getImage_path() {
        return image_path;
    }
}
