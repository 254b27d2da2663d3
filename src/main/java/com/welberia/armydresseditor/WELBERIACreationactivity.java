/*
 * Shows the files saved in the app_name folder on external storage as a grid, newest first, with
 * an empty layout when the folder has nothing to list. Tapping a tile opens
 * WELBERIAShowImageActivity with the whole sorted array and the tapped position, then finishes
 * this activity. A long press starts multi-select, and a yes/no dialog deletes the checked files.
 * Each successful delete rescans storage and recreates the activity, so onCreate lists the folder
 * again. Back goes to WELBERIAHomeActivity, and a banner ad created in onCreate is destroyed in
 * onDestroy.
 */
package com.welberia.armydresseditor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class WELBERIACreationactivity extends AppCompatActivity {

    GridView imagelist;
    File[] images;
    ArrayList<String> selectedPaths=new ArrayList<>();
    ProgressDialog progressDialog;
    private int counter = 0;
    private LinearLayout emptyLayout;
    private AdView adView;


    private void callBroadCast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Log.e("-->", " >= 14");
            MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.e("ExternalStorage", "Scanned " + path + ":");
                    Log.e("ExternalStorage", "-> uri=" + uri);
                }
            });
        } else {
            Log.e("-->", " < 14");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }



    /**
     * Lists every file in <external storage>/<app_name> into the grid. A null or empty listing
     * (folder missing, unreadable or empty) shows the empty layout instead.
     */
    public void loadSavedImages(){
        // Starts from the grid-visible state, so only the else branch below switches to the empty
        // layout.
        emptyLayout.setVisibility(View.GONE);
        imagelist.setVisibility(View.VISIBLE);
        String path= Environment.getExternalStorageDirectory().toString();
        File myfile=new File(path+ File.separator+getResources().getString(R.string.app_name));
        images=myfile.listFiles();

        if(images!=null&&images.length>0){
            // The adapter keeps this same array, so the sort below also reorders the grid, and
            // images[position] always matches grid position.
            Savedimageadapter adapter=new Savedimageadapter(this,images);
            imagelist.setAdapter(adapter);

            // newest first
            Arrays.sort(images, (f, s) -> {
                // z1 and z2 are swapped on purpose so the order is descending. Example: f modified
                // at 1000 and s at 2000 gives z1=2000 > z2=1000, so the result is 1 and f sorts
                // after the newer s.
                long z1 = s.lastModified();
                long z2 = f.lastModified();
                if (z1 < z2) {
                    return -1;
                } else if (z1 == z2) {
                    return 0;
                } else {
                    return 1;
                }


            });



        }else{
            emptyLayout.setVisibility(View.VISIBLE);
            imagelist.setVisibility(View.GONE);
        }


    }

    @Override
    public void onBackPressed() {
        // Back always starts the home screen explicitly and finishes this activity, instead of
        // popping to whatever was below it.
        final Intent in = new Intent(this,WELBERIAHomeActivity.class);
        startActivity(in);
        finish();

    }


    @SuppressLint("WrongConstant")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welberia_creationactivity);

        imagelist=findViewById(R.id.imagelist);
        // The File extra array is Serializable, so the viewer gets every path plus "pos" and can
        // page through the images. Because this activity finishes, coming back needs a new
        // instance, and that instance lists the folder again.
        imagelist.setOnItemClickListener((parent, view, position, id) -> {
            File image=(File)imagelist.getItemAtPosition(position);
            Intent intent=new Intent(WELBERIACreationactivity.this, WELBERIAShowImageActivity.class);
            intent.putExtra("PATH",image.getAbsolutePath());
            intent.putExtra("array",images);
            intent.putExtra("pos",position);


            startActivity(intent);
            finish();
        });

        emptyLayout=findViewById(R.id.linear);

        // Must run after imagelist and emptyLayout are assigned, since loadSavedImages
        // dereferences both.
        loadSavedImages();

        // Long-press starts multi-select. Checked paths gather in selectedPaths and counter tracks
        // how many are checked.
        imagelist.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        imagelist.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                // Only the delete item does anything. Any dialog still showing from an earlier
                // press is dismissed first, so just one confirmation is open at a time.
                if(item.getItemId()==R.id.delete){
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {

                                progressDialog.dismiss();

                            }
                            // The ProgressDialog is used only as a window. setContentView swaps in
                            // delete_dialog_box, and the transparent background lets that layout
                            // draw its own frame. Because it cannot be cancelled, only the yes or
                            // no buttons close it.
                            progressDialog = ProgressDialog.show(WELBERIACreationactivity.this, "", "", true);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.getWindow()
                                    .setBackgroundDrawable(
                                            new ColorDrawable(Color.TRANSPARENT));

                            progressDialog.setContentView(R.layout.delete_dialog_box);
                            TextView no = progressDialog.findViewById(R.id.tvOk);
                            no.setText(R.string.no);
                            TextView yes = progressDialog.findViewById(R.id.tvOk2);
                            yes.setText(R.string.yes);
                            TextView delete = progressDialog.findViewById(R.id.text);
                            delete.setText(R.string.deletee);
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Finishing the mode runs onDestroyActionMode, which clears
                                    // the count and the selected paths.
                                    progressDialog.dismiss();
                                    mode.finish();
                                }
                            });


                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Deletion must run before mode.finish(): onDestroyActionMode
                                    // replaces selectedPaths with an empty list.
                                    deleteImage();
                                    progressDialog.dismiss();
                                    mode.finish();
                                }


                            });

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }

                // Returns false whether or not delete was handled.
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {


                // R.menu.main supplies the delete item checked in onActionItemClicked.
                mode.getMenuInflater().inflate(R.menu.main,menu);

                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Reset on every end of the mode, so the next long press counts from zero.
                counter=0;
                selectedPaths=new ArrayList<>();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {


                // Title reads like "3item selected". images[position] is valid because the adapter
                // shares the images array.
                if(imagelist.isItemChecked(position)){
                    // Example: checking two tiles makes counter 2, the title "2item selected", and
                    // puts both paths in selectedPaths. Unchecking one then takes the else branch.
                    counter++;
                    mode.setTitle(counter+"item selected");
                    selectedPaths.add(images[position].getPath());
                }else{


                    // A linear search by path removes the matching entry and decrements counter,
                    // keeping counter equal to selectedPaths.size().
                    for(int i=0;i<selectedPaths.size();i++){
                        if(selectedPaths.get(i).equals(images[position].getPath())){
                            selectedPaths.remove(i);
                            counter--;
                            mode.setTitle(counter+"item selected");

                        }

                    }
                }
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // false tells the framework the menu needed no update.
                return false;
            }
        });

        // Banner uses the ad ID held on WELBERIASplashActivity. It is destroyed in onDestroy.
        adView = new AdView(this, WELBERIASplashActivity.FacebookBannerAdID, AdSize.BANNER_HEIGHT_90);
        // The banner goes into R.id.banner_container, which must exist in
        // welberia_creationactivity.
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();


    }

    /**
     * Deletes each selected path in list order and skips paths whose file is already gone, with no
     * message. Every successful delete shows a toast, rescans storage and calls recreate(), which
     * rebuilds the activity so the grid is listed again. A failed delete only shows a toast.
     */
    private void deleteImage(){
        for(int i=0;i<selectedPaths.size();i++){
            File file=new File(selectedPaths.get(i));
            if(file.exists()){
                boolean deleted = file.delete();
                if(deleted){
                    Toast.makeText(this, "Deleted Succesfully ", Toast.LENGTH_SHORT).show();
                    callBroadCast();

                    recreate();

                }else{
                    Toast.makeText(this, "Failed To Delete", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * Serves the File array it was given, which is the activity's images array, so sorting that
     * array reorders these items.
     */
    class Savedimageadapter extends BaseAdapter {
        private final Context context;
        private final File[] files;
        ImageView itemImage;
        public Savedimageadapter(Context context, File[] files){
            this.context=context;
            this.files=files;
        }
        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public Object getItem(int position) {
            return files[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, and selection here goes by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled convertView is reused; a new tile is inflated only when none is passed
            // in.
            if (convertView == null) {
                final LayoutInflater layoutInflater =
                        (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.imagelist_layout, null);

            }
            // itemImage is overwritten on every call. Picasso loads the file asynchronously, and
            // into() on a reused ImageView replaces that view's earlier request.
            itemImage=convertView.findViewById(R.id.savedimage);
            Picasso.get().load(files[position]).into(itemImage);

            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner created in onCreate before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
