/*
 * Holds one circular and carries it between screens as a parcel. writeToParcel writes the nine
 * fields, and the Parcel constructor reads them back in the same order. CREATOR is what Android
 * uses to rebuild the object on the receiving side. Only getters are exposed, and the Parcel
 * constructor is the only one declared, so a circular is built either from a parcel or by code
 * that sets fields directly.
 */
package com.seldavio.parents.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A school circular with an optional attachment. Parcelable so the list can hand it to the detail
 * screen.
 */
public class Circular implements Parcelable {
    private int id;
    private String date;
    private String month;
    private String circular_date;
    private String subject;
    private String description;
    private String file_path;
    private String file_name;
    private String file_type;

    /**
     * The reads must match writeToParcel field for field and type for type. A field added in one
     * place but not the other would shift every later value into the wrong field.
     */
    protected Circular(Parcel in) {
        id = in.readInt();
        date = in.readString();
        month = in.readString();
        circular_date = in.readString();
        subject = in.readString();
        description = in.readString();
        file_path = in.readString();
        file_name = in.readString();
        file_type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(date);
        dest.writeString(month);
        dest.writeString(circular_date);
        dest.writeString(subject);
        dest.writeString(description);
        dest.writeString(file_path);
        dest.writeString(file_name);
        dest.writeString(file_type);
    }

    /**
     * Zero because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name when rebuilding a Circular from a parcel;
     * newArray supplies typed arrays.
     */
    public static final Creator<Circular> CREATOR = new Creator<Circular>() {
        @Override
        public Circular createFromParcel(Parcel in) {
            return new Circular(in);
        }

        @Override
        public Circular[] newArray(int size) {
            return new Circular[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getMonth() {
        return month;
    }

    public String getCircular_date() {
        return circular_date;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_type() {
        return file_type;
    }
}
