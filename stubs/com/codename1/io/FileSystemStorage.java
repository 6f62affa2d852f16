/*
 * Stand-in for the Codename One framework (headless): the device's file system. The app's home
 * is the storage directory (setting cn1.storage).
 */
package com.codename1.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSystemStorage {
	private static final com.codename1.e.h INSTANCE = new com.codename1.e.h();

	protected FileSystemStorage() {
	}

	public static com.codename1.e.h getInstance() {
		return INSTANCE;
	}

	public String getAppHomePath() {
		return com.codename1.e.s.directory().getPath() + "/";
	}

	public boolean exists(String path) {
		return new File(path).exists();
	}

	public void mkdir(String path) {
		new File(path).mkdirs();
	}

	public void delete(String path) {
		new File(path).delete();
	}

	public void rename(String path, String newName) {
		File from = new File(path);
		from.renameTo(new File(from.getParentFile(), newName));
	}

	public InputStream openInputStream(String path) throws IOException {
		return new FileInputStream(path);
	}

	public OutputStream openOutputStream(String path) throws IOException {
		return new FileOutputStream(path);
	}
}
