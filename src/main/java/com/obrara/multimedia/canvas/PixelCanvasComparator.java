package com.obrara.multimedia.canvas;

import java.util.Comparator;

class PixelCanvasComparator implements Comparator<PixelCanvas>
{
	final ColumnChangeRunnable owner;

	PixelCanvasComparator(ColumnChangeRunnable someVariableThatDoesntMatter)
	{
		owner = someVariableThatDoesntMatter;
	}

	@Override
	public int compare(PixelCanvas lhs, PixelCanvas rhs)
	{
		return compareCanvas(lhs, rhs);
	}

	/**
	 * Sorts by ascending getIndex(). It returns 0 only when both arguments are the same object.
	 */
	public int compareCanvas(PixelCanvas lhs, PixelCanvas rhs)
	{
		if (lhs == rhs)
			return 0;
		if (lhs.getIndex() > rhs.getIndex())
			return 1;
		else
		 return -1;
	}
}
