package com.seldavio.parents.model;

/**
 * The question papers grouped by the four tabs of the list screen.
 */
public class Paper {
    private QuestionPaper[] pending;
    private QuestionPaper[] upcoming;
    private QuestionPaper[] attempted;
    private QuestionPaper[] not_attempted;

    public QuestionPaper[] getPending() {
        return pending;
    }

    public QuestionPaper[] getUpcoming() {
        return upcoming;
    }

    public QuestionPaper[] getAttempted() {
        return attempted;
    }

    public QuestionPaper[] getNot_attempted() {
        return not_attempted;
    }
}
