package com.seldavio.parents.model;

import java.io.Serializable;

/**
 * A gallery image. Serializable so a list of them can go to the album viewer in an intent.
 */
public class Gallery implements Serializable {
    private String title;
    private String thumbnail;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
