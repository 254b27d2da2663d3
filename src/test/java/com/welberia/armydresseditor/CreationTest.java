/*
 * Robolectric tests of the saved pictures screen reached through the home screen's creation
 * button. They check the grid's newest-first order, the empty view, the delete with its yes and no
 * answers, and stepping between pictures in WELBERIAShowImageActivity. saveThree() writes three
 * single-colour JPEGs into the Army Dress Editor folder of external storage with rising
 * modification times, so order and identity can be checked by colour. Navigation, touches and
 * idling go through Flow, and each test opens the screen afresh with creations().
 */
package com.welberia.armydresseditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Native graphics mode, so the JPEGs are really encoded and decoded and shown() reads real
 * colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationTest {
    /**
     * Colour i belongs to file i: red oldest, blue newest.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Three saved pictures, red oldest and blue newest, as the dressing screen saves them. */
    private static File[] saveThree() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Army Dress Editor");
        folder.mkdirs();
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            files[i] = new File(folder, "IMG_" + (1000 + i) + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLOURS[i]);
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            // One minute apart, so the modification times order the files as red, green, blue.
            files[i].setLastModified(1_700_000_000_000L + i * 60_000L);
        }
        return files;
    }

    /**
     * Opens the home screen again on every call and taps its creation button, returning the screen
     * that opens.
     */
    private static WELBERIACreationactivity creations() {
        WELBERIAHomeActivity home = Flow.home();
        home.findViewById(R.id.creation).performClick();
        return Flow.next(home, WELBERIACreationactivity.class);
    }

    /**
     * Depth-first search in child order; returns the first exact text match, or null if none
     * matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses the first cell, then taps the second: two checked, the title says so. */
    private static GridView selectNewestTwo(WELBERIACreationactivity creation) {
        GridView grid = creation.imagelist;
        View cell = grid.getChildAt(0);
        // Touches 5 pixels inside the first cell's top-left corner so the press lands on that
        // cell.
        float x = cell.getLeft() + 5, y = cell.getTop() + 5;
        Flow.touch(grid, MotionEvent.ACTION_DOWN, x, y);
        // Holding for one second before lifting makes the press a long press, which starts the
        // selection.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Flow.touch(grid, MotionEvent.ACTION_UP, x, y);
        // A plain tap while selecting adds position 1, giving two checked items.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Flow.idle();
        // The title text has no space between the count and "item".
        assertNotNull(withText(creation.getWindow().getDecorView(), "2item selected"));
        // Tapping Delete opens the confirmation dialog that each calling test then answers.
        withText(creation.getWindow().getDecorView(), "Delete").performClick();
        Flow.idle();
        return grid;
    }

    /** The grid shows the pictures newest first, and a tap opens the picture. */
    @Test
    public void gridShowsNewestFirstAndOpensAPicture() throws Exception {
        File[] files = saveThree();
        WELBERIACreationactivity creation = creations();
        GridView grid = creation.imagelist;
        assertEquals(3, grid.getCount());
        // Newest first: position 0 is files[2] (blue) and position 2 is files[0] (red).
        assertArrayEquals(new Object[]{files[2], files[1], files[0]}, new Object[]{grid.getItemAtPosition(0), grid.getItemAtPosition(1), grid.getItemAtPosition(2)});
        ImageView newest = grid.getChildAt(0).findViewById(R.id.savedimage);
        // Thumbnails load asynchronously, so the test waits for a bitmap before going on.
        Flow.waitUntil(() -> newest.getDrawable() instanceof BitmapDrawable);
        assertTrue(((ViewGroup) creation.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        grid.performItemClick(grid.getChildAt(1), 1, 0);
        WELBERIAShowImageActivity show = Flow.next(creation, WELBERIAShowImageActivity.class);
        assertEquals(files[1].getPath(), show.getIntent().getStringExtra("PATH"));
        assertEquals(1, show.getIntent().getIntExtra("pos", -1));
        // The grid screen finishes itself when it opens a picture.
        assertTrue(creation.isFinishing());
    }

    /** No folder, or a folder left with no pictures, shows the empty view. */
    @Test
    public void noPicturesShowTheEmptyView() {
        WELBERIACreationactivity creation = creations();
        assertEquals(View.VISIBLE, creation.findViewById(R.id.linear).getVisibility());
        assertEquals(View.GONE, creation.imagelist.getVisibility());
        // An empty folder must still show the empty view, not an empty grid.
        new File(Environment.getExternalStorageDirectory(), "Army Dress Editor").mkdirs();
        creation = creations();
        assertEquals(View.VISIBLE, creation.findViewById(R.id.linear).getVisibility());
        assertEquals(View.GONE, creation.imagelist.getVisibility());
    }

    /** Delete, yes: only the two checked pictures are removed. */
    @Test
    public void deleteRemovesOnlyTheCheckedPictures() throws Exception {
        File[] files = saveThree();
        WELBERIACreationactivity creation = creations();
        selectNewestTwo(creation);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(creation.getString(R.string.deletee), ((TextView) ask.findViewById(R.id.text)).getText().toString());
        // tvOk2 is the yes answer.
        ask.findViewById(R.id.tvOk2).performClick();
        Flow.idle();
        // Positions 0 and 1 show the two newest files, so only the red, oldest one stays.
        assertTrue(files[0].exists());
        assertFalse(files[1].exists());
        assertFalse(files[2].exists());
        // The screen recreates itself: the new grid holds the picture that is left.
        GridView grid = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(resumed -> resumed instanceof WELBERIACreationactivity).findFirst()
                .map(resumed -> ((WELBERIACreationactivity) resumed).imagelist).get();
        assertEquals(1, grid.getCount());
        assertEquals(files[0], grid.getItemAtPosition(0));
    }

    /** Delete, no: nothing is removed and the selection ends. */
    @Test
    public void deleteAnsweredNoRemovesNothing() throws Exception {
        File[] files = saveThree();
        WELBERIACreationactivity creation = creations();
        GridView grid = selectNewestTwo(creation);
        // tvOk is the no answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        Flow.idle();
        for (File file : files) {
            assertTrue(file.exists());
        }
        assertEquals(0, grid.getCheckedItemCount());
    }

    /** Which of the saved colours the picture shows. */
    private static int shown(WELBERIAShowImageActivity show) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) show.findViewById(R.id.showimage)).getDrawable()).getBitmap();
        // The centre pixel of the 40x40 picture; the 200 threshold leaves room for JPEG error.
        int pixel = bitmap.getPixel(20, 20);
        // Blue is the fallback when neither red nor green passes the threshold.
        return Color.red(pixel) > 200 ? Color.RED : Color.green(pixel) > 200 ? Color.GREEN : Color.BLUE;
    }

    /** A shown picture steps to its neighbours and stops at the first and the last. */
    @Test
    public void showImageStepsBetweenNeighbours() throws Exception {
        saveThree();
        WELBERIACreationactivity creation = creations();
        creation.imagelist.performItemClick(creation.imagelist.getChildAt(0), 0, 0);
        WELBERIAShowImageActivity show = Flow.next(creation, WELBERIAShowImageActivity.class);
        assertEquals(Color.BLUE, shown(show));
        show.findViewById(R.id.previous).performClick();
        // Previous at position 0 would be -1, which show() ignores, so blue stays.
        assertEquals(Color.BLUE, shown(show));
        show.findViewById(R.id.next).performClick();
        assertEquals(Color.GREEN, shown(show));
        show.findViewById(R.id.next).performClick();
        // The second next would be position 3, past the end, so red stays.
        show.findViewById(R.id.next).performClick();
        assertEquals(Color.RED, shown(show));
        // Back opens the saved pictures screen again.
        show.onBackPressed();
        Flow.next(show, WELBERIACreationactivity.class);
    }
}
