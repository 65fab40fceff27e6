/*
 * Keeps the skip list in memory once init loads it from preferences, and init must run first.
 * Lookups compare whole URLs ignoring case, and each addition saves the full list straight away.
 */
package cz.alvevo.onepagewebbrowser;

import java.util.ArrayList;

public class SkipSSLErrorSiteList {
    private static ArrayList<SkipSSLErrorSite> skipSSLErrorSiteList;
    public static void init(){skipSSLErrorSiteList=PreferenceUtils.loadSkipSSLErrorSites();}
    public static boolean isSiteOnList(String url){
        boolean toRet=false;
        for(SkipSSLErrorSite site:skipSSLErrorSiteList){
            if(site.getUrl().equalsIgnoreCase(url)) toRet=true;
        }
        return toRet;
    }
    public static void addSiteToList(String url) {
        skipSSLErrorSiteList.add(new SkipSSLErrorSite(url));
        PreferenceUtils.saveSkipSSLErrorSites(skipSSLErrorSiteList);
    }
}
