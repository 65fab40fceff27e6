/*
 * Calls performClick on the view when a touch ends with ACTION_UP.
 */
package cz.alvevo.onepagewebbrowser;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a finished touch as a click and leaves the event to the view.
 */
public class WebTouchListener implements View.OnTouchListener
{
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            v.performClick();
        }
        // Returning false lets the view's own touch handling, scrolling included, still run.
        return false;
    }
}
