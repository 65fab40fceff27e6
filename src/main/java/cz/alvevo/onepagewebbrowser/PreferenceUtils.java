/*
 * Persists the browser's settings and saved lists in one SharedPreferences store, which init must
 * receive before any other method runs, since every method reads the static field it sets. init
 * runs its steps in a fixed order: Gson-encoded links under the old key move to the
 * ObjectSerializer key, a stored home page URL becomes the first link, a default link is added
 * only if the list is still empty, and the adblock setup flag is recorded. Links, credentials and
 * SSL-skip sites are each stored as one serialized string under their own key, and the getters
 * return settings with fixed defaults.
 */
package cz.alvevo.onepagewebbrowser;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class PreferenceUtils {
	/**
	 * Set by init; every other method dereferences it, so calling them before init throws
	 * NullPointerException.
	 */
	private static SharedPreferences sharedPrefs;
	/**
	 * Holds the stored flag as read before init writes it: false on the first run after install,
	 * true afterwards, even though the stored value becomes true during that first run.
	 */
	public static boolean adblockConfigCreated;

	/**
	 * Migration runs before the defaults so that migrated links count as existing ones, and no
	 * default link is added on top of them.
	 */
	static void init(SharedPreferences sharedPref, SharedPreferences sharedPref2) {
	    sharedPrefs = sharedPref;
	    upgradeOldPreference();
		createDefaultSetup();
		createDefaultAdblockSetup();
	}

	private static void upgradeOldPreference() {
		// A missing marker reads as 0, so the conversion runs once and the marker 1 stops it
		// afterwards.
		int oldListConverted = sharedPrefs.getInt("oldConnectionListConverted", 0);
		if (oldListConverted == 0) {
			ArrayList<Link> links = PreferenceUtils
					.loadLinksListFromPreferencesOld();
			// This replaces whatever the new key held with the converted old list; the old key is
			// then emptied.
			PreferenceUtils.saveLinksListToPreferences(links);
			SharedPreferences.Editor prefEditor = sharedPrefs.edit();
			prefEditor.putString("ConnectionsList", "");
			prefEditor.putInt("oldConnectionListConverted", 1);
			prefEditor.commit();
		}

		// A non-empty home page is prepended as a link named Default and then blanked, so each
		// stored value is moved only once; for example, [A, B] becomes [Default, A, B].
		String storedUrl = sharedPrefs.getString("home_page_url", "");
		if (!storedUrl.isEmpty()) {
			Link defaultLink = new Link("Default", storedUrl);
			ArrayList<Link> links = PreferenceUtils
					.loadLinksListFromPreferences();
			links.add(0, defaultLink);
			PreferenceUtils.saveLinksListToPreferences(links);
			SharedPreferences.Editor prefEditor = sharedPrefs.edit();
			prefEditor.putString("home_page_url", "");
			prefEditor.commit();
		}
	}

	private static void createDefaultAdblockSetup() {
	    adblockConfigCreated = sharedPrefs.getBoolean("adblock_setup_created", false);
	    if (!adblockConfigCreated) {
	        SharedPreferences.Editor prefEditor = sharedPrefs.edit();
            prefEditor.putBoolean("adblock_setup_created", true);
            prefEditor.commit();
        }
    }

	private static void createDefaultSetup() {
		// A missing key reads as 1, so a fresh install counts as the first run.
		int firstRun = sharedPrefs.getInt("first_run", 1);

		if (firstRun == 1) {
			ArrayList<Link> links = PreferenceUtils.loadLinksListFromPreferences();
			// The default link is added only when the list is empty, but the first-run marker is
			// cleared either way.
			if(links.size()==0) {
				Link defaultLink = new Link("Google", "https://www.google.com");
				links.add(0, defaultLink);
				PreferenceUtils.saveLinksListToPreferences(links);
			}

			SharedPreferences.Editor prefEditor = sharedPrefs.edit();
			prefEditor.putInt("first_run", 0);
			prefEditor.commit();
		}
	}

	/**
	 * Writes links as a Gson JSON array of LinkParams under the old key, the format
	 * loadLinksListFromPreferencesOld reads.
	 */
	private static void saveLinksListToPreferencesOld(ArrayList<Link> links) {
		SharedPreferences.Editor prefEditor = sharedPrefs.edit();

		Gson gson = new Gson();
		List<LinkParams> linkParams = new ArrayList<LinkParams>();
		for(Link link: links)
			linkParams.add(new LinkParams(link.getName(), link.getUrl()));

		String json = gson.toJson(linkParams);
		prefEditor.putString("ConnectionsList", json);
		prefEditor.commit();
	}

	private static ArrayList<Link> loadLinksListFromPreferencesOld() {
		Gson gson = new Gson();

		String json = sharedPrefs.getString("ConnectionsList", "");

		Type type = new TypeToken<List<LinkParams>>() {
		}.getType();
		// An empty or missing string makes fromJson return null, which the next check turns into
		// an empty list.
		List<LinkParams> linkParams = gson.fromJson(json, type);
		if (linkParams == null)
			linkParams = new ArrayList<LinkParams>();
		ArrayList<Link> links = new ArrayList<Link>();
		for (LinkParams linkParam : linkParams) {
			links.add(new Link(linkParam.getName(), linkParam.getUrl()));
		}

		return links;
	}
	/**
	 * A missing ConnectionsList2 key falls back to a serialized empty list and so decodes to no
	 * links; if deserialization throws, the initial empty list is kept.
	 */
	static ArrayList<Link> loadLinksListFromPreferences() {
		ArrayList<LinkParams> linkParams = new ArrayList<LinkParams>();
		try {
			linkParams = (ArrayList<LinkParams>) ObjectSerializer
					.deserialize(sharedPrefs.getString("ConnectionsList2", ObjectSerializer
							.serialize(new ArrayList<LinkParams>())));
		} catch (Exception e) {
		}

		ArrayList<Link> links = new ArrayList<Link>();
		for (LinkParams linkParam : linkParams) {
			links.add(new Link(linkParam.getName(), linkParam.getUrl()));
		}

		return links;
	}
	/**
	 * A null argument is stored as an empty list; links are copied into LinkParams holders, and
	 * the whole value under ConnectionsList2 is replaced on commit.
	 */
	static void saveLinksListToPreferences(ArrayList<Link> links) {
		if (links == null)
			links = new ArrayList<Link>();
		ArrayList<LinkParams> linkParams = new ArrayList<LinkParams>();
		for (Link link : links)
			linkParams.add(new LinkParams(link.getName(), link.getUrl()));

		SharedPreferences.Editor prefEditor = sharedPrefs.edit();

		try {
			prefEditor.putString("ConnectionsList2", ObjectSerializer
					.serialize(linkParams));
		} catch (Exception e) {
		}
		prefEditor.commit();
	}

	/**
	 * Uses the same pattern as the link list under the CREDENTIALS key, with a missing key or a
	 * failed decode giving an empty list.
	 */
	static ArrayList<CredentialUtils.Credential> loadCredentials() {
		ArrayList<CredentialUtils.Credential> ret = new ArrayList<CredentialUtils.Credential>();
		try {
			ret = (ArrayList<CredentialUtils.Credential>) ObjectSerializer
					.deserialize(sharedPrefs.getString("CREDENTIALS", ObjectSerializer
							.serialize(new ArrayList<CredentialUtils.Credential>())));
		} catch (Exception e) {
		}

		return ret;
	}

	static void saveCredentials(ArrayList<CredentialUtils.Credential> credentials) {
		if (credentials == null)
			credentials = new ArrayList<CredentialUtils.Credential>();


		SharedPreferences.Editor prefEditor = sharedPrefs.edit();

		try {
			prefEditor.putString("CREDENTIALS", ObjectSerializer
					.serialize(credentials));
		} catch (Exception e) {
		}
		prefEditor.commit();
	}

	/**
	 * Uses the same pattern under the SkipSSLErrorSite key; SkipSSLErrorSiteList loads this once
	 * and saves the whole list after each addition.
	 */
	static ArrayList<SkipSSLErrorSite> loadSkipSSLErrorSites() {
		ArrayList<SkipSSLErrorSite> ret = new ArrayList<SkipSSLErrorSite>();
		try {
			ret = (ArrayList<SkipSSLErrorSite>) ObjectSerializer
					.deserialize(sharedPrefs.getString("SkipSSLErrorSite", ObjectSerializer
							.serialize(new ArrayList<SkipSSLErrorSite>())));
		} catch (Exception e) {
		}

		return ret;
	}
	static void saveSkipSSLErrorSites(ArrayList<SkipSSLErrorSite> sites) {
		if (sites == null)
			sites = new ArrayList<SkipSSLErrorSite>();


		SharedPreferences.Editor prefEditor = sharedPrefs.edit();

		try {
			prefEditor.putString("SkipSSLErrorSite", ObjectSerializer
					.serialize(sites));
		} catch (Exception e) {
		}
		prefEditor.commit();
	}

	/**
	 * Each getter returns the stored value, or its default when the key is absent: zoom, startup
	 * message, link name and fullscreen default to on, the navigation bar and cache to off, and
	 * the back button to EXIT_APP.
	 */
	static boolean getZoomEnabled() {return sharedPrefs.getBoolean("enable_zoom", true);}
	static boolean getShowStartupMessage() { return sharedPrefs.getBoolean("show_startup_message", true); }
	static boolean getShowLinkName() { return sharedPrefs.getBoolean("show_link_name", true); }
	static boolean getShowNavigationBar() { return sharedPrefs.getBoolean("show_navigation_panel", false); }
	static String getBackButtonFunction() { return sharedPrefs.getString("back_button_function", "EXIT_APP"); }
	static boolean getFullScreen() { return sharedPrefs.getBoolean("fullscreen", true); }
	static boolean getUseCache() { return sharedPrefs.getBoolean("use_cache", false); }
}
