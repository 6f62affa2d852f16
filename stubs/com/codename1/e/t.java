/* Stand-in for the Codename One framework (headless): I/O utilities. */
package com.codename1.e;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class t {
	/** Reads the stream to its end as UTF-8 text. */
	public static String a(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}
}
