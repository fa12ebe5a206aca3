/*
 * Detects double taps on a view by comparing each click with the time of the previous one and
 * calling onDoubleClick when the gap is under a configurable span, 200 ms by default.
 */
package com.zallalio.inspeccionests.classes;

import android.os.SystemClock;
import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener
{
    private static final long DEFAULT_QUALIFICATION_SPAN = 200;
    private long doubleClickQualificationSpanInMillis;
    private long timestampLastClick;
    public DoubleClickListener()
    {
        doubleClickQualificationSpanInMillis = DEFAULT_QUALIFICATION_SPAN;
        timestampLastClick = 0;
    }
    public DoubleClickListener(long doubleClickQualificationSpanInMillis)
    {
        this.doubleClickQualificationSpanInMillis = doubleClickQualificationSpanInMillis;
        timestampLastClick = 0;
    }

    @Override
    public  void onClick(View v)
    {
        // Example with the default span: clicks at 1000 and 1150 ms differ by 150, which is under
        // 200, so this fires; a third click at 1300 fires again, because the stamp moves forward
        // on every click.
        if((SystemClock.elapsedRealtime()- timestampLastClick) < doubleClickQualificationSpanInMillis)
        {
            onDoubleClick(v);
        }
        timestampLastClick = SystemClock.elapsedRealtime();
    }
    public abstract void onDoubleClick(View v);
}
