package com.seldavio.parents.model;

/**
 * One question of a paper being attempted. The answer is kept here while the paper is open:
 * the text for a subjective question, comma-joined option ids for an objective one.
 */
public class Question {
    private String title;
    private String type;
    private String selection_type;
    private int max_marks;
    private String file_path;
    private Option[] options;
    private String answer;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getSelection_type() {
        return selection_type;
    }

    public int getMax_marks() {
        return max_marks;
    }

    public String getFile_path() {
        return file_path;
    }

    public Option[] getOptions() {
        return options;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * A choice of an objective question. Its id is what the answer holds.
     */
    public static class Option {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
