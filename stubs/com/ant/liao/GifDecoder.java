// Part of the stand-in for the GifView library (com.ant.liao): reads a GIF file (87a/89a) frame by
// frame into full-size ARGB bitmaps, following each frame's delay, transparency, interlacing and
// disposal, with LZW decoding as the GIF format defines it.
package com.ant.liao;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Decodes on the caller's thread, one frame per nextFrame() call, unlike the library's GifDecoder,
 * which is a Thread that parses the file and reports to a callback.
 */
final class GifDecoder {
	private static final int MAX_CODES = 4096;
	/** Delay used for frames that give none (or less than 20 ms), as browsers do. */
	private static final int DEFAULT_DELAY_MS = 100;

	private final byte[] data;
	private int pos;
	private int width;
	private int height;
	private int[] globalColors;
	private int[] canvas;
	private int[] saved;

	// Graphic control of the frame being read.
	private int dispose;
	private boolean transparency;
	private int transIndex;
	private int delayMs;

	// What the previous frame asked to be done with its area.
	private int lastDispose;
	private int lastX, lastY, lastW, lastH;

	private final short[] prefix = new short[MAX_CODES];
	private final byte[] suffix = new byte[MAX_CODES];
	private final byte[] pixelStack = new byte[MAX_CODES + 1];

	private int frameDelay;

	GifDecoder(byte[] data) throws IOException {
		this.data = data;
		readHeader();
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	/** The delay after the frame last returned by nextFrame, in ms. */
	int getFrameDelay() {
		return frameDelay;
	}

	/** The next frame, or null at the end of the file. */
	Bitmap nextFrame() throws IOException {
		while (pos < data.length) {
			int code = read();
			if (code == 0x2C) {
				return readImage();
			} else if (code == 0x21) {
				readExtension();
			} else if (code == 0x3B) {
				return null;
			} else if (code != 0x00) {
				throw new IOException("bad GIF block 0x" + Integer.toHexString(code));
			}
		}
		return null;
	}

	private void readHeader() throws IOException {
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			throw new IOException("not a GIF file");
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = read();
		read(); // background colour index; disposed areas are cleared to transparent instead
		read(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			globalColors = readColorTable(2 << (packed & 7));
		}
		if (width <= 0 || height <= 0) {
			throw new IOException("GIF without size");
		}
		canvas = new int[width * height];
	}

	private void readExtension() throws IOException {
		int label = read();
		if (label == 0xF9) {
			read(); // block size, 4
			int packed = read();
			dispose = (packed & 0x1C) >> 2;
			transparency = (packed & 1) != 0;
			int delay = readShort() * 10;
			delayMs = delay < 20 ? DEFAULT_DELAY_MS : delay;
			transIndex = read();
			read(); // block terminator
		} else {
			skipSubBlocks();
		}
	}

	private Bitmap readImage() throws IOException {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = read();
		boolean interlaced = (packed & 0x40) != 0;
		int[] colors = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalColors;
		if (colors == null) {
			throw new IOException("GIF frame without colour table");
		}
		byte[] indices = decodeLzw(iw * ih);

		// Undo the previous frame as it asked.
		if (lastDispose == 2) {
			clearArea(lastX, lastY, lastW, lastH);
		} else if (lastDispose == 3 && saved != null) {
			System.arraycopy(saved, 0, canvas, 0, canvas.length);
		}
		if (dispose == 3) {
			if (saved == null) {
				saved = new int[canvas.length];
			}
			System.arraycopy(canvas, 0, saved, 0, canvas.length);
		}

		int pass = 1;
		int step = 8;
		int passRow = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlaced) {
				while (passRow >= ih && pass < 4) {
					pass++;
					if (pass == 2) {
						passRow = 4;
					} else if (pass == 3) {
						passRow = 2;
						step = 4;
					} else {
						passRow = 1;
						step = 2;
					}
				}
				row = passRow;
				passRow += step;
			}
			int y = iy + row;
			if (y >= height) {
				continue;
			}
			int lineStart = y * width;
			for (int col = 0; col < iw; col++) {
				int x = ix + col;
				if (x >= width) {
					break;
				}
				int index = indices[i * iw + col] & 0xff;
				if (transparency && index == transIndex) {
					continue;
				}
				if (index < colors.length) {
					canvas[lineStart + x] = colors[index];
				}
			}
		}

		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		frameDelay = delayMs > 0 ? delayMs : DEFAULT_DELAY_MS;
		// Graphic control applies to one frame only.
		dispose = 0;
		transparency = false;
		delayMs = 0;
		return Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
	}

	private void clearArea(int x, int y, int w, int h) {
		for (int row = y; row < Math.min(height, y + h); row++) {
			for (int col = x; col < Math.min(width, x + w); col++) {
				canvas[row * width + col] = 0;
			}
		}
	}

	/** LZW-decodes the frame's data sub-blocks into colour indices, npix of them. */
	private byte[] decodeLzw(int npix) throws IOException {
		byte[] pixels = new byte[npix];
		int minCodeSize = read();
		byte[] block = readSubBlocks();
		if (minCodeSize < 2 || minCodeSize > 11) {
			return pixels;
		}
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int avail = clear + 2;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}
		int oldCode = -1;
		int first = 0;
		int datum = 0;
		int bits = 0;
		int bytePos = 0;
		int top = 0;
		int pi = 0;
		while (pi < npix) {
			if (top == 0) {
				while (bits < codeSize && bytePos < block.length) {
					datum |= (block[bytePos++] & 0xff) << bits;
					bits += 8;
				}
				if (bits < codeSize) {
					break;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code == end || code > avail) {
					break;
				}
				if (code == clear) {
					codeSize = minCodeSize + 1;
					codeMask = (1 << codeSize) - 1;
					avail = clear + 2;
					oldCode = -1;
					continue;
				}
				if (oldCode == -1) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				if (code == avail) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				pixelStack[top++] = (byte) first;
				if (avail < MAX_CODES) {
					prefix[avail] = (short) oldCode;
					suffix[avail] = (byte) first;
					avail++;
					if ((avail & codeMask) == 0 && avail < MAX_CODES) {
						codeSize++;
						codeMask += avail;
					}
				}
				oldCode = inCode;
			}
			top--;
			pixels[pi++] = pixelStack[top];
		}
		return pixels;
	}

	private int[] readColorTable(int entries) throws IOException {
		int[] table = new int[entries];
		for (int i = 0; i < entries; i++) {
			int r = read();
			int g = read();
			int b = read();
			table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	private byte[] readSubBlocks() throws IOException {
		int total = 0;
		int p = pos;
		while (true) {
			if (p >= data.length) {
				throw new IOException("GIF data cut short");
			}
			int size = data[p] & 0xff;
			p += 1 + size;
			if (size == 0) {
				break;
			}
			total += size;
		}
		byte[] out = new byte[total];
		int o = 0;
		while (true) {
			int size = read();
			if (size == 0) {
				break;
			}
			if (pos + size > data.length) {
				throw new IOException("GIF data cut short");
			}
			System.arraycopy(data, pos, out, o, size);
			pos += size;
			o += size;
		}
		return out;
	}

	private void skipSubBlocks() throws IOException {
		int size;
		do {
			size = read();
			pos += size;
		} while (size > 0);
	}

	private int read() throws IOException {
		if (pos >= data.length) {
			throw new IOException("GIF data cut short");
		}
		return data[pos++] & 0xff;
	}

	private int readShort() throws IOException {
		return read() | (read() << 8);
	}
}
