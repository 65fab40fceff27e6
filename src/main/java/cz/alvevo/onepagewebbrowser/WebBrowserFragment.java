/*
 * Shows one web page in a web view, with an optional address bar, an in-page find bar and
 * pull-to-refresh. The start URL travels through the arguments bundle built by newInstance.
 * onCreate reads it, and onViewCreated loads it once the views are set up; goHome loads the same
 * URL again. Views are looked up in onCreateView and onViewCreated and kept in fields, so the
 * public navigation and find methods only act once the view exists, and most of them check webView
 * for null first. Pull-to-refresh stays disabled until the web view reports an overscroll through
 * the callback, and is disabled again when the overscroll stops.
 */
package cz.alvevo.onepagewebbrowser;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;

public class WebBrowserFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OverScrolledCallback {

    /**
     * Holds the start URL for the fragment's life; goHome reloads this value rather than the page
     * currently shown.
     */
    private String url = "";

    private SwipeRefreshLayout swipeContainer;
    private TouchWebView webView;
    private EditText addressEditText;
    private LinearLayout addressBar;
    private ImageButton goToAddressImageButton;
    private LinearLayout searchBar;
    private View searchDivider;
    private View divider4;
    private SSLTolerantWebViewClient sslTolerantWebViewClient;

    /**
     * The URL is stored in the arguments bundle rather than a field, because the framework keeps
     * arguments when it re-creates a fragment through the no-argument constructor.
     */
    public static WebBrowserFragment newInstance(String url) {
        WebBrowserFragment fragment = new WebBrowserFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requires arguments to be set, as newInstance does; without them getArguments returns
        // null and this line throws.
        url = this.getArguments().getString("url", "");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_browser, container, false);

        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(R.color.colorPrimary, R.color.colorLight);
        // Starts disabled, so an ordinary downward scroll inside the page does not trigger a
        // refresh; only onOverScrolledStart turns it on.
        swipeContainer.setEnabled(false);

        webView = view.findViewById(R.id.webBrowser);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        addressEditText = view.findViewById(R.id.addressEditText);
        sslTolerantWebViewClient = new SSLTolerantWebViewClient(getContext(), progressBar, addressEditText);
        webView.setWebViewClient(sslTolerantWebViewClient);

        AdblockHelper.get().getProvider().retain(true);

