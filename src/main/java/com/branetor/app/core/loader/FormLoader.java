/*
 * Contract for loading a form in stages; FormPrepTask, SetupTask and StaticLoadTask each drive one
 * of these stages.
 */
package com.branetor.app.core.loader;

import com.branetor.b.a.describe.FlagSetting;
import com.branetor.app.screen.ScreenId;

public interface FormLoader {
	public void loadForm (FlagSetting setting, ScreenId screen);
	public void prepareForm ();
	public void loadStatics();
	public void setupForm();
	public void loadResources();
}
