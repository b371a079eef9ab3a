/*
 * Robolectric tests of SizeStrategy as a bitmap pool keyed by byte size. get serves a bitmap at
 * least as large as asked, but at most eight times larger, resized to the requested dimensions.
 * removeLast evicts from the size group used longest ago.
 */
package app.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeStrategyTest {

    private final SizeStrategy strategy = new SizeStrategy();

    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void getServesSameSizeOrUpToEightTimesLarger() {
        Bitmap eightTimes = bitmap(400, 200);   // 320000 bytes = 8 x 40000
        Bitmap nineTimes = bitmap(300, 300);    // 360000 bytes = 9 x 40000
        strategy.put(nineTimes);
        // Only a 360000-byte bitmap is pooled, nine times the 40000 bytes of a 100x100 ARGB_8888
        // bitmap, so nothing is served.
        assertNull(strategy.get(100, 100, Bitmap.Config.ARGB_8888));

        strategy.put(eightTimes);
        Bitmap served = strategy.get(100, 100, Bitmap.Config.ARGB_8888);
        assertSame(eightTimes, served);
        assertEquals(100, served.getWidth());
        assertEquals(100, served.getHeight());
        assertNull(strategy.get(100, 100, Bitmap.Config.ARGB_8888));

        // 200x200 needs 160000 bytes; 360000 is 2.25 times that, which is within the limit.
        assertSame(nineTimes, strategy.get(200, 200, Bitmap.Config.ARGB_8888));
        assertEquals("[40000]", strategy.logBitmap(100, 100, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void removeLastTakesFromTheGroupUsedLongestAgo() {
        Bitmap small1 = bitmap(100, 100);
        Bitmap small2 = bitmap(100, 100);
        Bitmap big = bitmap(500, 500);
        strategy.put(small1);
        strategy.put(small2);
        strategy.put(big);

        // Of the two 40000-byte bitmaps, the one put last comes out. This get makes the 40000
        // group the most recently used, so removeLast takes big first.
        assertSame(small2, strategy.get(100, 100, Bitmap.Config.ARGB_8888));
        assertSame(big, strategy.removeLast());
        assertSame(small1, strategy.removeLast());
        assertNull(strategy.removeLast());
        assertNull(strategy.get(100, 100, Bitmap.Config.ARGB_8888));
    }
}
