package com.weltevik.blandcollage;

import android.view.MotionEvent;
import android.view.View;

/** Sends a finger's touches to a view, in that view's coordinates. */
public class Touch {

    public static void send(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool, so it must not be used after this line.
        event.recycle();
    }

    public static void tap(View view, float x, float y) {
        send(view, MotionEvent.ACTION_DOWN, x, y);
        send(view, MotionEvent.ACTION_UP, x, y);
    }
}
