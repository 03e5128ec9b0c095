/*
 * Read-only record of one paper, Serializable so it can go into an intent whole. Every field is a
 * primitive or a String, so default serialization covers it. Start and end times are kept as text,
 * and the flags are ints rather than booleans, so callers compare them with 0 or 1.
 */
package com.seldavio.parents.model;

import java.io.Serializable;

/**
 * An online question paper. Duration is in minutes; the 0/1 flags tell whether the last attempt
 * was submitted and whether the answer key and the result are published.
 */
public class QuestionPaper implements Serializable {
    private int id;
    private int attempt_id;
    private String title;
    private String instructions;
    private String start_at;
    private String end_at;
    private int duration;
    private int passing_marks;
    private int max_marks;
    /**
     * Text, unlike the int passing and maximum marks, so it must be parsed before any arithmetic
     * or comparison.
     */
    private String obtained_marks;
    /**
     * Each of these three flags is 0 or 1. Test them against 1 rather than treating any non-zero
     * value as true.
     */
    private int is_submitted;
    private int publish_answer_key;
    private int result_published;

    public int getId() {
        return id;
    }

    public int getAttempt_id() {
        return attempt_id;
    }

    public String getTitle() {
        return title;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public int getDuration() {
        return duration;
    }

    public int getPassing_marks() {
        return passing_marks;
    }

    public int getMax_marks() {
        return max_marks;
    }

    public String getObtained_marks() {
        return obtained_marks;
    }

    public int getIs_submitted() {
        return is_submitted;
    }

    public int getPublish_answer_key() {
        return publish_answer_key;
    }

    public int getResult_published() {
        return result_published;
    }
}
