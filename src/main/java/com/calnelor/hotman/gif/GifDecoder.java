/*
 * The decoder thread first reads the whole stream into memory, then walks the GIF blocks. A
 * graphic control extension sets disposal, transparency and delay for the next image. Each image
 * is LZW-decoded onto one shared canvas, which is then copied into a new bitmap appended to the
 * frame list. The display side reads that list through getFirst and next under the object lock
 * while decoding appends to it. free sets stopped, which ends the loop and suppresses the final
 * callback.
 */
package com.calnelor.hotman.gif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Decodes a GIF on its own thread into a linked list of full-size GifFrames and reports each
 * frame, then the end (index -1), through GifAction.parseOk. A broken stream reports
 * parseOk(false, -1) after the frames decoded so far.
 */
class GifDecoder extends Thread {

	/**
	 * LZW codes are at most 12 bits wide, so the dictionary never holds more than 4096 entries.
	 */
	private static final int MAX_CODES = 4096;

	private InputStream in;
	private GifAction action;
	private byte[] data;
	private int pos;

	private int width, height;
	private int[] globalTable;
	private int[] canvas;
	private int frameCount;
	private GifFrame first, last;
	/**
	 * done and stopped are shared between the decoder thread and its callers; volatile makes each
	 * write visible without taking the lock.
	 */
	private volatile boolean done;
	private volatile boolean stopped;

	// 图形控制扩展 of the next image
	private int dispose, transIndex, delay;
	/**
	 * dispose, transparency and delay are reset after every image, so they only apply to the image
	 * that follows their extension.
	 */
	private boolean transparency;

	GifDecoder(InputStream in, GifAction action) {
		this.in = in;
		this.action = action;
	}

	@Override
	public void run() {
		boolean ok;
		try {
			// decode runs only when readAll found a GIF header; any Exception counts as failure,
			// but Errors such as OutOfMemoryError are not caught here.
			ok = readAll() && decode();
		} catch (Exception e) {
			ok = false;
		}
		// done is set before the final callback, so next already wraps to the first frame when
		// parseOk(ok, -1) arrives.
		done = true;
		if (!stopped) {
			action.parseOk(ok, -1);
		}
	}

	synchronized GifFrame getFirst() {
		return first;
	}

	/**
	 * The frame after this one; after the last frame the first again once decoding is done, else
	 * null (the next frame is not ready yet).
	 */
	synchronized GifFrame next(GifFrame frame) {
		if (frame.nextFrame != null) {
			return frame.nextFrame;
		}
		return done ? first : null;
	}

	/**
	 * Stops decoding and recycles the frames.
	 */
	synchronized void free() {
		// stopped is set under the same lock readImage takes before appending, so each frame is
		// either appended before this point and recycled by the loop below, or sees stopped and
		// recycles itself.
		stopped = true;
		for (GifFrame f = first; f != null; f = f.nextFrame) {
			if (f.image != null && !f.image.isRecycled()) {
				f.image.recycle();
			}
		}
		first = last = null;
	}

