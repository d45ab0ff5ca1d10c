/*
 * Shows a swipeable pager of bundled asset photos and lets the user toggle captions, share the
 * current photo or set it as wallpaper. onCreate builds a PhotoPagerAdapter whose fragments come
 * from three parallel string arrays (files, titles, captions), and the adapter keeps weak
 * references so a caption toggle can reach pages already built. The wallpaper flow runs from
 * either menu through ensureStoragePermission, possibly onRequestPermissionsResult, to
 * setAsWallpaper, which copies the asset into the public Pictures folder, resolves a MediaStore
 * Uri and offers an attach-data chooser, falling back to WallpaperManager. captionState is kept
 * across recreation through the saved instance state.
 */
package com.mivorio.dev706007.app772629;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery139200_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Bundle key under which onSaveInstanceState stores captionState; onCreate and
	 * onRestoreInstanceState read it back with true as the default.
	 */
	private static final String CAPTION_STATE_DATA_KEY = "CaptionState";
	/**
	 * Static, so one helper is shared by every instance of this activity; here only
	 * isIndexDisplayed uses it.
	 */
	private static MivorioActivity.ConfigHelper configHelper = new MivorioActivity.ConfigHelper();
	
	int lastPosition = -1;

	/**
	 * While true, onCreate moves the pager to the "index_position" intent extra when one is
	 * present.
	 */
	private boolean    restoreIndex = true;
	
	/**
	 * Computed once per instance from the device; when false, the wallpaper menu entries are left
	 * out and setAsWallpaper returns at once.
	 */
	private boolean    wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	private boolean    shareEnabled = true;
	private boolean    captionsEnabled = true;
    
    private final BroadcastReceiver   wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException or by
     * WallpaperSetReceiver, so the success toast follows a wallpaper change this activity started.
     */
    private       boolean             wallpaperPending = false;

	/**
	 * Set to 2 by ensureStoragePermission, and onRequestPermissionsResult matches the literal 2,
	 * so the two values must stay equal.
	 */
	private int permissionRequestCode;
	
	@Override
	public final String[] getActivityClassNames()
	{
		return getResources().getStringArray( R.array.activity_000_classes );
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString( R.string.Gallery139200_activity_title );
	}

	/**
	 * Maps the two unpinned detail themes to their pinned counterparts; any other theme from the
	 * superclass is returned unchanged.
	 */
	@Override
	protected final int getActivityTheme()
	{
		int theme = super.getActivityTheme();

		switch( theme ) {
		case R.style.DetailOverrides_UnpinnedNoImage:
			theme = R.style.DetailOverrides_PinnedNoImage;
			break;

		case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
			theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
			break;

		default:
			break;
		}

		return theme;
	}

	@Override
	protected final boolean isIndexDisplayed()
	{
		return configHelper.isDisplayed( this, "none" );
	}

	@Override
	protected final void setIndexLayout()
	{
		setContentView( R.layout.photo_main );
	}

	/**
	 * Loads the superclass ads, then a content banner into contentAdLayout; onCreate also loads
	 * that same banner directly.
	 */
	@Override
	public final void loadAds()
	{
		super.loadAds();
		LinearLayout layout = findViewById( R.id.contentAdLayout );
		AdBanner.loadBanner( this, layout, AdConfig.Placement.CONTENT );
	}

	private Uri copyPhotoToPictures( int index,  boolean forWallpaper )
	{
		String path = getPhotoPath( index );
		if ( path != "" ) {
			Uri u = Uri.parse( path );
			if ( u != null ) {
				String fileName = u.getLastPathSegment();    
				// The extension keeps its dot: "sky.png" gives ".png", and "sky" gives "".
				String extension = fileName != null && fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                if (forWallpaper)
                {
                    // For the wallpaper, keep the extension but use a fixed file name
                    if ( fileName != null && !"".equals(fileName) ) {
                        extension = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        fileName = "wallpaper";
                    }
                    else {
                        // A photo path with no last segment falls back to "wallpaper.jpg".
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else
                {
                    // For share, get file name and extension if we can, create them if we have to
                    if ( fileName == null || "".equals(fileName) ) {
					    fileName = "image";
					    extension = ".jpg";
				    }
                }

				File outFolder;
                // API 8 and later take the public Pictures directory from the platform; older
                // versions build the same kind of path under the external storage root by hand.
                if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO ) {
                    outFolder = new File( Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Skull Wallpaper" );
                } else
                {
                    //noinspection deprecation
                    outFolder = new File( Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Skull Wallpaper" );
                }
				// mkdirs also creates any missing parent folders.
				if ( !outFolder.exists() ) {
					outFolder.mkdirs();
				}
				String outPath = outFolder.getAbsolutePath();
				if ( outPath != null ) {
					outPath = uniqueFileUrl( outPath, fileName, extension );
				}
				u = outPath != null ? Uri.parse( outPath ) : null;

				File outFile = u != null ? new File(u.getPath()) : null;
				if ( outFile != null ) {
					try {
						AssetFileDescriptor inFd = getResources().getAssets().openFd( path );
						copyAsset( inFd, outFile );
						// Asks the media scanner to index the new file so that gallery apps
						// reading MediaStore can list it.
						sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, u ) );
					} catch (IOException e) {
						e.printStackTrace();
						// No partial copy is left to be offered, and the user learns of the failure.
						outFile.delete();
						Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
					}
				}

				return u;
			}
		}

		return null;
	}

	private static String uniqueFileUrl( String folderUrl, String baseName, String extension )
	{
		int i = 0;
		String suffix = baseName + extension;
		File f = new File( folderUrl, suffix );
		while ( f.exists() ) {
			suffix = baseName + ( ++i ) + extension;
			f = new File( folderUrl, suffix );
		}

		return "file://" + folderUrl + File.separator + suffix;
	}

	/**
	 * Caption visibility applied to every page. It starts from captionsEnabled, which is already
	 * set because field initializers run in declaration order. The captions menu item toggles it.
	 */
	private boolean captionState = captionsEnabled;
	/**
	 * Created in onCreate and passed to each PhotoViewerFragment that getItem builds.
	 */
	private SharedSettings settings = null;

	/**
	 * Out-of-range indexes are ignored, which lets onPageScrolled ask for position + 1 on the last
	 * page. instantiateItem returns the adapter's existing fragment for the position or builds one
	 * through getItem, so this call can create a page early.
	 */
	private void setPageCaptionState( int index, boolean visible, boolean animate )
	{
		if ( index >= 0 && index < pagerAdapter.getCount() ) {
			PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem( pager, index );
			if ( f != null ) {
				f.setCaptionVisible( visible, animate );
			}
		}
	}

	/**
	 * Streams the asset to outFile in 8 KB chunks through buffered streams. Both streams are
	 * closed in finally even when the copy fails; closing out flushes its buffer, and an
	 * IOException there is rethrown to the caller.
	 */
	private static void copyAsset( AssetFileDescriptor inFd, File outFile )
			throws IOException {

		InputStream in = null;
		OutputStream out = null;
		try
		{

			byte[] buffer = new byte[8192];

			in = new BufferedInputStream( inFd.createInputStream() );
			out = new BufferedOutputStream( new FileOutputStream( outFile ) );

			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}

		} catch ( IOException e ) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if ( in != null )
					in.close();
				if ( out != null )
					out.close();
			} catch ( IOException e ) {
				e.printStackTrace();
				throw e;
			}
		}

	}

    private Intent createShareIntent( int index )
	{
		Intent shareIntent = null;
		
		if ( shareEnabled ) {
			
			Intent i = new Intent( Intent.ACTION_SEND );
			i.setType( "image/jpeg" );

			String path = getPhotoPath( index );
			if ( path != "" ) {
				i.putExtra( Intent.EXTRA_STREAM, Uri.parse( "content://com.mivorio.dev706007.app772629.provider.FileAssetProvider/" + path ) );
			} else {
				i = null;
			}
			
			shareIntent = i;
			if ( shareIntent != null ) {
				shareIntent = Intent.createChooser( shareIntent, getString( R.string.share_using ) );
			}
		}

		return shareIntent;
	}

	/**
	 * Maps a pager index to its asset path, or to "" for an out-of-range index or an empty entry
	 * in Gallery139200_photo_files. Example: index 0 with entry "a.jpg" gives
	 * "Gallery139200/gallery_772629_706007_139200/a.jpg". Callers treat "" as "no photo".
	 */
	private String getPhotoPath( int index )
	{
		String[] photoFiles = getResources().getStringArray( R.array.Gallery139200_photo_files );

		String path;
		if ( index < 0 || index >= photoFiles.length || "".equals( photoFiles[index] ) ) {
			path = "";
		} else
		{
			path = "Gallery139200/gallery_772629_706007_139200/" + photoFiles[index];
		}
		return path;
	}

    private void setAsWallpaper( int index )
	{
        if (!wallpaperEnabled) { return; }

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.supportsSetAsChooser()) {
			String path = getPhotoPath(index);
			if (path != "") {
				try {
					// Set before setStream so that the WALLPAPER_CHANGED broadcast that follows
					// finds it true and shows the success toast.
					wallpaperPending = true;
					InputStream is = getResources().getAssets().open(path);
					WallpaperManager wm = WallpaperManager.getInstance(this);
					wm.setStream(is);
					is.close();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
        else if (wallpaperEnabled)
        {
            String path = getPhotoPath(index);
            if ( path != "" ) {
                // wallpaperEnabled is true on this branch, so the copy gets the fixed "wallpaper"
                // name.
                Uri u = copyPhotoToPictures( index, wallpaperEnabled );
                File image = new File(u.getPath());
                final String imagePath = image.getAbsolutePath();
                final ContentResolver cr = getContentResolver();
                // Looks for the row whose DATA column equals the copy's absolute path. The scan
                // requested by the broadcast runs asynchronously and may not have indexed the file
                // yet, hence the insert branch below.
                final Cursor cursor = cr.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] { imagePath }, null
                );
                u = null;
                if ( cursor != null && cursor.moveToFirst() ) {
                    final int id = cursor.getInt( cursor.getColumnIndex( MediaStore.Images.Media._ID ) );
                    u = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( id ) );
                } else
                if ( image.exists() )
                {
                    ContentValues values = new ContentValues();
                    values.put( MediaStore.Images.Media.DATA, imagePath );
                    u = cr.insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
                }
                if ( cursor != null ) {
                    cursor.close();
                }
                if ( u != null ) {
                    Intent intent = new Intent( Intent.ACTION_ATTACH_DATA );
                    intent.setDataAndType( u, "image/*" );
                    intent.putExtra( "mimeType", "image/*" );
                    // The read and write grants let the chosen app open the MediaStore Uri.
                    intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    intent.addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION );

                    intent = Intent.createChooser( intent, getString( R.string.set_as_chooser_title ) );
                    // The new-task flag goes on the chooser intent, not on the inner
                    // ACTION_ATTACH_DATA intent.
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

                    try
                    {
                        startActivity( intent );
                        return;
                    }
                    catch ( ActivityNotFoundException e )
                    {
                        // When the chooser cannot start, the picker from WallpaperFallback is
                        // preferred over setting the wallpaper directly.
                        if ( WallpaperFallback.hasWallpaperPicker() ) {
                            WallpaperFallback.showWallpaperPicker(this);
                            return;
                        }

                        // Fall back to setting the wallpaper directly from the asset
                        try {
                            if (path != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(path);
                                    WallpaperManager wm = WallpaperManager.getInstance(this);
                                    wm.setStream(is);
                                    is.close();
                                } catch (IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e3) {
                            // ignored
                        }

                        return;
                    }
                }
            }
        }
	}

	@Override
	protected final boolean isDrawerEnabled() {
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
		// 2 is consumed with no action, and any other group goes to the superclass.
		int index = pager.getCurrentItem();
		if ( index != -1 ) {
			switch (item.getGroupId()) {
			case 1:
                if (wallpaperEnabled)
                    ensureStoragePermission();
				break;

			case 2:
				break;

			case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareIntent(index);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
				break;

			default:
				return super.onContextItemSelected(item);
			}
		}
		else
		{
			return super.onContextItemSelected(item);
		}
		
		return true;
	}

	/**
	 * Calls setAsWallpaper for the current page at once when WRITE_EXTERNAL_STORAGE is already
	 * granted. Otherwise it returns after showing a rationale dialog whose OK button requests the
	 * permission, or after requesting it directly. The answer arrives in
	 * onRequestPermissionsResult under code 2, which finishes the flow. Cancel in the dialog ends
	 * it with no wallpaper set.
	 */
	private void ensureStoragePermission()
	{
		permissionRequestCode = 2;
		if ( android.support.v4.content.ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
		{
			if ( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) )
			{
				String message = getString( R.string.file_save_permission_request );

				DialogInterface.OnClickListener rationaleClickHandler =  new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						switch (which){
							case DialogInterface.BUTTON_POSITIVE:

								ActivityCompat.requestPermissions( Gallery139200_Content.this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode );
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder( this )
						.setMessage( message )
						.setPositiveButton( android.R.string.ok, rationaleClickHandler )
						.setNegativeButton( android.R.string.cancel, rationaleClickHandler )
						.create()
						.show();

				return;
			}
			else
			{
				ActivityCompat.requestPermissions( this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode );
				return;
			}
		}

		// if we get to this point, we must have permission: set as wallpaper
		setAsWallpaper( pager.getCurrentItem() );
	}

	/**
	 * captionState and settings are restored or created before the adapter exists, since getItem
	 * reads both when it builds pages.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );

		setupLayout();

		if ( savedInstanceState != null ) {
			captionState = savedInstanceState.getBoolean( CAPTION_STATE_DATA_KEY, true );
		}

		settings = SharedSettings.create( this );

        IntentFilter wallpaperFilter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver( wallpaperReceiver, wallpaperFilter );

		pagerAdapter = new PhotoPagerAdapter( getSupportFragmentManager() );

		pager = findViewById( R.id.pager );
		// 16dp gap between pages, converted to pixels for the screen density; for example 32 px at
		// density 2.0.
		int pageMargin = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics() );
		pager.setPageMargin( pageMargin );

		pager.setAdapter( pagerAdapter );
		pager.setOnPageChangeListener( this );
		
		if ( restoreIndex ) {
			Bundle extras = getIntent().getExtras();
			// -1 stands for a missing extra or missing extras bundle, which leaves the pager on
			// its first page.
			int index = extras != null ? extras.getInt( "index_position", -1 ) : -1;
			if ( index != -1 ) {
				pager.setCurrentItem( index, false );
			}
		}
		
		LinearLayout layout = findViewById( R.id.contentAdLayout );
		AdBanner.loadBanner( this, layout, AdConfig.Placement.CONTENT );
	}

	/**
	 * One page per entry in Gallery139200_photo_files. Besides the base class's own bookkeeping it
	 * keeps fragmentRefs, a map from position to weak reference that onOptionsItemSelected walks
	 * to reach live pages; because the references are weak, destroyed fragments can still be
	 * collected.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		public PhotoPagerAdapter( FragmentManager fm )
		{
			super( fm );
		}

		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		@Override
		public final void destroyItem( ViewGroup container, int position, Object object )
		{
			super.destroyItem( container, position, object );
			// The entry stays in the map but is cleared, so a later get() returns null for this
			// position.
			WeakReference<Fragment> ref = fragmentRefs.get( position );
			if ( ref != null ) {
				ref.clear();
			}
		}

		@Override
		public final Object instantiateItem( ViewGroup container, int position )
		{
			Fragment f = (Fragment)super.instantiateItem( container, position );
			if ( f != null ) {
				// Any older reference for this position is cleared before it is replaced.
				WeakReference<Fragment> ref = fragmentRefs.get( position );
				if ( ref != null ) {
					ref.clear();
				}
				fragmentRefs.put( position, new WeakReference<Fragment>( f ) );
			}
			return f;
		}

		@Override
		public final int getCount()
		{
			// Reads the array on each call. getItem indexes the titles and captions arrays by the
			// same position, so those arrays need at least as many entries as this one.
			return getResources().getStringArray( R.array.Gallery139200_photo_files ).length;
		}

		@Override
		public final Fragment getItem( int position )
		{
			Resources res = getResources();
			if ( res != null )
			{
				String[] fileNames = res.getStringArray( R.array.Gallery139200_photo_files );
				String[] titles = res.getStringArray( R.array.Gallery139200_photo_titles );
				String[] captions = res.getStringArray( R.array.Gallery139200_photo_captions );

				if ( fileNames != null && titles != null && captions != null ) {
					return PhotoViewerFragment.newInstance( "Gallery139200/gallery_772629_706007_139200/" + fileNames[ position ],
							titles[ position ], captions[ position ],
							captionState,
							settings
					);
				}
			}
			return null;
		}
	}

	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;

	@Override
	public final void onPageScrolled( int position, float offset, int offsetPixels )
	{
		// Runs on every scroll frame. It applies captionState without animation to the page at
		// position and, through the single-pass loop, to position + 1, so a page sliding in
		// already matches the current setting.
		setPageCaptionState( position, captionState, false );
		
		// Show or hide the caption on the next photo
		for ( int i = 1; i < 2; i++ ) {
			setPageCaptionState( position + i, captionState, false );
		}
	}

	@Override
	public final void onPageScrollStateChanged( int state ) {}		// intentionally empty

	@Override
	public final void onPageSelected( int position )
	{
        pager.e = null;
        // Applies captionState without animation to the newly selected page.
        setPageCaptionState( position, captionState, false );
	}

	/**
	 * Handles only code 2 from ensureStoragePermission; a grant runs setAsWallpaper for whichever
	 * page is current now. A denial, or an empty result array from an interrupted request, does
	 * nothing.
	 */
	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		switch (requestCode)
		{
			case 2:
				if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
					setAsWallpaper( pager.getCurrentItem() );
				}
				break;

			default:
				super.onRequestPermissionsResult( requestCode, permissions, grantResults );
		}
	}

	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Group ids 1 and 3 are what onContextItemSelected switches on; every item id is 0.
		super.onCreateContextMenu( menu, v, menuInfo );
		menu.setHeaderTitle( R.string.photo_context_menu_title );
        if (wallpaperEnabled)
		    menu.add( 1, 0, 0, R.string.photo_context_menu_wallpaper );
		if ( shareEnabled )
			menu.add( 3, 0, 0, R.string.photo_context_menu_share );
	}

	@Override
	protected void onStart()
	{
		super.onStart();

	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	public void onDestroy()
	{
		// Unregisters the receiver registered in onCreate, so each register is matched by one
		// unregister.
		super.onDestroy();

        unregisterReceiver( wallpaperReceiver );
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Drops the captions and wallpaper items from the inflated menu when those features are
		// off, and adds the share item in code, always shown as an action with a share icon.
		MenuInflater mi = getMenuInflater();
		mi.inflate( R.menu.photo_viewer_options_menu, menu );

		if ( menu != null ) {
			if ( !captionsEnabled ) {
				menu.removeItem( R.id.captions );
			}
            if (!wallpaperEnabled) {
                menu.removeItem( R.id.set_as_wallpaper );
            }
		}
		if ( shareEnabled ) {
			final MenuItem item = menu.add( 0, R.id.share, 0, R.string.options_menu_share );
			if ( item != null ) {
				item.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
				item.setIcon( R.drawable.ic_share_black_24dp );
			}
		}

		return super.onCreateOptionsMenu( menu );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		Intent shareIntent;
		switch ( item.getItemId() ) {
		case R.id.share:
			// The share item runs the same intent builder as the context-menu share entry.
			shareIntent = createShareIntent( pager.getCurrentItem() );
			if ( shareIntent != null ) {
				startActivity( shareIntent );
			}
			return true;

		case R.id.set_as_wallpaper:
            // Goes through the permission check, like the context-menu wallpaper entry.
            ensureStoragePermission();
			return true;

		case R.id.captions:
			{
				// The current page gets an animated change. Every other page still held in
				// fragmentRefs changes without animation, and pages not built yet pick up the new
				// captionState in getItem.
				captionState = !captionState;
				int currentIndex = pager.getCurrentItem();

				setPageCaptionState( currentIndex, captionState, true );
	
				for ( int i = 0; i < pagerAdapter.getCount(); i++ ) {
					Fragment fragment = null;
					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get( i );
					if ( ref != null ) {
						fragment = ref.get();
					}
					PhotoViewerFragment f = (PhotoViewerFragment)fragment;
					if ( i != currentIndex && f != null ) {
						f.setCaptionVisible( captionState, false );
					}
				}
				return true;
			}

		default:
			return super.onOptionsItemSelected( item );
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		
		if ( outState != null ) {
			// Written under CAPTION_STATE_DATA_KEY so that onCreate and onRestoreInstanceState can
			// read it back.
			outState.putBoolean( CAPTION_STATE_DATA_KEY, captionState );
		}
	}
	
	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		// Repeats the read done in onCreate; the value is set before the superclass restore runs.
		if ( savedInstanceState != null ) {
			captionState = savedInstanceState.getBoolean( CAPTION_STATE_DATA_KEY, true );
		}
		super.onRestoreInstanceState( savedInstanceState );
	}

    /**
     * Receives every WALLPAPER_CHANGED broadcast, including changes made by other apps. It shows a
     * toast only while wallpaperPending is set and then clears it, so each pending request yields
     * at most one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive( Context context, Intent intent )
        {
            if ( wallpaperPending ) {
                Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();
                wallpaperPending = false;
            }
        }
    }
}
