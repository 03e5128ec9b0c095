/*
 * Read-only holder for a message's send time, sender and body, all kept as strings with no setters
 * or parsing.
 */
package com.seldavio.parents.model;

/**
 * A message sent to the parent.
 */
public class Message {
    private String created_at;
    private String sentBy;
    private String body;

    public String getCreated_at() {
        return created_at;
    }

    public String getSentBy() {
        return sentBy;
    }

    public String getBody() {
        return body;
    }
}
