/*
 * Robolectric tests that drive the dressing screen, reached through Flow.dressing (home, gallery
 * photo, edit screen, next), and check its tabs, outfit lists, sticker layer, beauty bars,
 * background choices, edit, save and share. The helpers tap list items between looper idles, read
 * a bitmap's centre pixel, and compare the applied sticker picture with a drawable resource's
 * centre. Many checks read static fields of WELBERIADressingActivity, such as stickerView, save,
 * share and stickerapply, alongside the instance fields of the activity under test. Every test
 * except colourMatrices starts a fresh chain through Flow.dressing.
 */
package com.welberia.armydresseditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaopo.flying.sticker.Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * NATIVE graphics mode makes Robolectric draw real pixels into bitmaps, which every getPixel
 * assertion here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DressingTest {
    /** Taps the item at position of a list, by its image view. */
    private static void tap(RecyclerView list, int position, int imageId) {
        // The list must be laid out first, because findViewHolderForAdapterPosition returns null
        // for a position that has no holder yet, and the chained call would then throw.
        Flow.idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(imageId).performClick();
        // Idling again lets work posted by the click, such as switching which list is shown,
        // finish before the caller asserts.
        Flow.idle();
    }

    private static int centre(Bitmap bitmap) {
        // Integer halves pick the middle pixel: a 200 x 200 bitmap gives (100, 100), and a width
        // of 5 gives column 2.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The centre of the applied stickers' picture. */
    private static int applied(WELBERIADressingActivity dressing) {
        // Applying should merge the stickers into specialimg1, so a count of zero afterwards
        // proves that the stickers were consumed and not just hidden.
        dressing.findViewById(R.id.stickerapply).performClick();
        assertEquals(0, WELBERIADressingActivity.stickerView.getStickerCount());
        // This cast assumes that apply leaves a BitmapDrawable in specialimg1.
        return centre(((BitmapDrawable) dressing.specialimg1.getDrawable()).getBitmap());
    }

    private static int drawable(int id) {
        // Decodes the resource with the application's own resources, so the colour matches what a
        // fresh decode of that resource gives.
        return centre(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id));
    }

    /** Boys' tab, category, item. */
    private static void dressBoy(WELBERIADressingActivity dressing, int category, int item) {
        // Opens the boys' panel; list1 then offers categories, and list2 offers the chosen
        // category's items.
        dressing.findViewById(R.id.dreslinerlayout).performClick();
        tap(dressing.list1, category, R.id.girlimg1);
        tap(dressing.list2, item, R.id.girlimg2);
    }

    /** One finger drags the photo through the empty sticker layer, two fingers zoom it. */
    @Test
    public void photoDragsAndZooms() throws Exception {
        WELBERIADressingActivity dressing = Flow.dressing();
        View photo = dressing.imgcapture;
        // getLeft and getTop are in the photo's parent coordinates, and the touches go to r2 at
        // those same numbers, 20 pixels inside the photo's corner.
        float x = photo.getLeft() + 20, y = photo.getTop() + 20;
        Flow.touch(dressing.r2, MotionEvent.ACTION_DOWN, x, y);
        Flow.touch(dressing.r2, MotionEvent.ACTION_MOVE, x + 30, y + 15);
        Flow.touch(dressing.r2, MotionEvent.ACTION_UP, x + 30, y + 15);
        // The finger moved by (30, 15), and that delta becomes the translation; the 0.5 tolerance
        // absorbs float rounding.
        assertEquals(30, photo.getTranslationX(), 0.5);
        assertEquals(15, photo.getTranslationY(), 0.5);
        Flow.touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
        // The second finger starts 50 pixels to the right of the first, so the fingers begin 50
        // apart.
        Flow.touch2(photo, MotionEvent.ACTION_POINTER_DOWN, 50, 50, 100, 50);
        // The fingers are now 100 apart, and 100 / 50 = 2, which is the scale asserted next.
        Flow.touch2(photo, MotionEvent.ACTION_MOVE, 50, 50, 150, 50);
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(2, photo.getScaleY(), 0.01);
    }

    /** Each boys' category lists its items; a second outfit replaces the first; apply keeps it. */
    @Test
    public void boysOutfitBecomesTheOnlyStickerAndApplyKeepsIt() throws Exception {
        WELBERIADressingActivity dressing = Flow.dressing();
        dressing.findViewById(R.id.dreslinerlayout).performClick();
        assertEquals(View.VISIBLE, dressing.dresslayout.getVisibility());
        // The boys' panel offers five categories.
        assertEquals(5, dressing.list1.getAdapter().getItemCount());
        tap(dressing.list1, 1, R.id.girlimg1);
        // Picking a category hides the category list and fills list2 with that category's ten
        // items.
        assertEquals(View.GONE, dressing.list1.getVisibility());
        assertEquals(10, dressing.list2.getAdapter().getItemCount());
        tap(dressing.list2, 2, R.id.girlimg2);
        Sticker first = WELBERIADressingActivity.stickerView.getCurrentSticker();
        // Once an item is placed, the category list comes back, apply appears and save stays
        // hidden.
        assertEquals(View.VISIBLE, dressing.list1.getVisibility());
        assertEquals(View.VISIBLE, WELBERIADressingActivity.stickerapply.getVisibility());
        assertEquals(View.GONE, WELBERIADressingActivity.save.getVisibility());

        tap(dressing.list1, 0, R.id.girlimg1);
        tap(dressing.list2, 0, R.id.girlimg2);
        // Still one sticker after a second outfit, so the new outfit replaced the first one
        // instead of stacking on it.
        assertEquals(1, WELBERIADressingActivity.stickerView.getStickerCount());
        assertNotSame(first, WELBERIADressingActivity.stickerView.getCurrentSticker());
        // A tap beside the outfit lets it go; apply keeps it all the same.
        Flow.touch(WELBERIADressingActivity.stickerView, MotionEvent.ACTION_DOWN, 1, 1);
        // The touch at (1, 1) is away from the outfit, so nothing stays selected.
        assertNull(WELBERIADressingActivity.stickerView.getCurrentSticker());
        // The last outfit was category 0, item 0, and its picture is compared with the resource at
        // index 0 of ICON.
        assertEquals(drawable(WELBERIADressingActivity.ICON.get(0)), applied(dressing));
        // Save only appears once the stickers have been applied.
        assertEquals(View.VISIBLE, WELBERIADressingActivity.save.getVisibility());
    }

    /** Cancel drops the placed outfit and leaves the picture as it was. */
    @Test
    public void cancelDropsTheOutfit() throws Exception {
        WELBERIADressingActivity dressing = Flow.dressing();
        // Category 4 is the last of the five; item 2 is its third outfit.
        dressBoy(dressing, 4, 2);
        dressing.findViewById(R.id.stickercancle).performClick();
        assertEquals(0, WELBERIADressingActivity.stickerView.getStickerCount());
        assertEquals(View.VISIBLE, WELBERIADressingActivity.share.getVisibility());
        // Nothing was applied, so specialimg1 never got a drawable.
        assertNull(dressing.specialimg1.getDrawable());
    }

    /** A girls' thumbnail places that same picture. */
    @Test
    public void girlsOutfitPlacesItsThumbnail() throws Exception {
        WELBERIADressingActivity dressing = Flow.dressing();
        dressing.findViewById(R.id.girlsdresslinearlayout).performClick();
        assertEquals(View.VISIBLE, dressing.girlDressLayout.getVisibility());
        tap(dressing.girllist1, 1, R.id.girlimg1);
        assertEquals(10, dressing.girllist2.getAdapter().getItemCount());
        Flow.idle();
        // The thumbnail is read before the tap, because the tap hides girllist2, as asserted
        // below.
        ImageView thumbnail = dressing.girllist2.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.girlimg2);
        int shown = centre(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        tap(dressing.girllist2, 3, R.id.girlimg2);
        assertEquals(1, WELBERIADressingActivity.stickerView.getStickerCount());
        assertEquals(View.GONE, dressing.girllist2.getVisibility());
        // Category 1, item 3 must show the picture at index 3 of ICON6, and the placed sticker
        // must match that same thumbnail.
        assertEquals(drawable(WELBERIADressingActivity.ICON6.get(3)), shown);
        assertEquals(shown, applied(dressing));

        // A tile that the list binds again, after it made others, gets its own picture.
        RecyclerView.Adapter adapter = dressing.girllist2.getAdapter();
        // Two holders of different view types; only the older one is bound. Binding must fill its
        // own image and must leave the newer, unbound holder empty.
        RecyclerView.ViewHolder rebound = adapter.createViewHolder(dressing.girllist2, 0);
        RecyclerView.ViewHolder newer = adapter.createViewHolder(dressing.girllist2, 1);
        adapter.bindViewHolder(rebound, 0);
        assertNotNull(((ImageView) rebound.itemView.findViewById(R.id.girlimg2)).getDrawable());
        assertNull(((ImageView) newer.itemView.findViewById(R.id.girlimg2)).getDrawable());
    }

    /** Each beauty bar changes the photo's pixels. */
    @Test
    public void beautyBarsChangeThePhoto() throws Exception {
        WELBERIADressingActivity dressing = Flow.dressing();
        dressing.findViewById(R.id.beautytoollayout).performClick();
        assertEquals(View.VISIBLE, dressing.seeklinear.getVisibility());
        // The sample point is a quarter of the way across and halfway down the photo view.
        int x = dressing.imgcapture.getWidth() / 4, y = dressing.imgcapture.getHeight() / 2;
        int before = WELBERIADressingActivity.getBitmapFromView(dressing.imgcapture).getPixel(x, y);
        for (int bar : new int[]{R.id.contrsrtseek, R.id.sharpseek, R.id.brightseek}) {
            ((SeekBar) dressing.findViewById(bar)).setProgress(60);
            assertNotEquals(before, WELBERIADressingActivity.getBitmapFromView(dressing.imgcapture).getPixel(x, y));
            ((SeekBar) dressing.findViewById(bar)).setProgress(0);
            assertEquals(before, WELBERIADressingActivity.getBitmapFromView(dressing.imgcapture).getPixel(x, y));
        }
    }

    private static int filtered(ColorFilter filter, int color) {
        // Draws a one-pixel source through a paint that carries only the filter, so the result is
        // exactly the filter applied to that colour.
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bitmap source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        source.eraseColor(color);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        new Canvas(pixel).drawBitmap(source, 0, 0, paint);
        return pixel.getPixel(0, 0);
    }

    /** The colour matrices leave a colour as it is at 0 and change it the right way away from 0. */
    @Test
    public void colourMatrices() {
        // A reddish colour whose red exceeds green and blue by 50, which leaves room to see
        // saturation and brightness move.
        int muted = Color.rgb(150, 100, 100);
        assertEquals(muted, filtered(WELBERIAColorFilterGenerator.adjustHue(0), muted));
        assertEquals(muted, filtered(WELBERIAColorFilterGenerator.adjustSaturation(0), muted));
        assertEquals(muted, filtered(WELBERIAColorFilterGenerator.adjustBrightness(0), muted));
        // A brightness of 50 adds 50 to each channel: (150, 100, 100) becomes (200, 150, 150).
        assertEquals(Color.rgb(200, 150, 150), filtered(WELBERIAColorFilterGenerator.adjustBrightness(50), muted));
        int saturated = filtered(WELBERIAColorFilterGenerator.adjustSaturation(100), muted);
        // The red-green gap starts at 50, and full saturation must widen it past 80.
        assertTrue(Color.red(saturated) - Color.green(saturated) > 80);
        int turned = filtered(WELBERIAColorFilterGenerator.adjustHue(120), Color.RED);
        // Turning the hue by 120 degrees must carry pure red over to green, with green above both
        // other channels by more than 100.
        assertTrue(Color.green(turned) > Color.red(turned) + 100 && Color.green(turned) > Color.blue(turned) + 100);
    }

    /** A gallery background: without the storage permission it is asked for and no picker opens. */
    @Test
    public void galleryPictureBecomesTheBackground() throws Exception {
        WELBERIADressingActivity dressing = Flow.dressing();
        dressing.findViewById(R.id.backgroundimagebuttonlayout).performClick();
        Flow.choose(R.id.galleryrealte);
        // No permission has been granted yet, so the request asks for storage write alone.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(dressing).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started-for-result activity with this
        // action, and Flow.asked returns it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Flow.asked(dressing).getAction());

        // With the permission granted, the same taps now open the picker.
        shadowOf(dressing.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dressing.findViewById(R.id.backgroundimagebuttonlayout).performClick();
        Flow.choose(R.id.galleryrealte);
        Intent chooser = Flow.asked(dressing);
        // The chooser wraps the actual ACTION_PICK request in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // MediaStoreProvider, registered under the media authority, answers with this path, and
        // the activity's BGImage must end up with exactly that path.
        MediaStoreProvider.picked = Flow.photo(new File(dressing.getCacheDir(), "background.png")).getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(dressing).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(MediaStoreProvider.picked, WELBERIAHomeActivity.BGImage.getPath());
        Bitmap background = ((BitmapDrawable) dressing.backgroundimg.getBackground()).getBitmap();
        // The background bitmap is 512 wide, not the source photo's 200.
        assertEquals(512, background.getWidth());
        // At x = 400 of 512 the point is past the middle, in the photo's blue right half.
        assertEquals(Flow.BLUE, background.getPixel(400, 256));

        // A picture that the media store knows no path for leaves the background as it was.
        MediaStoreProvider.picked = null;
        dressing.findViewById(R.id.backgroundimagebuttonlayout).performClick();
        Flow.choose(R.id.galleryrealte);
        shadowOf(dressing).receiveResult(Flow.asked(dressing), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        // With no path to load, the same bitmap object must stay as the background.
        assertSame(background, ((BitmapDrawable) dressing.backgroundimg.getBackground()).getBitmap());
    }

    /** A camera background: the capture becomes the background. */
    @Test
    public void cameraPictureBecomesTheBackground() throws Exception {
        WELBERIADressingActivity dressing = Flow.dressing();
        dressing.findViewById(R.id.backgroundimagebuttonlayout).performClick();
        Flow.choose(R.id.camerarelate);
        // The camera answer writes the red and blue photo to the Uri that the activity passed in
        // EXTRA_OUTPUT, then returns RESULT_OK with no data.
        File photo = Flow.cameraAnswers(dressing);
        // The background file must hold the captured bytes unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(WELBERIAHomeActivity.BGImage.toPath()));
        Bitmap background = ((BitmapDrawable) dressing.backgroundimg.getBackground()).getBitmap();
        // x = 20 lies in the photo's red left half.
        assertEquals(Flow.RED, background.getPixel(20, 100));
    }

    /** Edit goes back to the edit screen with the picture. */
    @Test
    public void editReturnsToTheEditScreen() throws Exception {
        WELBERIADressingActivity dressing = Flow.dressing();
        dressing.findViewById(R.id.editlayout).performClick();
        WELBERIAEditactivity edit = Flow.next(dressing, WELBERIAEditactivity.class);
        assertNotNull(edit.getIntent().getStringExtra("editimg"));
        assertNotNull(edit.imgcapture.getDrawable());
        // The edit screen reopens the picture at the dressing screen's photo width.
        assertEquals(WELBERIADressingActivity.photoWidth, edit.originalBitmap.getWidth());
        assertEquals(Flow.RED, edit.originalBitmap.getPixel(edit.originalBitmap.getWidth() / 4, edit.originalBitmap.getHeight() / 2));
    }

    /** Save writes the photo with its sticker as IMG_<millis>.jpg in the app folder. */
    @Test
    public void saveWritesAJpegAndGoesHome() throws Exception {
        WELBERIADressingActivity dressing = Flow.dressing();
        dressBoy(dressing, 0, 0);
        // The applied sticker's colour is kept for comparison with the saved file.
        int sticker = applied(dressing);
        // A file in the folder's place: the save fails, says so and keeps the screen.
        File folder = new File(Environment.getExternalStorageDirectory(), "Army Dress Editor");
        // A plain file takes the folder's name, so saving into the folder fails.
        assertTrue(folder.createNewFile());
        dressing.findViewById(R.id.save).performClick();
        // The save finishes by hiding prog, so the main looper is pumped until then.
        Flow.waitUntil(() -> dressing.prog.getVisibility() == View.GONE);
        assertEquals("Failed To Save Image", ShadowToast.getTextOfLatestToast());
        assertFalse(dressing.isFinishing());
        // Removing the file lets the second save create the folder.
        assertTrue(folder.delete());

        // Taken before the click, so the millisecond number in the file name must be at least this
        // value.
        long before = System.currentTimeMillis();
        dressing.findViewById(R.id.save).performClick();
        Flow.waitUntil(dressing::isFinishing);
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        String name = saved[0].getName();
        assertTrue(name.matches("IMG_\\d+\\.jpg"));
        // substring strips "IMG_" and ".jpg": "IMG_1234.jpg" gives 1234.
        assertTrue(Long.parseLong(name.substring(4, name.length() - 4)) >= before);
        // A JPEG stream starts with the byte 0xFF of its start-of-image marker.
        assertEquals((byte) 0xFF, Files.readAllBytes(saved[0].toPath())[0]);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The tolerance of 12 allows for JPEG's lossy colours.
        assertEquals(Color.red(sticker), Color.red(centre(picture)), 12);
        // A point 10 pixels inside the photo's corner shows its red half; the threshold of 180,
        // below the 220 that was drawn, allows for compression.
        assertTrue(Color.red(picture.getPixel(dressing.imgcapture.getLeft() + 10, dressing.imgcapture.getTop() + 10)) > 180);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Army Dress Editor"));
        // After a successful save, the activity started next must be the home screen.
        Flow.next(dressing, WELBERIAHomeActivity.class);
    }

    /** Share hands a PNG of the picture to a chooser. */
    @Test
    public void shareHandsAPngToAChooser() throws Exception {
        WELBERIADressingActivity dressing = Flow.dressing();
        dressing.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(dressing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // A content Uri that the receiver may read: a file Uri would be refused on Android 7 and later.
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        // Without this flag, the receiving app could not open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] png = new byte[4];
        try (InputStream in = dressing.getContentResolver().openInputStream(shared)) {
            assertEquals(4, in.read(png));
        }
        // Every PNG file starts with these four signature bytes.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, png);
    }

    /** A second tap on a tab closes the panel that the first opened. */
    @Test
    public void tabsTogglePanels() throws Exception {
        WELBERIADressingActivity dressing = Flow.dressing();
        // Each row pairs a tab with the panel that it opens.
        int[][] tabs = {{R.id.dreslinerlayout, R.id.dresslayout}, {R.id.girlsdresslinearlayout, R.id.girldresslayout}, {R.id.beautytoollayout, R.id.seeklinear}};
        for (int[] tab : tabs) {
            dressing.findViewById(tab[0]).performClick();
            assertEquals(View.VISIBLE, dressing.findViewById(tab[1]).getVisibility());
            dressing.findViewById(tab[0]).performClick();
            assertEquals(View.GONE, dressing.findViewById(tab[1]).getVisibility());
        }
    }
}
