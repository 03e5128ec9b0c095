package com.seldavio.parents.model;

/**
 * A homework entry with its date and the teacher who posted it.
 */
public class Homework {
    private String homework;
    private String created_by;
    private String homework_date;

    public String getHomework() {
        return homework;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getHomework_date() {
        return homework_date;
    }
}
