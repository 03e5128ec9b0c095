package com.seldavio.parents.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.seldavio.parents.R;
import com.seldavio.parents.SchoolApplication;
import com.seldavio.parents.model.AppSetting;
import com.seldavio.parents.model.School;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

/**
 * Shared helpers: objects stored as JSON in the app's preferences, date formatting, reply checks
 * and the current base URL.
 */
public class Util {

    /**
     * Formats of the dates and times the server sends.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final Gson gson = new Gson();
    private static String baseUrl;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue when the key is missing, holds JSON null or does not parse as the class.
     */
    public static <T> T readObject(Class<T> clazz, Context context, String key, T defaultValue) {
        String value = preferences(context).getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            T object = gson.fromJson(value, clazz);
            return object == null ? defaultValue : object;
        } catch (JsonSyntaxException e) {
            return defaultValue;
        }
    }

    public static void writeObject(Context context, String key, Object object) {
        preferences(context).edit().putString(key, gson.toJson(object)).apply();
    }

    /**
     * A null or "null" string gives null.
     */
    public static <T> T convert(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String json(Object object) {
        return gson.toJson(object);
    }

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
    }

    /**
     * Returns the value unchanged when it does not match inFormat, and "" for null.
     */
    public static String formatDate(String date, String inFormat, String outFormat) {
        if (date == null) {
            return "";
        }
        try {
            return formatDate(new SimpleDateFormat(inFormat, Locale.ENGLISH).parse(date), outFormat);
        } catch (ParseException e) {
            return date;
        }
    }

    public static String formatDateWithFormat(String date, String inFormat, String outFormat) {
        return formatDate(date, inFormat, outFormat);
    }

    /**
     * Reformats a server date and time (DATE_TIME_FORMAT).
     */
    public static String formatDateWithMonthNameAndTime(String dateTime, String outFormat) {
        return formatDate(dateTime, DATE_TIME_FORMAT, outFormat);
    }

    /**
     * Reformats a server date (DATE_FORMAT).
     */
    public static String formatStringDate(String date, String outFormat) {
        return formatDate(date, DATE_FORMAT, outFormat);
    }

    public static String dateCustomFormat(String date, String outFormat) {
        return formatDate(date, DATE_FORMAT, outFormat);
    }

    /**
     * Parses a server date (DATE_FORMAT) as midnight of that day. Returns null when it does not
     * parse.
     */
    public static Date convertToDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * True when the reply has "status": true.
     */
    public static boolean validateResponseStatus(JsonObject json, Context context) {
        return validateResponseKey(json, Constants.App.STATUS) && json.get(Constants.App.STATUS).getAsBoolean();
    }

    /**
     * True when the object has the key with a value other than JSON null.
     */
    public static boolean validateResponseKey(JsonObject json, String key) {
        return json != null && json.has(key) && !json.get(key).isJsonNull();
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * The school's bare host, without "/api/". Before any setBaseUrl it is the stored school's
     * host, or else the R.string.base_url setting.
     */
    public static String getBaseUrl() {
        if (baseUrl != null) {
            return baseUrl;
        }
        Context context = SchoolApplication.getContext();
        School school = getSchool(context);
        if (school != null && school.getHost() != null && school.getHost().trim().length() > 0) {
            return school.getHost();
        }
        return context.getString(R.string.base_url);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Files such as question images are served from the host, so a relative file path (without a
     * leading slash) is appended to this.
     */
    public static String getFileBaseUrl(Context context) {
        return getBaseUrl() + "/";
    }

    public static int getMapType(Context context) {
        return readObject(Integer.class, context, Constants.App.MAP_TYPE, GoogleMap.MAP_TYPE_NORMAL);
    }

    public static void setMapType(Context context, int mapType) {
        writeObject(context, Constants.App.MAP_TYPE, mapType);
    }

    public static School getSchool(Context context) {
        return readObject(School.class, context, Constants.SCHOOL, null);
    }

    public static void setSchool(Context context, School school) {
        writeObject(context, Constants.SCHOOL, school);
    }

    /**
     * The signed-in student, or null before sign-in.
     */
    public static Student getStudentObject(Context context) {
        return readObject(Student.class, context, Constants.App.STUDENT, null);
    }

    /**
     * The signed-in account's key, or null before sign-in.
     */
    public static String getAuthorizationKey(Context context) {
        return readObject(String.class, context, Constants.Login.AUTHORIZATION_KEY, null);
    }

    public static AppSetting getAppSetting(Context context) {
        return readObject(AppSetting.class, context, Constants.App.SCHOOL_SETTINGS, null);
    }

    /**
     * Drops every stored account with this key from the stored accounts list. The signed-in key
     * and student are left as they are.
     */
    public static void removeAccount(Context context, String authKey) {
        JsonArray accounts = readObject(JsonArray.class, context, Constants.Cache.PROFILES, null);
        if (accounts == null) {
            return;
        }
        JsonArray kept = new JsonArray();
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            if (!validateResponseKey(account, Constants.Login.AUTHORIZATION_KEY)
                    || !account.get(Constants.Login.AUTHORIZATION_KEY).getAsString().equals(authKey)) {
                kept.add(account);
            }
        }
        writeObject(context, Constants.Cache.PROFILES, kept);
    }

    /**
     * Sends the device model, OS version, app version and the stored FCM token (when there is one)
     * for the signed-in account. Does nothing before sign-in; the reply is not used.
     */
    public static void updateDeviceInfo(Context context) {
        String authKey = getAuthorizationKey(context);
        if (authKey == null) {
            return;
        }
        Map<String, String> info = new HashMap<>();
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (version != null) {
                info.put("app_version", version);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String fcmToken = readObject(String.class, context, Constants.App.FCM_TOKEN, null);
        if (fcmToken != null) {
            info.put(Constants.App.FCM_TOKEN, fcmToken);
        }
        ServiceLoader.createService(AppService.class).updateDeviceInfo(authKey, info).enqueue(new DataCallback<JsonObject>(context, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
            }

            @Override
            protected void failure(Response<JsonObject> response) {
            }

            @Override
            protected void failure(Throwable t) {
            }
        });
    }

    /**
     * Longer text gets a smaller size, in sp: 18 up to 100 characters, 16 up to 500, then 14.
     */
    public static float getFontSizeAsPerContent(String content) {
        int length = content == null ? 0 : content.length();
        return length <= 100 ? 18f : length <= 500 ? 16f : 14f;
    }

    /**
     * Shows at most maxLines lines, ending the last one with an ellipsis.
     */
    public static void restrictTextViewContent(TextView textView, int maxLines) {
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
