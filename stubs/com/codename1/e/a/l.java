/* Stand-in for the Codename One framework (headless): a buffered output stream. */
package com.codename1.e.a;

import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class l extends FilterOutputStream {
	public l(OutputStream out) {
		super(new BufferedOutputStream(out));
	}

	/**
	 * FilterOutputStream's own write(byte[]) goes a byte at a time through write(int); this hands
	 * the array over whole.
	 */
	@Override
	public void write(byte[] data) throws IOException {
		out.write(data);
	}
}
