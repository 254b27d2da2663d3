/*
 * Drives the boys' two-level picker. The category adapter binds one tile per entry of boyitems,
 * and a tap on a tile swaps list1 for list2, which is filled by the nested Dresses adapter with
 * that category's items. A tap in Dresses replaces every sticker on the shared sticker view with
 * the picked item, hides both item lists, shows both category lists, and shows apply and cancel in
 * place of save and share. Both lists live in static fields set by the constructor, so building
 * another adapter redirects the taps of any existing Dresses adapter to the newest pair of lists.
 */
package com.welberia.armydresseditor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * First-level boys list: one tile per category. Tapping tile i fills list2 with category i of
 * WELBERIADressingActivity (ICON army, ICON1 police, ICON2 boysm, ICON3 goggles, ICON4 caps).
 */
public class WELBERIABoysAdapter extends RecyclerView.Adapter<WELBERIABoysAdapter.HorizontalViewholder> {
    /**
     * Static so the item lists can switch back to the category list after an item is picked.
     */
    public static RecyclerView list1;
    public static RecyclerView list2;
    private final Activity activity;
    /**
     * Drawable ids, one per tile. Tile i takes category i of the five lists, so only the first
     * five tiles have a category to open.
     */
    private final int[] boyitems;

    public WELBERIABoysAdapter(Activity activity, int[] boyitems, RecyclerView list1, RecyclerView list2) {
        this.activity = activity;
        this.boyitems = boyitems;
        // Overwrites the shared lists on every construction, and Dresses reads them at tap time.
        WELBERIABoysAdapter.list1 = list1;
        WELBERIABoysAdapter.list2 = list2;
    }

    @NonNull
    @Override
    public HorizontalViewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new HorizontalViewholder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.seiplgirlitemone, viewGroup, false), R.id.girlimg1);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalViewholder viewHolder, int i) {
        viewHolder.image.setImageResource(boyitems[i]);
        viewHolder.image.setOnClickListener(view -> {
            // Built at tap time, so it reads the static lists as they stand at that moment.
            List<ArrayList<Integer>> categories = Arrays.asList(WELBERIADressingActivity.ICON, WELBERIADressingActivity.ICON1,
                    WELBERIADressingActivity.ICON2, WELBERIADressingActivity.ICON3, WELBERIADressingActivity.ICON4);
            // Each dressing screen appends its entries to the static lists again: each shows once.
            list2.setVisibility(View.VISIBLE);
            list2.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            // Dropping repeated ids keeps each first occurrence in order: [a, b, a, b] becomes [a,
            // b].
            list2.setAdapter(new Dresses(activity, new ArrayList<>(new LinkedHashSet<>(categories.get(i)))));
            list1.setVisibility(View.GONE);
        });
    }

    @Override
    public int getItemCount() {
        return boyitems.length;
    }

    static class HorizontalViewholder extends RecyclerView.ViewHolder {
        private final ImageView image;

        /**
         * Takes the image id as a parameter so both levels can share this holder while using
         * different item layouts.
         */
        HorizontalViewholder(@NonNull View itemView, int imageId) {
            super(itemView);
            image = itemView.findViewById(imageId);
        }
    }

    /**
     * Second-level boys list: the items of one category. Tapping one places it as the only
     * sticker, as WELBERIAGirlsadaptertwo does for the girls.
     */
    static class Dresses extends RecyclerView.Adapter<HorizontalViewholder> {
        private final Activity activity;
        private final List<Integer> dresses;

        Dresses(Activity activity, List<Integer> dresses) {
            this.activity = activity;
            this.dresses = dresses;
        }

        @NonNull
        @Override
        public HorizontalViewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new HorizontalViewholder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.seiplgirlitemtwo, viewGroup, false), R.id.girlimg2);
        }

        @Override
        public void onBindViewHolder(@NonNull HorizontalViewholder viewHolder, int i) {
            viewHolder.image.setImageResource(dresses.get(i));
            viewHolder.image.setOnClickListener(view -> {
                // Cleared first so the picked item becomes the only sticker.
                WELBERIADressingActivity.stickerView.removeAllStickers();
                // The drawable is fetched from the activity for the picked id each time the item
                // is tapped.
                BitmapStickerIcon icon = new BitmapStickerIcon(ContextCompat.getDrawable(activity, dresses.get(i)), 2);
                icon.setIconEvent(new ZoomIconEvent());
                WELBERIADressingActivity.stickerView.addSticker(icon);

                list2.setVisibility(View.GONE);
                list1.setVisibility(View.VISIBLE);
                // The girls' picker also goes back to its category level, so both pickers show
                // categories after any pick.
                WELBERIAGirlsAdapter.girllist1.setVisibility(View.VISIBLE);
                WELBERIAGirlsAdapter.girllist2.setVisibility(View.GONE);
                // Apply and cancel replace save and share while the placed sticker is being
                // decided.
                WELBERIADressingActivity.stickerapply.setVisibility(View.VISIBLE);
                WELBERIADressingActivity.stickercancle.setVisibility(View.VISIBLE);
                WELBERIADressingActivity.save.setVisibility(View.GONE);
                WELBERIADressingActivity.share.setVisibility(View.GONE);
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list after duplicates are removed.
            return dresses.size();
        }
    }
}
