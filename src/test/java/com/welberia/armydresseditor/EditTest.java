/*
 * Robolectric tests of the edit screen, reached through Flow.edit with a 200 x 200 photo that is
 * red on the left and blue on the right. They cover rectangular and freehand crop, cancel, the
 * eraser's strokes, undo and redo, done and back, how eraser touches map through zoom and
 * translation, the undo history limit, and the hand-over to the dressing screen. The eraser helper
 * opens the eraser and waits for its panel. The erase helper turns picture pixels into touch
 * points through touchImageView's translation and zoom, and alpha reads the result from
 * bitmapMaster.
 */
package com.welberia.armydresseditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest {
    private static Bitmap shown(WELBERIAEditactivity edit) {
        // Assumes that imgcapture holds a BitmapDrawable.
        return ((BitmapDrawable) edit.imgcapture.getDrawable()).getBitmap();
    }

    private static WELBERIAEditactivity eraser() throws Exception {
        WELBERIAEditactivity edit = Flow.edit();
        edit.findViewById(R.id.backgrounderazerlayout).performClick();
        // The eraser panel does not appear at once, so the looper is pumped until it shows; the
        // final idle settles layout before the translation and zoom are read.
        Flow.waitUntil(() -> edit.eraserrelate.getVisibility() == View.VISIBLE);
        Flow.idle();
        return edit;
    }

    /** A stroke between two picture pixels, touched where the eraser view shows them. */
    private static void erase(WELBERIAEditactivity edit, float x0, float y0, float x1, float y1) {
        // A picture pixel p lands at t + p * zoom: with t = (10, 20) and zoom 1.5, pixel (40, 150)
        // is touched at (70, 245).
        PointF t = edit.touchImageView.getTransForm();
        float zoom = edit.touchImageView.getCurrentZoom();
        Flow.stroke(edit.touchImageView, t.x + x0 * zoom, t.y + y0 * zoom, t.x + x1 * zoom, t.y + y1 * zoom);
    }

    private static int alpha(WELBERIAEditactivity edit, int x, int y) {
        // bitmapMaster is the bitmap that the eraser clears: 0 means erased and 255 means
        // untouched.
        return Color.alpha(edit.bitmapMaster.getPixel(x, y));
    }

    /** Apply keeps just the dragged rectangle; cancel closes an open crop without asking. */
    @Test
    public void rectangularCropKeepsTheDraggedRectangle() throws Exception {
        WELBERIAEditactivity edit = Flow.edit();
        edit.findViewById(R.id.croplayout).performClick();
        // A non-null cropped image shows that the crop view has loaded the picture.
        Flow.waitUntil(() -> edit.cropImageView.getCroppedImage() != null);
        Flow.touch(edit.cropImageView, MotionEvent.ACTION_DOWN, 20, 30);
        Flow.touch(edit.cropImageView, MotionEvent.ACTION_MOVE, 140, 230);
        // The drag spans 140 - 20 = 120 by 230 - 30 = 200, which are the sizes asserted next.
        Flow.touch(edit.cropImageView, MotionEvent.ACTION_UP, 140, 230);
        edit.findViewById(R.id.apply).performClick();
        Bitmap cropped = shown(edit);
        assertEquals(120, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // The middle of the cropped picture lies in red.
        assertEquals(Flow.RED, cropped.getPixel(60, 100));
        assertEquals(View.GONE, edit.cropImageView.getVisibility());

        edit.findViewById(R.id.croplayout).performClick();
        Flow.waitUntil(() -> edit.cropImageView.getVisibility() == View.VISIBLE);
        // Cancel with a crop open only closes the crop, and no exit dialog is shown.
        edit.findViewById(R.id.cancle).performClick();
        assertEquals(View.GONE, edit.cropImageView.getVisibility());
        assertEquals(View.VISIBLE, edit.imgcapture.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Cancel with no crop open asks whether to exit. */
    @Test
    public void cancelWithNoCropOpenAsksToExit() throws Exception {
        WELBERIAEditactivity edit = Flow.edit();
        edit.findViewById(R.id.cancle).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Confirming the exit finishes the screen once the looper runs.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        assertTrue(edit.isFinishing());
    }

    /** The drawn outline keeps just what it encloses, not a shape reaching to (0, 0). */
    @Test
    public void freehandCropKeepsWhatTheOutlineEncloses() throws Exception {
        WELBERIAEditactivity edit = Flow.edit();
        edit.findViewById(R.id.drawcroplayout).performClick();
        // The outline view is created later and must be laid out before touches reach it.
        Flow.waitUntil(() -> edit.mWELBERIASomeView != null && edit.mWELBERIASomeView.getWidth() > 0);
        View outline = edit.mWELBERIASomeView;
        // A straight stroke encloses nothing: the outline stays open for another try.
        Flow.stroke(outline, 100, 100, 200, 100);
        // The open stroke leaves the outline attached to the screen.
        assertNotNull(outline.getParent());
        // A square from (200, 100) to (300, 200), which the up event closes.
        Flow.touch(outline, MotionEvent.ACTION_DOWN, 200, 100);
        Flow.touch(outline, MotionEvent.ACTION_MOVE, 300, 100);
        Flow.touch(outline, MotionEvent.ACTION_MOVE, 300, 200);
        Flow.touch(outline, MotionEvent.ACTION_MOVE, 200, 200);
        Flow.touch(outline, MotionEvent.ACTION_UP, 200, 200);
        Bitmap cropped = shown(edit);
        // 100 pixels between edges, counting both edges, gives 101; the tolerance of 1 covers
        // rounding.
        assertEquals(101, cropped.getWidth(), 1);
        assertEquals(101, cropped.getHeight(), 1);
        // The inside of the square lies on blue.
        assertEquals(Flow.BLUE, cropped.getPixel(50, 50));
        // A successful crop removes the outline view.
        assertNull(outline.getParent());
    }

    /** Erasing clears the stroked pixels, undo and redo take it back and again, done keeps it. */
    @Test
    public void eraserErasesUndoesRedoesAndDoneKeepsIt() throws Exception {
        WELBERIAEditactivity edit = eraser();
        // A stroke along picture row 150, from x = 40 to x = 280.
        erase(edit, 40, 150, 280, 150);
        assertEquals(0, alpha(edit, 160, 150));
        // Row 20 lies off the stroke and stays opaque.
        assertEquals(255, alpha(edit, 160, 20));
        edit.ivUndo.performClick();
        assertEquals(255, alpha(edit, 160, 150));
        // The only stroke has been undone, so nothing is left to undo.
        assertFalse(edit.ivUndo.isEnabled());
        edit.ivRedo.performClick();
        assertEquals(0, alpha(edit, 160, 150));

        // Read before done: the kept bitmap is compared in view coordinates, so picture pixels are
        // mapped through t and zoom.
        PointF t = edit.touchImageView.getTransForm();
        float zoom = edit.touchImageView.getCurrentZoom();
        edit.findViewById(R.id.iv_done).performClick();
        Flow.idle();
        assertEquals(View.VISIBLE, edit.imgcapture.getVisibility());
        Bitmap kept = shown(edit);
        assertEquals(0, Color.alpha(kept.getPixel((int) (t.x + 160 * zoom), (int) (t.y + 150 * zoom))));
        // Picture point (60, 20) is off the stroke, in the red half.
        assertEquals(Flow.RED, kept.getPixel((int) (t.x + 60 * zoom), (int) (t.y + 20 * zoom)));
    }

    /** Back from the eraser drops the erasing. */
    @Test
    public void eraserBackDropsTheErasing() throws Exception {
        WELBERIAEditactivity edit = eraser();
        erase(edit, 40, 150, 280, 150);
        edit.findViewById(R.id.back).performClick();
        Flow.waitUntil(() -> edit.imgcapture.getVisibility() == View.VISIBLE);
        Bitmap back = shown(edit);
        // Both colours come back on the stroked row, so the erasing is gone.
        assertEquals(Flow.RED, back.getPixel(60, 150));
        assertEquals(Flow.BLUE, back.getPixel(260, 150));
        // The photo that the screen opened with as a background is not left behind the picture.
        assertNull(edit.imgcapture.getBackground());
    }

    /** Two fingers zoom the eraser view; a stroke then erases at (touch - translation) / zoom. */
    @Test
    public void eraserMapsTouchesThroughZoomAndTranslation() throws Exception {
        WELBERIAEditactivity edit = eraser();
        View view = edit.touchImageView;
        float zoom = edit.touchImageView.getCurrentZoom();
        Flow.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The fingers start 100 apart.
        Flow.touch2(view, MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 100);
        // The fingers are now 200 apart, twice the start, so the zoom doubles.
        Flow.touch2(view, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        Flow.touch2(view, MotionEvent.ACTION_POINTER_UP, 50, 100, 250, 100);
        Flow.touch(view, MotionEvent.ACTION_UP, 50, 100);
        assertEquals(2 * zoom, edit.touchImageView.getCurrentZoom(), 0.01);
        // A two-finger zoom must not add a stroke to the history.
        assertTrue(edit.paths.isEmpty());

        PointF t = edit.touchImageView.getTransForm();
        Flow.stroke(view, 120, 120, 180, 120);
        // The stroke's midpoint x is 150. With t = (0, 0) and a starting zoom of 1, it maps to
        // picture pixel (75, 60).
        float x = (150 - t.x) / (2 * zoom), y = (120 - t.y) / (2 * zoom);
        assertEquals(0, alpha(edit, (int) x, (int) y));
        // 40 pixels lower than the stroke, the picture is untouched.
        assertEquals(255, alpha(edit, (int) x, (int) y + 40));
    }

    /** Ten strokes can be undone; an eleventh keeps the oldest for good. */
    @Test
    public void undoReachesBackTenStrokes() throws Exception {
        WELBERIAEditactivity edit = eraser();
        ((SeekBar) edit.findViewById(R.id.sb_width)).setProgress(0);
        // Rows 20, 50, ... 320 make eleven strokes.
        for (int row = 20; row <= 320; row += 30) {
            erase(edit, 20, row, 300, row);
        }
        // Only ten strokes are kept in the history.
        assertEquals(10, edit.paths.size());
        for (int i = 0; i < 10; i++) {
            edit.ivUndo.performClick();
        }
        assertFalse(edit.ivUndo.isEnabled());
        // Row 20, the oldest stroke, stays erased after every undo, because it fell out of the
        // history.
        assertEquals(0, alpha(edit, 160, 20));
        assertEquals(255, alpha(edit, 160, 50));
        assertEquals(255, alpha(edit, 160, 320));
    }

    /** A stroke that never touches the picture leaves no history. */
    @Test
    public void strokeOutsideThePictureIsNotKept() throws Exception {
        WELBERIAEditactivity edit = eraser();
        ((SeekBar) edit.findViewById(R.id.sb_offset)).setProgress(350);
        erase(edit, 40, 150, 280, 150);
        assertTrue(edit.paths.isEmpty());
        assertFalse(edit.ivUndo.isEnabled());
    }

    /** Next hands the picture to the dressing screen, whose back asks before going home. */
    @Test
    public void nextOpensDressingAndBackAsksBeforeHome() throws Exception {
        WELBERIADressingActivity dressing = Flow.dressing();
        // camerapath names the picture file, and a non-zero length shows that the edit screen
        // wrote it.
        File picture = new File(dressing.getIntent().getStringExtra("camerapath"));
        assertTrue(picture.length() > 0);
        assertNotNull(dressing.imgcapture.getDrawable());
        dressing.onBackPressed();
        // Back only asks at first; nothing starts until the answer is given.
        assertNull(shadowOf(dressing).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        // After the positive answer, the home screen must be the activity started next.
        Flow.next(dressing, WELBERIAHomeActivity.class);
    }
}
