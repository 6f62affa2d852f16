/*
 * Runs the loader's setupForm stage, reports a failure as "Setup Init", and calls onFinished
 * whether or not it succeeded.
 */
package com.branetor.app.core.loader;

public class SetupTask extends LoadTask {

	public SetupTask(FormLoader loader, TaskListener listener) {
		super(loader, listener);
	}

	@Override
	public void run() {
		try{
			loader.setupForm();
		}catch(Throwable e1){
			e1.printStackTrace();
			listener.onError("Setup Init", e1);
		}
		
		listener.onFinished();
	}
}
