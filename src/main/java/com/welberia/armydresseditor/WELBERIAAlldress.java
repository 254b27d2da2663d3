/*
 * Holds five fixed lists of outfit drawable ids, each id written as a decimal string by ids(),
 * built afresh for every new instance. A list's positions follow the order in which its ids are
 * passed to ids(), not the numbers in the resource names. The fields are final, but that fixes
 * only the reference: the lists themselves stay mutable.
 */
package com.welberia.armydresseditor;

import java.util.ArrayList;

/**
 * The girls' outfits as drawable ids in strings, each list in the order of its
 * WELBERIADressingActivity list (ICON5 army to ICON9 caps), so a thumbnail places its own picture.
 */
public class WELBERIAAlldress {
    public final ArrayList<String> girlsarmy = ids(R.drawable.girlsarmy1, R.drawable.girlsarmy2, R.drawable.girlsarmy3, R.drawable.girlsarmy4, R.drawable.girlsarmy5,
            R.drawable.girlsarmy6, R.drawable.girlsarmy7, R.drawable.girlsarmy8, R.drawable.girlsarmy9, R.drawable.girlsarmy10);
    /**
     * Position follows the argument order, not the number in the name: position 1 holds gp4 and
     * position 3 holds gp2.
     */
    public final ArrayList<String> girlpolice = ids(R.drawable.gp1, R.drawable.gp4, R.drawable.gp5, R.drawable.gp2, R.drawable.gp3,
            R.drawable.gp6, R.drawable.gp7, R.drawable.gp8, R.drawable.gp9, R.drawable.gp10);
    public final ArrayList<String> girlhair = ids(R.drawable.girlhair1, R.drawable.girlhair2, R.drawable.girlhair3, R.drawable.girlhair4, R.drawable.girlhair5,
            R.drawable.girlhair6, R.drawable.girlhair7, R.drawable.girlhair8, R.drawable.girlhair9, R.drawable.girlhair10);
    public final ArrayList<String> girlgoogles = ids(R.drawable.girlg1, R.drawable.girlg2, R.drawable.girlg3, R.drawable.girlg4, R.drawable.girlg5,
            R.drawable.girlg6, R.drawable.girlg7, R.drawable.girlg8, R.drawable.girlg9, R.drawable.girlg10);
    /**
     * Same rule here: position 2 holds cap8 and position 7 holds cap3.
     */
    public final ArrayList<String> girlscap = ids(R.drawable.cap1, R.drawable.cap2, R.drawable.cap8, R.drawable.cap4, R.drawable.cap5,
            R.drawable.cap6, R.drawable.cap7, R.drawable.cap3, R.drawable.cap9, R.drawable.cap10);

    /**
     * Builds a new list on each call, adding every id in argument order; with no arguments it
     * returns an empty list.
     */
    private static ArrayList<String> ids(int... drawables) {
        ArrayList<String> list = new ArrayList<>();
        for (int drawable : drawables) {
            list.add(String.valueOf(drawable));
        }
        return list;
    }
}
