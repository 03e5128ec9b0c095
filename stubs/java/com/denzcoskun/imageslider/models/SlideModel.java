/*
 * Stand-in for SlideModel of the outside image-slider library (com.denzcoskun.imageslider), written
 * here because no registry here serves that library. Only what the app calls.
 */
package com.denzcoskun.imageslider.models;

/**
 * One slide of an ImageSlider: the URL of its image.
 */
public class SlideModel {
    private final String imageUrl;

    public SlideModel(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
