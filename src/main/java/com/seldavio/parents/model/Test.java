/*
 * Carries one test between screens as a parcel. writeToParcel writes the seven strings in
 * declaration order, and the Parcel constructor reads them back in that order. CREATOR rebuilds
 * instances on the receiving side. Only getters are exposed, so callers must interpret the marks
 * codes themselves.
 */
package com.seldavio.parents.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class test and its result. Marks and maximum marks are text: "-1" marks an absent student,
 * "-2" a test not taken. Parcelable so the list can hand it to the detail screen.
 */
public class Test implements Parcelable {
    private String title;
    private String subject;
    private String test_date;
    private String description;
    private String status;
    /**
     * Check for the "-1" and "-2" codes before using this as a number. Parsed directly, "-1" would
     * show as minus one mark rather than as an absence.
     */
    private String marks;
    private String maximum_marks;

    /**
     * The only constructor. Its reads must stay in the order of writeToParcel, because a parcel
     * holds values by position; reordering one line would put strings into the wrong fields.
     */
    protected Test(Parcel in) {
        title = in.readString();
        subject = in.readString();
        test_date = in.readString();
        description = in.readString();
        status = in.readString();
        marks = in.readString();
        maximum_marks = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subject);
        dest.writeString(test_date);
        dest.writeString(description);
        dest.writeString(status);
        dest.writeString(marks);
        dest.writeString(maximum_marks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Test> CREATOR = new Creator<Test>() {
        @Override
        public Test createFromParcel(Parcel in) {
            return new Test(in);
        }

        @Override
        public Test[] newArray(int size) {
            return new Test[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getTest_date() {
        return test_date;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getMarks() {
        return marks;
    }

    public String getMaximum_marks() {
        return maximum_marks;
    }
}