	private boolean readAll() throws Exception {
		if (in == null) {
			return false;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		try {
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			// The stream is closed here even when reading fails, so it belongs to the decoder once
			// passed in.
			in.close();
		}
		data = out.toByteArray();
		// More than 13 bytes are needed for the 6-byte signature plus the 7-byte screen
		// descriptor; only "GIF" is checked, not the version.
		return data.length > 13 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
	}

	private int readByte() {
		// Past the end this returns 0 instead of throwing, so truncated data reads as zeros, which
		// end block lists and are skipped as padding.
		return pos < data.length ? data[pos++] & 0xff : 0;
	}

	private int readShort() {
		// Little-endian: bytes 0x40 then 0x01 give 0x0140 = 320.
		return readByte() | (readByte() << 8);
	}

	private int[] readColorTable(int size) {
		// Always 256 entries, so any 8-bit index is in range; entries beyond size stay 0, which is
		// transparent black.
		int[] table = new int[256];
		for (int i = 0; i < size; i++) {
			table[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return table;
	}

	/** The data sub-blocks that follow, joined. */
	private byte[] readBlocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		// A zero length ends the list; a length that runs past the data stops reading.
		while ((size = readByte()) > 0 && pos + size <= data.length) {
			out.write(data, pos, size);
			pos += size;
		}
		return out.toByteArray();
	}

	private boolean decode() {
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		pos += 2; // background colour index, pixel aspect ratio
		if ((packed & 0x80) != 0) {
			// The table holds 2^(n+1) colours for the low three bits n; for example n = 7 gives 2
			// << 7 = 256.
			globalTable = readColorTable(2 << (packed & 7));
		}
		if (width <= 0 || height <= 0) {
			return false;
		}
		canvas = new int[width * height];
		int lastDispose = 0;
		int lx = 0, ly = 0, lw = 0, lh = 0;
		int[] saved = null;
		while (!stopped && pos < data.length) {
			int code = readByte();
			if (code == 0x2C) { // 图像
				if (lastDispose == 2) {
					for (int y = ly; y < ly + lh && y < height; y++) {
						for (int x = lx; x < lx + lw && x < width; x++) {
							canvas[y * width + x] = 0;
						}
					}
				} else if (lastDispose == 3 && saved != null) {
					System.arraycopy(saved, 0, canvas, 0, canvas.length);
				}
				lx = readShort();
				ly = readShort();
				lw = readShort();
				lh = readShort();
				// A snapshot is taken before drawing, and only when this image asks for disposal
				// 3, because restoring needs the canvas as it was before this image.
				saved = dispose == 3 ? canvas.clone() : null;
				if (!readImage(lx, ly, lw, lh)) {
					return false;
				}
				// This image's disposal is applied just before the next image is drawn, inside the
				// rectangle kept in lx, ly, lw, lh.
				lastDispose = dispose;
				dispose = 0;
				transparency = false;
				delay = 0;
			} else if (code == 0x21) { // 扩展
				int label = readByte();
				if (label == 0xF9) {
					readByte(); // block size 4
					int p = readByte();
					dispose = (p >> 2) & 7;
					transparency = (p & 1) != 0;
					// Delay is in hundredths of a second and is stored in milliseconds, so 5
					// becomes 50.
					delay = readShort() * 10;
					transIndex = readByte();
					readByte(); // terminator
				} else {
					readBlocks();
				}
			} else if (code == 0x3B) { // 结束
				break;
			} else if (code != 0) {
				return frameCount > 0;
			}
		}
		return frameCount > 0;
	}

	private boolean readImage(int ix, int iy, int iw, int ih) {
		int packed = readByte();
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		boolean interlace = (packed & 0x40) != 0;
		if (table == null) {
			return false;
		}
		int minCodeSize = readByte();
		byte[] pixels = decodeLzw(minCodeSize, readBlocks(), iw * ih);
		int pass = 1, inc = 8, line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlace) {
				// rows 0, 8, 16.. then 4, 12.. then 2, 6.. then 1, 3..
				if (line >= ih) {
					// When a pass runs past the bottom the next one starts; for ih = 10 the rows
					// come as 0, 8, then 4, then 2, 6, then 1, 3, 5, 7, 9.
					pass++;
					if (pass == 2) {
						line = 4;
					} else if (pass == 3) {
						line = 2;
						inc = 4;
					} else {
						line = 1;
						inc = 2;
					}
				}
				row = line;
				line += inc;
			}
			int y = iy + row;
			if (y >= height) {
				continue;
			}
			for (int j = 0; j < iw; j++) {
				int x = ix + j;
				int index = pixels[i * iw + j] & 0xff;
				// Transparent indices leave the canvas untouched, so the previous frame shows
				// through them.
				if (x < width && !(transparency && index == transIndex)) {
					canvas[y * width + x] = table[index];
				}
			}
		}
		// Each frame gets its own copy of the whole canvas, so later drawing does not change it;
		// memory grows as width × height × 4 bytes per frame, and a zero delay becomes 100 ms.
		GifFrame frame = new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888),
				delay > 0 ? delay : 100);
		synchronized (this) {
			if (stopped) {
				// If free ran while this frame was being built, the frame is never linked; it is
				// recycled here and decoding stops.
				frame.image.recycle();
				return false;
			}
			if (first == null) {
				first = frame;
			} else {
				last.nextFrame = frame;
			}
			last = frame;
			frameCount++;
		}
		// The callback runs on the decoder thread, outside the lock, with the 1-based count of
		// frames so far.
		action.parseOk(true, frameCount);
		return true;
	}

	/**
	 * GIF's variable-length LZW: codes of minCodeSize + 1 bits growing to 12, with clear and end
	 * codes. Pixels the data does not reach stay 0.
	 */
	private byte[] decodeLzw(int minCodeSize, byte[] block, int count) {
		byte[] pixels = new byte[count];
		if (minCodeSize < 1 || minCodeSize > 11) {
			return pixels;
		}
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		// For example, minCodeSize 2 gives clear 4 and end 5; the first new entry is 6, and codes
		// start 3 bits wide.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		for (int code = 0; code < clear; code++) {
			suffix[code] = (byte) code;
		}
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int available = clear + 2;
		int oldCode = -1, firstChar = 0, datum = 0, bits = 0, top = 0, bi = 0, pi = 0;
		while (pi < count) {
			if (top == 0) {
				if (bits < codeSize) {
					if (bi >= block.length) {
						break;
					}
					datum |= (block[bi++] & 0xff) << bits;
					bits += 8;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code == clear) {
					codeSize = minCodeSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				// A code beyond the next free entry cannot be valid, so decoding stops and the
				// remaining pixels stay 0.
				if (code == end || code > available) {
					break;
				}
				if (oldCode == -1) {
					stack[top++] = suffix[code];
					oldCode = code;
					firstChar = code;
					continue;
				}
				int inCode = code;
				// A code not yet in the table stands for the previous string followed by that
				// string's own first character.
				if (code == available) {
					stack[top++] = (byte) firstChar;
					code = oldCode;
				}
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				firstChar = suffix[code] & 0xff;
				stack[top++] = (byte) firstChar;
				// The new entry is the previous string plus this string's first character; once
				// there are 4096 entries the table stops growing until a clear code.
				if (available < MAX_CODES) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) firstChar;
					available++;
					// The width grows when the next free code needs one more bit: with 3-bit
					// codes, available reaching 8 gives 4 bits and a mask of 7 + 8 = 15.
					if ((available & codeMask) == 0 && available < MAX_CODES) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			pixels[pi++] = stack[--top];
		}
		return pixels;
	}
}
