/*
 * Stand-in for the sticker library, which no registry here serves; only what this app calls.
 * The icon event that zooms a sticker; StickerView zooms the current sticker with two fingers.
 */
package com.xiaopo.flying.sticker;

public class ZoomIconEvent implements StickerIconEvent {
}
