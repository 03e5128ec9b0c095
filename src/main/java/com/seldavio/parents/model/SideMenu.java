package com.seldavio.parents.model;

/**
 * A side menu entry. A null class marks a dummy menu, which shows its message instead, or Logout
 * (id 1000).
 */
public class SideMenu {
    private String title;
    private int id;
    private Class clazz;
    private String message;

    /**
     * The icon name is not kept: the side menu lists titles only.
     */
    public SideMenu(String icon, String title, int id, Class clazz) {
        this.title = title;
        this.id = id;
        this.clazz = clazz;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
