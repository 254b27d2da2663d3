package com.welberia.armydresseditor;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Home screen: starts a new picture from a gallery or camera photo in WELBERIAEditactivity, and
 * opens the saved pictures.
 */
public class WELBERIAHomeActivity extends AppCompatActivity {
    /**
     * Folder of the camera's captures, in the app's external files, away from the <app_name>
     * folder that the saved pictures screen lists.
     */
    public static String IMAGE_PATH;
    /**
     * The background picked on the dressing screen; the next dressing screen starts with it.
     */
    public static File BGImage;
    private static final int GALLERY_IMAGE = 0;
    private static final int CAMERA_IMAGE = 1;
    private File cameraFile;

    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = inputStream.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return buffer.toByteArray();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welberia_homeactivity);
        IMAGE_PATH = new File(getExternalFilesDir(null), "camera").getPath();
        findViewById(R.id.start).setOnClickListener(v -> selectimgBox());
        findViewById(R.id.creation).setOnClickListener(v -> {
            startActivity(new Intent(this, WELBERIACreationactivity.class));
            finish();
        });
    }

    /**
     * The camera or gallery choice, as on the dressing screen.
     */
    private void selectimgBox() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.pic_dialog);
        dialog.findViewById(R.id.camerarelate).setOnClickListener(v -> {
            cameraFile = newImageFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.welberia.armydresseditor.provider", cameraFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, CAMERA_IMAGE);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.galleryrealte).setOnClickListener(v -> {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_IMAGE);
            dialog.dismiss();
        });
        dialog.show();
    }

    private File newImageFile() {
        File folder = new File(IMAGE_PATH);
        folder.mkdirs();
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CAMERA_IMAGE && cameraFile != null && cameraFile.length() > 0) {
            openEditor(cameraFile);
        } else if (requestCode == GALLERY_IMAGE && data != null && data.getData() != null) {
            // The picked picture is copied as it is, EXIF included, so the edit screen can read
            // it from a path.
            Uri uri = data.getData();
            File photo = newImageFile();
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(photo)) {
                out.write(getBytes(in));
            } catch (IOException e) {
                Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
                return;
            }
            openEditor(photo);
        }
    }

    private void openEditor(File photo) {
        Intent intent = new Intent(this, WELBERIAEditactivity.class);
        intent.putExtra("gallerypath", photo.getAbsolutePath());
        startActivity(intent);
        finish();
    }
}
