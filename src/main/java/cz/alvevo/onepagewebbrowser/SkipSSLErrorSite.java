/*
 * Holds one URL whose certificate errors proceed without asking; it is Serializable so the list
 * can be stored.
 */
package cz.alvevo.onepagewebbrowser;

import java.io.Serializable;

public class SkipSSLErrorSite implements Serializable {
    private String url;
    public SkipSSLErrorSite(String url){
        this.url=url;
    }
    public String getUrl(){return url;}
}
