/*
 * Two signals without arguments, so implementers keep any over-scroll state themselves.
 */
package cz.alvevo.onepagewebbrowser;

/**
 * Told when the page is scrolled past its edge and when the next touch ends that state.
 */
public interface OverScrolledCallback
{
    void onOverScrolledStart();
    void onOverScrolledStop();
}
