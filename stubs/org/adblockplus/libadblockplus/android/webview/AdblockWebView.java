// Stand-in for Adblock Plus for Android (not served here): no filtering engine, see AdblockHelper.
package org.adblockplus.libadblockplus.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

public class AdblockWebView extends WebView
{
    private AdblockEngineProvider provider;

    public AdblockWebView(Context context)
    {
        super(context);
    }

    public AdblockWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AdblockWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the provider: requests go unfiltered, where the library's view blocks them
     * through its engine.
     */
    public void setProvider(AdblockEngineProvider provider)
    {
        this.provider = provider;
    }

    /**
     * Unbinds the provider and destroys the view, then runs the callback if there is one.
     */
    public void dispose(Runnable disposeFinished)
    {
        provider = null;
        destroy();
        if (disposeFinished != null) disposeFinished.run();
    }
}
