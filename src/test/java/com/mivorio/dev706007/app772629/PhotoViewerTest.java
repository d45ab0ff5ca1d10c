/*
 * Robolectric tests that drive the photo viewer activity from the index screen. openPhoto starts
 * the index through PhotoIndexTest.startIndex, clicks thumbnail n and builds the viewer from the
 * intent that click started. Helpers then reach each page's view through the pager adapter's
 * fragment references and fill options and context menus by hand. The tests cover the starting
 * page, caption toggling across pages and recreation, sharing and wallpaper from both menus, and
 * page callbacks that fall out of range.
 */
package com.mivorio.dev706007.app772629;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

	/**
	 * Used to grant the write permission to the app and to reach its WallpaperManager shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the viewer with the intent that tapping thumbnail n on the index sends. */
	private static ActivityController<Gallery139200_Content> openPhoto(int n) {
		Gallery139200 index = PhotoIndexTest.startIndex();
		((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(n).performClick();
		// getNextStartedActivity returns the intent the thumbnail click started, so the viewer is
		// built with that intent and opens on the tapped position.
		Intent intent = shadowOf(index).getNextStartedActivity();
		return Robolectric.buildActivity(Gallery139200_Content.class, intent).setup().visible();
	}

	private static View page(Gallery139200_Content viewer, int n) {
		// Reaches only pages the adapter has created and still references, so the tests ask only
		// for the current page or its neighbours.
		return viewer.pagerAdapter.fragmentRefs.get(n).get().getView();
	}

	private static int captionVisibility(Gallery139200_Content viewer, int n) {
		return page(viewer, n).findViewById(R.id.caption).getVisibility();
	}

	private static RoboMenu optionsMenu(Gallery139200_Content viewer) {
		// A fake menu is filled by calling onCreateOptionsMenu directly, so tests can look items
		// up by id without an action bar.
		RoboMenu menu = new RoboMenu(viewer);
		viewer.onCreateOptionsMenu(menu);
		return menu;
	}

	private static ContextMenuBuilder longPress(Gallery139200_Content viewer) {
		ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
		// Stands in for a long press by asking the current page's photo view to build its context
		// menu; the tests treat item 0 as wallpaper and item 1 as share.
		page(viewer, viewer.pager.getCurrentItem()).findViewById(R.id.photo).createContextMenu(menu);
		return menu;
	}

	@Test
	public void opensOnTappedPhotoWithTitleCaptionAndPhoto() throws Exception {
		Gallery139200_Content viewer = openPhoto(1).get();
		assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResId());
		assertEquals(1, viewer.pager.getCurrentItem());
		assertEquals("Green square", ((TextView) page(viewer, 1).findViewById(R.id.title)).getText().toString());
		assertEquals("A green square on white.", ((TextView) page(viewer, 1).findViewById(R.id.caption)).getText().toString());

		ImageView photo = (ImageView) page(viewer, 1).findViewById(R.id.photo);
		// Glide decodes off the main thread, so this polls up to 300 times at 10 ms each, about 3
		// seconds, and idles the main looper so the posted result reaches the view.
		for (int tries = 0; tries < 300 && photo.getDrawable() == null; tries++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// GlideConfiguration, registered in the manifest, asks for ARGB_8888 over Glide's RGB_565.
		assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
	}

	@Test
	public void swipedToPageFollowsCaptionState() {
		Gallery139200_Content viewer = openPhoto(0).get();
		// Captions are hidden on page 0, then the pager jumps to page 1 without animation, so page
		// 2 becomes a neighbour and must also show the hidden state.
		viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.captions));
		viewer.pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, captionVisibility(viewer, 2));
	}

	@Test
	public void captionsToggleOnEveryPageAndSurviveRecreation() {
		ActivityController<Gallery139200_Content> controller = openPhoto(1);
		Gallery139200_Content viewer = controller.get();
		viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.captions));
		for (int n = 0; n < 3; n++) {
			assertEquals(View.GONE, captionVisibility(viewer, n));
		}
		// Only the page on screen animates its caption; page 0, which is off screen, changes
		// without an animation.
		assertNotNull(page(viewer, 1).findViewById(R.id.caption).getAnimation());
		assertNull(page(viewer, 0).findViewById(R.id.caption).getAnimation());

		// Recreation must keep the hidden state, and one more toggle must bring the caption back.
		viewer = controller.recreate().get();
		assertEquals(View.GONE, captionVisibility(viewer, 1));
		viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.captions));
		assertEquals(View.VISIBLE, captionVisibility(viewer, 1));
	}

	@Test
	public void sharesCurrentPhotoFromBothMenus() {
		Gallery139200_Content viewer = openPhoto(2).get();
		String expected = "content://com.mivorio.dev706007.app772629.provider.FileAssetProvider/"
				+ "Gallery139200/gallery_772629_706007_139200/blue_triangle.jpg";
		viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.share));
		ContextMenuBuilder menu = longPress(viewer);
		viewer.onContextItemSelected(menu.getItem(1));
		// Two activities are expected, one from each menu, and each wraps the send intent under
		// EXTRA_INTENT.
		for (int i = 0; i < 2; i++) {
			Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("image/jpeg", send.getType());
			assertEquals(expected, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
		}
	}

	@Test
	public void setsWallpaperFromBothMenusAfterPermission() {
		Gallery139200_Content viewer = openPhoto(0).get();
		viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.set_as_wallpaper));
		// The wallpaper item first asks for the permission, so the test takes that request code,
		// grants the permission and replays the result as the system would.
		int requestCode = shadowOf(viewer).getLastRequestedPermission().requestCode;
		shadowOf(app).grantPermissions(PhotoIndexTest.WRITE);
		viewer.onRequestPermissionsResult(requestCode, new String[]{PhotoIndexTest.WRITE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		PhotoIndexTest.assertWallpaperCopyOffered(viewer, "wallpaper.jpg");

		viewer.onContextItemSelected(longPress(viewer).getItem(0));
		// The second copy is expected under wallpaper1.jpg rather than wallpaper.jpg.
		PhotoIndexTest.assertWallpaperCopyOffered(viewer, "wallpaper1.jpg");
	}

	@Test
	public void captionUpdateIgnoresPagesOutOfRange() {
		Gallery139200_Content viewer = openPhoto(2).get();
		// Position 2 is the last of pages 0 to 2 and -1 is below the first, so neither callback
		// should change the caption on page 2.
		viewer.onPageScrolled(2, 0f, 0);
		viewer.onPageSelected(-1);
		assertEquals(View.VISIBLE, captionVisibility(viewer, 2));
	}

	@Test
	public void noWallpaperItemWhereWallpaperIsUnsupported() {
		// Wallpaper support is switched off before the viewer is built, so its menu must drop the
		// wallpaper item but keep captions.
		shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
		// Started directly: the index reads the same check once, when its class loads.
		RoboMenu menu = optionsMenu(Robolectric.buildActivity(Gallery139200_Content.class).setup().get());
		assertNull(menu.findItem(R.id.set_as_wallpaper));
		assertNotNull(menu.findItem(R.id.captions));
	}
}
