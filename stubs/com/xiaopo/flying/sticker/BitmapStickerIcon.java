/*
 * Stand-in for the sticker library, which no registry here serves; only what this app calls.
 * A sticker that is also an icon, with the event its touch runs.
 */
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class BitmapStickerIcon extends Sticker implements StickerIconEvent {
    private StickerIconEvent iconEvent;

    /** gravity: the corner an icon sits at; a placed sticker is centred instead. */
    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }
}
