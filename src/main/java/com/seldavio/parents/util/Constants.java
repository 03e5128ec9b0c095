/*
 * Groups string keys, numeric codes and relative endpoint paths into one constant interface, with
 * nested interfaces naming each group, so callers write, for example, Constants.Cache.PROFILE.
 * Every field is implicitly public, static and final. The String and int values are compile-time
 * constants, which Java copies into each class that reads them, so a changed value takes effect
 * there only after that class is recompiled.
 */
package com.seldavio.parents.util;

public interface Constants {

    String OTP_DELIMITER = ":";

    /**
     * Each key here is a distinct lowercase string. Giving two entries the same value would make
     * them collide wherever these keys index a store.
     */
    interface Cache {

        String CURRENT_USER = "current_user";
        String PROFILES = "profiles";
        String PROFILE = "profile";
        String DASHBOARD = "dashboard";
        String ATTENDANCE = "attendance";
        String HOMEWORK = "homework";
        String TIMETABLE = "timetable";
        String EVENTS = "events";
        String GALLERY_ALBUMS = "gallery_albums";
        String GALLERY = "gallery";
        String FEE = "fee";
        String HELP = "help";
        String MAP = "map";
        String Messages = "messages";
    }
    
    /**
     * These are display labels in title case, unlike the lowercase keys elsewhere. TIMETABLE
     * contains a space, so text compared against it must match "Time Table" exactly.
     */
    interface Menu {

        String MESSAGES = "Messages";
        String GALLERY = "Gallery";
        String FEE = "Fee";
        String HOME = "Home";
        String ATTENDANCE = "Attendance";
        String HOMEWORK = "Homework";
        String TIMETABLE = "Time Table";
        String EVENTS = "Events";
        String BUS_TRACKING = "Bus Tracking";
        String HELP_DESK = "Help Desk";
        String MANAGE_ACCOUNT = "Manage Account";
        String ADD_ACCOUNT = "Add Account";
    }

    interface Student {

        String INDEX = "student_index";
    }

    /**
     * MESSAGE here and Data.MESSAGE hold the same text, so either yields "message". ID_NULL is the
     * only int in this group, and it is negative.
     */
    interface App {

        String MESSAGE = "message";
        String QUESTION_PAPER = "question_paper";
        String QUESTION_PAPERS = "question_papers";
        String QUESTION_PAPER_ATTEMPT_ID = "question_paper_attempt_id";
        String QUESTIONS = "questions";
        String FILE_BASE_URL = "file_base_url";
        String SCHOOL_SETTINGS = "school_settings";
        String MEDIA = "media";
        String STARTED_AT = "started_at";
        String CIRCULARS = "circulars";
        String TESTS = "tests";
        String MAP_TYPE = "map_type";
        String STUDENT = "student";
        String STATUS = "status";
        String FCM_TOKEN = "fcm_token";
        int ID_NULL = -4;

        String TIMEZONE = "timezone";
    }

    interface Subject {

        String SUBJECT_ID = "subject_id";
        String SUBJECT_NAME = "subject_name";
    }

    interface Notification {

        String SENDER_ID = "YOUR_FCM_SENDER_ID";
    }

    interface Login {

        String AUTHORIZATION_KEY = "authorization_key";
        String OTP = "otp";
        String LOGIN_DETAIL = "login_detail";
    }

    String SCHOOL = "school";

    interface Data {

        String MODULE = "module";
        String MESSAGEID = "message_id";
        String TITLE = "title";
        String MESSAGE = "message";
    }

    /**
     * The value equals the Android platform's Context.LAYOUT_INFLATER_SERVICE string, so it can be
     * passed to getSystemService in its place.
     */
    interface Service {

        String LAYOUT_INFLATER_SERVICE = "layout_inflater";
    }

    /**
     * The codes 100 and 101 here and 200 in RequestCodes are all distinct, so one result callback
     * can tell them apart by value alone.
     */
    interface Requests {

        int READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE = 100;
        int LOCATION_PERMISSION_REQUEST_CODE = 101;
    }

    interface RequestCodes {

        int SELECT_SCHOOL = 200;
    }

    interface PaymentGateway {

        String HDFC = "HDFC";
    }

