package com.seldavio.parents.model;

/**
 * School-specific app settings: the side menus to show and the YouTube API key.
 */
public class AppSetting {
    private Menu[] menus;
    private String youtube_api_key;

    public Menu[] getMenus() {
        return menus;
    }

    public String getYoutube_api_key() {
        return youtube_api_key;
    }

    /**
     * A side menu entry named by its title key. A dummy menu opens nothing and shows its message.
     */
    public static class Menu {
        private String name;
        private String title;
        private boolean dummy;
        private String message;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public boolean isDummy() {
            return dummy;
        }

        public String getMessage() {
            return message;
        }
    }
}
