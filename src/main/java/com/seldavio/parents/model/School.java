package com.seldavio.parents.model;

/**
 * The school that a school code resolves to. The host is the base of every later API call.
 */
public class School {
    private String host;

    public String getHost() {
        return host;
    }
}
