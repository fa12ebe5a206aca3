/*
 * Detects double taps on a view: each click stores its elapsed-realtime timestamp, and a click
 * arriving within the qualification span of the previous one calls the subclass's onDoubleClick.
 */
package com.zallalio.inspeccionests.application;

import android.os.SystemClock;
import android.view.View;

//Clase para detectar doble clicks
abstract public class DoubleClickListener implements View.OnClickListener {

    private static final long DEFAULT_QUALIFICATION_SPAN = 200;
    private long doubleClickQualificationSpanInMillis;
    private long timestampLastClick;

    public DoubleClickListener() {
        doubleClickQualificationSpanInMillis = DEFAULT_QUALIFICATION_SPAN;
        timestampLastClick = 0;
    }

    public DoubleClickListener(long doubleClickQualificationSpanInMillis) {
        this.doubleClickQualificationSpanInMillis = doubleClickQualificationSpanInMillis;
        timestampLastClick = 0;
    }

    @Override
    public void onClick(View v) {
        // With the default 200 ms, clicks at 1000 and 1150 ms fire; a third at 1300 fires again,
        // because every click updates the timestamp.
        if ((SystemClock.elapsedRealtime() - timestampLastClick) < doubleClickQualificationSpanInMillis) {
            onDoubleClick(v);
        }
        timestampLastClick = SystemClock.elapsedRealtime();
    }

    public abstract void onDoubleClick(View v);
}
