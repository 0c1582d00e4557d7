package com.km.beforeaftercollages.gallerywithflicker.search;

/**
 * The web photo services FlickerSearchActivity can ask. The search source extra carries a
 * provider's name.
 */
public class SearchConfig {

    public enum SearchProvider {
        /**
         * Flickr's REST API (flickr.photos.search). The address is the setting "flickr.searchUrl".
         */
        flickr("https://api.flickr.com/services/rest/");

        private final String searchUrl;

        SearchProvider(String searchUrl) {
            this.searchUrl = searchUrl;
        }

        public String getSearchUrl() {
            return System.getProperty(name() + ".searchUrl", searchUrl);
        }
    }
}
