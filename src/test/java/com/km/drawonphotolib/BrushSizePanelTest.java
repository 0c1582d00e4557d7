/*
 * Drives the free-form editor's draw tool through its real views. Clicking imageViewDrawFreehand
 * opens a BrushSizePanel inside the colorRelative container, and taps in the panel choose a colour
 * and a style by view tag. Drags dispatched to the window draw strokes on the sticker canvas,
 * which is rendered to bitmaps and compared pixel by pixel. The tests cover undo and redo,
 * including a new stroke clearing redo, toggling the panel with the brush size button, and closing
 * it with its close button or Back while the last choice carries into the next panel. Every drag
 * and pixel check uses row Y of the canvas.
 */
package com.km.drawonphotolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.freecformcollage.StickerActivityFreeCollage;
import com.km.beforeaftercollages.util.ColorPreferences;
import com.km.drawonphotolib.brushstyles.BrushStyles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The draw tool of the free-form editor: the brush panel over the canvas, strokes, undo, redo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushSizePanelTest {

    /**
     * Row in canvas coordinates; drag adds the canvas's offset in the window.
     */
    private static final int Y = 60;

    /**
     * The panel shown here is read afterwards from the activity's brushSizePanel field, which is
     * replaced whenever a new panel is built.
     */
    private static StickerActivityFreeCollage openDrawTool() {
        StickerActivityFreeCollage activity = Robolectric.buildActivity(StickerActivityFreeCollage.class)
                .setup().get();
        activity.findViewById(R.id.imageViewDrawFreehand).performClick();
        return activity;
    }

    /**
     * Items are found by tag, either a colour int or a BrushStyles value, so the test does not
     * depend on the order of items in a row.
     */
    private static void tap(View panelView, int rowId, Object tag) {
        View item = panelView.findViewById(rowId).findViewWithTag(tag);
        assertNotNull("panel offers " + tag, item);
        item.performClick();
    }

    /**
     * Renders at the laid-out size; createBitmap throws on a zero width or height, so the view
     * must already be laid out, which setup() does.
     */
    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A finger drag along y = Y of the canvas, sent to the window as a touch screen would. */
    private static void drag(View canvas, int x0, int x1) {
        // Events go to the root view in window coordinates, so they pass through normal dispatch
        // and hit testing, including any panel lying over the canvas.
        View window = canvas.getRootView();
        int[] at = new int[2];
        canvas.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x0, at[1] + Y, 0));
        // Moves come every 10 px strictly before x1, and each event time grows with x. For a drag
        // from 20 to 200 that is a down at 20, moves at 30..190 and an up at 200.
        for (int x = x0 + 10; x < x1; x += 10)
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, at[0] + x, at[1] + Y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + x1, MotionEvent.ACTION_UP, at[0] + x1, at[1] + Y, 0));
    }

    @Test
    public void chosenColourAndStyleDrawAlongTheDragAndUndoRedoActOnTheStroke() {
        StickerActivityFreeCollage activity = openDrawTool();
        BrushSizePanel panel = activity.brushSizePanel;
        assertTrue(panel.isShowing());
        assertTrue(panel.getView().isShown());
        tap(panel.getView(), R.id.drawonphoto_colors, Color.BLUE);
        tap(panel.getView(), R.id.drawonphoto_styles, BrushStyles.NORMAL);
        // The editor stores the colour the panel reports, for the next panel it builds.
        assertEquals(Color.BLUE, ColorPreferences.getColor(activity));

        View canvas = activity.findViewById(R.id.sticker);
        Bitmap before = render(canvas);
        drag(canvas, 20, 200);
        Bitmap drawn = render(canvas);
        // Checks every fifth pixel of the stroke's row, including both ends of the drag.
        for (int x = 20; x <= 200; x += 5)
            assertEquals("stroke colour at x " + x, Color.BLUE, drawn.getPixel(x, Y));
        // A pixel 40 px below the line is untouched, so the stroke stays close to its path.
        assertEquals(before.getPixel(110, Y + 40), drawn.getPixel(110, Y + 40));

        activity.findViewById(R.id.imageViewUndoClick).performClick();
        // sameAs compares every pixel, so undo must bring back exactly the canvas as it was before
        // the stroke.
        assertTrue("undo removes the stroke", render(canvas).sameAs(before));
        activity.findViewById(R.id.imageViewRedoClick).performClick();
        assertTrue("redo brings it back", render(canvas).sameAs(drawn));

        // A stroke drawn after an undo leaves nothing to redo.
        activity.findViewById(R.id.imageViewUndoClick).performClick();
        drag(canvas, 20, 100);
        Bitmap fresh = render(canvas);
        activity.findViewById(R.id.imageViewRedoClick).performClick();
        assertTrue("redo after a new stroke changes nothing", render(canvas).sameAs(fresh));
    }

    /** The brush panels in the editor's panel container. */
    public static int panelsIn(ViewGroup container) {
        int panels = 0;
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i).getId() == R.id.drawonphoto_panel)
                panels++;
        return panels;
    }

    @Test
    public void brushButtonClosesTheOpenPanelAndOpensOneAgain() {
        StickerActivityFreeCollage activity = openDrawTool();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.colorRelative);
        assertEquals(1, panelsIn(container));
        // The first click removes the open panel and the second adds exactly one.
        activity.findViewById(R.id.imageViewBrushSize).performClick();
        assertEquals(0, panelsIn(container));
        activity.findViewById(R.id.imageViewBrushSize).performClick();
        assertEquals(1, panelsIn(container));
        assertTrue(activity.brushSizePanel.getView().isShown());
    }

    @Test
    public void closeAndBackHideThePanelWhichReopensWithTheLastChoice() {
        StickerActivityFreeCollage activity = openDrawTool();
        BrushSizePanel panel = activity.brushSizePanel;
        tap(panel.getView(), R.id.drawonphoto_colors, Color.GREEN);
        tap(panel.getView(), R.id.drawonphoto_styles, BrushStyles.DOTTED);
        panel.getView().findViewById(R.id.drawonphoto_close).performClick();
        assertFalse(panel.isShowing());
        // Closing detaches the panel's view from its parent instead of only hiding it.
        assertNull("close takes the panel off the screen", panel.getView().getParent());

        // The closed panel's choice stays with the canvas: a dotted stroke with gaps.
        View canvas = activity.findViewById(R.id.sticker);
        Bitmap before = render(canvas);
        drag(canvas, 20, 200);
        Bitmap drawn = render(canvas);
        int clear = 0;
        // Of the 161 pixels from 30 to 190, between 31 and 129 must be unchanged, so both a solid
        // line and no paint at all fail.
        for (int x = 30; x <= 190; x++)
            if (drawn.getPixel(x, Y) == before.getPixel(x, Y))
                clear++;
        assertTrue("the dotted stroke keeps gaps: " + clear, clear > 30 && clear < 130);
        // The stroke begins at x 20 in the colour chosen before the panel closed.
        assertEquals(Color.GREEN, drawn.getPixel(20, Y));

        // The brush size button opens a fresh panel; it starts with the last colour and style.
        activity.findViewById(R.id.imageViewBrushSize).performClick();
        // The field now points to the panel that was just built, not to the closed one.
        BrushSizePanel again = activity.brushSizePanel;
        assertTrue(again.isShowing());
        // The first colour swatch of the new panel carries the last chosen colour as its tag.
        assertEquals(Color.GREEN, ((ViewGroup) again.getView().findViewById(R.id.drawonphoto_colors)).getChildAt(0).getTag());
        View dotted = again.getView().findViewById(R.id.drawonphoto_styles).findViewWithTag(BrushStyles.DOTTED);
        // The selected style is marked by the grey background 0xff555555.
        assertEquals(0xff555555, ((ColorDrawable) dotted.getBackground()).getColor());

        activity.onBackPressed();
        assertFalse("back hides the panel first", again.isShowing());
        assertNull(again.getView().getParent());
        // Back is used up by closing the panel, so the activity keeps running.
        assertFalse(activity.isFinishing());
    }
}
