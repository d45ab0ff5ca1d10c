/*
 * Drives the launcher through Robolectric, starting it from the manifest's launch intent. It
 * checks the tile grid, tile navigation, the share menu, home handling, the layout manager's
 * column count across screen qualifiers, and what a detached recycler keeps. PhotoIndexTest reuses
 * startLauncher and tapGalleryTile to reach the gallery the way a user would.
 */
package com.mivorio.dev706007.app772629;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	/** The launcher, started from the manifest's launch intent. */
	static MainActivity startLauncher() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Confirms the manifest's launcher really is MainActivity before the activity is built
		// directly by that class.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
	}

	/** Taps the dashboard's gallery tile and returns the intent it started. */
	static Intent tapGalleryTile() {
		MainActivity dashboard = startLauncher();
		RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
		// Child 0 is the first tile. The started intent is read from the shadow right after the
		// click, so it is expected that the navigation ran during performClick.
		recycler.getChildAt(0).performClick();
		return shadowOf(dashboard).getNextStartedActivity();
	}

	@Test
	public void launcherShowsTileForEachOtherScreenAndFindsItsIndex() {
		MainActivity dashboard = startLauncher();
		RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
		assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
		// Exactly one tile is expected, labelled from the manifest with the gallery screen's
		// label.
		assertEquals(1, recycler.getChildCount());
		assertEquals("Photos", ((TextView) recycler.getChildAt(0)).getText().toString());
		assertEquals(0, dashboard.currentIndex);
		// The ad container is expected to hold exactly one child once the activity is visible.
		assertEquals(1, ((ViewGroup) dashboard.findViewById(R.id.contentAdLayout)).getChildCount());
	}

	@Test
	public void tileOpensGallery() {
		assertEquals(Gallery139200.class.getName(), tapGalleryTile().getComponent().getClassName());
	}

	@Test
	public void shareMenuSharesTheApp() {
		MainActivity dashboard = startLauncher();
		RoboMenu menu = new RoboMenu(dashboard);
		dashboard.onCreateOptionsMenu(menu);
		assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.share)));
		Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		// createShareIntent puts the app_name string in EXTRA_TEXT, and that string is expected to
		// read Gallery.
		assertEquals("Gallery", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void homeFinishesViewer() {
		Gallery139200_Content viewer = Robolectric.buildActivity(Gallery139200_Content.class).setup().get();
		// Home makes NavigationMenuHelper call onBackPressed on the viewer. The test expects that
		// to finish it and to report the item as handled.
		assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void columnCountFollowsScreenSize() {
		Application app = RuntimeEnvironment.getApplication();
		RecyclerView view = new RecyclerView(app);
		// 2 is the count the manager is built with, and it is expected to stay unless the screen
		// is a tablet wide enough for more.
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(app, 2);
		view.setLayoutManager(manager);
		// Before layout, and on a phone, the default count stays.
		manager.onAttachedToWindow(view);
		assertEquals(2, manager.getSpanCount());
		view.layout(0, 0, 1800, 100);
		manager.onAttachedToWindow(view);
		assertEquals(2, manager.getSpanCount());
		// A 1200 px wide tablet: a 1800 px view fits three 600 px phone columns.
		RuntimeEnvironment.setQualifiers("w1200dp-h800dp-xlarge-mdpi");
		manager.onAttachedToWindow(view);
		assertEquals(3, manager.getSpanCount());
		// Attached again, it starts from the given count, not the last one.
		manager.onAttachedToWindow(view);
		assertEquals(3, manager.getSpanCount());
	}

	@Test
	public void detachedRecyclerDropsItsAdapter() {
		// Removing the recycler from its parent detaches it from the window. The test expects that
		// alone to leave the recycler without an adapter.
		MainActivity dashboard = startLauncher();
		RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
		((ViewGroup) recycler.getParent()).removeView(recycler);
		assertNull(recycler.getAdapter());
	}
}
