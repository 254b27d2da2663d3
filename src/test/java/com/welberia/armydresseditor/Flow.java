package com.welberia.armydresseditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test helper: does the host's and the user's part of the app's flow.
 */
final class Flow {
    static final int RED = Color.rgb(220, 0, 0), BLUE = Color.rgb(0, 0, 220);

    /** The providers that a device creates from the manifest. */
    static void providers() {
        try {
            // FileProvider keeps its roots in a static cache, which would hold an earlier test's
            // folders.
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        Robolectric.buildContentProvider(FileProvider.class).create();
    }

    /** Builds the activity that from started last, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static WELBERIAHomeActivity home() {
        providers();
        return next(Robolectric.buildActivity(WELBERIASplashActivity.class).setup().get(), WELBERIAHomeActivity.class);
    }

    /** A 200 x 200 PNG photo, red on its left half and blue on its right. */
    static File photo(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(100, 0, 200, 200);
        canvas.drawColor(BLUE);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps a choice of the picture dialog that is showing. */
    static void choose(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    /** The gallery's answer to the activity's last request: the photo under a content Uri. */
    static void galleryAnswers(Activity activity, File photo) throws IOException {
        Uri uri = Uri.parse("content://media/external/images/media/" + photo.getName().hashCode());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(photo));
        shadowOf(activity).receiveResult(asked(activity), Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The camera's answer to the activity's last request: the photo, written to the asked Uri. */
    static File cameraAnswers(Activity activity) throws IOException {
        Intent camera = asked(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = photo(new File(activity.getCacheDir(), "camera.png"));
        try (OutputStream out = activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(photo.toPath()));
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        return photo;
    }

    /** The activity that the given one last started for a result, such as the gallery. */
    static Intent asked(Activity activity) {
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Home -> gallery photo -> the edit screen. */
    static WELBERIAEditactivity edit() throws IOException {
        WELBERIAHomeActivity home = home();
        home.findViewById(R.id.start).performClick();
        choose(R.id.galleryrealte);
        galleryAnswers(home, photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png")));
        return next(home, WELBERIAEditactivity.class);
    }

    /** Edit -> next -> the dressing screen. */
    static WELBERIADressingActivity dressing() throws IOException {
        WELBERIAEditactivity edit = edit();
        edit.findViewById(R.id.nextpage).performClick();
        waitUntil(edit::isFinishing);
        return next(edit, WELBERIADressingActivity.class);
    }

    /** Runs the main looper until done, for up to ten seconds. */
    static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One finger: action at (x, y) in the view's coordinates. */
    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** A stroke from (x0, y0) to (x1, y1) in ten moves. */
    static void stroke(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Two fingers: action (masked, with pointer 1 as its index) at (x0, y0) and (x1, y1). */
    static void touch2(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        int indexed = action == MotionEvent.ACTION_MOVE ? action : action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        MotionEvent event = MotionEvent.obtain(0, 0, indexed, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }
}
