/*
 * Extends the ad-blocking WebView to report vertical over-scroll. The first clamped vertical
 * scroll calls onOverScrolledStart once, and the next touch down or up clears that state and calls
 * onOverScrolledStop. Before each dispatched touch, a WebTouchListener, created once and reused,
 * is attached again, so it replaces any listener set elsewhere.
 */
package cz.alvevo.onepagewebbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

public class TouchWebView extends AdblockWebView {
    WebTouchListener webTouchListener;

    /**
     * True between the start and stop callbacks, so neither callback fires twice in a row.
     */
    boolean overScrolled=false;
    OverScrolledCallback overScrolledCallback;
    public TouchWebView(Context context) {
        super(context);
    }

    public TouchWebView(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
    }
    public TouchWebView(Context context,AttributeSet attributeSet, int defStyleAttr) {
        super(context,attributeSet,defStyleAttr);
    }
    public void resetTouchListener() {
        if(webTouchListener==null) webTouchListener=new WebTouchListener();
        setOnTouchListener(webTouchListener);
    }

    public void setOverScrolledCallback(OverScrolledCallback overScrolledCallback) {
        this.overScrolledCallback=overScrolledCallback;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
                                      boolean clampedX, boolean clampedY) {

        if((clampedY) && !overScrolled) {
            overScrolled=true;
            if(overScrolledCallback!=null) overScrolledCallback.onOverScrolledStart();
        }

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if((event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_DOWN) && overScrolled) {
            overScrolled=false;
            if(overScrolledCallback!=null) overScrolledCallback.onOverScrolledStop();
        }

        return super.onTouchEvent(event);
    }
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        resetTouchListener();
        return super.dispatchTouchEvent(event);
    }
}