        webView.setOverScrolledCallback(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        searchBar = view.findViewById(R.id.searchBar);
        addressBar = view.findViewById(R.id.addressBar);
        divider4 = view.findViewById(R.id.divider4);
        goToAddressImageButton = view.findViewById(R.id.goToAddressImageButton);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // The progress bar starts hidden and stays that way until something shows it.
        progressBar.setVisibility(View.GONE);

        // Replaces the client installed in onCreateView with a new one built from the same
        // progress bar and address field; later page loads go through this instance.
        SSLTolerantWebViewClient client = new SSLTolerantWebViewClient(getContext(), progressBar, addressEditText);
        webView.setWebViewClient(client);

        initAdblockWebView();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_DEFAULT lets the web view use its cache according to the response headers, while
        // LOAD_NO_CACHE always fetches from the network.
        if (PreferenceUtils.getUseCache()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(PreferenceUtils.getZoomEnabled());

        // Loads only when a non-empty start URL was passed; any exception is swallowed, so the
        // address and search bars below are still set up.
        try {
            if (url != null && !url.isEmpty()) {
                loadUrl(url);
            }
        } catch (Exception ex) {
        }

        // Must run after the lookups at the top of this method, because it uses addressBar,
        // divider4 and goToAddressImageButton, as well as addressEditText from onCreateView.
        initAddressBar();

        initSearchBar(view);
    }

    private void initAdblockWebView() {
        webView.setProvider(AdblockHelper.get().getProvider());
    }

    private void initSearchBar(View view) {
        searchBar = view.findViewById(R.id.searchBar);
        searchBar.setVisibility(View.GONE);
        // The divider is looked up from the root of the whole view hierarchy, not within
        // searchBar.
        searchDivider = searchBar.getRootView().findViewById(R.id.divider);
        searchDivider.setVisibility(View.GONE);
        EditText searchEditText = view.findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs a new search on every edit, so highlights follow the typed text; when the
                // field is emptied, find clears the matches instead.
                find(s.toString());
            }
        });

        ImageButton closeSearchBarImageButton = view.findViewById(R.id.closeSearchBarImageButton);
        closeSearchBarImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBar.setVisibility(View.GONE);
                searchDivider.setVisibility(View.GONE);
                // Closing the bar clears the highlights, so the page shows no matches left over
                // from the last search.
                findClear();
                hideKeyboard();
            }
        });
        ImageButton findNextImageButton = view.findViewById(R.id.findNextImageButton);
        findNextImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findNext();
            }
        });
        ImageButton findPreviousImageButton = view.findViewById(R.id.findPreviousImageButton);
        findPreviousImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPrevious();
            }
        });
    }

    /**
     * Visibility follows the navigation-bar preference as it stands at the time of the call; each
     * call also replaces the existing listeners.
     */
    public void initAddressBar() {
        if (PreferenceUtils.getShowNavigationBar()) {
            addressBar.setVisibility(View.VISIBLE);
            divider4.setVisibility(View.VISIBLE);
        } else {
            addressBar.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
        }

        addressEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action loads the typed address. Other actions return false so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    loadUrl(addressEditText.getText().toString());
                    return true;
                }
                return false;
            }
        });
        goToAddressImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(addressEditText.getText().toString());
            }
        });
    }

    /**
     * Passes the text to the web view unchanged, with no scheme added. It does nothing before
     * onCreateView has set webView. Focus moves to the page and the keyboard is hidden, so the
     * page is not covered after navigating.
     */
    private void loadUrl(String newUrl) {
        if (webView != null) {
            webView.loadUrl(newUrl);
            webView.requestFocus();
            hideKeyboard();
        }
    }

    /**
     * Does nothing until onViewCreated has run. A search term already in the field is searched
     * again, because closing the bar cleared the earlier highlights.
     */
    public void showSearchBar() {
        if (searchBar != null) {
            searchBar.setVisibility(View.VISIBLE);
            searchDivider.setVisibility(View.VISIBLE);
            EditText searchEditText = searchBar.getRootView().findViewById(R.id.searchEditText);
            searchEditText.requestFocus();
            if (!searchEditText.getText().toString().isEmpty()) {
                find(searchEditText.getText().toString());
            }
        }
    }

    /**
     * The refresh spinner is always stopped, even when webView is null; swipeContainer must
     * already exist, so this requires onCreateView to have run.
     */
    public void reloadUrl() {
        try {
            if (webView != null) {
                webView.reload();
            }
        } catch (Exception err) {
        }

        swipeContainer.setRefreshing(false);
    }

    public void goBack() {
        try {
            if (webView != null) {
                webView.goBack();
            }
        } catch (Exception err) {
        }
    }

    /**
     * findAllAsync highlights every match without blocking, and findNext then steps through those
     * matches; an empty string clears them instead.
     */
    public void find(String text) {
        try {
            if (webView != null) {
                if (text.isEmpty()) {
                    webView.clearMatches();
                } else {
                    webView.findAllAsync(text);
                }
            }
        } catch (Exception err) {
        }
    }

    public void findNext() {
        try {
            if (webView != null) {
                // Passing true moves forward to the next match; findPrevious passes false to step
                // backward through the same match set.
                webView.findNext(true);
            }
        } catch (Exception err) {
        }
    }

    public void findPrevious() {
        try {
            if (webView != null) {
                webView.findNext(false);
            }
        } catch (Exception err) {
        }
    }

    public void findClear() {
        try {
            if (webView != null) {
                webView.clearMatches();
            }
        } catch (Exception err) {
        }
    }

    /**
     * Unlike loadUrl, this neither moves focus nor hides the keyboard.
     */
    public void goHome() {
        try {
            if (webView != null) {
                webView.loadUrl(url);
            }
        } catch (Exception err) {
        }
    }

    public void goForward() {
        try {
            if (webView != null) {
                webView.goForward();
            }
        } catch (Exception err) {
        }
    }

    /**
     * Needs the fragment to be attached, since getActivity is used without a null check. The
     * keyboard is hidden using the focused view's window token; when nothing has focus, a new
     * unattached view stands in.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = getActivity().getCurrentFocus();
        if (v == null) {
            v = new View(getActivity());
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    @Override
    public void onRefresh() {
        reloadUrl();
    }

    @Override
    public void onDestroyView() {
        // The web view is disposed before super.onDestroyView runs, so it is released while the
        // fragment's view is still in place.
        if (webView != null) {
            webView.dispose(null);
        }
        super.onDestroyView();
    }

    /**
     * Called by the web view when an overscroll begins; this is the only point where
     * pull-to-refresh becomes active.
     */
    @Override
    public void onOverScrolledStart() {
        if (swipeContainer != null) {
            swipeContainer.setEnabled(true);
        }
    }

    /**
     * Disables pull-to-refresh again once the overscroll ends, so it is active only while an
     * overscroll is in progress.
     */
    @Override
    public void onOverScrolledStop() {
        if (swipeContainer != null) {
            swipeContainer.setEnabled(false);
        }
    }
}
