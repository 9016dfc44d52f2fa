/*
 * Brightness statistics over the Y plane of a preview frame, used by AutoCurveAdjuster to pick a
 * curve. regionMean averages a region's luma after subtracting 16, the two margin methods measure
 * how far a mean passes a dark or bright threshold, and maxOf and hasWideSpread combine the
 * results.
 */
package com.obrara.imageframework.analysis;

class ImageStats
{
	final static int ASSUME_FLAT = 0;
	
	/**
	 * Only the first width*height bytes, the luma plane, are read. Each byte is read unsigned,
	 * reduced by 16 and clamped at 0: 10 becomes 0 and 200 becomes 184.
	 */
	public static float regionMean(byte[] previewYUV, int region, int width, int height){
		float clippedSum = 0;
		float regionAverage = 0;
		int regionPixels = 0;
		
		//only analyzing every 10th pixel, so divide total pixels to get actual number
		if (region == ASSUME_FLAT)
		{
			for(int i=0; i < width*height; i+=10){
				clippedSum += (previewYUV[i] & 0xFF)-0x10 < 0 ? 0 :(previewYUV[i] & 0xFF)-0x10; 
			}
			// Example: 640x480 gives 307200 bytes and 30720 samples.
			regionPixels = (width*height)/10;
			
			regionAverage = clippedSum / regionPixels;
		}else if (region == 1){
			// Pixel counts use integer division; a width or height below 3 makes the count 0, and
			// the float division then yields NaN or infinity.
			regionPixels = (width/3)*height;
			for(int h=0; h<height; h++) {
				for(int w=0; w<width/3; w++) {
					clippedSum += (previewYUV[h*width+w] & 0xFF)-0x10 < 0 ? 0 :(previewYUV[h*width+w] & 0xFF)-0x10;
				}
			}
			regionAverage = clippedSum / regionPixels;
		} else if (region == 2){
			regionPixels = (height/3)*width;
			for(int i=0; i<regionPixels; i++){
				clippedSum += (previewYUV[i] & 0xFF)-0x10 < 0 ? 0 :(previewYUV[i] & 0xFF)-0x10;
			}
			regionAverage = clippedSum / regionPixels;
		} else if (region == 3){
			regionPixels = (width/3)*height;
			for(int h=0; h<height; h++) {
				for(int w=width/3*2; w<width; w++){
					clippedSum += (previewYUV[+h*width+w] & 0xFF)-0x10 < 0 ? 0 :(previewYUV[+h*width+w] & 0xFF)-0x10;
				}
			}
			regionAverage = clippedSum / regionPixels;
		} else if (region == 4){
			regionPixels = (height/3)*width;
			for(int i=(height/3*2)*width; i<(width*height); i++){
				clippedSum += (previewYUV[i] & 0xFF)-0x10 < 0 ? 0 :(previewYUV[i] & 0xFF)-0x10;
			}
			regionAverage = clippedSum / regionPixels;
		} else if (region == 5){
			regionPixels = (width*height)/9;
			for(int h=height/3; h<height*2/3; h++) {
				for(int w=width/3; w<width*2/3; w++) {
					clippedSum += (previewYUV[h*width+w] & 0xFF)-0x10 < 0 ? 0 :(previewYUV[h*width+w] & 0xFF)-0x10;
				}
			}
			regionAverage = clippedSum / regionPixels;
		}
		return regionAverage;
	}

	public static boolean hasWideSpread (float...values)
	{ 
		// Compares every pair of values; fewer than two values returns false.
		for (int i = 0; i <= values.length -2; i++) {
			for (int j = i + 1; j <= values.length - 1; j++) {
				if (Math.abs (values[i] - values[j]) > 70) return true;
			}
		} 
		return false;
	}
	
	public static float lowEdgeMargin (float value, boolean asChannel)
	{
		// Returns how far value lies below 50 for a region or 80 for the frame: 30 as frame gives
		// 50, and 90 gives 0.
		float margin = asChannel ? 50 : 80;
		
		if(value < 0 || value > margin)
			return 0;
		else
			return margin - value;
	}

	public static float highEdgeMargin (float value, boolean asChannel)
	{
		// Returns how far value lies at or above 110 for a region or 150 for the frame, up to 255:
		// 170 as frame gives 20, and 140 gives 0.
		float margin = asChannel ? 110 : 150;
		if(!(value < margin) && !(value > 255))
			return value - margin;
		else
			return 0;
	}

	public static float maxOf (float...values)
	{
		// Starting at 0 means negative inputs and an empty call both return 0.
		float max = 0; 
		for (float value : values) {
			max = value > max ? value : max;
		} 
		return max;
	}
}
