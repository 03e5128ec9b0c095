package com.seldavio.parents.model;

/**
 * The signed-in student's profile, with the app permissions that decide the quick-menu tiles and
 * the school's web links.
 */
public class Student {
    private String name;
    private String father_name;
    private String course_name;
    private String batch_name;
    private String date_of_birth;
    private String contact_no;
    private String permanent_address;
    private String correspondence_address;
    private String image_path;
    private AppPermission[] app_permissions;
    private School school;

    public String getName() {
        return name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getBatch_name() {
        return batch_name;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public String getContact_no() {
        return contact_no;
    }

    public String getPermanent_address() {
        return permanent_address;
    }

    public String getCorrespondence_address() {
        return correspondence_address;
    }

    public String getImage_path() {
        return image_path;
    }

    public AppPermission[] getApp_permissions() {
        return app_permissions;
    }

    public School getSchool() {
        return school;
    }

    /**
     * One granted module, named by its quick-menu key such as "fees".
     */
    public static class AppPermission {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The school's public links as sent with the profile.
     */
    public static class School {
        private String website;
        private String facebook;

        public String getWebsite() {
            return website;
        }

        public String getFacebook() {
            return facebook;
        }
    }
}
