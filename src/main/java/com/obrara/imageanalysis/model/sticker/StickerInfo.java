/*
 * A subclass of Sticker that adds no fields or methods.
 */
package com.obrara.imageanalysis.model.sticker;

public class StickerInfo extends Sticker {
}
