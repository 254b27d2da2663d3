package com.welberia.armydresseditor;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * First-level girls list: one tile per category. Tapping a tile swaps in WELBERIAGirlsadaptertwo with
 * that category's items.
 */
public class WELBERIAGirlsAdapter extends RecyclerView.Adapter<WELBERIAGirlsAdapter.HorizontalViewholder> {
    private final int[] girlitems;
    private final Activity activity;
    private final ArrayList<String> girlsarmy;
    private final ArrayList<String> girlpolice;
    private final ArrayList<String> girlhair;
    private final ArrayList<String> girlgoogles;
    private final ArrayList<String> girlscap;

    /**
     * Static so WELBERIAGirlsadaptertwo can switch back to the category list after an item is picked.
     * Each new instance repoints both fields.
     */
    public static RecyclerView girllist1;
    public static RecyclerView girllist2;


    public WELBERIAGirlsAdapter(Activity activity, int[] girlitems,RecyclerView list1,RecyclerView list2) {
        this.activity = activity;
        this.girlitems = girlitems;
        girllist1=list1;
        girllist2=list2;

        // The item lists come from a fresh WELBERIAAlldress and are handed on to the second-level
        // adapter.
        WELBERIAAlldress dress=new WELBERIAAlldress();

        girlsarmy=dress.girlsarmy;
        girlpolice=dress.girlpolice;
        girlhair=dress.girlhair;
        girlgoogles=dress.girlgoogles;
        girlscap=dress.girlscap;

    }

    @NonNull
    @Override
    public HorizontalViewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.seiplgirlitemone, viewGroup, false);
        return new HorizontalViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalViewholder viewHolder, final int i) {

        Log.d("jgfkjhyglkjh", "onBindViewHolder: "+girlitems.length);

        viewHolder.image.setImageResource(girlitems[i]);
        // The tile index i becomes the category position in WELBERIAGirlsadaptertwo: 0 army, 1
        // police, 2 hair, 3 goggles, 4 caps.
        viewHolder.image.setOnClickListener(view -> {
            girllist2.setVisibility(View.VISIBLE);
            girllist2.setHasFixedSize(true);
            girllist2.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            girllist2.setAdapter(new WELBERIAGirlsadaptertwo(activity, girlsarmy,girlpolice,girlhair,girlgoogles,girlscap,i));
            girllist1.setVisibility(View.GONE);
        });

    }

    @Override
    public int getItemCount() {


        return girlitems.length;
    }

    class HorizontalViewholder extends RecyclerView.ViewHolder {
        private final ImageView image;


        HorizontalViewholder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.girlimg1);


        }
    }


}
