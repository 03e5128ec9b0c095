/*
 * Maps names to the screens the parent app shows. Quick-menu tiles come from a student's
 * permission names. Side-menu entries come from the stored server settings, or from built-in
 * resource arrays when there are none. Each school code gets its login screen, main screen,
 * gallery screen and a data-reset flag. Each lookup table is a static map filled on its first call
 * and reused afterwards, so strings read through the Context stay in the language active at that
 * call, except the side-menu map, which is rebuilt on a miss. The side-menu builders return
 * entries held in that shared map and change them in place.
 */
package com.seldavio.parents.util;

import android.content.Context;

import com.seldavio.parents.R;
import com.seldavio.parents.activities.AttendanceActivity;
import com.seldavio.parents.activities.BusTrackingActivity;
import com.seldavio.parents.activities.CircularActivity;
import com.seldavio.parents.activities.DefaultLoginActivity;
import com.seldavio.parents.activities.ESchoolMainActivity;
import com.seldavio.parents.activities.EventActivity;
import com.seldavio.parents.activities.FacebookActivity;
import com.seldavio.parents.activities.FeeActivity;
import com.seldavio.parents.activities.GalleryActivity;
import com.seldavio.parents.activities.GalleryAlbumActivity;
import com.seldavio.parents.activities.HelpListActivity;
import com.seldavio.parents.activities.HomeworkActivity;
import com.seldavio.parents.activities.LeaveRequestActivity;
import com.seldavio.parents.activities.LoginActivity;
import com.seldavio.parents.activities.MainActivity;
import com.seldavio.parents.activities.MediaActivity;
import com.seldavio.parents.activities.MessagesActivity;
import com.seldavio.parents.activities.QuestionPaperListActivity;
import com.seldavio.parents.activities.SchoolCodeVerificationActivity;
import com.seldavio.parents.activities.SyllabusActivity;
import com.seldavio.parents.activities.TestActivity;
import com.seldavio.parents.activities.ThoughtOfTheDayActivity;
import com.seldavio.parents.activities.TimeTableActivity;
import com.seldavio.parents.activities.VideoGalleryActivity;
import com.seldavio.parents.activities.WebsiteActivity;
import com.seldavio.parents.model.AppSetting;
import com.seldavio.parents.model.QuickMenu;
import com.seldavio.parents.model.SideMenu;
import com.seldavio.parents.model.Student;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentProvider {

    /**
     * Returned by getYoutubeApiKey whenever the stored settings give no key or an empty one.
     */
    public static final String DEFAULT_YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Quick menus keyed by fixed permission names such as "fees". It is null until the first
     * getQuickMenu call and is then kept for as long as the class stays loaded.
     */
    private static Map<String,QuickMenu> menuMap;
    /**
     * Side menus keyed by localized titles. Unlike the other maps, it is replaced whenever
     * getSideMenu misses, so its entries can be rebuilt in a later language.
     */
    private static Map<String,SideMenu> sideMenuMap;

    /**
     * The four school-code tables below map the same kind of code string to a screen class or a
     * flag. Each is filled on its first lookup, and the map gives null for an unlisted code.
     */
    private static Map<String,Class> loginActivityClass;
    private static Map<String,Class> galleryOrAlbums;
    private static Map<String,Class> mainActivityClass;
    private static Map<String,Boolean> schoolDataResetCheck;

    /**
     * Builds the quick-menu list in the order of the permissions array and drops any permission
     * whose name has no entry in menuMap. A null array gives an empty list. Example: the names
     * fees, library and homework yield two tiles, fees then homework, because library is not a
     * key.
     */
    public static ArrayList<QuickMenu> getQuickMenus(Context context, Student.AppPermission[] permissions){
        ArrayList<QuickMenu> quickMenus = new ArrayList<>();
        if(permissions!=null) {
            for (Student.AppPermission permission : permissions) {
                QuickMenu menu = getQuickMenu(context, permission.getName());
                if (menu!=null)
                    quickMenus.add(menu);
            }
        }

        return quickMenus;
    }

    /**
     * Chooses between two sources. When the stored AppSetting has a non-null menu array, that
     * array alone decides the list, so an empty array yields no side menus; otherwise the resource
     * arrays are used.
     */
    public static ArrayList<SideMenu> getSideMenus(Context context){
        AppSetting appSetting = Util.getAppSetting(context);
        if(appSetting!=null && appSetting.getMenus()!=null){
            return getSideMenus(context,appSetting.getMenus());
        }
        else {
            // Each name in sideMenus must be one that getSideMenu resolves. This path adds every
            // result without a null check and calls setClazz on the result for dummy names.
            String[] menuNames = context.getResources().getStringArray(R.array.sideMenus);
            List<String> dummyMenus = Arrays.asList(context.getResources().getStringArray(R.array.dummy_menus));
            ArrayList<SideMenu> sideMenus = new ArrayList<>();
            for (String name : menuNames) {
                SideMenu menu = getSideMenu(context, name);

                // If this menu is among dummy menu then remove launching activity
                if(dummyMenus.contains(name))
                    menu.setClazz(null);
                sideMenus.add(menu);
            }

            return sideMenus;
        }
    }

    /**
     * Names unknown to getSideMenu are skipped rather than added. Dummy entries keep their place
     * but lose their class and carry the settings' message, and a non-empty settings title
     * replaces the resource title. As in the fallback path, these setters act on the instances
     * cached in sideMenuMap.
     */
    private static ArrayList<SideMenu> getSideMenus(Context context, AppSetting.Menu[] menuNames){
        ArrayList<SideMenu> sideMenus = new ArrayList<>();

        for(AppSetting.Menu menuName:menuNames) {
            SideMenu menu = getSideMenu(context, menuName.getName());
            if (menu != null) {
                if (menuName.isDummy()) {
                    menu.setClazz(null);
                    menu.setMessage(menuName.getMessage());
                }

                // A null or empty title leaves the localized title in place. The map key stays the
                // localized title either way, so a renamed entry is still found under its original
                // name.
                if (menuName.getTitle() != null && menuName.getTitle().length() > 0)
                    menu.setTitle(menuName.getTitle());

                sideMenus.add(menu);
            }
        }

        return sideMenus;
    }

    /**
     * Fills menuMap once, reading each tile title through the given context, then answers every
     * call from the map. Later calls ignore their context, so titles keep the language of the
     * first call. Keys are fixed strings that do not depend on language, unlike the side-menu
     * keys. An unknown name returns null.
     */
    public static QuickMenu getQuickMenu(Context context,String name){
        if(menuMap==null){
            menuMap = new HashMap<>();
            menuMap.put("attendance",new QuickMenu(R.string.seldavio_icon_attendance,R.color.maroon,context.getResources().getString(R.string.ATTENDANCE_MENU), AttendanceActivity.class));
            menuMap.put("fees",new QuickMenu(R.string.seldavio_icon_rupee,R.color.red_texture,context.getResources().getString(R.string.FEE_MENU), FeeActivity.class));
            menuMap.put("tests",new QuickMenu(R.string.seldavio_icon_weekly_test,R.color.purple_light,context.getResources().getString(R.string.TESTS), TestActivity.class));
            menuMap.put("leaves",new QuickMenu(R.string.seldavio_icon_leave_request,R.color.yellow,context.getResources().getString(R.string.LEAVES_MENU), LeaveRequestActivity.class));
            menuMap.put("homework",new QuickMenu(R.string.seldavio_icon_home_work,R.color.green_texture,context.getResources().getString(R.string.HOMEWORK_MENU), HomeworkActivity.class));
            menuMap.put("timetable",new QuickMenu(R.string.seldavio_icon_time_table,R.color.blue_texture,context.getResources().getString(R.string.TIME_TABLE_MENU), TimeTableActivity.class));
            menuMap.put("question_paper",new QuickMenu(R.string.seldavio_icon_file_word,R.color.red_texture,context.getResources().getString(R.string.QUESTION_PAPER), QuestionPaperListActivity.class));
            menuMap.put("today_thoughts",new QuickMenu(R.string.seldavio_icon_today_thoughts,R.color.purple_light,context.getResources().getString(R.string.TODAYS_THOUGHT_MENU), ThoughtOfTheDayActivity.class));
            // The gallery tile takes its class from the eschool row of goToGalleryOrAlbums, which
            // is GalleryAlbumActivity, whatever the current school code is. If galleryOrAlbums is
            // still null, this call also fills it.
            menuMap.put("gallery",new QuickMenu(R.string.seldavio_icon_gallery,R.color.aqua,context.getResources().getString(R.string.GALLERY_MENU), ContentProvider.goToGalleryOrAlbums("eschool")));
            menuMap.put("bus_tracking",new QuickMenu(R.string.seldavio_icon_map,R.color.maroon,context.getResources().getString(R.string.BUS_TRACKING_MENU), BusTrackingActivity.class));
            menuMap.put("event_calendar",new QuickMenu(R.string.seldavio_icon_event_calender,R.color.green_texture,context.getResources().getString(R.string.EVENT_CALENDAR_MENU), EventActivity.class));
            menuMap.put("sms_inbox",new QuickMenu(R.string.seldavio_icon_inbox,R.color.yellow,context.getResources().getString(R.string.SMS_INBOX_MENU), MessagesActivity.class));
            menuMap.put("syllabus",new QuickMenu(R.string.seldavio_icon_doc_text,R.color.orange,context.getResources().getString(R.string.SYLLABUS_MENU), SyllabusActivity.class));
            menuMap.put("circulars",new QuickMenu(R.string.seldavio_icon_circulars,R.color.red_texture,context.getResources().getString(R.string.CIRCULAR_MENU), CircularActivity.class));
            menuMap.put("media_gallery",new QuickMenu(R.string.seldavio_icon_news,R.color.yellow_texture,context.getResources().getString(R.string.MEDIA_GALLERY_MENU), MediaActivity.class));
            menuMap.put("video_gallery",new QuickMenu(R.string.seldavio_icon_file_video,R.color.aqua,context.getResources().getString(R.string.VIDEO_GALLERY_MENU), VideoGalleryActivity.class));
            menuMap.put("website",new QuickMenu(R.string.seldavio_icon_web,R.color.green_texture,context.getResources().getString(R.string.WEBSITE_MENU), WebsiteActivity.class));
            menuMap.put("facebook",new QuickMenu(R.string.seldavio_icon_facebook,R.color.material_blue_700,context.getResources().getString(R.string.FACEBOOK_MENU), FacebookActivity.class));
            menuMap.put("help_desk",new QuickMenu(R.string.seldavio_icon_help,R.color.purple_light,context.getResources().getString(R.string.HELP_DESK_MENU), HelpListActivity.class));
        }
        return menuMap.get(name);
    }

    /**
     * Side menus are keyed by their localized titles. Names from the settings or resource arrays
     * must therefore match these strings exactly. A name the map lacks, such as a title in a
     * language chosen after the map was built, rebuilds it in the current language; names unknown
     * in that language too return null.
     */
    public static SideMenu getSideMenu(Context context,String name){
        // A miss rebuilds the whole map before the lookup, so a name unknown in every language
        // costs a full rebuild on each call and still returns null. A rebuild also discards any
        // class, title or message changes that the getSideMenus methods made to the earlier
        // entries.
        if(sideMenuMap==null || !sideMenuMap.containsKey(name)){
            sideMenuMap = new HashMap<>();
            // Each entry's localized title serves both as its map key and as its display title,
            // and all entries share one icon name. The third argument repeats for some entries: 1
            // for dashboard and tests, 3 for attendance and question paper.
            sideMenuMap.put(context.getResources().getString(R.string.DASHBOARD_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.DASHBOARD_MENU),1, MainActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.FEE_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.FEE_MENU),2, FeeActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.ATTENDANCE_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.ATTENDANCE_MENU),3, AttendanceActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.HOMEWORK_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.HOMEWORK_MENU),4, HomeworkActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.LEAVES_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.LEAVES_MENU),5, LeaveRequestActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.TIME_TABLE_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.TIME_TABLE_MENU),6, TimeTableActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.SMS_INBOX_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.SMS_INBOX_MENU),7, MessagesActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.BUS_TRACKING_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.BUS_TRACKING_MENU),8, BusTrackingActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.TESTS),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.TESTS),1, TestActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.QUESTION_PAPER),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.QUESTION_PAPER),3, QuestionPaperListActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.EVENT_CALENDAR_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.EVENT_CALENDAR_MENU),9, EventActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.SYLLABUS_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.SYLLABUS_MENU),10, SyllabusActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.CIRCULAR_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.CIRCULAR_MENU),11, CircularActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.GALLERY_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.GALLERY_MENU),12, GalleryActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.MEDIA_GALLERY_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.MEDIA_GALLERY_MENU),13, MediaActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.VIDEO_GALLERY_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.VIDEO_GALLERY_MENU),14, VideoGalleryActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.TODAYS_THOUGHT_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.TODAYS_THOUGHT_MENU),15, ThoughtOfTheDayActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.FACEBOOK_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.FACEBOOK_MENU),16, FacebookActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.WEBSITE_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.WEBSITE_MENU),17, WebsiteActivity.class));
            sideMenuMap.put(context.getResources().getString(R.string.HELP_DESK_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.HELP_DESK_MENU),18, HelpListActivity.class));
            // Logout carries a null class, the same state dummy menus are given, so callers cannot
            // tell the two apart by class alone.
            sideMenuMap.put(context.getResources().getString(R.string.LOGOUT_MENU),new SideMenu("ic_default_menu_icon",context.getResources().getString(R.string.LOGOUT_MENU),1000,null));
        }
        return sideMenuMap.get(name);
    }
    /**
     * Picks the login screen for a school code. Three codes get SchoolCodeVerificationActivity,
     * ssjssgm gets LoginActivity, the other nine listed codes get DefaultLoginActivity, and any
     * unlisted code gets null.
     */
    public static Class getLoginActivity(String school_code){
        if(loginActivityClass==null){
            loginActivityClass = new HashMap<>();
            loginActivityClass.put("iinschool",SchoolCodeVerificationActivity.class);
            loginActivityClass.put("eschool",SchoolCodeVerificationActivity.class);
            loginActivityClass.put("invidyaparent",SchoolCodeVerificationActivity.class);
            loginActivityClass.put("saintmsgis",DefaultLoginActivity.class);
            loginActivityClass.put("iqra",DefaultLoginActivity.class);
            loginActivityClass.put("nalandha",DefaultLoginActivity.class);
            loginActivityClass.put("bedford",DefaultLoginActivity.class);
            loginActivityClass.put("smartschoolsystem",DefaultLoginActivity.class);
            loginActivityClass.put("ssjssgm",LoginActivity.class);
            loginActivityClass.put("ssjgssirsa",DefaultLoginActivity.class);
            loginActivityClass.put("ssjbssirsa",DefaultLoginActivity.class);
            loginActivityClass.put("ssjgsbudni",DefaultLoginActivity.class);
            loginActivityClass.put("ssjgstaranagar",DefaultLoginActivity.class);
        }

        return loginActivityClass.get(school_code);
    }

    /**
     * Returns the reset flag for a school code: true for eschool, iinschool and invidyaparent, and
     * false for the ten other listed codes. The map holds Boolean and the return unboxes it, so
     * the code must be one of the thirteen listed. An unlisted code gives null, and unboxing it
     * throws NullPointerException.
     */
    public static boolean getSchoolDataReset(String school_code){
        if(schoolDataResetCheck==null) {
            schoolDataResetCheck = new HashMap<>();
            schoolDataResetCheck.put("eschool",true);
            schoolDataResetCheck.put("iinschool",true);
            schoolDataResetCheck.put("invidyaparent",true);
            schoolDataResetCheck.put("saintmsgis",false);
            schoolDataResetCheck.put("ssjssgm",false);
            schoolDataResetCheck.put("ssjgssirsa",false);
            schoolDataResetCheck.put("ssjbssirsa",false);
            schoolDataResetCheck.put("ssjgsbudni",false);
            schoolDataResetCheck.put("ssjgstaranagar",false);
            schoolDataResetCheck.put("iqra",false);
            schoolDataResetCheck.put("nalandha",false);
            schoolDataResetCheck.put("bedford",false);
            schoolDataResetCheck.put("smartschoolsystem",false);
        }

        return schoolDataResetCheck.get(school_code);
    }

    /**
     * Picks the gallery screen for a school code. eschool and iinschool open GalleryAlbumActivity,
     * the other eleven listed codes open GalleryActivity, and an unlisted code gets null.
     * getQuickMenu also calls this, so the map may already be filled before any caller passes a
     * real code.
     */
    public static Class goToGalleryOrAlbums(String school_code){
        if(galleryOrAlbums==null){
            galleryOrAlbums = new HashMap<>();

            galleryOrAlbums.put("iinschool",GalleryAlbumActivity.class);
            galleryOrAlbums.put("eschool",GalleryAlbumActivity.class);
            galleryOrAlbums.put("invidyaparent", GalleryActivity.class);
            galleryOrAlbums.put("saintmsgis",GalleryActivity.class);
            galleryOrAlbums.put("ssjssgm",GalleryActivity.class);
            galleryOrAlbums.put("iqra",GalleryActivity.class);
            galleryOrAlbums.put("nalandha",GalleryActivity.class);
            galleryOrAlbums.put("bedford",GalleryActivity.class);
            galleryOrAlbums.put("smartschoolsystem",GalleryActivity.class);
            galleryOrAlbums.put("ssjgssirsa",GalleryActivity.class);
            galleryOrAlbums.put("ssjbssirsa",GalleryActivity.class);
            galleryOrAlbums.put("ssjgsbudni",GalleryActivity.class);
            galleryOrAlbums.put("ssjgstaranagar",GalleryActivity.class);
        }

        return galleryOrAlbums.get(school_code);
    }

    /**
     * Prefers the key from the stored AppSetting. A missing setting, a null key or an empty string
     * all fall back to DEFAULT_YOUTUBE_API_KEY. Util.getAppSetting is called on every call rather
     * than its result being cached here.
     */
    public static String getYoutubeApiKey(Context context){
        AppSetting appSetting = Util.getAppSetting(context);
        if(appSetting!=null && appSetting.getYoutube_api_key()!=null && appSetting.getYoutube_api_key().length()>0){
            return appSetting.getYoutube_api_key();
        }
        else {
            return ContentProvider.DEFAULT_YOUTUBE_API_KEY;
        }
    }

    /**
     * Picks the main screen for a school code. Only eight codes are listed: five map to
     * ESchoolMainActivity and three to MainActivity. Codes that getLoginActivity accepts but that
     * are absent here, such as nalandha, bedford, ssjbssirsa, ssjgsbudni and ssjgstaranagar, get
     * null, so callers must handle a null class.
     */
    public static Class getMainActivity(String school_code){
        if(mainActivityClass==null){
            mainActivityClass = new HashMap<>();

            mainActivityClass.put("iinschool",ESchoolMainActivity.class);
            mainActivityClass.put("eschool",ESchoolMainActivity.class);
            mainActivityClass.put("invidyaparent", ESchoolMainActivity.class);
            mainActivityClass.put("iqra",ESchoolMainActivity.class);
            mainActivityClass.put("smartschoolsystem",ESchoolMainActivity.class);

            mainActivityClass.put("saintmsgis",MainActivity.class);
            mainActivityClass.put("ssjssgm",MainActivity.class);
            mainActivityClass.put("ssjgssirsa",MainActivity.class);
        }

        return mainActivityClass.get(school_code);
    }
}
