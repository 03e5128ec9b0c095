package com.seldavio.parents.model;

/**
 * One comment on a help desk ticket.
 */
public class HelpComments {
    private String comment;
    private String createdAt;

    public String getComment() {
        return comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
