/*
 * Configures the launcher dashboard through the base class's hooks. It keeps the action bar,
 * enables the ad layout, disables the drawer, and takes the title from app_name and the screen
 * list from a string-array resource.
 */
package com.mivorio.dev706007.app772629;

/**
 * The launcher: the dashboard of the app's screens.
 */
public class MainActivity extends DashboardActivity {

	private static MivorioActivity.ConfigHelper configHelper = new MivorioActivity.ConfigHelper();

	@Override
	protected final boolean shouldHideActionBar() {
		return false;
	}

	@Override
	protected final boolean isAdLayoutEnabled() {
		return true;
	}

	@Override
	protected final boolean isDrawerEnabled() {
		return false;
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.app_name);
	}

	@Override
	protected final boolean isIndexDisplayed() {
		// The literal "none" is passed, and ConfigHelper.isDisplayed returns false for it, so this
		// is false on every call.
		return configHelper.isDisplayed(this, "none");
	}
}
