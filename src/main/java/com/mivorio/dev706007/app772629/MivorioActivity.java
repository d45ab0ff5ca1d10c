package com.mivorio.dev706007.app772629;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the theme and title, sets the layout, and routes options items
 * through {@link NavigationMenuHelper}.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before the window is created in super.onCreate.
		setTheme(getActivityTheme());
		super.onCreate(savedInstanceState);
		setTitle(getActivityTitle());
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAds();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (NavigationMenuHelper.handleMenuItem(this, item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected int getActivityTheme() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/**
	 * Sets the screen's layout, so views can be looked up right after.
	 */
	protected void setupLayout() {
		setIndexLayout();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && isDrawerEnabled()) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	public void loadAds() {
		AdBanner.load();
	}

	public abstract String[] getActivityClassNames();

	protected abstract String getActivityTitle();

	protected abstract boolean isDrawerEnabled();

	protected abstract boolean isIndexDisplayed();

	protected abstract void setIndexLayout();

	public static class ConfigHelper {

		/**
		 * "none" means not displayed.
		 */
		public boolean isDisplayed(Context context, String value) {
			return !"none".equals(value);
		}
	}
}
