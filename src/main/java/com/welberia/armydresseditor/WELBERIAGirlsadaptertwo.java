/*
 * Lists the items of one girls' category, chosen by the position given to the constructor (0 army,
 * 1 police, 2 hair, 3 goggles, 4 caps), using drawable ids read from its own WELBERIAAlldress.
 * Tapping an item clears WELBERIADressingActivity.stickerView and adds a sticker built from the
 * matching ICON5 to ICON9 entry at the same index. It then returns the boys' and girls' pickers to
 * their first-level lists and shows the apply/cancel controls in place of save/share. All of this
 * runs through static fields of WELBERIADressingActivity, WELBERIABoysAdapter and
 * WELBERIAGirlsAdapter, so those must be set before any tap.
 */
package com.welberia.armydresseditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.util.ArrayList;

/**
 * Second-level girls list: items of one category. Tapping one places it as the only sticker on
 * WELBERIADressingActivity.stickerView.
 */
public class WELBERIAGirlsadaptertwo extends RecyclerView.Adapter<WELBERIAGirlsadaptertwo.HorizontalViewGirlholderTwo> {
    /**
     * Static: holds the category of the last pick across all instances. It is assigned here and
     * not read in this class.
     */
    private static int posi;
    private final Activity activity;
    private final ArrayList<String> girlarraylist;
    /**
     * Category index, fixed per adapter. For values outside 0..4, bind sets no image and a tap
     * does nothing.
     */
    private final int position;
    /**
     * Static; set in each holder's constructor and again when a holder is bound, so binding works
     * on the image of the holder being bound.
     */
    private static ImageView girlimg2;
    /**
     * Static: the sticker added by the most recent tap.
     */
    private static BitmapStickerIcon icon2;
    /**
     * Public flag that is set true on every pick and never cleared in this class.
     */
    public static Boolean imgposi=false;
    /**
     * Binding reads its drawable ids from this instance, not from the lists passed to the
     * constructor.
     */
    WELBERIAAlldress dress = new WELBERIAAlldress();

    public WELBERIAGirlsadaptertwo(Activity activity, ArrayList<String> girlarmy, ArrayList<String> girlpolice, ArrayList<String> girlhair, ArrayList<String> girlgoogles, ArrayList<String> girlcaps, int position) {
        this.activity = activity;

        // Only the army list is kept, and its size is the item count for every category. So the
        // selected category's list and its ICON list need at least that many entries, or get(i)
        // throws.
        girlarraylist=girlarmy;
        Log.d("tellme", "HorizontalGirladaptertwo: "+girlarraylist);
        this.position=position;


    }

