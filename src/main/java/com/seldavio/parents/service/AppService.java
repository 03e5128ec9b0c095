/*
 * Declares the school server's endpoints as Retrofit calls, and ServiceLoader.createService builds
 * an implementation bound to the current base URL. The first three calls (school code, OTP send
 * and OTP check) carry no key. Every later call carries the key, and gallery is the one read that
 * sends nothing at all. Form posts are URL-encoded and GET parameters go in the query string. Gson
 * parses replies into JsonObject, except events into Event[] and gallery into JsonArray, and
 * enqueued callbacks run on the main thread through ServiceLoader's executor.
 */
package com.seldavio.parents.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.model.Event;
import com.seldavio.parents.util.Constants;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The school server's API. Paths come from Constants and are relative to the base URL that
 * ServiceLoader was last created with (host + "/api/"). Every call after sign-in carries the
 * authorization key as the "authorization_key" query parameter, the same way the result PDF link
 * carries it.
 */
public interface AppService {

    /**
     * Sent before any key exists, as a form field named school_code.
     */
    @FormUrlEncoded
    @POST(Constants.URL_SCHOOL)
    Call<JsonObject> verifySchoolCode(@Field("school_code") String schoolCode);

    /**
     * The mobile number is posted as a plain form field, with no key.
     */
    @FormUrlEncoded
    @POST(Constants.SEND_OTP)
    Call<JsonObject> sendOtp(@Field("mobile") String mobile);

    /**
     * The mobile goes with the OTP so the server can match it to the one sendOtp started.
     */
    @FormUrlEncoded
    @POST(Constants.URL_VERIFY_OTP)
    Call<JsonObject> verifyOtp(@Field("mobile") String mobile, @Field(Constants.Login.OTP) String otp);

    /**
     * Each map entry becomes its own form field. Util.updateDeviceInfo fills it with model,
     * os_version, app_version and, when one is stored, the FCM token, while the key stays in the
     * query.
     */
    @FormUrlEncoded
    @POST(Constants.URL_SEND_FCM_ID)
    Call<JsonObject> updateDeviceInfo(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey, @FieldMap Map<String, String> deviceInfo);

    @GET(Constants.URL_DASHBOARD)
    Call<JsonObject> dashboard(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    @GET(Constants.URL_FEE_DETAILS)
    Call<JsonObject> feeDetails(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    @GET(Constants.URL_HOMEWORK)
    Call<JsonObject> homework(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    /**
     * Gson maps the reply straight onto an Event array, so the server must answer with a bare JSON
     * array here rather than an object.
     */
    @GET(Constants.URL_EVENTS)
    Call<Event[]> events(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    /**
     * Takes no key and expects a top-level JSON array.
     */
    @GET(Constants.URL_GALLERY)
    Call<JsonArray> gallery();

    @GET(Constants.URL_GALLERY_ALBUMS)
    Call<JsonObject> albums(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    /**
     * album_id picks the album whose images come back, next to the key in the query.
     */
    @GET(Constants.URL_ALBUM_IMAGES)
    Call<JsonObject> albumImages(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey, @Query("album_id") int albumId);

    @GET(Constants.URL_MEDIA_GALLERY)
    Call<JsonObject> mediaGallery(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    @GET(Constants.URL_VIDEOGALLERY)
    Call<JsonObject> videoGallery(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    /**
     * offset and limit page the list. For example, offset 20 with limit 10 asks for the third page
     * of ten.
     */
    @GET(Constants.URL_CIRCULARS)
    Call<JsonObject> circulars(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey, @Query("offset") int offset, @Query("limit") int limit);

    @GET(Constants.URL_VEHICLE_TRACKING)
    Call<JsonObject> getVehicleTracking(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    @GET(Constants.URL_QUESTION_PAPERS)
    Call<JsonObject> questionPapers(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    /**
     * Here {id} is the question paper id, while submitPaper and quitPaper take the attempt id
     * instead.
     */
    @GET(Constants.URL_QUESTION_PAPERS_ATTEMPT_VALIDATE)
    Call<JsonObject> attemptValidate(@Path("id") int questionPaperId, @Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    @GET(Constants.URL_QUESTION_PAPERS_ATTEMPT)
    Call<JsonObject> attemptpaper(@Path("id") int questionPaperId, @Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    /**
     * The {id} here is the attempt id. isFinal 1 submits the paper, 0 saves the answers so far.
     * The key goes as a form field: Retrofit takes no @Path after a @Query.
     */
    @FormUrlEncoded
    @POST(Constants.URL_QUESTION_PAPERS_SUBMIT)
    Call<JsonObject> submitPaper(@Field(Constants.Login.AUTHORIZATION_KEY) String authKey, @Path("id") int attemptId, @Field("is_final") int isFinal, @Field("answers") String answers);

    /**
     * As in submitPaper, the key travels as a form field and {id} is the attempt id. The answers
     * so far go along with the reason.
     */
    @FormUrlEncoded
    @POST(Constants.URL_QUESTION_PAPERS_QUIT)
    Call<JsonObject> quitPaper(@Field(Constants.Login.AUTHORIZATION_KEY) String authKey, @Path("id") int attemptId, @Field("reason") String reason, @Field("answers") String answers);

    /**
     * Mixes a query key with three form fields in one url-encoded body.
     */
    @FormUrlEncoded
    @POST(Constants.URL_SAVE_HELP)
    Call<JsonObject> saveHelp(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey, @Field("title") String title, @Field("type") String type, @Field("description") String description);

    @GET(Constants.URL_GET_HELP)
    Call<JsonObject> helpList(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    /**
     * complaint_id fills the path, so each complaint's comments come from their own URL.
     */
    @GET(Constants.URL_GET_HELP_COMMENT)
    Call<JsonObject> helpComments(@Path("complaint_id") int complaintId, @Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    @GET(Constants.URL_MESSAGE)
    Call<JsonObject> messages(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    @GET(Constants.URL_ATTENDANCE)
    Call<JsonObject> attendance(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    @GET(Constants.URL_TIMETABLE)
    Call<JsonObject> timetable(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    @GET(Constants.URL_SYLLABUS)
    Call<JsonObject> syllabus(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    @GET(Constants.URL_THOUGHTS)
    Call<JsonObject> thoughts(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    @GET(Constants.URL_TESTS)
    Call<JsonObject> tests(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    @GET(Constants.URL_LEAVES)
    Call<JsonObject> leaves(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey);

    /**
     * The key stays in the query while leave_id goes in the form body.
     */
    @FormUrlEncoded
    @POST(Constants.URL_LEAVES_CANCEL)
    Call<JsonObject> cancelLeave(@Query(Constants.Login.AUTHORIZATION_KEY) String authKey, @Field("leave_id") int leaveId);
}
