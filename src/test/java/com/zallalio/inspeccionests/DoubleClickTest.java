/*
 * Checks that both DoubleClickListener classes, the one in the application package and the one in
 * the classes package, count double clicks alike with the default span and with a 1000 ms span.
 * Each listener in turn is set on one view and clicked four times on the shadow clock. Its counter
 * is compared at the end.
 */
package com.zallalio.inspeccionests;

import static org.junit.Assert.assertArrayEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DoubleClickTest {

    @Test
    public void aSecondClickWithinTheSpanIsADoubleClickAndOneFurtherApartIsNot() {
        // Slot i counts the double clicks of listeners[i].
        int[] calls = new int[4];
        View.OnClickListener[] listeners = {
                new com.zallalio.inspeccionests.application.DoubleClickListener() {
                    @Override
                    public void onDoubleClick(View v) {
                        calls[0]++;
                    }
                },
                new com.zallalio.inspeccionests.classes.DoubleClickListener() {
                    @Override
                    public void onDoubleClick(View v) {
                        calls[1]++;
                    }
                },
                new com.zallalio.inspeccionests.application.DoubleClickListener(1000) {
                    @Override
                    public void onDoubleClick(View v) {
                        calls[2]++;
                    }
                },
                new com.zallalio.inspeccionests.classes.DoubleClickListener(1000) {
                    @Override
                    public void onDoubleClick(View v) {
                        calls[3]++;
                    }
                },
        };
        View view = new View(RuntimeEnvironment.getApplication());
        for (View.OnClickListener listener : listeners) {
            view.setOnClickListener(listener);
            // Clicks at 0, 150, 550 and 1650 ms: 150 is within both spans, 400 only within
            // 1000 ms, 1100 within neither.
            for (long gap : new long[] {10_000, 150, 400, 1100}) {
                // The 10 s first gap puts each listener's first click far from time zero and from
                // the previous listener's clicks.
                ShadowSystemClock.advanceBy(Duration.ofMillis(gap));
                view.performClick();
            }
        }
        // With the default span only the 150 ms pair counts, giving 1; with 1000 ms the 150 and
        // 400 ms pairs count, giving 2.
        assertArrayEquals(new int[] {1, 1, 2, 2}, calls);
    }
}
