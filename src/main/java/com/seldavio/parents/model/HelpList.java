package com.seldavio.parents.model;

/**
 * A help desk ticket. The ticket id is the complaint id its comments are fetched by.
 */
public class HelpList {
    private int ticketId;
    private String title;
    private String description;
    private String status;
    private String created_at;

    public int getTicketId() {
        return ticketId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }
}
