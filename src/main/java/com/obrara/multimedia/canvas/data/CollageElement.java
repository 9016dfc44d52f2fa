package com.obrara.multimedia.canvas.data;

import com.obrara.imageanalysis.edit.AnimationController;

/**
 * One image of a collage scene: the media it shows and how it is placed in its cell.
 */
public class CollageElement {

	public int id;
	public String path;
	public String orientation;
	public AnimationController editInfo = new AnimationController();
}
