/*
 * Lets the user reshape one photo before passing it on to WELBERIADressingActivity. loadImage puts
 * the photo into imgcapture. The tab listeners set up in init then switch the screen into one of
 * three tools: a rectangular crop through CropImageView, a freehand crop through WELBERIASomeView
 * and cropImage, or an eraser built from touchImageView, brushImageView and the stroke lists. Each
 * tool starts from a bitmap rendered from imgcapture and puts its result back into imgcapture, so
 * one tool's output becomes the next tool's input. The eraser keeps its own state: a base bitmap,
 * a working bitmap, and parallel lists of strokes and widths that undo, redo and refreshCanvas
 * replay.
 */
package com.welberia.armydresseditor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Photo editing screen with three tools, all working on the image shown in imgcapture: a
 * rectangular crop, a freehand crop and a background eraser. Between tools the current image is
 * saved to IMG.jpg in the app files directory and read back. The static fields imageUri,
 * cropTool, photoHeight, photoWidth and the static views are shared by every instance of this
 * class.
 */
public class WELBERIAEditactivity extends AppCompatActivity {
    /**
     * Set by loadImage to the photo file, and by runSquareCrop to IMG.jpg just before
     * CropImageView loads it.
     */
    public static Uri imageUri;
    /**
     * Eraser view. Its current zoom and translation are what moveDrawingTo and lineDrawingTo use
     * to turn touch positions into bitmap pixel positions.
     */
    public WELBERIATouchImageView touchImageView;
    /**
     * Draws the brush marker. This class drives it only through its centerx, centery, width and
     * offset fields, followed by invalidate().
     */
    public WELBERIABrushImageView brushImageView;
    public ImageButton backpage,nextButton;
    public String galleryPath,editImagePath;
    public static LinearLayout croplayout, backgrounderazerlayout, poly;
    public ImageView imgcapture, ivUndo, ivRedo,transparentbackground;
    public  static ImageView apply, cancle;
    public CropImageView cropImageView;
    /**
     * Committed eraser strokes in bitmap coordinates, oldest first. Entry i always pairs with
     * brushSizes entry i, and commitDrawingPath keeps at most 10 of them.
     */
    public final ArrayList<Path> paths = new ArrayList<Path>();
    /**
     * Strokes taken back by undo, most recent last, paired by index with redoBrushSizes. Starting
     * a new stroke or rebuilding the eraser empties it.
     */
    public final ArrayList<Path> redoPaths = new ArrayList<Path>();
    /**
     * Width in bitmap pixels of each stroke in paths, at the same index.
     */
    public final Vector<Integer> brushSizes = new Vector<Integer>();
    public final Vector<Integer> redoBrushSizes = new Vector<Integer>();
    /**
     * Number of move events in the current stroke, counted up to 20 by lineDrawingTo. A non-zero
     * value tells the touch listener that a partial erase is on the canvas and must be undone if a
     * pinch starts.
     */
    public int initialDrawingCount;
    /**
     * "crop" after the rectangular tool opens, "draw" after the freehand tool opens, and "" after
     * cancel. The eraser's back button chooses how to size imgcapture from this value.
     */
    public static String cropTool = "";
    public RelativeLayout r2, r1;
    /**
     * Touch state of the eraser: 0 idle, 1 drawing a stroke, 2 panning or pinching. Move events
     * erase only while it is 1.
     */
    public int MODE = 0;
    /**
     * Filled by runNextpage with the on-screen size of imgcapture. Being static, they stay
     * readable after this activity finishes.
     */
    public static int photoHeight, photoWidth;
    public File imageFile;
    public File filesDir;
    public LinearLayout widthcontainer;
    public ProgressDialog dialog1;
    public ProgressDialog progressDialog;
    public Path drawingPath;
    /**
     * Draws into bitmapMaster. It is replaced every time setBitMap rebuilds the working bitmap.
     */
    public Canvas canvasMaster;
    /**
     * Working eraser bitmap, at the same size as lastEditedBitmap. Strokes punch transparent
     * pixels into it, and setBitMap hands it to touchImageView for display.
     */
    public Bitmap bitmapMaster;
    /**
     * Brush diameter in screen pixels, kept as width seek bar progress + 20, so it ranges over
     * 20..170. The starting 70 matches progress 50.
     */
    public float brushSize = 70.0F;
    /**
     * Width of the current stroke in bitmap pixels. It is fixed when the stroke starts: brushSize
     * 70 at zoom 2 gives 35, so the erased band keeps the on-screen width.
     */
    public int updatedBrushSize;
    public static LinearLayout drawcroplayout;
    public LinearLayout bottomcrop;
    /**
     * Vertical distance in screen pixels between the finger and the erase point, taken from the
     * 0..350 offset seek bar. Raising it lets the user erase above the fingertip.
     */
    public int offset = 0;
    /**
     * Space available to the eraser view, set by initViews. resizeBitmapByCanvas fits the photo
     * into it.
     */
    public int imageViewWidth, imageViewHeight;
    /**
     * True only when resizeBitmapByCanvas actually scaled the photo down. makeHighResolutionOutput
     * then has to scale the erased mask back up.
     */
    public boolean isImageResized;
    /**
     * Set once a stroke reaches 20 moves. After that, a second finger no longer switches to pan
     * and zoom until the stroke ends.
     */
    public boolean isMultipleTouchErasing;
    /**
     * Becomes true when any point of the current stroke lands strictly inside bitmapMaster.
     */
    public boolean isTouchOnBitmap;
    public FrameLayout croplay;
    /**
     * Outline view of the freehand crop. Each runDrawCrop makes a new one, and other tools or a
     * finished cropImage remove it from croplay.
     */
    public WELBERIASomeView mWELBERIASomeView;
    /**
     * Snapshot of imgcapture at the same size as the outline view. cropImage cuts its pixels.
     */
    public Bitmap drawCropBitmap;
    public RelativeLayout imgcapturelayout;
    public ProgressBar prog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init has to run before loadImage, because loadImage writes into the imgcapture view that
        // init looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seipleditactivity);
        init();
        loadImage();


    }
    /**
     * Captures the erased result from touchImageView and writes it over IMG.jpg. Then it
     * leaves the eraser, shows the saved file in imgcapture and turns the crop tools back on.
     */
    private void showErasedImage() {
        // The spinner closes itself after a fixed 2 seconds, whatever the state of the save below.
        progressDialog = ProgressDialog.show(WELBERIAEditactivity.this, null, null);
        progressDialog.getWindow().setLayout(150, 150);
        progressDialog.setContentView(R.layout.cameraprogress);
        progressDialog.setCancelable(false);
        new Handler().postDelayed(() -> progressDialog.dismiss(), 2000);
        // The on-screen rendering of touchImageView is captured, with its zoom and pan, rather
        // than bitmapMaster. The saved file therefore has the view's size in pixels.
        Bitmap bitmap = getBitmapFromView(touchImageView);
        int width = touchImageView.getWidth();
        int height = touchImageView.getHeight();
        filesDir = getApplicationContext().getFilesDir();
        File file = new File(filesDir, "IMG" + ".jpg");
        OutputStream os;
        try {
            os = new FileOutputStream(file);
            // The bytes are PNG even though the name ends in .jpg, so the transparent erased
            // pixels survive.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            // A failed write is only logged. The steps below still show whatever IMG.jpg holds at
            // that moment.
            Log.e(WELBERIAEditactivity.class.getSimpleName(), "Error writing bitmap", e);
        }
        imgcapture.setVisibility(View.VISIBLE);
        rl_image_view_container.setVisibility(View.GONE);
        widthcontainer.setVisibility(View.GONE);
        btmerase.setVisibility(View.GONE);
        bottomcrop.setVisibility(View.VISIBLE);
        eraserlinear.setVisibility(View.GONE);
        // Clearing first makes setImageURI load the file again even though the Uri equals the
        // previous one.
        imgcapture.setImageBitmap(null);
        transparentbackground.setVisibility(View.GONE);
        // Removes the photo that loadImage set as the background. Otherwise it would show through
        // every erased, transparent pixel.
        imgcapture.setBackground(null);
        imgcapture.setImageURI(Uri.fromFile(file));
        // Three tab backgrounds are reset to colorPrimary, so no tool is marked as active.
        // colorPrimaryDark marks the active tool elsewhere.
        croplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        backgrounderazerlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        drawcroplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // imgcapture takes the exact pixel size of the captured bitmap, so the image shows at 1:1
        // in the same place the eraser showed it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imgcapture.setLayoutParams(layoutParams);
        eraserrelate.setVisibility(View.GONE);
        r1.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the rectangular crop. The tab is highlighted and any freehand outline view is dropped,
     * so only one tool is on screen.
     */
    private void runSquareCrop() {
        croplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        backgrounderazerlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        drawcroplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        croplay.removeView(mWELBERIASomeView);
        // Captured while imgcapture still shows the current result, including a background photo
        // set by loadImage. The width and height are read before the view is hidden.
        Bitmap bitmap = getBitmapFromView(imgcapture);
        int width = imgcapture.getWidth();
        int height = imgcapture.getHeight();

        imgcapture.setVisibility(View.GONE);
        cropImageView.setVisibility(View.VISIBLE);
        rl_image_view_container.setVisibility(View.GONE);
        widthcontainer.setVisibility(View.GONE);
        btmerase.setVisibility(View.GONE);
        bottomcrop.setVisibility(View.VISIBLE);
        eraserrelate.setVisibility(View.GONE);
        r1.setVisibility(View.GONE);
        backpage.setVisibility(View.GONE);
        cancle.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        apply.setVisibility(View.VISIBLE);
        r2.setVisibility(View.VISIBLE);
        transparentbackground.setVisibility(View.GONE);
        // The frame and the crop view both take imgcapture's size, so the crop view covers the
        // same area the image did.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imgcapturelayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, height);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        cropImageView.setLayoutParams(layoutParams1);

        // The capture goes through IMG.jpg because CropImageView is fed by Uri rather than by
        // bitmap.
        filesDir = getApplicationContext().getFilesDir();
        File file = new File(filesDir, "IMG" + ".jpg");
        OutputStream os;
        try {
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e(WELBERIAEditactivity.class.getSimpleName(), "Error writing bitmap", e);
        }
        imageUri = Uri.fromFile(file);
        if (imageUri != null) {
            // The crop view loads the file asynchronously. The progress bar is hidden right away,
            // not when loading finishes.
            cropImageView.setImageUriAsync(imageUri);
            prog.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds bitmapMaster from scratch: lastEditedBitmap is copied in, then every stroke in
     * paths is replayed at its own width. undo, redo and a pinch that interrupts a stroke all use
     * this, so anything not in paths disappears from the canvas.
     */
    private void refreshCanvas() {
        // The clear is needed because drawing a bitmap blends over what is already there. Pixels
        // erased by a stroke that was just undone would otherwise stay transparent.
        canvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvasMaster.drawBitmap(lastEditedBitmap, 0, 0, null);


        for (int i = 0; i < paths.size(); i++) {
            int width = brushSizes.get(i);

            Paint drawPaint = new Paint();
            // A transparent colour with SRC mode writes alpha 0 along the stroke instead of
            // blending, so each stroked pixel becomes fully transparent. Replaying overlapping
            // strokes gives the same result.
            drawPaint.setColor(Color.TRANSPARENT);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setAntiAlias(true);
            drawPaint.setStrokeJoin(Paint.Join.ROUND);
            drawPaint.setStrokeCap(Paint.Cap.ROUND);
            drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            drawPaint.setStrokeWidth(width);


            canvasMaster.drawPath(paths.get(i), drawPaint);
        }
        touchImageView.invalidate();
    }

    /**
     * Base image that refreshCanvas replays the strokes onto. Strokes pushed out of the 10-step
     * undo list are burned into it, so they can no longer be undone.
     */
    public Bitmap lastEditedBitmap;

    /**
     * Burns the oldest stroke, index 0, permanently into lastEditedBitmap with the same paint
     * refreshCanvas uses. It must run before that stroke is removed from paths, and paths must not
     * be empty.
     */
    private void updateLastEditedBitmapForUndoLimit() {
        Canvas copyCanvas = new Canvas(lastEditedBitmap);
        for (int i = 0; i < 1; i++) {
            int width = brushSizes.get(i);
            Paint drawPaint = new Paint();
            drawPaint.setColor(Color.TRANSPARENT);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setAntiAlias(true);
            drawPaint.setStrokeJoin(Paint.Join.ROUND);
            drawPaint.setStrokeCap(Paint.Cap.ROUND);
            drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            drawPaint.setStrokeWidth(width);
            copyCanvas.drawPath(paths.get(i), drawPaint);
        }
    }

    private void commitDrawingPath() {
        // Example: with 10 strokes stored, stroke 0 is merged into the base and dropped, which
        // leaves 9, and the add below brings the count back to 10.
        if (paths.size() >= 10) {
            updateLastEditedBitmapForUndoLimit();
            paths.remove(0);
            brushSizes.remove(0);
        }

        // The first stored stroke turns undo on. Redo is off because moveDrawingTo emptied the
        // redo list when this stroke began.
        if (paths.size() == 0) {
            ivUndo.setEnabled(true);
            ivRedo.setEnabled(false);
        }
        brushSizes.add(updatedBrushSize);
        paths.add(drawingPath);
        // A fresh Path is needed because paths now holds the old object. The next ACTION_DOWN
        // resets drawingPath, which would otherwise wipe the stored stroke.
        drawingPath = new Path();
    }
    public LinearLayout btmerase;
    public RelativeLayout eraserrelate;
    /**
     * Opens the eraser on a snapshot of imgcapture. The order matters: initViews needs
     * mainViewSize, setBitMap needs the views found by initViews, and updateBrushAt needs the
     * brush view set up.
     */
    private void runBgEraser() {
        croplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        backgrounderazerlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        drawcroplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        croplay.removeView(mWELBERIASomeView);
        // This snapshot is the eraser's source. The eraser's back button also writes it back to
        // IMG.jpg to discard the edit.
        originalBitmap = getBitmapFromView(imgcapture);
        int width = imgcapture.getWidth();
        int height = imgcapture.getHeight();
        imgcapture.setVisibility(View.GONE);
        // The screen is held in portrait while erasing. The container height in initViews comes
        // from the display size read below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A builder with nothing enabled replaces the process-wide VM policy with one that detects
        // nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        drawingPath = new Path();

        Display display = getWindowManager().getDefaultDisplay();
        mainViewSize = new Point();
        display.getSize(mainViewSize);
        initViews();
        cropImageView.setVisibility(View.GONE);
        rl_image_view_container.setVisibility(View.VISIBLE);
        widthcontainer.setVisibility(View.VISIBLE);
        btmerase.setVisibility(View.GONE);
        eraserlinear.setVisibility(View.VISIBLE);
        eraserrelate.setVisibility(View.VISIBLE);
        r1.setVisibility(View.GONE);

        setBitMap();
        // The brush marker starts in the middle of the screen, at the current offset and width.
        updateBrushAt(mainViewSize.x / 2, mainViewSize.y / 2);
        transparentbackground.setVisibility(View.GONE);
        // Both eraser layers take imgcapture's size, so the brush marker lines up with the drawing
        // view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        touchImageView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, height);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        brushImageView.setLayoutParams(layoutParams1);
        prog.setVisibility(View.GONE);
    }

    private void cropapply() {
        prog.setVisibility(View.VISIBLE);
        // If this returns null, the code below still closes the crop view but does not make
        // imgcapture visible again.
        Bitmap cropped = cropImageView.getCroppedImage();
        if (cropped != null) {
            imgcapture.setVisibility(View.VISIBLE);
            imgcapture.setBackground(null);
            // Wrap-content parameters below let imgcapture shrink to the cropped bitmap. Clearing
            // the background keeps the uncropped photo from showing around it.
            imgcapture.setImageBitmap(cropped);
        }
        cropImageView.setVisibility(View.GONE);
        cancle.setVisibility(View.GONE);
        backpage.setVisibility(View.VISIBLE);
        apply.setVisibility(View.GONE);
        r2.setVisibility(View.GONE);
        r1.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        transparentbackground.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imgcapture.setLayoutParams(layoutParams);
        prog.setVisibility(View.GONE);
    }

    private void cropcancle() {
        croplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        backgrounderazerlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        drawcroplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // While the crop view is open, cancel just leaves it and shows imgcapture unchanged.
        // Outside the crop view, the same button asks whether to exit.
        if (cropImageView.getVisibility() == View.VISIBLE) {
            cropImageView.setVisibility(View.GONE);
            imgcapture.setVisibility(View.VISIBLE);
            apply.setVisibility(View.GONE);
            r2.setVisibility(View.GONE);
            r1.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            backpage.setVisibility(View.VISIBLE);
            cancle.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(WELBERIAEditactivity.this);
            alertDialog.setTitle("Confirm Exit");
            alertDialog.setIcon(R.drawable.alertquestion);
            alertDialog.setMessage("Do You want to exit?");
            alertDialog.setCancelable(false);

            // "Yes" closes this screen without opening another one, unlike the back button, which
            // opens WELBERIAHomeActivity first.
            alertDialog.setPositiveButton("Yes",
                    (dialog, which) -> finish());
            alertDialog.setNegativeButton("No",
                    (dialog, which) -> {
                        Toast toast = Toast.makeText(WELBERIAEditactivity.this, "Back to Previous image", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        dialog.dismiss();
                    });
            // The neutral button only shows a toast. AlertDialog closes the dialog on any button
            // press.
            alertDialog.setNeutralButton("Cancel",
                    (dialog, which) -> {
                        Toast toast = Toast.makeText(WELBERIAEditactivity.this, "You clicked on cancle", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    });
            AlertDialog alertDialog1 = alertDialog.create();
            alertDialog1.show();
        }
    }

    /**
     * Redraws the whole current stroke on every move, with the width fixed at ACTION_DOWN. Because
     * the SRC transparent paint only ever sets alpha to 0, repeating earlier segments changes
     * nothing.
     */
    private void invokeDrawOnTouchMove() {
        Paint drawPaint = new Paint();
        drawPaint.setStrokeWidth(updatedBrushSize);
        drawPaint.setColor(Color.TRANSPARENT);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvasMaster.drawPath(drawingPath, drawPaint);
        touchImageView.invalidate();
    }

    /**
     * Enters the freehand crop mode. The current image is rendered into drawCropBitmap and a new
     * WELBERIASomeView is placed in croplay, sized like imgcapture.
     */
    private void runDrawCrop() {
        croplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        backgrounderazerlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        drawcroplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        // The snapshot is taken before imgcapture is hidden, and its size matches the outline view
        // created next.
        drawCropBitmap = getBitmapFromView(imgcapture);
        int width = imgcapture.getWidth();
        int height = imgcapture.getHeight();

        imgcapture.setVisibility(View.GONE);
        croplay.removeView(mWELBERIASomeView);
        mWELBERIASomeView = new WELBERIASomeView(this, drawCropBitmap);
        croplay = findViewById(R.id.croplay);
        r1.setVisibility(View.VISIBLE);
        r2.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        backpage.setVisibility(View.VISIBLE);
        transparentbackground.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) r1.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.BELOW, - 1);
        croplay.setLayoutParams(layoutParams1);
        // croplay, which holds the outline view, is sized like imgcapture. The outline coordinates
        // then match drawCropBitmap pixels one to one, and cropImage can draw the bitmap at 0,0.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        croplay.setLayoutParams(layoutParams);
        croplay.addView(mWELBERIASomeView);
        cropImageView.setVisibility(View.GONE);
        widthcontainer.setVisibility(View.GONE);
        cropImageView.setVisibility(View.GONE);
        rl_image_view_container.setVisibility(View.GONE);
        btmerase.setVisibility(View.GONE);
        eraserrelate.setVisibility(View.GONE);
        transparentbackground.setVisibility(View.GONE);
        Toast toast = Toast.makeText(WELBERIAEditactivity.this, "Draw Cropping Enable", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        prog.setVisibility(View.GONE);
    }
    public Point mainViewSize;
    /**
     * Renders any laid-out view into a new ARGB_8888 bitmap of the view's current size. A view
     * with zero width or height makes Bitmap.createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        // This is how the photo that loadImage set as imgcapture's background ends up in the
        // captured bitmap.
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then fill the canvas with transparent
            canvas.drawColor(Color.TRANSPARENT);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }
    /**
     * Screen offset of the image inside touchImageView. It is subtracted from touch positions
     * before dividing by the zoom.
     */
    private PointF getImageViewTranslation() {
        return touchImageView.getTransForm();
    }

    /**
     * Current zoom factor of touchImageView. It divides touch positions and the brush width to
     * turn them into bitmap pixels.
     */
    private float getImageViewZoom() {
        return touchImageView.getCurrentZoom();
    }
    /**
     * Reads the intent. With "editimg", the file at "gallerypath" is shown as is, sized to
     * WELBERIADressingActivity.photoWidth and photoHeight. Without it, the photo at "gallerypath"
     * is scaled to 512 pixels wide, stored as IMG.jpg, turned upright and set as imgcapture's
     * background.
     */
    private void loadImage() {
        editImagePath = getIntent().getStringExtra("editimg");
        if (editImagePath != null) {
            galleryPath = getIntent().getStringExtra("gallerypath");
            // The file is shown as the image itself, and originalBitmap is loaded from it at full
            // size.
            imageUri = Uri.fromFile(new File(galleryPath));
            imgcapture.setImageURI(imageUri);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WELBERIADressingActivity.photoWidth, WELBERIADressingActivity.photoHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imgcapture.setLayoutParams(layoutParams);
            try {
                originalBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String galleryPath = getIntent().getStringExtra("gallerypath");
            File image = new File(galleryPath);
            imgcapture.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
            // The height follows the same ratio: a 2048x1536 photo gets a factor of 0.25 and
            // becomes 512x384. The casts to int drop any fraction.
            final double newWidth = 512;
            final double heightScale = newWidth / bitmap.getWidth();
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) (bitmap.getHeight() * heightScale), true);
            filesDir = getApplicationContext().getFilesDir();
            File fileImages = new File(filesDir, "IMG" + ".jpg");
            OutputStream os;
            try {
                os = new FileOutputStream(fileImages);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
            } catch (Exception e) {
                Log.e(WELBERIAEditactivity.class.getSimpleName(), "Error writing bitmap", e);
            }
            try {
                // The PNG read back here carries no orientation tag, so the tag is read from the
                // source photo and the rotation is applied to the scaled copy.
                Bitmap scaledBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(fileImages));
                ExifInterface ei = new ExifInterface(image.getAbsolutePath());
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        scaledBitmap = rotateImage(scaledBitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        scaledBitmap = rotateImage(scaledBitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        scaledBitmap = rotateImage(scaledBitmap, 270);
                        break;
                }
                // Stored as the background, not the image. getBitmapFromView picks it up through
                // its background branch, and the later steps remove it with setBackground(null).
                Drawable d = new BitmapDrawable(getResources(), scaledBitmap);
                imgcapture.setBackground(d);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the views and sets up the tab, apply, cancel, back and next listeners. It must run
     * before any tool method.
     */
    private void init() {
        imgcapture = findViewById(R.id.capturedImage);
        apply = findViewById(R.id.apply);
        cancle = findViewById(R.id.cancle);
        croplayout = findViewById(R.id.croplayout);
        cropImageView = findViewById(R.id.cropImageView);
        nextButton = findViewById(R.id.nextpage);
        backgrounderazerlayout = findViewById(R.id.backgrounderazerlayout);
        r1 = findViewById(R.id.r1);
        r2 = findViewById(R.id.r2);
        backpage = findViewById(R.id.backpage);
        prog = findViewById(R.id.prog);
        imgcapturelayout = findViewById(R.id.imgcapturelayout);
        transparentbackground = findViewById(R.id.transparentbackground);


        // Each tab shows the spinner and then hands the real work to the UI thread from a
        // short-lived thread, so the work runs in a later message, after this click handler has
        // returned. The 500 ms sleep holds only that thread.
        croplayout.setOnClickListener(v -> {
            prog.setVisibility(View.VISIBLE);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        WELBERIAEditactivity.this.runOnUiThread(() -> {
                            runSquareCrop();
                            // Set after runSquareCrop has run, in the same UI message.
                            cropTool = "crop";
                        });
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        });
        bottomcrop = findViewById(R.id.bottomcrop);
        rl_image_view_container = findViewById(R.id.rl_image_view_container);
        btmerase = findViewById(R.id.btmerase);
        widthcontainer = findViewById(R.id.widthcontainer);
        eraserrelate = findViewById(R.id.eraserrelate);
        r1 = findViewById(R.id.r1);
        croplay = findViewById(R.id.croplay);
        drawcroplayout = findViewById(R.id.drawcroplayout);
        drawcroplayout.setOnClickListener(v -> {
            prog.setVisibility(View.VISIBLE);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        WELBERIAEditactivity.this.runOnUiThread(() -> {
                            runDrawCrop();
                            // The eraser's back button later reads this value to choose how to
                            // size imgcapture.
                            cropTool = "draw";
                        });
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        });

        // All tabs return to the unselected colour before the crop is applied.
        apply.setOnClickListener(v -> {
            croplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            backgrounderazerlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            drawcroplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            cropapply();
        });
        // Same confirmation as onBackPressed: "Yes" opens the home screen and drops all edits.
        backpage.setOnClickListener(v -> {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WELBERIAEditactivity.this);
            alertDialogBuilder.setMessage("Do you want to exit? All changes will be discarded.")
                    .setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss()).setPositiveButton("Yes", (dialogInterface, i) -> {
                Intent intentHOme = new Intent(WELBERIAEditactivity.this, WELBERIAHomeActivity.class);
                startActivity(intentHOme);
                finish();
            });
            alertDialogBuilder.show();
        });
        cancle.setOnClickListener(v -> {
            cropcancle();
            // Cleared after cropcancle, so a later eraser back press takes the full-size branch.
            cropTool = "";
        });
        // Uses the same thread hand-off as the tool tabs. runNextpage ends by finishing this
        // screen.
        nextButton.setOnClickListener(v -> {
            prog.setVisibility(View.VISIBLE);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        WELBERIAEditactivity.this.runOnUiThread(() -> {
                            runNextpage();
                        });
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        });
        // runBgEraser calls initViews every time, so the eraser listeners are attached again on
        // each entry. Each setter replaces the previous listener.
        backgrounderazerlayout.setOnClickListener(v -> {
            prog.setVisibility(View.VISIBLE);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        WELBERIAEditactivity.this.runOnUiThread(() -> {
                            runBgEraser();
                        });
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        });
    }

    public LinearLayout eraserlinear;
    public RelativeLayout rl_image_view_container;

    /**
     * Binds the eraser controls and sizes the container. The container gets the display height
     * minus the top bar's layout height: a 1920-pixel display with a 150-pixel bar gives 1770.
     * This only works when the bar has a fixed pixel height.
     */
    private void initViews() {
        touchImageView = findViewById(R.id.drawingImageView);
        brushImageView = findViewById(R.id.brushContainingView);
        LinearLayout topBarLayout = findViewById(R.id.ll_top_bar);
        ivUndo = findViewById(R.id.iv_undo);
        ivRedo = findViewById(R.id.iv_redo);
        ImageView doneImageView = findViewById(R.id.iv_done);
        ImageView backImageView = findViewById(R.id.back);
        SeekBar offsetSeekBar = findViewById(R.id.sb_offset);
        SeekBar widthSeekBar = findViewById(R.id.sb_width);
        ViewGroup.LayoutParams params = rl_image_view_container.getLayoutParams();
        // The same values become the fit box used by resizeBitmapByCanvas.
        params.height = mainViewSize.y - topBarLayout.getLayoutParams().height;
        imageViewWidth = mainViewSize.x;
        imageViewHeight = params.height;

        eraserlinear = findViewById(R.id.eraserlinear);

        eraserlinear.setOnClickListener(v->{
            eraserlinear.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        });
        // Undo and redo start disabled. resetPathArrays, called from setBitMap, turns both off.
        ivUndo.setOnClickListener(v -> undo());

        ivRedo.setOnClickListener(v -> redo());

        doneImageView.setOnClickListener(v -> saveImage());

        // The eraser's back button drops the erase: it writes originalBitmap, the snapshot taken
        // on entry, back to IMG.jpg and shows it again in imgcapture.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prog.setVisibility(View.VISIBLE);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            WELBERIAEditactivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // cropTool records the last crop tool entered ("crop" or
                                    // "draw"; cancel sets it to ""). After a crop, imgcapture is
                                    // sized like the eraser view. Otherwise it fills its parent.
                                    if (cropTool.equals("crop") || cropTool.equals("draw")) {

                                            // After a crop, imgcapture is given the eraser view's
                                            // size instead of filling its parent.
                                            int width = touchImageView.getWidth();
                                            int height = touchImageView.getHeight();
                                            try {
                                                filesDir = getApplicationContext().getFilesDir();
                                                imageFile = new File(filesDir, "IMG" + ".jpg");
                                                OutputStream os;
                                                try {
                                                    os = new FileOutputStream(imageFile);
                                                    originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                                                    os.flush();
                                                    os.close();
                                                }catch(Exception e) {
                                                    Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
                                                }
                                                imgcapture.setVisibility(View.VISIBLE);
                                                bottomcrop.setVisibility(View.VISIBLE);
                                                cropImageView.setVisibility(View.GONE);
                                                widthcontainer.setVisibility(View.GONE);
                                                btmerase.setVisibility(View.GONE);
                                                eraserrelate.setVisibility(View.GONE);
                                                rl_image_view_container.setVisibility(View.GONE);
                                                eraserlinear.setVisibility(View.GONE);
                                                r1.setVisibility(View.VISIBLE);
                                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                                imgcapture.setLayoutParams(layoutParams);
                                                imgcapture.setImageURI(Uri.fromFile(imageFile));
                                                prog.setVisibility(View.GONE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } } else {
                                        try {
                                            filesDir = getApplicationContext().getFilesDir();
                                            imageFile = new File(filesDir, "IMG" + ".jpg");
                                            OutputStream os;
                                            try {
                                                os = new FileOutputStream(imageFile);
                                                originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                                                os.flush();
                                                os.close();
                                            } catch (Exception e) {
                                                Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
                                            }
                                            imgcapture.setVisibility(View.VISIBLE);
                                            // Clears the image so setImageURI reloads IMG.jpg even
                                            // though the Uri is unchanged, and the photo that the
                                            // screen opened with as a background, which IMG.jpg
                                            // now holds.
                                            imgcapture.setImageBitmap(null);
                                            imgcapture.setBackground(null);
                                            bottomcrop.setVisibility(View.VISIBLE);
                                            cropImageView.setVisibility(View.GONE);
                                            widthcontainer.setVisibility(View.GONE);
                                            btmerase.setVisibility(View.GONE);
                                            eraserrelate.setVisibility(View.GONE);
                                            rl_image_view_container.setVisibility(View.GONE);
                                            eraserlinear.setVisibility(View.GONE);
                                            r1.setVisibility(View.VISIBLE);
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                            imgcapture.setLayoutParams(layoutParams);
                                            imgcapture.setImageURI(Uri.fromFile(imageFile));
                                            croplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                            backgrounderazerlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                            drawcroplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                            prog.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                            Thread.sleep(500);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }}
                };thread.start();}
        });
        touchImageView.setOnTouchListener(new OnTouchListner());
        // The bar runs 0..150, which becomes brushSize 20..170. brushSize is a field, so the last
        // width is kept the next time the eraser opens.
        widthSeekBar.setMax(150);
        widthSeekBar.setProgress((int) (brushSize - 20));
        widthSeekBar.setOnSeekBarChangeListener(new OnWidthSeekbarChangeListner());

        // The offset bar runs 0..350 screen pixels and starts from the current offset.
        offsetSeekBar.setMax(350);
        offsetSeekBar.setProgress(offset);
        offsetSeekBar.setOnSeekBarChangeListener(new OnOffsetSeekbarChangeListner());
    }

    /**
     * originalBitmap is the full-size snapshot taken when the eraser opens. resizedBitmap is its
     * downscaled copy, or the very same object when no downscale was needed.
     */
    public Bitmap originalBitmap, resizedBitmap;

    /**
     * Rebuilds all eraser state for a new originalBitmap: the fitted copy, a mutable base, and a
     * fresh working bitmap drawn from the base. It then empties the undo and redo lists and turns
     * off panning in touchImageView.
     */
    private void setBitMap() {
        isImageResized = false;
        if (resizedBitmap != null) {
            resizedBitmap.recycle();
            resizedBitmap = null;
        }
        if (bitmapMaster != null) {
            bitmapMaster.recycle();
            bitmapMaster = null;
        }
        canvasMaster = null;
        resizedBitmap = resizeBitmapByCanvas();
        // A mutable copy is needed because updateLastEditedBitmapForUndoLimit draws into it.
        lastEditedBitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // bitmapMaster starts blank and gets the base drawn in. Strokes then change it while
        // lastEditedBitmap keeps the pre-stroke pixels.
        bitmapMaster = Bitmap.createBitmap(lastEditedBitmap.getWidth(), lastEditedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvasMaster = new Canvas(bitmapMaster);
        canvasMaster.drawBitmap(lastEditedBitmap, 0, 0, null);
        // The working bitmap is written to image1.png in the external cache and made readable by
        // all. The orientation tag of that file decides whether a rotated copy is shown instead.
        File file = new File(getExternalCacheDir(), "image1" + ".png");
        Bitmap b2 = bitmapMaster;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            b2.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            file.setReadable(true, false);
            android.media.ExifInterface ei = new android.media.ExifInterface(file.getAbsolutePath());
            int orientation = ei.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    b2 = rotateImage(bitmapMaster, 90);
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    b2 = rotateImage(bitmapMaster, 180);
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    b2 = rotateImage(bitmapMaster, 270);
                    break;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shown even when the copy above could not be written.
        touchImageView.setImageBitmap(b2);
        // Runs after the new bitmaps exist, so no stroke from the previous image can be replayed
        // onto them.
        resetPathArrays();
        touchImageView.setPan(false);
        brushImageView.invalidate();
    }

    /**
     * Fits the photo into the eraser area without scaling it up. Landscape photos fit by width and
     * all others by height: 2000x1000 in a 1080-wide area gives 1080x540. If either new side would
     * exceed the original, as with a 600x400 photo, the original object is returned and
     * isImageResized stays false.
     */
    private Bitmap resizeBitmapByCanvas() {
        float bmWidth = originalBitmap.getWidth();
        float bmHeight = originalBitmap.getHeight();

        float newWidth;
        float newHeight;
        if (bmWidth > bmHeight) {
            newWidth = imageViewWidth;
            newHeight = newWidth * bmHeight / bmWidth;
        } else {
            newHeight = imageViewHeight;
            newWidth = newHeight * bmWidth / bmHeight;
        }

        if ((newWidth > bmWidth) || (newHeight > bmHeight)) {
            return originalBitmap;
        }
        Bitmap resizedBitmap = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / bmWidth;

        // scale uniformly and center vertically
        Matrix scaleMatrix = new Matrix();
        // The vertical translation is zero up to float rounding, since ratioX already scales the
        // height to newHeight: (540 - 0.54 * 1000) / 2 = 0. The image therefore sits at the
        // top-left.
        scaleMatrix.postTranslate(0, (newHeight - (ratioX * bmHeight)) / 2.0f);
        // Pre-scaling means the scale is applied before the translation.
        scaleMatrix.preScale(ratioX, ratioX);

        Canvas canvas = new Canvas(resizedBitmap);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(originalBitmap, scaleMatrix, paint);
        isImageResized = true;
        return resizedBitmap;
    }

    /**
     * Returns a rotated, filtered copy. At 90 or 270 degrees the width and height swap. The source
     * is recycled, so callers may only use the returned bitmap afterwards.
     */
    public static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bmOut = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return bmOut;
    }

    private void refreshBrushWidth() {
        // The marker takes a radius, half of the diameter in brushSize.
        brushImageView.width = brushSize / 2.0f;
        brushImageView.invalidate();
    }

    /**
     * Moves the marker by the change in offset rather than placing it: going from 0 to 100 adds
     * 100 to centery. Storing the new offset makes the next change relative to this one.
     */
    private void refreshBrushOffset() {
        float offsetDifference = offset - brushImageView.offset;
        brushImageView.centery += offsetDifference;
        brushImageView.offset = offset;
        brushImageView.invalidate();
    }

    /**
     * Places the marker at the raw screen point. The offset is stored with it for the marker's own
     * drawing.
     */
    private void updateBrushAt(float x, float y) {
        brushImageView.offset = offset;
        brushImageView.centerx = x;
        brushImageView.centery = y;
        brushImageView.width = brushSize / 2.0f;
        brushImageView.invalidate();
    }

    /**
     * makeHighResolutionOutput runs first. showErasedImage then writes IMG.jpg from what
     * touchImageView shows and leaves the eraser.
     */
    private void saveImage() {
        makeHighResolutionOutput();
        showErasedImage();
    }
    /**
     * With both lists empty there is nothing to undo or redo, so both buttons are disabled.
     */
    private void resetPathArrays() {
        ivUndo.setEnabled(false);
        ivRedo.setEnabled(false);
        paths.clear();
        brushSizes.clear();
        redoPaths.clear();
        redoBrushSizes.clear();
    }

    /**
     * Called when a new stroke starts, since the taken-back strokes no longer follow the current
     * history.
     */
    private void resetRedoPathArrays() {
        ivRedo.setEnabled(false);
        redoPaths.clear();
        redoBrushSizes.clear();
    }

    /**
     * Builds a full-resolution version of the erase. The first canvas makes a mask that is white
     * where bitmapMaster is transparent, scaled from the fitted size up to the original size. The
     * second canvas cuts that mask out of originalBitmap. An erased pixel (alpha 0) becomes mask
     * alpha 255 and then alpha 0 in bitmap2, and an untouched pixel keeps the original.
     */
    private void makeHighResolutionOutput() {
        if (isImageResized) {
            Bitmap bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);

            Rect src = new Rect(0, 0, bitmapMaster.getWidth(), bitmapMaster.getHeight());

            Rect dst = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            // The solid white rectangle is the starting mask. DST_OUT then keeps it only where
            // bitmapMaster has no alpha.
            canvas.drawRect(dst, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(bitmapMaster, src, dst, paint);

            Bitmap bitmap2 = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas canvas2 = new Canvas(bitmap2);
            canvas2.drawBitmap(originalBitmap, 0f, 0f, null);
            Paint paint2 = new Paint();
            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas2.drawBitmap(bitmap, 0, 0, paint2);

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            Bitmap b = bitmapMaster.copy(bitmapMaster.getConfig(), true);
        }

    }

    /**
     * Converts progress 0..150 into a diameter of 20..170 and resizes the marker right away.
     */
    public class OnWidthSeekbarChangeListner implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            brushSize = progress + 20;
            refreshBrushWidth();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * The offset bar's value is used directly as screen pixels, and the marker moves at once.
     */
    public class OnOffsetSeekbarChangeListner implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            offset = progress;
            refreshBrushOffset();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    //Option methods

    //Options 1. Undo

    private void undo() {
        // Moves the newest stroke and its width to the redo lists, then rebuilds the canvas. From
        // 3 strokes, one undo leaves 2 strokes and 1 redo, and redo is turned on. Undoing the last
        // remaining stroke disables the undo button.
        int listSize = paths.size();
        if (listSize != 0) {
            if (listSize == 1) ivUndo.setEnabled(false);

            redoPaths.add(paths.remove(listSize - 1));
            redoBrushSizes.add(brushSizes.remove(listSize - 1));

            if (!ivRedo.isEnabled()) ivRedo.setEnabled(true);

            refreshCanvas();
        }
    }

    // Options 2. redo

    private void redo() {
        // Mirror of undo: the most recently undone stroke goes back to the end of paths. Taking
        // the last redo entry disables the redo button.
        int listSize = redoPaths.size();
        if (listSize != 0) {
            if (listSize == 1) ivRedo.setEnabled(false);

            paths.add(redoPaths.remove(listSize - 1));
            brushSizes.add(redoBrushSizes.remove(listSize - 1));

            if (!ivUndo.isEnabled()) ivUndo.setEnabled(true);

            refreshCanvas();
        }
    }

    /**
     * Decides for each event whether the eraser draws or pans. Two or more fingers pan and zoom
     * unless the stroke has already reached 20 moves. A single finger draws from ACTION_DOWN
     * through ACTION_MOVE and commits on lift.
     */
    public class OnTouchListner implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (event.getPointerCount() != 1 && !isMultipleTouchErasing) {
                //pan and pinch mode

                if (initialDrawingCount > 0) {
                    // The partly drawn stroke is not in paths yet, so rebuilding the canvas
                    // removes it before the pinch starts.
                    refreshCanvas();
                    drawingPath.reset();
                    initialDrawingCount = 0;
                }
                touchImageView.onTouchEvent(event);
                MODE = 2;
            } else {
                //Drawing mode
                if (action == MotionEvent.ACTION_DOWN) {
                    isTouchOnBitmap = false;
                    // touchImageView also receives the first touch, so it is ready if the gesture
                    // turns into a pan.
                    touchImageView.onTouchEvent(event);
                    MODE = 1;
                    initialDrawingCount = 0;
                    isMultipleTouchErasing = false;
                    drawingPath.reset();
                    moveDrawingTo(event.getX(), event.getY());
                    updateBrushAt(event.getX(), event.getY());
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // A move only draws after a single-finger ACTION_DOWN. Fingers left on the
                    // screen after a pinch do nothing until they touch down again.
                    if (MODE == 1) {
                        float x = event.getX();
                        float y = event.getY();

                        updateBrushAt(x, y);
                        lineDrawingTo(bitmapMaster, x, y);
                        invokeDrawOnTouchMove();
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    if (MODE == 1) {
                        // Only strokes that touched the image become undoable. Others are left in
                        // drawingPath and are cleared at the next ACTION_DOWN.
                        if (isTouchOnBitmap) {
                            commitDrawingPath();
                        }
                    }
                    isMultipleTouchErasing = false;
                    initialDrawingCount = 0;
                    MODE = 0;
                }
            }
            // Any lift leaves the listener idle, including a lift that ends a pinch.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP))
                MODE = 0;
            // Every event is consumed, so touchImageView gets only the events passed to it above.
            return true;
        }
    }

    /**
     * Adds one point to the current stroke in bitmap coordinates. Touch (500, 800) with offset
     * 100, translation (50, 200) and zoom 2 gives x = (500 - 50) / 2 = 225 and y = (700 - 200) / 2
     * = 250. The bitmapMaster parameter hides the field of the same name.
     */
    private void lineDrawingTo(Bitmap bitmapMaster, float x, float y) {
        int MOVES_TO_LOCK = 20;
        // After 20 moves the stroke is locked into erasing, and a second finger no longer turns it
        // into a pan.
        if (initialDrawingCount < MOVES_TO_LOCK) {
            initialDrawingCount++;
            if (initialDrawingCount == MOVES_TO_LOCK)
                isMultipleTouchErasing = true;
        }
        float imageViewZoom = getImageViewZoom();
        y = y - offset;
        PointF transformValue = getImageViewTranslation();
        x = (x - transformValue.x) / imageViewZoom;
        y = (y - transformValue.y) / imageViewZoom;

        if (!isTouchOnBitmap) {
            // Points on the first row or column count as outside because the checks are strict.
            if ((int) x > 0 &&
                    (int) x < bitmapMaster.getWidth() &&
                    (int) y > 0 &&
                    (int) y < bitmapMaster.getHeight()) {
                isTouchOnBitmap = true;
            }
        }

        drawingPath.lineTo((int) x, (int) y);
    }

    /**
     * Starts a stroke at the mapped touch point, using the same offset, translation and zoom as
     * lineDrawingTo. The stroke width is fixed here, so zooming during the stroke does not change
     * it.
     */
    private void moveDrawingTo(float x, float y) {
        float imageViewZoom = getImageViewZoom();

        y = y - offset;

        // A new stroke drops the redo history.
        if (redoPaths.size() > 0)
            resetRedoPathArrays();

        PointF transformValue = getImageViewTranslation();
        x = (x - transformValue.x) / imageViewZoom;
        y = (y - transformValue.y) / imageViewZoom;

        drawingPath.moveTo((int) x, (int) y);

        updatedBrushSize = (int) (brushSize / imageViewZoom);
    }

    /**
     * Saves what imgcapture shows to IMG.jpg and passes that path to WELBERIADressingActivity as
     * "camerapath". photoWidth and photoHeight store the size imgcapture had on screen. This
     * activity then finishes.
     */
    private void runNextpage(){
        // The rendering includes imgcapture's background, so a photo still held as background is
        // saved too.
        Bitmap bitmap = getBitmapFromView(imgcapture);
        filesDir = getApplicationContext().getFilesDir();
        imageFile = new File(filesDir, "IMG" + ".jpg");
        OutputStream os;
        try {
            os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e(WELBERIAEditactivity.class.getSimpleName(), "Error writing bitmap", e);
        }
        photoWidth = imgcapture.getWidth();
        photoHeight = imgcapture.getHeight();
        Intent intent = new Intent(WELBERIAEditactivity.this, WELBERIADressingActivity.class);
        intent.putExtra("camerapath", imageFile.getAbsolutePath());
        startActivity(intent);
        finish();
    }
    /**
     * Cuts drawCropBitmap to the outline drawn in WELBERIASomeView and shows the result in
     * imgcapture.
     */
    public void cropImage() {
        // The result canvas has the outline view's size. drawCropBitmap was captured at that size,
        // so its pixels line up with the outline coordinates. At least one recorded point is
        // required, or points.get(0) throws.
        Bitmap output = Bitmap.createBitmap(mWELBERIASomeView.getWidth(), mWELBERIASomeView.getHeight(), drawCropBitmap.getConfig());
        Canvas canvas = new Canvas(output);
        Path path = new Path();
        List<Point> points = mWELBERIASomeView.getPoints();
        // The outline starts at the first recorded point and joins the others in order.
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 0; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        Paint paint = new Paint();
        // The default paint fills the path in opaque black. Filling closes the outline implicitly,
        // and this shape becomes the mask for SRC_IN.
        canvas.drawPath(path, paint);
        // SRC_IN keeps drawCropBitmap pixels only where the filled outline was drawn. Everything
        // else stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(drawCropBitmap, 0, 0, paint);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        Region region = new Region();
        // The region is clipped to the bitmap, so the bounds never reach outside output and
        // createBitmap below stays within it.
        region.setPath(path, new Region(0, 0, output.getWidth(), output.getHeight()));
        Rect bounds = region.getBounds();
        // The result is trimmed to the outline's bounding box. If the points enclose no area, the
        // box is empty: nothing is cut, and the outline view stays for another try.
        if (bounds.isEmpty()) return;
        // Bounds from (40, 60) to (240, 360) give a 200x300 bitmap taken from that corner of
        // output.
        Bitmap cropBmp = Bitmap.createBitmap(output, bounds.left, bounds.top, bounds.width(), bounds.height());
        croplay.removeView(mWELBERIASomeView);
        imgcapture.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imgcapture.setLayoutParams(layoutParams);
        imgcapture.setImageBitmap(cropBmp);
        // The background is cleared so the uncropped photo does not show around or through the
        // cut-out.
        imgcapture.setBackground(null);
        transparentbackground.setVisibility(View.GONE);
        croplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        backgrounderazerlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        drawcroplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void onDestroy() {
        // The static views would otherwise keep this finished screen and its bitmaps in memory.
        croplayout = backgrounderazerlayout = poly = drawcroplayout = null;
        apply = cancle = null;
        super.onDestroy();
    }

    /**
     * Back asks for confirmation. "Yes" opens WELBERIAHomeActivity and closes this screen, and edits
     * are not saved.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WELBERIAEditactivity.this);
        alertDialogBuilder.setMessage("Do you want to exit? All changes will be discarded.")
                .setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss()).setPositiveButton("Yes", (dialogInterface, i) -> {
            Intent intentHOme = new Intent(WELBERIAEditactivity.this, WELBERIAHomeActivity.class);
            startActivity(intentHOme);
            finish();
        });
        alertDialogBuilder.show();
    }
}