    int THUMBNAIL_SIZE = 100;

    String SMS_ORIGIN = "SMSGIS";

    /**
     * Each value is lowercase and distinct, and a String.equals comparison against them is
     * case-sensitive.
     */
    interface Flavours {

        String IINSCHOOL = "iinschool";
        String NALANDHA = "nalandha";
        String SAINTMSGIS = "saintmsgis";
        String SSJGSSIRSA = "ssjgssirsa";
        String SSJGSBUDNI = "ssjgsbudni";
        String SSJGSTARANAGAR = "ssjgstaranagar";
        String SSJBSSIRSA = "ssjbssirsa";
        String BEDFORD = "bedford";
        String SMARTSCHOOLSYSTEM = "smartschoolsystem";
        String IQRA = "iqra";
        String ESCHOOL = "eschool";
        String INVIDYAPARENT = "invidyaparent";
        String SSJSSGM = "ssjssgm";
    }

    String CHANGE_BASE_URL = "__change_base_url__";

    /**
     * These paths have neither a leading slash nor a host, so each becomes a full address only
     * once joined to a base URL. URL_SAVE_HELP and URL_GET_HELP hold the same path and differ only
     * in name.
     */
    String SEND_OTP = "parent/otp";
    String URL_VERIFY_OTP = "parent/otp/verify";
    String URL_SCHOOL = "parent/school";
    String URL_SEND_FCM_ID = "parent/fcm";
    String URL_FEE_DETAILS = "fee/details";
    String URL_FEE_REDIRECT = "fee/redirect";
    String URL_FEE_RESPONSE = "fee/response";
    String URL_TIMETABLE = "parent/timetable";
    String URL_HOMEWORK = "parent/homework";
    String URL_EVENTS = "parent/events";
    String URL_LIVE_CLASSES = "parent/live_classes";
    String URL_SAVE_HELP = "parent/complaints";
    String URL_PROFILE = "parent/profile";
    String URL_ATTENDANCE = "parent/attendance";
    String URL_DASHBOARD = "parent/dashboard";
    String URL_MESSAGE = "parent/message";
    String URL_GALLERY_ALBUMS = "parent/albums";
    String URL_GALLERY = "parent/gallery";
    String URL_ALBUM_IMAGES = "parent/album/images";
    String URL_MEDIA_GALLERY = "parent/mediagallery";
    String URL_VIDEOGALLERY = "parent/videogallery";
    String URL_VIDEOGALLERY_VIDEOS = "parent/videogallery/videos";
    String URL_VEHICLE_TRACKING = "parent/track";
    String URL_GET_HELP = "parent/complaints";
    /**
     * The brace-wrapped segment is a placeholder that must be replaced with a complaint id before
     * the path is requested. The question paper paths below use {id} in the same way.
     */
    String URL_GET_HELP_COMMENT = "parent/complaints/{complaint_id}";
    String URL_SAVE_COMMENT = "parent/comments";
    String URL_SYLLABUS = "parent/syllabus";
    String URL_CIRCULARS = "parent/circulars";

    String URL_THOUGHTS = "parent/thoughts";
    String URL_QUESTION_PAPERS = "parent/questionpapers";
    String URL_QUESTION_PAPERS_ATTEMPT = "parent/questionpapers/{id}/attempt";
    String URL_QUESTION_PAPERS_QUIT = "parent/questionpapers/{id}/quit";
    String URL_QUESTION_PAPERS_SUBMIT = "parent/questionpapers/{id}/submit";
    String URL_QUESTION_PAPERS_ATTEMPT_VALIDATE = "parent/questionpapers/{id}/attempt/validate";

    /**
     * It has the same relative form as the URL_ paths, although its name lacks that prefix.
     */
    String FCM_ACK = "parent/fcm/ack";

    /**
     * All four leave paths extend parent/leaves, so changing that prefix means editing each of
     * them.
     */
    String URL_LEAVES = "parent/leaves";
    String URL_LEAVES_CANCEL = "parent/leaves/cancel";
    String URL_LEAVES_CONFIG = "parent/leaves/config";
    String URL_LEAVES_APPLY = "parent/leaves/apply";

    String URL_TESTS = "parent/tests";
}
