/*
 * Stand-in for the Codename One framework (headless): an image with real pixels. Resources load
 * from the class path through javax.imageio.
 */
package com.codename1.k;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class s {
	private final BufferedImage image;

	private s(BufferedImage image) {
		this.image = image;
	}

	/** Loads a class-path resource image. */
	public static s a(String path) throws IOException {
		try (InputStream in = s.class.getResourceAsStream(path)) {
			if (in == null)
				throw new IOException("No image resource " + path);
			BufferedImage read = ImageIO.read(in);
			if (read == null)
				throw new IOException("Not an image: " + path);
			return new s(read);
		}
	}

	/** Creates an image from ARGB pixels. */
	public static s a(int[] rgb, int width, int height) {
		BufferedImage made = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		made.setRGB(0, 0, width, height, rgb, 0, width);
		return new s(made);
	}

	/** The ARGB pixels, width by height. */
	public int[] t() {
		return image.getRGB(0, 0, h(), i(), null, 0, h());
	}

	/** width */
	public int h() {
		return image.getWidth();
	}

	/** height */
	public int i() {
		return image.getHeight();
	}

	public BufferedImage awtImage() {
		return image;
	}
}
