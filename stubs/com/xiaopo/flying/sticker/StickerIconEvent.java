/*
 * Stand-in for the sticker library, which no registry here serves; only what this app calls.
 * What a sticker's icon does when touched; this app names the type and calls none of it.
 */
package com.xiaopo.flying.sticker;

public interface StickerIconEvent {
}
