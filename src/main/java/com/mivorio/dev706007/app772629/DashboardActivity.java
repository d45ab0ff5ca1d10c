/*
 * Base activity for dashboard screens. On creation it either hides the action bar or finds its own
 * position in the dashboard's list of activity class names, and it shows an ad banner only when
 * the subclass enables one. Its options menu adds a share item that is always shown; a tap on it
 * starts a share intent. Other menu items go to NavigationMenuHelper first and then to the
 * superclass. Subclasses choose these behaviours through the two abstract methods.
 */
package com.mivorio.dev706007.app772629;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

	private ImageView backgroundImageView;

	/**
	 * -1 means not resolved yet; it stays -1 when the action bar is hidden or no class name
	 * matches.
	 */
	int currentIndex = -1;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		if (shouldHideActionBar()) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		} else {
			if (currentIndex == -1) {
				// Find the position of this activity among the dashboard's activity class names
				String[] ids = getActivityClassNames();
				String cls = getClass().getName();
				String pkg = getPackageName() + ".";
				for (int i = 0, idsLength = ids.length; i < idsLength; i++) {
					String id = ids[i];
					// Entries are relative to the package; for example, in package com.x the entry
					// "Home" matches the class com.x.Home.
					if (cls.equals(pkg + id)) {
						currentIndex = i;
						break;
					}
				}
			}
		}

		if (isAdLayoutEnabled()) {
			AdBanner.show(this, findViewById(R.id.contentAdLayout));
		}
		// The ad is loaded even when no banner is shown.
		AdBanner.load();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = getMenuInflater();
		if (menuInflater != null) {
			menuInflater.inflate(R.menu.dashboard_options_menu, menu);
		}
		MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
		if (menuItem != null) {
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menuItem.setIcon(R.drawable.ic_share_black_24dp);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing both drawables stops the view from keeping image references after the activity
		// is destroyed.
		if (backgroundImageView != null) {
			backgroundImageView.setImageDrawable(null);
			backgroundImageView.setBackgroundDrawable(null);
			backgroundImageView = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		if (itemId == R.id.share) {
			Intent intent = DeviceCapabilities.createShareIntent(this);
			startActivity(intent);
			return true;
		}

		// Share is handled first, so NavigationMenuHelper never receives it.
		if (NavigationMenuHelper.handleMenuItem(this, item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected abstract boolean shouldHideActionBar();

	protected abstract boolean isAdLayoutEnabled();
}