    @NonNull
    @Override
    public HorizontalViewGirlholderTwo onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.seiplgirlitemtwo, viewGroup, false);
        return new HorizontalViewGirlholderTwo(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalViewGirlholderTwo viewHolder, @SuppressLint("RecyclerView") int i) {
        // A pooled holder can be bound again after newer holders were created.
        girlimg2 = viewHolder.itemView.findViewById(R.id.girlimg2);
        // Entries are drawable resource ids stored as decimal strings. A non-numeric entry makes
        // parseInt throw NumberFormatException.
        if (position==0)//ArmyDress
        {
            int drawable= Integer.parseInt(dress.girlsarmy.get(i));
            Log.d("hghgfh", "onBindViewHolder: "+drawable);
            girlimg2.setImageResource(drawable);
        }
        if (position==1)//Police Dress
        {
            int drawable= Integer.parseInt(dress.girlpolice.get(i));
            Log.d("hghgfh", "onBindViewHolder: "+drawable);
            girlimg2.setImageResource(drawable);

        }
        if (position==2)//Hair Styles
        {
            int drawable = Integer.parseInt(dress.girlhair.get(i));
            Log.d("hghgfh", "onBindViewHolder: "+drawable);
            girlimg2.setImageResource(drawable);
        }
        if (position==3)//Goggles
        {
            int drawable = Integer.parseInt(dress.girlgoogles.get(i));
            Log.d("hghgfh", "onBindViewHolder: "+drawable);
            girlimg2.setImageResource(drawable);
        }
        if (position==4)//Caps
        {
            int drawable = Integer.parseInt(dress.girlscap.get(i));
            Log.d("hghgfh", "onBindViewHolder: "+drawable);
            girlimg2.setImageResource(drawable);
        }

        // The listener captures i from this bind, so it picks the entry at the index shown on this
        // tile.
        girlimg2.setOnClickListener(view ->
        {
            if (position == 0)
            {
                posi=position;
                imgposi=true;
                // Removing all stickers first keeps one sticker on the view. ICON5 to ICON9 serve
                // categories 0 to 4, indexed like the list above.
                WELBERIADressingActivity.stickerView.removeAllStickers();
                icon2 = new BitmapStickerIcon(ContextCompat.getDrawable(activity, WELBERIADressingActivity.ICON5.get(i)), 2);
                icon2.setIconEvent(new ZoomIconEvent());
                icon2.setIconEvent(icon2);
                WELBERIADressingActivity.stickerView.addSticker(icon2);

                // WELBERIABoysAdapter.list1 and list2 are dereferenced too, so both pickers'
                // static lists must be assigned before any tap.
                WELBERIABoysAdapter.list2.setVisibility(View.GONE);
                WELBERIABoysAdapter.list1.setVisibility(View.VISIBLE);

                WELBERIAGirlsAdapter.girllist1.setVisibility(View.VISIBLE);
                WELBERIAGirlsAdapter.girllist2.setVisibility(View.GONE);
                // Apply and cancel stay visible and save and share stay hidden until the dressing
                // screen resolves the new sticker.
                WELBERIADressingActivity.stickerapply.setVisibility(View.VISIBLE);
                WELBERIADressingActivity.stickercancle.setVisibility(View.VISIBLE);
                WELBERIADressingActivity.save.setVisibility(View.GONE);
                WELBERIADressingActivity.share.setVisibility(View.GONE);

            } else if (position == 1) {
                posi=position;
                imgposi=true;
                WELBERIADressingActivity.stickerView.removeAllStickers();
                icon2 = new BitmapStickerIcon(ContextCompat.getDrawable(activity, WELBERIADressingActivity.ICON6.get(i)), 2);
                icon2.setIconEvent(new ZoomIconEvent());

                icon2.setIconEvent(icon2);
                WELBERIADressingActivity.stickerView.addSticker(icon2);

                WELBERIABoysAdapter.list2.setVisibility(View.GONE);
                WELBERIABoysAdapter.list1.setVisibility(View.VISIBLE);

                WELBERIAGirlsAdapter.girllist1.setVisibility(View.VISIBLE);
                WELBERIAGirlsAdapter.girllist2.setVisibility(View.GONE);
                WELBERIADressingActivity.stickerapply.setVisibility(View.VISIBLE);
                WELBERIADressingActivity.stickercancle.setVisibility(View.VISIBLE);
                WELBERIADressingActivity.save.setVisibility(View.GONE);
                WELBERIADressingActivity.share.setVisibility(View.GONE);
            } else if (position == 2) {
                posi=position;
                imgposi=true;
                WELBERIADressingActivity.stickerView.removeAllStickers();
                icon2 = new BitmapStickerIcon(ContextCompat.getDrawable(activity, WELBERIADressingActivity.ICON7.get(i)), 2);
                icon2.setIconEvent(new ZoomIconEvent());
                icon2.setIconEvent(icon2);
                WELBERIADressingActivity.stickerView.addSticker(icon2);

                WELBERIABoysAdapter.list2.setVisibility(View.GONE);
                WELBERIABoysAdapter.list1.setVisibility(View.VISIBLE);

                WELBERIAGirlsAdapter.girllist1.setVisibility(View.VISIBLE);
                WELBERIAGirlsAdapter.girllist2.setVisibility(View.GONE);
                WELBERIADressingActivity.stickerapply.setVisibility(View.VISIBLE);
                WELBERIADressingActivity.stickercancle.setVisibility(View.VISIBLE);
                WELBERIADressingActivity.save.setVisibility(View.GONE);
                WELBERIADressingActivity.share.setVisibility(View.GONE);
            } else if (position == 3) {
                posi=position;
                imgposi=true;
                WELBERIADressingActivity.stickerView.removeAllStickers();
                icon2 = new BitmapStickerIcon(ContextCompat.getDrawable(activity, WELBERIADressingActivity.ICON8.get(i)), 2);

                icon2.setIconEvent(new ZoomIconEvent());
                icon2.setIconEvent(icon2);
                WELBERIADressingActivity.stickerView.addSticker(icon2);


                WELBERIABoysAdapter.list2.setVisibility(View.GONE);
                WELBERIABoysAdapter.list1.setVisibility(View.VISIBLE);

                WELBERIAGirlsAdapter.girllist1.setVisibility(View.VISIBLE);
                WELBERIAGirlsAdapter.girllist2.setVisibility(View.GONE);
                WELBERIADressingActivity.stickerapply.setVisibility(View.VISIBLE);
                WELBERIADressingActivity.stickercancle.setVisibility(View.VISIBLE);
                WELBERIADressingActivity.save.setVisibility(View.GONE);
                WELBERIADressingActivity.share.setVisibility(View.GONE);
            } else if (position == 4) {
                posi=position;
                imgposi=true;
                WELBERIADressingActivity.stickerView.removeAllStickers();
                icon2 = new BitmapStickerIcon(ContextCompat.getDrawable(activity, WELBERIADressingActivity.ICON9.get(i)), 2);
                icon2.setIconEvent(new ZoomIconEvent());
                icon2.setIconEvent(icon2);
                WELBERIADressingActivity.stickerView.addSticker(icon2);


                WELBERIABoysAdapter.list2.setVisibility(View.GONE);
                WELBERIABoysAdapter.list1.setVisibility(View.VISIBLE);

                WELBERIAGirlsAdapter.girllist1.setVisibility(View.VISIBLE);
                WELBERIAGirlsAdapter.girllist2.setVisibility(View.GONE);
                WELBERIADressingActivity.stickerapply.setVisibility(View.VISIBLE);
                WELBERIADressingActivity.stickercancle.setVisibility(View.VISIBLE);
                WELBERIADressingActivity.save.setVisibility(View.GONE);
                WELBERIADressingActivity.share.setVisibility(View.GONE);
            }
        });
}
    /**
     * Each position is its own view type, so a holder is reused only for the position it was first
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public int getItemCount() {
        return girlarraylist.size();
    }

    /**
     * Its constructor also sets the static girlimg2. Taps are handled by the listener set in
     * onBindViewHolder, not by this onClick.
     */
    class HorizontalViewGirlholderTwo extends RecyclerView.ViewHolder implements View.OnClickListener {


        HorizontalViewGirlholderTwo(@NonNull View itemView) {

            super(itemView);
            girlimg2 = itemView.findViewById(R.id.girlimg2);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
