/*
 * Callbacks the loader tasks use to report errors, progress, steps and completion.
 */
package com.branetor.app.core.loader;

public interface TaskListener {
	public void onFinished();
	public void onProgress(int progress);
	public void onError(String context, Throwable error);
	public void onStep();
	public void onComplete();
}
