/*
 * Parses the header and an optional global palette, then reads blocks until the trailer. Graphic
 * control extensions set the next frame's disposal, transparency and delay, and other extensions
 * are skipped. Each image is LZW-decoded to palette indices and drawn onto a canvas that persists
 * across frames, after the previous frame's disposal is applied. A bitmap is then made from the
 * canvas and stored with its delay. The frame and delay lists and the reading flag are guarded by
 * the object's monitor, so another thread can poll them while read runs.
 */
package com.priralio.pluscamera.obrara.views.gif;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes a GIF stream into full-size ARGB frames with their delays. Frames become available one
 * by one while read() runs, so another thread may already play them.
 */
public class GifDecoder {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/**
	 * LZW codes are at most 12 bits, so the code table holds at most 4096 entries.
	 */
	private static final int MAX_STACK_SIZE = 4096;

	private InputStream in;
	private int status;
	private boolean reading;

	private int width;
	private int height;
	private int[] globalTable;
	private int backgroundIndex;

	private int dispose;
	private int lastDispose;
	private boolean transparency;
	private int transIndex;
	private int delay;

	/**
	 * Full-size ARGB pixels carried from frame to frame; it starts as all zeros, which is fully
	 * transparent.
	 */
	private int[] canvas;
	/**
	 * Copy of the canvas taken before a disposal-3 frame is drawn, put back before the next frame.
	 */
	private int[] saved;
	private int lastX, lastY, lastW, lastH;

	/**
	 * A GIF data sub-block holds at most 255 bytes, so this buffer fits any of them.
	 */
	private final byte[] block = new byte[256];

	private final ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
	private final ArrayList<Integer> delays = new ArrayList<Integer>();

	/**
	 * Reads the whole stream and closes it. Returns STATUS_OK, or an error status when the stream
	 * is missing or is not a GIF; frames decoded before an error stay available.
	 */
	public int read(InputStream is) {
		// Both lists are cleared under the lock so a reader never sees an old and a new decode
		// mixed.
		synchronized (this) {
			frames.clear();
			delays.clear();
			reading = true;
		}
		in = is;
		// A null stream yields STATUS_OPEN_ERROR without any parsing.
		status = is == null ? STATUS_OPEN_ERROR : STATUS_OK;
		try {
			if (status == STATUS_OK) {
				readHeader();
				if (status == STATUS_OK) {
					readContents();
				}
			}
		} catch (IOException e) {
			// Truncated input ends decoding here, and the frames already added stay available.
			status = STATUS_FORMAT_ERROR;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			synchronized (this) {
				reading = false;
			}
		}
		return status;
	}

	public synchronized boolean isReading() {
		return reading;
	}

	public synchronized int getFrameCount() {
		return frames.size();
	}

	public synchronized Bitmap getFrame(int index) {
		return index >= 0 && index < frames.size() ? frames.get(index) : null;
	}

	/**
	 * Delay of the frame in milliseconds.
	 */
	public synchronized int getDelay(int index) {
		return index >= 0 && index < delays.size() ? delays.get(index) : 0;
	}

	private void readHeader() throws IOException {
		StringBuilder id = new StringBuilder();
		// Six bytes of signature and version are read, but only the "GIF" prefix is checked.
		for (int i = 0; i < 6; i++) {
			id.append((char) readByte());
		}
		if (!id.toString().startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		width = readShort();
		height = readShort();
		int packed = readByte();
		backgroundIndex = readByte();
		readByte(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			// The low three bits n give 2 << n entries, e.g. 2 for n = 0 and 256 for n = 7.
			globalTable = readColorTable(2 << (packed & 7));
		}
		canvas = new int[width * height];
	}

	private void readContents() throws IOException {
		// 0x2C starts an image, 0x21 an extension whose label 0xF9 marks graphic control, and 0x3B
		// ends the stream. Any other byte is a format error.
		while (status == STATUS_OK) {
			int code = readByte();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				if (readByte() == 0xF9) {
					readGraphicControl();
				} else {
					skipBlocks();
				}
			} else if (code == 0x3B) {
				return;
			} else {
				status = STATUS_FORMAT_ERROR;
			}
		}
	}

	private void readGraphicControl() throws IOException {
		readByte(); // block size
		int packed = readByte();
		// Disposal sits in bits 2 to 4. The delay is in hundredths of a second, so 5 gives 50 ms.
		dispose = (packed & 0x1C) >> 2;
		transparency = (packed & 1) != 0;
		delay = readShort() * 10;
		transIndex = readByte();
		readByte(); // terminator
	}

