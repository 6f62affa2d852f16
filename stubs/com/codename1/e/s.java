/*
 * Stand-in for the Codename One framework (headless): the app's storage. Each entry is a file
 * in the directory named by the setting cn1.storage (by default .empire-storage in the user's
 * home); objects are kept as their text.
 */
package com.codename1.e;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class s {
	private static final s INSTANCE = new s();

	/** getInstance */
	public static s a() {
		return INSTANCE;
	}

	/** The storage directory, made when first needed. */
	public static File directory() {
		File dir = new File(System.getProperty("cn1.storage", System.getProperty("user.home") + "/.empire-storage"));
		dir.mkdirs();
		return dir;
	}

	private static File entry(String name) {
		return new File(directory(), name);
	}

	/** writeObject */
	public void a(String key, Object value) {
		try {
			Files.write(entry(key).toPath(), String.valueOf(value).getBytes(StandardCharsets.UTF_8));
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	/** readObject: the text stored under the key, or null */
	public Object e(String key) {
		File f = entry(key);
		if (!f.isFile())
			return null;
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException ioe) {
			return null;
		}
	}

	/** flush the cache; the entries are on disk already */
	public void b() {
	}

	/** createInputStream */
	public InputStream c(String name) throws IOException {
		return new FileInputStream(entry(name));
	}

	/** createOutputStream */
	public OutputStream b(String name) throws IOException {
		return new FileOutputStream(entry(name));
	}

	/** deleteStorageFile */
	public void a(String name) {
		entry(name).delete();
	}
}
