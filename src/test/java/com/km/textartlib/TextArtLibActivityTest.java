package com.km.textartlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.freecformcollage.StickerActivityFreeCollage;
import com.km.beforeaftercollages.freecformcollage.StickerViewFreeCollage;
import com.km.beforeaftercollages.freecformcollage.util.CollageBitmapItem;
import com.km.beforeaftercollages.path.StickerActivityPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextArtLibActivityTest {

    private StickerActivityFreeCollage editor;
    private List<Object> items;
    private ShadowActivity.IntentForResult request;

    @Before
    public void openTextToolOfEditor() {
        editor = Robolectric.buildActivity(StickerActivityFreeCollage.class).setup().get();
        items = ((StickerViewFreeCollage) editor.findViewById(R.id.sticker)).getImages();
        editor.findViewById(R.id.imageViewAddText).performClick();
        request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextArtLibActivity.class.getName(), request.intent.getComponent().getClassName());
    }

    private TextArtLibActivity typeAndPress(String text, int button) {
        TextArtLibActivity textArt = Robolectric.buildActivity(TextArtLibActivity.class, request.intent).setup().get();
        ((EditText) textArt.findViewById(R.id.textart_input)).setText(text);
        textArt.findViewById(button).performClick();
        return textArt;
    }

    /**
     * Opens the text screen an editor asked for, taps the font row (font_names' order), sets the
     * size bar when size is above 0, types the text and presses done.
     */
    private static TextArtLibActivity chooseAndDone(Intent textTool, String text, int font, int size) {
        TextArtLibActivity textArt = Robolectric.buildActivity(TextArtLibActivity.class, textTool).setup().get();
        TextView row = (TextView) ((ViewGroup) textArt.findViewById(R.id.textart_fonts)).getChildAt(font);
        row.performClick();
        // The editors' tick image marks the chosen font.
        assertEquals(R.drawable.ic_tickmark, shadowOf(row.getCompoundDrawables()[2]).getCreatedFromResId());
        if (size > 0) {
            ((SeekBar) textArt.findViewById(R.id.textart_size)).setProgress(size);
        }
        ((EditText) textArt.findViewById(R.id.textart_input)).setText(text);
        textArt.findViewById(R.id.textart_done).performClick();
        return textArt;
    }

    private static Bitmap result(Activity textArt) {
        return BitmapFactory.decodeFile(shadowOf(textArt).getResultIntent().getStringExtra("textimgurl"));
    }

    private void returnToEditor(Activity textArt) {
        shadowOf(editor).receiveResult(request.intent, shadowOf(textArt).getResultCode(),
                shadowOf(textArt).getResultIntent());
    }

    /** The editor's canvas as the window shows it, without asking the canvas to redraw. */
    private Bitmap canvasOnScreen() {
        View window = editor.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        View canvas = editor.findViewById(R.id.sticker);
        int[] at = new int[2];
        canvas.getLocationInWindow(at);
        return Bitmap.createBitmap(shot, at[0], at[1], canvas.getWidth(), canvas.getHeight());
    }

    @Test
    public void typedTextBecomesAnItemOfTheEditor() {
        int before = items.size();
        TextArtLibActivity textArt = typeAndPress("Before", R.id.textart_done);

        // The editor's look extras reach the screen.
        ImageView back = (ImageView) textArt.findViewById(R.id.textart_back);
        assertEquals(R.drawable.ic_arrow_back, shadowOf(back.getDrawable()).getCreatedFromResId());
        assertTrue(textArt.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(textArt).getResultCode());
        String path = shadowOf(textArt).getResultIntent().getStringExtra("textimgurl");

        Bitmap screenBefore = canvasOnScreen();
        returnToEditor(textArt);
        // The window shows the text at once, with no touch to redraw the canvas.
        assertFalse(canvasOnScreen().sameAs(screenBefore));

        assertEquals(before + 1, items.size());
        Bitmap item = ((CollageBitmapItem) items.get(items.size() - 1)).getBitmap();
        assertTrue(item.sameAs(BitmapFactory.decodeFile(path)));
        // Just large enough for one line of text: a wide strip with ink on a transparent ground.
        assertTrue(item.getWidth() > 2 * item.getHeight() && item.getHeight() < 200);
        assertEquals(Color.TRANSPARENT, item.getPixel(0, 0));
        boolean ink = false;
        for (int x = 0; x < item.getWidth(); x++) {
            ink |= Color.alpha(item.getPixel(x, item.getHeight() / 2)) > 128;
        }
        assertTrue(ink);
    }

    @Test
    public void secondFontAtALargerSizeMakesATallerTextThatTheEditorShows() {
        Bitmap plain = result(typeAndPress("Before", R.id.textart_done));

        TextArtLibActivity textArt = chooseAndDone(request.intent, "Before", 1, 96);
        // The editor's size bar look reaches the screen.
        SeekBar size = (SeekBar) textArt.findViewById(R.id.textart_size);
        assertEquals(R.drawable.thumb_txtart, shadowOf(size.getThumb()).getCreatedFromResId());
        Bitmap chosen = result(textArt);
        assertTrue(chosen.getHeight() > plain.getHeight());

        returnToEditor(textArt);
        assertTrue(((CollageBitmapItem) items.get(items.size() - 1)).getBitmap().sameAs(chosen));
    }

    @Test
    public void templateEditorsTextInTheFourthFontHasOtherGlyphsThanTheFirst() {
        Intent editorIntent = new Intent(RuntimeEnvironment.getApplication(), StickerActivityPath.class);
        editorIntent.putExtra("frame", 0);
        StickerActivityPath pathEditor = Robolectric.buildActivity(StickerActivityPath.class, editorIntent).setup().get();
        pathEditor.findViewById(R.id.imageViewAddText).performClick();
        Intent textTool = shadowOf(pathEditor).getNextStartedActivityForResult().intent;

        Bitmap first = result(chooseAndDone(textTool, "After", 0, 0));
        Bitmap fourth = result(chooseAndDone(textTool, "After", 3, 0));
        assertFalse(fourth.sameAs(first));
    }

    @Test
    public void emptyTextKeepsScreenOpenAndBackAddsNothing() {
        int before = items.size();

        TextArtLibActivity empty = typeAndPress("   ", R.id.textart_done);
        assertFalse(empty.isFinishing());
        assertNull(shadowOf(empty).getResultIntent());
        assertEquals(empty.getString(R.string.textart_empty_text), ShadowToast.getTextOfLatestToast());

        TextArtLibActivity back = typeAndPress("Before", R.id.textart_back);
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        returnToEditor(back);
        assertEquals(before, items.size());
    }
}
