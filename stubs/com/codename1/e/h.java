/* Stand-in for the Codename One framework (headless): the file system under its obfuscated name. */
package com.codename1.e;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class h extends com.codename1.io.FileSystemStorage {
	/** getInstance */
	public static h a() {
		return getInstance();
	}

	/** getAppHomePath */
	public String d() { return getAppHomePath(); }
	/** exists */
	public boolean d(String path) { return exists(path); }
	/** delete */
	public void c(String path) { delete(path); }
	/** rename */
	public void a(String path, String newName) { rename(path, newName); }
	/** openInputStream */
	public InputStream g(String path) throws IOException { return openInputStream(path); }
	/** openOutputStream */
	public OutputStream f(String path) throws IOException { return openOutputStream(path); }
}
