package com.seldavio.parents.model;

/**
 * A calendar event from start to end (yyyy-MM-dd). Colour and drawable are resource ids given by
 * the screen, not by the server.
 */
public class Event {
    private String title;
    private String start;
    private String end;
    private int color;
    private int drawable;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
