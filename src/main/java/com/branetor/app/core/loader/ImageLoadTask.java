/*
 * Loads a window of image assets into ImageCache, so several tasks can split ImageAsset.values()
 * between them by start index and count.
 */
package com.branetor.app.core.loader;

import com.codename1.k.s;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

public class ImageLoadTask extends LoadTask {
	private final int startIndex;
	private final int count;
	
	public ImageLoadTask(FormLoader loader, TaskListener listener, int start, int count){
		super(loader, listener);
		this.startIndex = start;
		this.count = count;
	}

	@Override
	public void run() {
		try{
			ImageAsset[] values = ImageAsset.values();
			// The window is clipped at the end of the enum: with 12 assets, a start of 10 and a
			// count of 5 load only indices 10 and 11.
			for(int i=startIndex; i < values.length && i < startIndex + count; i++)
			{
				// A failing asset is reported and the loop goes on, and onProgress is called only
				// for assets that were cached.
				try{
					s imgData = s.a(values[i].getPath());
					ImageCache.put(values[i], imgData);
					listener.onProgress(1);
				}catch(Throwable e){
					e.printStackTrace();
					listener.onError(" While retrieving " + values[i].name(), e);
				}
			}
		}catch(Throwable e1){
			listener.onError("Image Initialization", e1);
		}
	}
}
