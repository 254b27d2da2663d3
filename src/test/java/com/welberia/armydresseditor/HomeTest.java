/*
 * Robolectric tests drive the home screen with clicks and faked activity results, then check which
 * screen opens next and what it receives. The gallery test reads the editor's intent extras and
 * the pixels of the bitmap it shows. The camera test compares file bytes. NATIVE graphics mode
 * draws real pixels, so the colour checks can pass.
 */
package com.welberia.armydresseditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /** The launcher opens home, where a photo picked in the gallery opens the edit screen. */
    @Test
    public void launcherOpensHomeAndAGalleryPhotoOpensTheEditor() throws Exception {
        WELBERIAEditactivity edit = Flow.edit();
        Intent intent = edit.getIntent();
        // The gallery route leaves the editimg extra unset, so the editor loads its picture from
        // gallerypath.
        assertNull(intent.getStringExtra("editimg"));
        File copy = new File(intent.getStringExtra("gallerypath"));
        // The picked photo is copied into IMAGE_PATH, so the editor works on a copy.
        assertEquals(new File(WELBERIAHomeActivity.IMAGE_PATH), copy.getParentFile());
        // The cast fails if the editor set anything but a BitmapDrawable as its background.
        Bitmap shown = ((BitmapDrawable) edit.imgcapture.getBackground()).getBitmap();
        // A width of 512 shows the picture was really decoded: Robolectric's blank bitmap is 100
        // wide.
        assertEquals(512, shown.getWidth());
        assertEquals(Flow.RED, shown.getPixel(100, 256));
        // Red on the left at x=100 and blue on the right at x=400 show the picture is not
        // mirrored.
        assertEquals(Flow.BLUE, shown.getPixel(400, 256));
    }

    /** A camera capture, written through the FileProvider Uri, is edited. */
    @Test
    public void cameraPhotoOpensTheEditor() throws Exception {
        WELBERIAHomeActivity home = Flow.home();
        home.findViewById(R.id.start).performClick();
        Flow.choose(R.id.camerarelate);
        File photo = Flow.cameraAnswers(home);
        WELBERIAEditactivity edit = Flow.next(home, WELBERIAEditactivity.class);
        File captured = new File(edit.getIntent().getStringExtra("gallerypath"));
        // Equal bytes show the capture written through the Uri was copied unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(captured.toPath()));
        assertNotNull(edit.imgcapture.getBackground());
    }

    /** A cancelled pick or capture leaves the home screen as it was. */
    @Test
    public void cancelledPickChangesNothing() {
        WELBERIAHomeActivity home = Flow.home();
        home.findViewById(R.id.start).performClick();
        Flow.choose(R.id.galleryrealte);
        Intent gallery = Flow.asked(home);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The cancelled result carries null data, so the handler must cope with a null intent.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        // A cancel starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The home screen also stays open.
        assertFalse(home.isFinishing());
    }

    /**
     * Opening saved pictures also finishes home.
     */
    @Test
    public void homeOpensSavedPictures() {
        WELBERIAHomeActivity home = Flow.home();
        home.findViewById(R.id.creation).performClick();
        Flow.next(home, WELBERIACreationactivity.class);
        assertTrue(home.isFinishing());
    }

    /** getBytes reads the whole stream, past its buffer. */
    @Test
    public void getBytesReadsEverything() throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            // The cast wraps every 256 bytes: i=256 stores 0 and i=300 stores 44.
            data[i] = (byte) i;
        }
        assertArrayEquals(data, WELBERIAHomeActivity.getBytes(new ByteArrayInputStream(data)));
    }
}
