/*
 * Builds the dressing screen. A photo whose path arrives in the "camerapath" extra is shown over a
 * background image, and the user can move it, pick clothing from horizontal thumbnail lists, tint
 * it with three seek bars, merge stickers into an overlay image, pick a new background, and then
 * save or share the result. Five tab layouts switch which panel is visible, and each highlights
 * itself in colorPrimaryDark. A new background from the camera or the gallery comes back through
 * onActivityResult, which turns it upright using its EXIF orientation and records it in
 * WELBERIAHomeActivity.BGImage so later screens can reuse it. Saving draws the r2 layout into a
 * bitmap on the main thread, then writes the file on a background thread.
 */
package com.welberia.armydresseditor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.sdk.adsbase.StartAppAd;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WELBERIADressingActivity extends AppCompatActivity {
    /**
     * Each list is static, so every instance of this screen shares it. onCreate appends ten
     * drawable ids to each of ICON through ICON9.
     */
    public static final ArrayList<Integer> ICON = new ArrayList<>();
    public static final ArrayList<Integer> ICON1 = new ArrayList<>();
    public static final ArrayList<Integer> ICON2 = new ArrayList<>();
    public static final ArrayList<Integer> ICON3 = new ArrayList<>();
    public static final ArrayList<Integer> ICON4 = new ArrayList<>();
    public static final ArrayList<Integer> ICON5 = new ArrayList<>();
    public static final ArrayList<Integer> ICON6 = new ArrayList<>();
    public static final ArrayList<Integer> ICON7 = new ArrayList<>();
    public static final ArrayList<Integer> ICON8 = new ArrayList<>();
    public static final ArrayList<Integer> ICON9 = new ArrayList<>();
    public static final ArrayList<Integer> ICON10 = new ArrayList<>();
    public static final ArrayList<Integer> ICON11 = new ArrayList<>();
    public static final ArrayList<Integer> ICON12 = new ArrayList<>();
    public static final ArrayList<Integer> ICON13 = new ArrayList<>();
    /**
     * Subfolder of the app's internal files directory that receives copies of camera photos in
     * onActivityResult.
     */
    public static final String SHARED_FOLDER = "shared";
    /**
     * These views are static and assigned in onCreate. save and share are looked up after the tab
     * listeners that use them are set, which works because those listeners only run on later
     * clicks.
     */
    public static ImageView stickerapply;
    public static ImageView stickercancle;
    public static ImageView save;
    public static ImageView share;
    public static StickerView stickerView;
    /**
     * Written by the edit tab's click handler with imgcapture's laid-out size just before
     * WELBERIAEditactivity opens.
     */
    public static int photoWidth;
    public static int photoHeight;
    public RecyclerView list1;
    public RecyclerView list2;
    public RecyclerView girllist2;
    public RecyclerView girllist1;
    public LinearLayout editLayout;
    public LinearLayout backgroundimagebuttonlayout;
    public ImageView backgroundimagebutton;
    public TextView backgroundimagebuttontxt;
    public LinearLayout beautytoollayout;
    public LinearLayout dreslinerlayout;
    public LinearLayout dresslayout;
    public LinearLayout girlDressLayout;
    public LinearLayout girlsDressLayout;
    public LinearLayout seeklinear;
    public Uri imageUri;
    public File backgroundFile;
    public File sharefile;
    public File filesDir;
    public File editImageFile;
    public FileOutputStream fos;
    public ProgressBar prog;
    /**
     * Set by createImageFile just before the camera opens. onActivityResult reads it for the
     * camera request code and ignores the result when it is null.
     */
    public Uri fileUri;
    /**
     * Request code for the camera intent. The gallery uses BACKGROUND_GALLERY_IMAGE (0), so
     * onActivityResult can tell the two results apart.
     */
    public final int START_CAMERA_REQUEST_CODE = 1;
    public ProgressDialog progressDialog;
    public ImageView imgcapture;
    public ImageView specialimg1;
    public Bitmap bmp;
    public ImageView backgroundimg;
    public RelativeLayout r2;
    /**
     * Used both as the gallery pick request code and as the permission request code when write
     * access is asked for.
     */
    public static final int BACKGROUND_GALLERY_IMAGE = 0;


    /**
     * Returns an ARGB_8888 bitmap the size of the view, with its background drawable painted first
     * and the view drawn on top. Where there is no background, the pixels stay transparent. The
     * view must already be laid out: createBitmap throws on a width or height of 0. For example, a
     * 720x960 layout yields a 720x960 bitmap.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Shows the photo passed in by the launching intent. The "camerapath" extra must be present,
     * because File's constructor throws on a null path.
     */
    private void getimg() {
        String camerapath = getIntent().getStringExtra("camerapath");
        File imgFile = new File(camerapath);
        Uri uri_picture = Uri.fromFile(imgFile);
        // The photo is sized from the static photoWidth and photoHeight fields of
        // WELBERIAEditactivity and centred in its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WELBERIAEditactivity.photoWidth, WELBERIAEditactivity.photoHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imgcapture.setLayoutParams(layoutParams);
        imgcapture.setImageURI(uri_picture);
        // The photo stays movable through this listener until stickerapply clears it.
        imgcapture.setOnTouchListener(new MultiTouchListener());
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. Yes opens the home screen and finishes this one, No only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to exit? All changes will be discarded.")
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss()).setPositiveButton("Yes", (dialog, which) -> {
            startActivity(new Intent(WELBERIADressingActivity.this, WELBERIAHomeActivity.class));
            finish();
        });
        builder.show();
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column. A null cursor, an
     * empty cursor or a null column value all give the literal "Not found" instead of null, and
     * the cursor is closed whenever one was returned.
     */
    private String getpath(Context context, Uri uri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        if (result == null) {
            result = "Not found";
        }
        return result;
    }

    /**
     * Rotates by angle degrees around the origin and returns a new filtered bitmap, so a 90-degree
     * turn of a 512x384 bitmap gives 384x512. The source is recycled, so callers must use only the
     * returned bitmap afterwards.
     */
    public static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap temp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return temp;
    }

    /**
     * Shows a picker dialog with a camera entry and a gallery entry. Both start an activity for a
     * result that onActivityResult handles. Any exception while building the dialog is printed and
     * the picker simply does not appear.
     */
    private void selectimgBox() {
        try {
            // An earlier picker still on screen is closed first, so only one dialog ever holds the
            // progressDialog field.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = ProgressDialog.show(WELBERIADressingActivity.this, "", "", true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The ProgressDialog serves only as a window here: its content is replaced by the
            // pic_dialog layout, which holds the two picker entries.
            progressDialog.setContentView(R.layout.pic_dialog);
            RelativeLayout relateCamera = progressDialog.findViewById(R.id.camerarelate);

            relateCamera.setOnClickListener(new View.OnClickListener() {
                // Names a new capture file in WELBERIAHomeActivity.IMAGE_PATH and stores its file
                // Uri in fileUri for the result handler. The name is built from the timestamp to
                // the second, so two captures in the same second would share a name, but the
                // folder is emptied first anyway.
                private File createImageFile() {
                    clearTempImages();
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    File image = new File(WELBERIAHomeActivity.IMAGE_PATH, "IMG_" + timeStamp + ".jpg");
                    fileUri = Uri.fromFile(image);
                    return image;
                }

                // Deletes every file in the capture folder. If the folder does not exist,
                // listFiles returns null, and the resulting exception is caught and printed.
                private void clearTempImages() {
                    try {
                        File tempFolder = new File(WELBERIAHomeActivity.IMAGE_PATH);
                        for (File f : tempFolder.listFiles())
                            f.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClick(View v) {
                    // The camera writes its output to the file named in EXTRA_OUTPUT, not into the
                    // result intent, which is why fileUri is kept in a field.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    final File photoFile = createImageFile();
                    // mkdirs returns false when the folder already exists, so a logged false is
                    // normal after the first capture.
                    boolean isDirectoryCreated = photoFile.getParentFile().mkdirs();
                    Log.d("", "openCamera: isDirectoryCreated: " + isDirectoryCreated);
                    // From Android 7 the camera app gets a content Uri from this app's
                    // FileProvider authority, and older versions get a plain file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.welberia.armydresseditor.provider", photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    }
                    // The picture comes back through onActivityResult under
                    // START_CAMERA_REQUEST_CODE.
                    startActivityForResult(intent, START_CAMERA_REQUEST_CODE);
                    progressDialog.dismiss();
                }
            });
            RelativeLayout relateGallery = progressDialog.findViewById(R.id.galleryrealte);
            relateGallery.setOnClickListener(v -> {
                // With write permission already granted, a system image picker opens. Otherwise
                // the permission is requested, and nothing is picked on this tap.
                if (ContextCompat.checkSelfPermission(WELBERIADressingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Image to remove its background");
                    startActivityForResult(chooserIntent, BACKGROUND_GALLERY_IMAGE);
                } else {
                    ActivityCompat.requestPermissions(WELBERIADressingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, BACKGROUND_GALLERY_IMAGE);
                }
                // Closes the picker whichever branch ran.
                progressDialog.dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a snapshot of the whole r2 layout through the system chooser. The progress bar shown
     * here is hidden again by onResume when the user comes back.
     */
    private void shareImage() {
        prog.setVisibility(View.VISIBLE);
        // r2 is looked up late in onCreate, so this must only run from a click after onCreate has
        // finished.
        Bitmap bitmap = getBitmapFromView(r2);
        try {
            // The same file in the app's external pictures folder is overwritten on each share. It
            // holds PNG data, matching the image/png type set on the intent.
            sharefile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picture.jpg");
            fos = new FileOutputStream(sharefile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing here covers both success and failure. Clearing the field afterwards leaves
            // no closed stream behind in fos.
            if (fos != null) {
                try {
                    fos.close();
                    fos = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The share chooser starts in a new task, and the receiver may read the picture.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A content Uri with a read grant: Android 7 and later refuse to hand a file Uri on.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.welberia.armydresseditor.provider", sharefile));
        intent.setType("image/png");
        startActivity(Intent.createChooser(intent, "Share it via"));
    }

    /**
     * Fills the static icon lists, looks up all views, shows the photo, wires the two thumbnail
     * lists, restores any earlier background, and attaches the click and seek bar handlers. The
     * save and share buttons are found near the end, and every handler that touches them runs only
     * on later user actions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welberia_actdressing);
        ICON.add(R.drawable.ar3);
        ICON.add(R.drawable.ar4);
        ICON.add(R.drawable.ar5);
        ICON.add(R.drawable.ar6);
        ICON.add(R.drawable.ar7);
        ICON.add(R.drawable.acap2);
        ICON.add(R.drawable.acap4);
        ICON.add(R.drawable.acap5);
        ICON.add(R.drawable.acap8);
        ICON.add(R.drawable.acap10);

        // ICON1 through ICON9 each receive ten drawable ids in a fixed order, which sets their
        // display order.
        this.ICON1.add(R.drawable.boyspolice7);
        this.ICON1.add(R.drawable.boyspolice2);
        this.ICON1.add(R.drawable.boyspolice3);
        this.ICON1.add(R.drawable.boyspoilice9);
        this.ICON1.add(R.drawable.boyspolice8);
        this.ICON1.add(R.drawable.boyspolice4);
        this.ICON1.add(R.drawable.boyspolice10);
        this.ICON1.add(R.drawable.boyspolice5);
        this.ICON1.add(R.drawable.boypolice1);
        this.ICON1.add(R.drawable.boyspolice6);


        this.ICON2.add(R.drawable.boysm1);
        this.ICON2.add(R.drawable.boysm2);
        this.ICON2.add(R.drawable.boysm3);
        this.ICON2.add(R.drawable.boysm4);
        this.ICON2.add(R.drawable.boysm5);
        this.ICON2.add(R.drawable.boysm6);
        this.ICON2.add(R.drawable.boysm7);
        this.ICON2.add(R.drawable.boysm8);
        this.ICON2.add(R.drawable.boysm9);
        this.ICON2.add(R.drawable.boysm10);


        this.ICON3.add(R.drawable.g1);
        this.ICON3.add(R.drawable.g2);
        this.ICON3.add(R.drawable.g3);
        this.ICON3.add(R.drawable.g4);
        this.ICON3.add(R.drawable.g5);
        this.ICON3.add(R.drawable.g6);
        this.ICON3.add(R.drawable.g7);
        this.ICON3.add(R.drawable.g8);
        this.ICON3.add(R.drawable.g9);
        this.ICON3.add(R.drawable.g10);


        this.ICON4.add(R.drawable.cap1);
        this.ICON4.add(R.drawable.cap8);
        this.ICON4.add(R.drawable.cap3);
        this.ICON4.add(R.drawable.cap4);
        this.ICON4.add(R.drawable.cap5);
        this.ICON4.add(R.drawable.cap6);
        this.ICON4.add(R.drawable.cap7);
        this.ICON4.add(R.drawable.cap2);
        this.ICON4.add(R.drawable.cap9);
        this.ICON4.add(R.drawable.cap10);


        this.ICON5.add(R.drawable.girlsarmy1);
        this.ICON5.add(R.drawable.girlsarmy2);
        this.ICON5.add(R.drawable.girlsarmy3);
        this.ICON5.add(R.drawable.girlsarmy4);
        this.ICON5.add(R.drawable.girlsarmy5);
        this.ICON5.add(R.drawable.girlsarmy6);
        this.ICON5.add(R.drawable.girlsarmy7);
        this.ICON5.add(R.drawable.girlsarmy8);
        this.ICON5.add(R.drawable.girlsarmy9);
        this.ICON5.add(R.drawable.girlsarmy10);


        this.ICON7.add(R.drawable.girlhair1);
        this.ICON7.add(R.drawable.girlhair2);
        this.ICON7.add(R.drawable.girlhair3);
        this.ICON7.add(R.drawable.girlhair4);
        this.ICON7.add(R.drawable.girlhair5);
        this.ICON7.add(R.drawable.girlhair6);
        this.ICON7.add(R.drawable.girlhair7);
        this.ICON7.add(R.drawable.girlhair8);
        this.ICON7.add(R.drawable.girlhair9);
        this.ICON7.add(R.drawable.girlhair10);


        this.ICON8.add(R.drawable.girlg1);
        this.ICON8.add(R.drawable.girlg2);
        this.ICON8.add(R.drawable.girlg3);
        this.ICON8.add(R.drawable.girlg4);
        this.ICON8.add(R.drawable.girlg5);
        this.ICON8.add(R.drawable.girlg6);
        this.ICON8.add(R.drawable.girlg7);
        this.ICON8.add(R.drawable.girlg8);
        this.ICON8.add(R.drawable.girlg9);
        this.ICON8.add(R.drawable.girlg10);


        this.ICON6.add(R.drawable.gp1);
        this.ICON6.add(R.drawable.gp4);
        this.ICON6.add(R.drawable.gp5);
        this.ICON6.add(R.drawable.gp2);
        this.ICON6.add(R.drawable.gp3);
        this.ICON6.add(R.drawable.gp6);
        this.ICON6.add(R.drawable.gp7);
        this.ICON6.add(R.drawable.gp8);
        this.ICON6.add(R.drawable.gp9);
        this.ICON6.add(R.drawable.gp10);

        // ICON9 holds the same ten cap drawables as ICON4 in a different order: cap2, cap8 and
        // cap3 sit in other positions.
        this.ICON9.add(R.drawable.cap1);
        this.ICON9.add(R.drawable.cap2);
        this.ICON9.add(R.drawable.cap8);
        this.ICON9.add(R.drawable.cap4);
        this.ICON9.add(R.drawable.cap5);
        this.ICON9.add(R.drawable.cap6);
        this.ICON9.add(R.drawable.cap7);
        this.ICON9.add(R.drawable.cap3);
        this.ICON9.add(R.drawable.cap9);
        this.ICON9.add(R.drawable.cap10);


        this.backgroundimagebuttonlayout = findViewById(R.id.backgroundimagebuttonlayout);
        this.backgroundimagebutton = findViewById(R.id.backgroundimagebuttonim);
        this.backgroundimagebuttontxt = findViewById(R.id.backgroundimagebuttontext);
        this.beautytoollayout = findViewById(R.id.beautytoollayout);
        ImageView arrowbutton = findViewById(R.id.beautytool);
        TextView arrow = findViewById(R.id.beautytooltext);
        this.seeklinear = findViewById(R.id.seeklinear);
        this.dreslinerlayout = findViewById(R.id.dreslinerlayout);
        this.dresslayout = findViewById(R.id.dresslayout);
        ImageView dressbutton = findViewById(R.id.dressimage);
        TextView dresstext = findViewById(R.id.dresstext);
        stickerView = findViewById(R.id.sticker_view);
        imgcapture = findViewById(R.id.imgcapture);
        backgroundimg = findViewById(R.id.backgroundimg);
        stickerapply = findViewById(R.id.stickerapply);
        stickercancle = findViewById(R.id.stickercancle);
        findViewById(R.id.bottomview);
        girlsDressLayout = findViewById(R.id.girlsdresslinearlayout);
        girlDressLayout = findViewById(R.id.girldresslayout);
        girllist1 = findViewById(R.id.girllist1);
        girllist2 = findViewById(R.id.girllist2);
        editLayout = findViewById(R.id.editlayout);

        // Needs imgcapture to be found first, which the lookup just above does.
        getimg();
        this.list1 = findViewById(R.id.list);
        this.list2 = findViewById(R.id.listone);
        this.specialimg1 = findViewById(R.id.specialimg1);

        list1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The boys' adapter gets five category thumbnails together with both lists of its pair,
        // list1 and list2.
        list1.setAdapter(new WELBERIABoysAdapter(this, new int[]{R.drawable.ar7, R.drawable.boyspolice4, R.drawable.boysm4, R.drawable.g4, R.drawable.cap7}, list1, list2));
        new DividerItemDecoration(this.list1.getContext(), DividerItemDecoration.HORIZONTAL);


        this.girllist1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The girls' adapter is built the same way, with its own five thumbnails and the girllist1
        // and girllist2 pair.
        this.girllist1.setAdapter(new WELBERIAGirlsAdapter(this, new int[]{R.drawable.girlsarmy10, R.drawable.gp7, R.drawable.girlhair2, R.drawable.girlg5, R.drawable.cap5}, girllist1, girllist2));

        // A background chosen earlier, held in the static BGImage, is shown again when this screen
        // opens.
        if (WELBERIAHomeActivity.BGImage != null) {
            Uri uri = Uri.fromFile(WELBERIAHomeActivity.BGImage);
            backgroundimg.setImageURI(uri);
        }
        // Dress tab: shows the boys' category list, hides the girls' lists and the seek bars, and
        // toggles the dress panel. A panel in the INVISIBLE state matches neither branch below and
        // stays as it is.
        dreslinerlayout.setOnClickListener(view -> {
            // Every tab handler paints all five tab layouts, its own in colorPrimaryDark and the
            // other four in colorPrimary, so exactly one tab looks selected.
            backgroundimagebuttonlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            beautytoollayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            dreslinerlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            girlsDressLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            editLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            list2.setVisibility(View.GONE);
            list1.setVisibility(View.VISIBLE);
            girllist2.setVisibility(View.GONE);
            girllist1.setVisibility(View.GONE);
            backgroundimagebuttonlayout.setVisibility(View.VISIBLE);
            beautytoollayout.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
            stickercancle.setVisibility(View.GONE);
            stickerapply.setVisibility(View.GONE);
            girlsDressLayout.setVisibility(View.VISIBLE);
            seeklinear.setVisibility(View.GONE);
            backgroundimg.setVisibility(View.VISIBLE);
            girlDressLayout.setVisibility(View.GONE);
            if (dresslayout.getVisibility() == View.VISIBLE) {
                dresslayout.setVisibility(View.GONE);
            } else if (dresslayout.getVisibility() == View.GONE) {
                dresslayout.setVisibility(View.VISIBLE);
            }

        });

        // Merges the pending stickers into the overlay image.
        stickerapply.setOnClickListener(view -> stickerapply());
        // Cancel throws away every sticker not yet applied and brings back save and share.
        stickercancle.setOnClickListener(view -> {
            stickerView.removeAllStickers();
            stickercancle.setVisibility(View.GONE);
            stickerapply.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
        });
        // Girls' tab: toggles the girls' dress panel, shows girllist1, and hides the boys' lists,
        // the dress panel and the seek bars.
        girlsDressLayout.setOnClickListener(view -> {
            backgroundimagebuttonlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            beautytoollayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            dreslinerlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            girlsDressLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            editLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            if (girlDressLayout.getVisibility() == View.VISIBLE) {
                girlDressLayout.setVisibility(View.GONE);
            } else if (girlDressLayout.getVisibility() == View.GONE) {
                girlDressLayout.setVisibility(View.VISIBLE);
            }
            list2.setVisibility(View.GONE);
            list1.setVisibility(View.GONE);
            girllist2.setVisibility(View.GONE);
            girllist1.setVisibility(View.VISIBLE);
            backgroundimagebuttonlayout.setVisibility(View.VISIBLE);
            beautytoollayout.setVisibility(View.VISIBLE);
            dreslinerlayout.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
            stickercancle.setVisibility(View.GONE);
            stickerapply.setVisibility(View.GONE);
            seeklinear.setVisibility(View.GONE);
            dresslayout.setVisibility(View.GONE);
            backgroundimg.setVisibility(View.VISIBLE);
        });

        // Edit tab: saves the tinted photo to a file and hands it to WELBERIAEditactivity,
        // finishing this screen so it leaves the back stack.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundimagebuttonlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                beautytoollayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                dreslinerlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                girlsDressLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                editLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                // This snapshots imgcapture with its current colour filter and stores its size in
                // the static photoWidth and photoHeight fields before the next screen opens.
                // imgcapture must be laid out for the snapshot to work.
                Bitmap bitmap = getBitmapFromView(imgcapture);
                photoWidth = imgcapture.getWidth();
                photoHeight = imgcapture.getHeight();
                filesDir = getApplicationContext().getFilesDir();
                // The file holds PNG data in spite of its .jpg name. The gallery branch of
                // onActivityResult writes a file of the same name in the same folder, so each
                // write replaces the other.
                editImageFile = new File(filesDir, "IMG.jpg");
                try {
                    OutputStream stream = new FileOutputStream(editImageFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                    stream.close();
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
                }
                // The receiving screen gets the absolute path of the saved snapshot in
                // "gallerypath".
                Intent intent = new Intent(WELBERIADressingActivity.this, WELBERIAEditactivity.class);
                intent.putExtra("gallerypath", editImageFile.getAbsolutePath());
                intent.putExtra("editimg", " extra");
                startActivity(intent);
                finish();
            }
        });

        // Beauty tool tab: hides the clothing lists and panels, drops unapplied stickers, and
        // toggles the row of seek bars.
        this.beautytoollayout.setOnClickListener(view -> {
            backgroundimagebuttonlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            beautytoollayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            dreslinerlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            girlsDressLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            editLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            list2.setVisibility(View.GONE);
            // Inside a lambda, this still refers to the activity, so this.list1 is the same field
            // as list1.
            this.list1.setVisibility(View.GONE);
            dreslinerlayout.setVisibility(View.VISIBLE);
            girlsDressLayout.setVisibility(View.VISIBLE);
            dresslayout.setVisibility(View.GONE);
            stickerView.removeAllStickers();
            girlDressLayout.setVisibility(View.GONE);
            girllist1.setVisibility(View.GONE);
            girllist2.setVisibility(View.GONE);
            backgroundimagebuttonlayout.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
            stickercancle.setVisibility(View.GONE);
            stickerapply.setVisibility(View.GONE);
            // The seek bar row toggles between VISIBLE and GONE on each tap.
            if (this.seeklinear.getVisibility() == View.VISIBLE) {
                this.seeklinear.setVisibility(View.GONE);
            } else if (this.seeklinear.getVisibility() == View.GONE) {
                this.seeklinear.setVisibility(View.VISIBLE);
            }
        });

        // Each of the three seek bars starts at progress 0 and calls setColorFilter on every
        // change. A new filter replaces the previous one, so the photo shows only the adjustment
        // from the slider moved last.
        SeekBar hue = findViewById(R.id.contrsrtseek);
        hue.setProgress(0);
        hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                imgcapture.setColorFilter(WELBERIAColorFilterGenerator.adjustHue(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        SeekBar saturation = findViewById(R.id.sharpseek);
        saturation.setProgress(0);
        saturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                imgcapture.setColorFilter(WELBERIAColorFilterGenerator.adjustSaturation(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        SeekBar bright = findViewById(R.id.brightseek);
        bright.setProgress(0);
        bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                imgcapture.setColorFilter(WELBERIAColorFilterGenerator.adjustBrightness(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        save = findViewById(R.id.save);
        share = findViewById(R.id.share);
        prog = findViewById(R.id.prog);
        r2 = findViewById(R.id.r2);
        // Background tab: hides every list and panel, drops unapplied stickers, and opens the
        // camera or gallery picker.
        backgroundimagebuttonlayout.setOnClickListener(view -> {
            backgroundimagebuttonlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            beautytoollayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            dreslinerlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            girlsDressLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            editLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            this.list1.setVisibility(View.GONE);
            list2.setVisibility(View.GONE);
            girllist1.setVisibility(View.GONE);
            girllist2.setVisibility(View.GONE);
            seeklinear.setVisibility(View.GONE);
            dresslayout.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
            stickercancle.setVisibility(View.GONE);
            stickerapply.setVisibility(View.GONE);
            stickerView.removeAllStickers();
            selectimgBox();
        });
        // A new task is created on each click, because an AsyncTask instance can run only once.
        save.setOnClickListener(v -> new SaveImage().execute());
        share.setOnClickListener(v -> shareImage());
    }

    /**
     * Saves a JPEG snapshot of r2 in three steps. The snapshot is taken on the main thread, the
     * file is written on a worker thread, and the outcome is reported back on the main thread.
     */
    public class SaveImage extends AsyncTask<String, String, String> {
        /**
         * Filled in onPreExecute and read in doInBackground. This fos is separate from the
         * activity's fos field.
         */
        public Bitmap bitmap;
        public FileOutputStream fos;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            prog.setVisibility(View.VISIBLE);
            // Views are drawn on the main thread only.
            bitmap = getBitmapFromView(r2);
        }

        @Override
        public String doInBackground(String... aurl) {
            try {
                // The target folder sits at the root of shared external storage and is named after
                // the app_name string.
                File sd = Environment.getExternalStorageDirectory();
                File dest = new File(sd, getResources().getString(R.string.app_name));

                // If mkdirs fails, the FileOutputStream below throws FileNotFoundException, which
                // is an IOException, and the method returns null.
                if (!dest.exists())
                    dest.mkdirs();
                // A millisecond timestamp in the name keeps successive saves from overwriting each
                // other.
                File file = new File(dest, "IMG_" + System.currentTimeMillis() + ".jpg");
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // Clearing the field after a successful close keeps the finally block from closing
                // the stream a second time.
                fos = null;

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                        fos = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // onPostExecute takes null for a failed save.
            return "done";
        }

        @Override
        public void onPostExecute(String result) {
            if (result == null) {
                // The user stays on the picture to try again.
                Toast.makeText(WELBERIADressingActivity.this, "Failed To Save Image", Toast.LENGTH_SHORT).show();
                prog.setVisibility(View.GONE);
                return;
            }
            Toast.makeText(WELBERIADressingActivity.this, "Image Successfully Saved in \"" + getResources().getString(R.string.app_name) + "\" Folder", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(WELBERIADressingActivity.this, WELBERIAHomeActivity.class);
            startActivity(i);
            finish();
            prog.setVisibility(View.GONE);
            StartAppAd.showAd(getApplicationContext());
        }
    }

    /**
     * Draws the overlay image, then the stickers, into one bitmap the size of the sticker view,
     * and shows that bitmap in specialimg1. With no stickers present, nothing happens.
     */
    private void stickerapply() {
        if (stickerView.getStickerCount() > 0) {
            Bitmap result = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(result);
            // The drawing cache gives a bitmap of specialimg1's current content, which is drawn at
            // the top-left corner as the base layer.
            specialimg1.buildDrawingCache();
            resultCanvas.drawBitmap(specialimg1.getDrawingCache(), 0, 0, null);
            if (stickerView.getStickerCount() > 0) {
                // The selected sticker, if one is, is drawn first, then the whole sticker view is
                // drawn over it.
                if (stickerView.getCurrentSticker() != null) stickerView.getCurrentSticker().draw(resultCanvas);
                stickerView.draw(resultCanvas);
            }
            // The merged bitmap replaces the overlay's content, so the stickers stay visible after
            // the sticker view is cleared.
            specialimg1.setImageBitmap(result);
            stickerView.removeAllStickers();
            specialimg1.destroyDrawingCache();
            // After stickers are applied, the photo can no longer be dragged, because its touch
            // listener is removed.
            imgcapture.setOnTouchListener(null);
            stickercancle.setVisibility(View.GONE);
            stickerapply.setVisibility(View.GONE);
            share.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
            backgroundimagebuttonlayout.setVisibility(View.VISIBLE);
            beautytoollayout.setVisibility(View.VISIBLE);
            dreslinerlayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the progress bar that shareImage or SaveImage showed, for example when the user
     * returns from the share chooser.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (prog.getVisibility() == View.VISIBLE) {
            prog.setVisibility(View.GONE);
        }
    }

    /**
     * Handles results from the camera and the gallery only when they end in RESULT_OK. Every
     * successful result first clears the shared BGImage, so a branch that fails before assigning
     * it leaves BGImage null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            WELBERIAHomeActivity.BGImage = null;
            switch (requestCode) {
                case BACKGROUND_GALLERY_IMAGE:
                    if (data != null) {
                        Uri uri = data.getData();
                        // The picked Uri is turned into a file path, and the picked file is then
                        // read from that path.
                        String path = getpath(getApplicationContext(), uri);
                        // If the path lookup returned "Not found", this File points to a path that
                        // does not exist: decodeFile below gives null, and the pick ends there.
                        backgroundFile = new File(path);
                        WELBERIAHomeActivity.BGImage = backgroundFile;
                        if (backgroundFile != null) {
                            backgroundimg.setImageURI(Uri.fromFile(backgroundFile));
                        }
                        // The picked image is already shown by setImageURI above. The steps below
                        // also set an upright, scaled copy as the view's background drawable.
                        Bitmap bmp = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                        if (bmp == null) break;
                        double bmpHeight = bmp.getHeight();
                        double bmpWidth = bmp.getWidth();
                        // The image is scaled to a width of 512 and the same aspect ratio, with
                        // the height truncated to an int. A 1024x768 image becomes 512x384, a
                        // 1000x333 image becomes 512x170, and a 300x600 image is enlarged to
                        // 512x1024.
                        Bitmap bmp1 = Bitmap.createScaledBitmap(bmp, 512, (int) (bmpHeight * (512.0 / bmpWidth)), true);
                        File filesDir = getApplicationContext().getFilesDir();
                        // The scaled copy is written as PNG to IMG.jpg in the internal files
                        // folder, then read back below.
                        File imageFile = new File(filesDir, "IMG.jpg");
                        try {
                            OutputStream stream = new FileOutputStream(imageFile);
                            bmp1.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            stream.flush();
                            stream.close();
                        } catch (Exception e) {
                            Log.e(WELBERIADressingActivity.class.getSimpleName(), "Error writing bitmap", e);
                        }
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(imageFile));
                            // Orientation comes from the picked file rather than from the
                            // re-encoded copy. Only 90, 180 and 270 are handled, and any other
                            // value leaves the bitmap as decoded.
                            ExifInterface ei = new ExifInterface(backgroundFile.getAbsolutePath());
                            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_UNDEFINED);
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_90: {
                                    bitmap = rotateImage(bitmap, 90);
                                    break;
                                }
                                case ExifInterface.ORIENTATION_ROTATE_180: {
                                    bitmap = rotateImage(bitmap, 180);
                                    break;
                                }
                                case ExifInterface.ORIENTATION_ROTATE_270: {
                                    bitmap = rotateImage(bitmap, 270);
                                    break;
                                }
                            }
                            BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                            backgroundimg.setBackground(ob);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case START_CAMERA_REQUEST_CODE:
                    // The camera's file is copied into the internal shared folder, and the copy
                    // becomes the new background.
                    imageUri = null;
                    if (fileUri != null) {
                        try {
                            InputStream is = getContentResolver().openInputStream(fileUri);
                            // WELBERIAHomeActivity.getBytes reads the whole stream into memory
                            // before the copy is written.
                            byte[] bytes = WELBERIAHomeActivity.getBytes(is);
                            File sharedFolder = new File(getFilesDir(), SHARED_FOLDER);
                            sharedFolder.mkdir();
                            // createTempFile already creates a uniquely named empty file, so the
                            // createNewFile call after it finds the file in place.
                            File file = File.createTempFile("IMG_", ".jpg", sharedFolder);
                            file.createNewFile();
                            OutputStream stream = new FileOutputStream(file);
                            stream.write(bytes);
                            WELBERIAHomeActivity.BGImage = file;
                            if (file != null) {
                                Uri uri = Uri.fromFile(file);
                                backgroundimg.setImageURI(uri);
                            }
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(file));
                                // The copy keeps the camera's bytes unchanged, so its EXIF
                                // orientation can be read directly.
                                ExifInterface ei = new ExifInterface(file.getAbsolutePath());
                                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_UNDEFINED);
                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_ROTATE_90: {
                                        bitmap = rotateImage(bitmap, 90);
                                        break;
                                    }
                                    case ExifInterface.ORIENTATION_ROTATE_180: {
                                        bitmap = rotateImage(bitmap, 180);
                                        break;
                                    }
                                    case ExifInterface.ORIENTATION_ROTATE_270: {
                                        bitmap = rotateImage(bitmap, 270);
                                        break;
                                    }
                                }
                                BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                                backgroundimg.setBackground(ob);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The output stream is closed only after the preview has been decoded.
                            // An exception thrown earlier is caught below and skips this close.
                            stream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            // After either kind of result, the background tab's icon and label are reset.
            backgroundimagebutton.setImageResource(R.drawable.backgroundimage);
            backgroundimagebuttontxt.setText(" Background Image");
        }
    }
}