	private void readImage() throws IOException {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = readByte();
		boolean interlace = (packed & 0x40) != 0;
		// A local palette replaces the global one for this image only; with neither, the frame is
		// rejected.
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		if (table == null) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		byte[] pixels = decodeImageData(iw * ih);

		// The previous frame's disposal is applied before this one is drawn.
		if (lastDispose == 2) {
			// Disposal 2 clears the previous frame's rectangle, clipped to the canvas, to
			// transparent.
			for (int y = lastY; y < Math.min(height, lastY + lastH); y++) {
				for (int x = lastX; x < Math.min(width, lastX + lastW); x++) {
					canvas[y * width + x] = 0;
				}
			}
		} else if (lastDispose == 3 && saved != null) {
			System.arraycopy(saved, 0, canvas, 0, canvas.length);
		}
		// The snapshot is taken before this frame draws, so disposing it later restores what lay
		// beneath.
		if (dispose == 3) {
			saved = canvas.clone();
		}

		// Interlaced rows arrive in four passes: every 8th from 0, every 8th from 4, every 4th
		// from 2, then every 2nd from 1. Example: ten rows come as 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
		int pass = 1;
		int inc = 8;
		int line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlace) {
				if (line >= ih) {
					pass++;
					switch (pass) {
					case 2:
						line = 4;
						break;
					case 3:
						line = 2;
						inc = 4;
						break;
					default:
						line = 1;
						inc = 2;
						break;
					}
				}
				row = line;
				line += inc;
			}
			int y = iy + row;
			// Rows and columns falling outside the logical screen are skipped rather than written.
			if (y >= height) {
				continue;
			}
			for (int j = 0; j < iw && ix + j < width; j++) {
				int index = pixels[i * iw + j] & 0xFF;
				// A transparent index leaves the pixel underneath unchanged.
				if (transparency && index == transIndex) {
					continue;
				}
				// An index beyond the palette writes 0, a transparent pixel.
				canvas[y * width + ix + j] = index < table.length ? table[index] : 0;
			}
		}

		Bitmap frame = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
		synchronized (this) {
			frames.add(frame);
			delays.add(delay);
		}
		// Per-frame settings are reset, so a frame without its own graphic control gets disposal
		// 0, no transparency and delay 0.
		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		dispose = 0;
		transparency = false;
		delay = 0;
	}

	/**
	 * LZW decoding of the image's data sub-blocks into color indices.
	 */
	private byte[] decodeImageData(int pixelCount) throws IOException {
		byte[] pixels = new byte[pixelCount];
		short[] prefix = new short[MAX_STACK_SIZE];
		byte[] suffix = new byte[MAX_STACK_SIZE];
		byte[] stack = new byte[MAX_STACK_SIZE + 1];

		// Example: a minimum code size of 8 gives clear code 256, end code 257, first free code
		// 258 and 9-bit codes.
		int dataSize = readByte();
		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int oldCode = -1;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}

		int datum = 0;
		int bits = 0;
		int first = 0;
		int top = 0;
		int pi = 0;
		int bi = 0;
		int count = 0;
		boolean ended = false;
		while (pi < pixelCount) {
			// The stack holds a code's string in reverse, and each loop pass pops one pixel. A new
			// code is read only once the stack is empty.
			if (top == 0) {
				if (bits < codeSize) {
					if (count == 0) {
						count = readBlock();
						if (count <= 0) {
							ended = true;
							break;
						}
						bi = 0;
					}
					// Bytes join the bit buffer least significant first, as GIF codes are packed.
					datum += (block[bi] & 0xFF) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				// A code beyond the next free one, or the end code, stops decoding; pixels not
				// reached stay index 0.
				if (code > available || code == endOfInformation) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (oldCode == -1) {
					stack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// A code not yet in the table stands for the previous string plus its own first
				// byte.
				if (code == available) {
					stack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xFF;
				// Once the table is full, decoding stops.
				if (available >= MAX_STACK_SIZE) {
					break;
				}
				stack[top++] = (byte) first;
				prefix[available] = (short) oldCode;
				suffix[available] = (byte) first;
				available++;
				// The code width grows when the next free code reaches a power of two. Example:
				// 512 & 511 = 0 gives 10-bit codes and mask 1023. Growth stops below 4096.
				if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
					codeSize++;
					codeMask += available;
				}
				oldCode = inCode;
			}
			top--;
			pixels[pi++] = stack[top];
		}
		// The rest of the data sub-blocks, up to the empty one, is skipped.
		if (!ended) {
			skipBlocks();
		}
		return pixels;
	}

	private int[] readColorTable(int size) throws IOException {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			int r = readByte();
			int g = readByte();
			int b = readByte();
			// Every palette entry is fully opaque.
			table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	/**
	 * The size byte comes first, and the read repeats because a stream may return fewer bytes than
	 * asked. A size of 0 is the terminator.
	 */
	private int readBlock() throws IOException {
		int blockSize = readByte();
		int n = 0;
		while (n < blockSize) {
			int read = in.read(block, n, blockSize - n);
			if (read < 0) {
				throw new IOException("Truncated GIF block");
			}
			n += read;
		}
		return blockSize;
	}

	private void skipBlocks() throws IOException {
		while (readBlock() > 0) {
		}
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new IOException("Unexpected end of GIF");
		}
		return b;
	}

	private int readShort() throws IOException {
		// GIF stores 16-bit values little-endian.
		return readByte() | (readByte() << 8);
	}
}
