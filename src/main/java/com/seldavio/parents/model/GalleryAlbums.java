/*
 * Read-only holder for an album's id, title, description, image count and cover thumbnail path.
 */
package com.seldavio.parents.model;

/**
 * A photo album with its cover thumbnail and image count.
 */
public class GalleryAlbums {
    private int id;
    private String title;
    private String description;
    /**
     * An int with no setter, so it stays 0 unless its value is filled in from data.
     */
    private int count;
    private String thumbnail;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
