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
	 * Sorts by ascending getIndex(). It returns 0 when both arguments have the same index.
	 */
	public int compareCanvas(PixelCanvas lhs, PixelCanvas rhs)
	{
		if (lhs == rhs)
			return 0;
		if (lhs.getIndex() > rhs.getIndex())
			return 1;
		else if (lhs.getIndex() < rhs.getIndex())
		 return -1;
		return 0;
	}
}
