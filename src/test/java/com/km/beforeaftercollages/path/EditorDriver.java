/*
 * Drives a StickerViewPath for Robolectric tests. setUpHost prepares the host once per test; an
 * instance then wraps one activity and its editor view. fill taps a slot's placeholder and checks
 * that the gallery picker was started for a result. It then writes a solid-colour PNG to the cache
 * directory and returns it as the picker's result, so the view loads it as if the user had picked
 * it. render and near let tests read pixels back and compare colours with a tolerance.
 */
package com.km.beforeaftercollages.path;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.km.beforeaftercollages.CompositeGalleryScreen;
import com.km.beforeaftercollages.collage.StickerItem;
import com.km.stubs.MediaStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;

/** Drives a StickerViewPath editor in tests: touches, picker answers, renders. */
public class EditorDriver {

    private final Activity activity;
    private final StickerViewPath view;

    /**
     * The host's part for the editors: the MediaStore stand-in, and the app's AsyncTasks run at
     * once on the calling thread.
     */
    public static void setUpHost() {
        // Registers MediaStoreStandIn under the media authority, so the app's MediaStore calls
        // reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Each AsyncTask runs on the caller's thread, so its work and result handling finish
        // within the test step that started it; the tests call ShadowPausedAsyncTask.reset in
        // tearDown.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    public EditorDriver(Activity activity, StickerViewPath view) {
        this.activity = activity;
        this.view = view;
    }

    public Bitmap render() {
        // The bitmap takes the view's current size, so the view must already be laid out;
        // createBitmap throws on a width or height of zero.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }

    public void touch(int action, float x, float y) {
        // Sends one single-pointer event with both times set to now and no meta state; pinch
        // gestures build their own events.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps slot k's placeholder and answers the picker it opens with a photo file of the colour. */
    public void fill(int k, int color) throws Exception {
        StickerItem placeholder = view.stickers.get(k);
        // The placeholder's origin point is the tap target, so it has to lie inside the area the
        // view treats as that slot.
        touch(MotionEvent.ACTION_DOWN, placeholder.originX, placeholder.originY);
        touch(MotionEvent.ACTION_UP, placeholder.originX, placeholder.originY);
        // The tap must have started CompositeGalleryScreen for a result with request code 100;
        // receiveResult below answers that request through the same intent.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CompositeGalleryScreen.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(100, picker.requestCode);
        // The same start is also taken off the plain started-activity queue, so later
        // getNextStartedActivity calls in tests see only newer starts.
        shadowOf(activity).getNextStartedActivity();

        // A 300x200 solid image saved as lossless PNG, so the decoded pixels keep the exact
        // colour.
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File file = File.createTempFile("photo", ".png", activity.getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Returns RESULT_OK with a file URI; idling then lets the view load and place the photo
        // before fill returns.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean near(int expected, int actual) {
        // Sums the absolute red, green and blue differences and ignores alpha; the limit of 20
        // absorbs blending at edges. Example: (220,30,30) against (215,35,28) gives 5 + 5 + 2 =
        // 12, which counts as near.
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 20;
    }
}
