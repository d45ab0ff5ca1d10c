/*
 * Exercises the gallery index, reached by tapping the dashboard's gallery tile. It covers
 * background thumbnail loading and cache hits, tap-to-view, sharing through the asset content
 * provider, and set-as-wallpaper with and without the storage permission and with no handler app.
 * It also tests ImageLoader and BitmapDecoder directly. A provider registered at the MediaStore
 * authority records inserted paths, so wallpaper copies can be looked up by path. The helpers
 * long-press a thumbnail, wait for thumbnails by idling the main looper, and locate copies under
 * the public Pictures directory.
 */
package com.mivorio.dev706007.app772629;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

	/**
	 * The sample photo's path relative to assets. It is also the path part of the provider URI
	 * checked in the share test.
	 */
	static final String PHOTO = "Gallery139200/gallery_772629_706007_139200/green_square.jpg";
	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Stand-in for the device's media provider, which takes the _data column from Android 11 on;
	 * Robolectric's fake refuses it. Rows hold a path; a query finds one by path.
	 */
	public static final class MediaProviderStandIn extends ContentProvider {
		/**
		 * Row ids are list positions plus one, so the first inserted path gets id 1.
		 */
		private final List<String> paths = new ArrayList<>();

		static void install() {
			Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
			// The first insert returns uri/1, the second uri/2, and so on.
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
			// Only the first selection argument is read, and the selection text is ignored. The
			// query must therefore be DATA=? with the path as its single argument.
			if (paths.contains(selectionArgs[0])) {
				cursor.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	static Gallery139200 startIndex() {
		MediaProviderStandIn.install();
		// The provider is installed before the activity exists. The gallery is then built from the
		// very intent the dashboard tile started, so it sees the same extras as in the app.
		return Robolectric.buildActivity(Gallery139200.class, DashboardTest.tapGalleryTile()).setup().visible().get();
	}

	/** Long-presses thumbnail 1 and returns its context menu. */
	private static ContextMenuBuilder longPress(Gallery139200 index) {
		ContextMenuBuilder menu = new ContextMenuBuilder(index);
		((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1).createContextMenu(menu);
		return menu;
	}

	/** Idles the main looper until the loader thread has set every thumbnail. */
	private static void awaitThumbnails(RecyclerView recycler) throws InterruptedException {
		// Runs up to 200 rounds of about 10 ms each. On timeout it returns quietly, and the
		// caller's assertions then report the missing drawables.
		for (int tries = 0; tries < 200; tries++) {
			// Idling runs the main-thread callbacks the loader thread posted, which is where
			// thumbnails are set.
			shadowOf(Looper.getMainLooper()).idle();
			boolean done = true;
			for (int i = 0; i < recycler.getChildCount(); i++) {
				done &= ((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null;
			}
			if (done) {
				return;
			}
			Thread.sleep(10);
		}
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Reads to the end of the stream and closes it, so each call needs a fresh stream.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static File wallpaperCopy(String name) {
		// The place where wallpaper copies are expected, inside the public Pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Skull Wallpaper/" + name);
	}

	/** Asserts the copy, its MediaStore row and the ATTACH_DATA chooser of a set-as-wallpaper. */
	static void assertWallpaperCopyOffered(Activity activity, String name) {
		File copy = wallpaperCopy(name);
		assertTrue(copy.exists());
		// Looks the copy up by its absolute path through the provider registered above, which
		// holds the rows the app inserted.
		Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null, MediaStore.Images.Media.DATA + "=?", new String[]{copy.getAbsolutePath()}, null);
		assertTrue(row.moveToFirst());
		row.close();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The started intent is a chooser, and the wrapped EXTRA_INTENT carries the ATTACH_DATA
		// action.
		assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void indexLoadsThumbnailsOffTheMainThreadThenFromCache() throws Exception {
		Gallery139200 index = startIndex();
		RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
		// Three thumbnails are expected to be laid out on this screen.
		assertEquals(3, recycler.getChildCount());
		ImageView thumbnail = (ImageView) recycler.getChildAt(0).findViewById(R.id.thumbnail);
		awaitThumbnails(recycler);
		// A null tag shows that ThumbnailTask applied the result. It sets the drawable and clears
		// the tag only while the tag still equals its path.
		assertNull(thumbnail.getTag());
		assertNotNull(thumbnail.getDrawable());

		thumbnail.setImageDrawable(null);
		// After the drawable is cleared, rebinding must set it synchronously from the cache, with
		// no looper idling.
		index.adapter.onBindViewHolder(recycler.getChildViewHolder(recycler.getChildAt(0)), 0);
		assertNotNull(thumbnail.getDrawable());
	}

	@Test
	public void tapOpensViewerOnThatPhoto() {
		Gallery139200 index = startIndex();
		((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2).performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		assertEquals(Gallery139200_Content.class.getName(), started.getComponent().getClassName());
		// The viewer receives the tapped position under index_position, here 2.
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	@Test
	public void sharedPhotoIsServedByTheProvider() throws Exception {
		Gallery139200 index = startIndex();
		ContextMenuBuilder menu = longPress(index);
		// The later tests rely on this order: item 0 sets the wallpaper and item 1 shares.
		assertEquals("Photo", menu.getHeaderTitle().toString());
		assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
		assertEquals("Share", menu.getItem(1).getTitle().toString());

		index.onContextItemSelected(menu.getItem(1));
		Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The content URI is the provider authority followed by the asset path, unchanged.
		assertEquals("content://com.mivorio.dev706007.app772629.provider.FileAssetProvider/" + PHOTO, uri.toString());

		byte[] photo = read(app.getAssets().open(PHOTO));
		Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		// The provider answers a query with the file name as DISPLAY_NAME and the asset's byte
		// length as SIZE. Both must match the bytes read straight from assets.
		assertEquals("green_square.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
		assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
		cursor.close();
		assertEquals("image/jpeg", app.getContentResolver().getType(uri));
		assertArrayEquals(photo, read(app.getContentResolver().openInputStream(uri)));

		Uri missing = Uri.parse("content://com.mivorio.dev706007.app772629.provider.FileAssetProvider/none.jpg");
		try {
			app.getContentResolver().openInputStream(missing);
			throw new AssertionError("no FileNotFoundException");
		} catch (FileNotFoundException e) {
			// A missing asset is expected to raise FileNotFoundException, with the
			// unable_to_open_file string formatted with the URI as its message.
			assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
	}

	@Test
	public void wallpaperWithPermissionCopiesAndOffersThePhoto() {
		shadowOf(app).grantPermissions(WRITE);
		Gallery139200 index = startIndex();
		index.onContextItemSelected(longPress(index).getItem(0));
		assertWallpaperCopyOffered(index, "wallpaper.jpg");
		// A second copy takes the next free name.
		index.onContextItemSelected(longPress(index).getItem(0));
		assertWallpaperCopyOffered(index, "wallpaper1.jpg");
	}

	@Test
	public void wallpaperWithoutPermissionAsksFirst() {
		Gallery139200 index = startIndex();
		MenuItem wallpaper = longPress(index).getItem(0);
		index.onContextItemSelected(wallpaper);
		// The request code from the permission prompt is reused to answer it. A denial first must
		// leave no copy behind.
		int requestCode = shadowOf(index).getLastRequestedPermission().requestCode;
		index.onRequestPermissionsResult(requestCode, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertFalse(wallpaperCopy("wallpaper.jpg").exists());
		shadowOf(app).grantPermissions(WRITE);
		// The permission is granted both in the shadow and in the callback result, so the retried
		// copy can be written.
		index.onRequestPermissionsResult(requestCode, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertWallpaperCopyOffered(index, "wallpaper.jpg");

		shadowOf(app).denyPermissions(WRITE);
		// With the rationale flag set, an explanation dialog is expected first. Its positive
		// button asks again with the same request code.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		index.onContextItemSelected(wallpaper);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(requestCode, shadowOf(index).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoSetAsAppTheAssetBecomesTheWallpaper() {
		shadowOf(app).grantPermissions(WRITE);
		// With checkActivities on, starting an intent that no activity resolves throws instead of
		// being recorded. The app is expected to set the asset itself through WallpaperManager.
		shadowOf(app).checkActivities(true);
		Gallery139200 index = startIndex();
		index.onContextItemSelected(longPress(index).getItem(0));
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		// One toast is expected for the first wallpaper-changed broadcast. The second broadcast
		// must not add another, so the count stays at 1.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void imageLoaderReloadsAnEntryWhoseBitmapIsGone() throws Exception {
		ImageLoader loader = ImageLoader.create(app);
		final BitmapDrawable[] loaded = new BitmapDrawable[1];
		// A null value under the key is a cache entry with no bitmap. load must then return null
		// and reload the image in the background.
		loader.cache.put(PHOTO, null);
		assertNull(loader.load(PHOTO, new ImageLoader.Callback() {
			@Override
			public void onImageLoaded(BitmapDrawable imageDrawable) {
				loaded[0] = imageDrawable;
			}
		}));
		// Waits up to about two seconds, idling the main looper so the callback posted by the
		// loader can run.
		for (int tries = 0; tries < 200 && loaded[0] == null; tries++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(loaded[0]);
		// After the reload the entry is filled, so a load without a callback returns it directly.
		assertNotNull(loader.load(PHOTO, null));
	}

	@Test
	public void decoderSubsamplesToAboutTheTarget() throws Exception {
		// The photo is 640 x 480: halved once it stays at least 160 x 160.
		Bitmap bitmap = BitmapDecoder.decode(app.getAssets().open(PHOTO), 160, 160);
		// Tracing the loop for 640 x 480: 640/2 = 320 and 480/2 = 240 are both at least 160, so
		// the sample size becomes 2. Next, 640/4 = 160 still fits but 480/4 = 120 does not, so it
		// stays at 2.
		assertEquals(320, bitmap.getWidth());
		assertEquals(240, bitmap.getHeight());
	}
}
