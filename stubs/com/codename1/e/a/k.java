/*
 * Stand-in for the Codename One framework (headless): a buffered input stream; read(byte[])
 * fills the whole buffer unless the stream ends first.
 */
package com.codename1.e.a;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class k extends FilterInputStream {
	public k(InputStream in) {
		super(in);
	}

	/**
	 * FilterInputStream's own read(byte[]) makes a single read and may return fewer bytes than
	 * asked.
	 */
	@Override
	public int read(byte[] buffer) throws IOException {
		int total = 0;
		while (total < buffer.length) {
			int n = in.read(buffer, total, buffer.length - total);
			if (n < 0)
				return total == 0 ? -1 : total;
			total += n;
		}
		return total;
	}
}
