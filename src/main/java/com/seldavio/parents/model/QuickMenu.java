package com.seldavio.parents.model;

/**
 * A dashboard tile: an icon glyph string resource, a colour resource, a title and the screen it
 * opens. A null class means the screen is not available yet.
 */
public class QuickMenu {
    private int icon;
    private int color;
    private String name;
    private Class clazz;

    public QuickMenu(int icon, int color, String name, Class clazz) {
        this.icon = icon;
        this.color = color;
        this.name = name;
        this.clazz = clazz;
    }

    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public Class getClazz() {
        return clazz;
    }
}
