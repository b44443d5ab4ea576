package com.dalrinor.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the game server's art: plain placeholder PNGs, one solid shape each. Fish frames
 * are ellipses, plants and decorations rounded blocks, backgrounds fill the whole image, and
 * thumbnails are squares. A "selected" frame is the same shape in a lighter tint with a dark rim,
 * so the states tell apart.
 */
final class PlaceholderArt {

	private PlaceholderArt() {
	}

	/** One frame of an item: file is the frame name ("1", "selected", "default", "thumb" ...). */
	static byte[] frame(String file, int rgb) throws IOException {
		if (file.equals("default")) {
			return png(480, 320, rgb, 0, false);
		}
		boolean selected = file.equals("selected");
		int color = selected ? lighter(rgb) : rgb;
		if (file.equals("thumb") || file.equals("store")) {
			return png(64, 64, color, 1, selected);
		}
		// fish frames ("1", "2", "3", tricks) are ellipses, the "2" frame of a plant or decoration
		// stays an ellipse too; the shape only has to show
		return png(96, 64, color, 2, selected);
	}

	/** A colour that stays the same for a key, bright enough to show on the water. */
	static int colorFor(String key) {
		int h = key.hashCode() * 0x9E3779B1;
		int r = 64 + ((h >>> 16) & 0x7F);
		int g = 64 + ((h >>> 8) & 0x7F);
		int b = 64 + (h & 0x7F);
		return (r << 16) | (g << 8) | b;
	}

	private static int lighter(int rgb) {
		int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
		return ((r + 255) / 2 << 16) | ((g + 255) / 2 << 8) | (b + 255) / 2;
	}

	/** shape 0 = full rectangle, 1 = square with margin, 2 = ellipse; the rest is transparent. */
	private static byte[] png(int w, int h, int rgb, int shape, boolean rim) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0;
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				double d;
				if (shape == 0) {
					d = 0;
				} else if (shape == 1) {
					d = Math.max(Math.abs(x - cx) / (w / 2.0 - 4), Math.abs(y - cy) / (h / 2.0 - 4));
				} else {
					double dx = (x - cx) / (w / 2.0 - 2), dy = (y - cy) / (h / 2.0 - 2);
					d = Math.sqrt(dx * dx + dy * dy);
				}
				int c = rgb, a = 255;
				if (d > 1) {
					a = 0;
				} else if (rim && d > 0.85) {
					c = 0x202020;
				}
				raw.write((c >> 16) & 0xFF);
				raw.write((c >> 8) & 0xFF);
				raw.write(c & 0xFF);
				raw.write(a);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 6, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
