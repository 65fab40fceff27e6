/*
 * Pairs a link's name and URL, kept in a LinkParams, with a browser fragment made once from the
 * URL given to the constructor. setName and setUrl change only the stored values; the fragment
 * keeps the URL it was created with.
 */
package cz.alvevo.onepagewebbrowser;

public class Link
{
    private WebBrowserFragment webBrowserFragment;
    private LinkParams linkParams;

    public Link(String name, String url)
    {
        linkParams = new LinkParams(name, url);
        webBrowserFragment = WebBrowserFragment.newInstance(url);
    }

    public WebBrowserFragment getWebBrowserFragment()
    {
        return webBrowserFragment;
    }

    public String getName()
    {
        return linkParams.getName();
    }

    public String getUrl()
    {
        return linkParams.getUrl();
    }

    public void setName(String name)
    {
        linkParams.setName(name);
    }

    public void setUrl(String url)
    {
        linkParams.setUrl(url);
    }


}
