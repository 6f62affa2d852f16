/*
 * Runs the loader's loadStatics stage, reports a failure as "Static Load", and calls onFinished in
 * every case.
 */
package com.branetor.app.core.loader;

public class StaticLoadTask extends LoadTask {

	public StaticLoadTask(FormLoader loader, TaskListener listener) {
		super(loader, listener);
	}

	@Override
	public void run() {
		try{
			loader.loadStatics();
		}catch(Throwable e1){
			e1.printStackTrace();
			listener.onError("Static Load", e1);
		}
		
		listener.onFinished();
	}
}
