/*
 * Sends the same synthetic drag straight to each BrushStyleData's onTouch, with no view involved,
 * then draws the recorded stroke on a transparent 200x100 bitmap and inspects the pixels around
 * row 50. One test tells dotted strokes from continuous ones by counting fully transparent pixels
 * on the line. Another requires every listed brush to leave red near the line, keep a corner
 * clear, and redraw identically from its stored state. A third checks BlockBrush's square blocks
 * and how opaque the two water-colour brushes are relative to each other.
 */
package com.km.drawonphotolib.brushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Strokes recorded from touch events and drawn into a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushStyleDataTest {

    /**
     * W and H size both the bitmap and the brushes whose constructors take a size; Y is the drag's
     * row.
     */
    private static final int W = 200, H = 100, Y = 50;

    /** Feeds a horizontal drag from x 10 to 190 at y 50 and draws the stroke on a clear bitmap. */
    private static Bitmap drag(BrushStyleData brush) {
        // Colour and size are set before the first event, so the whole stroke uses red at size 10.
        brush.setColor(Color.RED);
        brush.setSize(10);
        long t = SystemClock.uptimeMillis();
        brush.onTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, Y, 0));
        // Moves come at x 30, 50 and so on up to 190, nine in all, between a down at 10 and an up
        // at 190.
        for (int x = 30; x <= 190; x += 20)
            brush.onTouch(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, Y, 0));
        brush.onTouch(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 190, Y, 0));
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        brush.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How many of the pixels from x 20 to 180 on the stroke's line carry no paint at all. */
    private static int gapsOnLine(Bitmap bitmap) {
        // Scans the 161 pixels from 20 to 180, which keeps the stroke ends at 10 and 190 out of
        // the count.
        int gaps = 0;
        for (int x = 20; x <= 180; x++)
            if (Color.alpha(bitmap.getPixel(x, Y)) == 0)
                gaps++;
        return gaps;
    }

    @Test
    public void dottedStrokeLeavesGapsThatANormalStrokeDoesNot() {
        Bitmap normal = drag(new NormalStroke());
        assertEquals(0, gapsOnLine(normal));
        assertEquals(Color.RED, normal.getPixel(100, Y));

        Bitmap dotted = drag(new DottedStroke());
        int gaps = gapsOnLine(dotted);
        // A dotted stroke must leave between 21 and 139 of the 161 pixels bare.
        assertTrue("dotted stroke has gaps: " + gaps, gaps > 20);
        assertTrue("dotted stroke still paints its dashes: " + gaps, gaps < 140);
        assertTrue(gapsOnLine(drag(new DottedBrush())) > 20);
    }

    @Test
    public void everyBrushPaintsAlongItsStrokeAndNowhereElse() {
        BrushStyleData[] brushes = {new NormalStroke(), new TransparentStroke(), new DottedStroke(),
                new EmbossingStroke(), new HairBrush(W, H), new WaterColorBrush(W, H),
                new TransparentWaterColorBrush(), new ChalkBrush(), new BlockBrush(), new SoftBrush(),
                new NormalBrush(), new DottedBrush(), new GlitterBrush(), new DecorBrush1(),
                new DecorBrush2(), new DecorBrush3(), new ImageBrush(),
                new BlurBrush(RuntimeEnvironment.getApplication())};
        for (BrushStyleData brush : brushes) {
            Bitmap bitmap = drag(brush);
            String name = brush.getClass().getSimpleName();
            int reddish = 0;
            // Scans a band 161 wide and 11 high around the line. A pixel counts when it has some
            // alpha and its red exceeds its green by more than 40, so textured or soft brushes
            // pass without painting pure red.
            for (int x = 20; x <= 180; x++)
                for (int y = Y - 5; y <= Y + 5; y++) {
                    int p = bitmap.getPixel(x, y);
                    if (Color.alpha(p) > 0 && Color.red(p) > Color.green(p) + 40)
                        reddish++;
                }
            assertTrue(name + " paints red along the drag: " + reddish, reddish > 50);
            // Zero is fully transparent, so no paint may reach (2, 2), well away from the size-10
            // stroke on row 50.
            assertEquals(name + " leaves the far corner clear", 0, bitmap.getPixel(2, 2));
            // Drawing again gives the same picture, so a stored stroke redraws unchanged.
            Bitmap again = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            // The same brush object draws onto a fresh bitmap without any new touch events.
            brush.draw(new Canvas(again));
            assertTrue(name + " redraws the same", bitmap.sameAs(again));
        }
    }

    @Test
    public void blockBrushPaintsBlocksAndLightWaterColourIsLighter() {
        // Square blocks with bare stretches between them: a plain line has no gap, and a round
        // dot leaves the pixel near a block's corner part-covered.
        Bitmap block = drag(new BlockBrush());
        // Exactly Color.RED means the pixel is fully covered, with no anti-aliased blend.
        assertEquals(Color.RED, block.getPixel(21, Y - 4));
        assertTrue("blocks stand apart: " + gapsOnLine(block), gapsOnLine(block) > 30);

        int water = Color.alpha(drag(new WaterColorBrush(W, H)).getPixel(100, Y));
        int light = Color.alpha(drag(new TransparentWaterColorBrush()).getPixel(100, Y));
        // Compares alpha at the stroke's midpoint; the light brush must be more than 40 below the
        // plain water-colour brush.
        assertTrue("light " + light + " against " + water, light + 40 < water);
    }
}
