/*
 * Runs the loader's prepareForm stage, reports any throwable as "Form Prep", and then calls
 * onFinished even after a failure.
 */
package com.branetor.app.core.loader;

public class FormPrepTask extends LoadTask {

	public FormPrepTask(FormLoader loader, TaskListener listener) {
		super(loader, listener);
	}

	@Override
	public void run() {
		try{
			loader.prepareForm();
		}catch(Throwable e1){
			e1.printStackTrace();
			listener.onError("Form Prep", e1);
		}

		listener.onFinished();
	}
}
