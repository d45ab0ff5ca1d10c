/*
 * Shows the app's bundled asset photos as a grid of square thumbnails, opens a detail screen when
 * one is tapped, and offers a long-press menu to share a photo or set it as wallpaper. onCreate
 * sizes the thumbnails from the display and builds ThumbnailAdapter, whose holders forward taps to
 * onItemClick and build the context menu. Each menu item carries the photo index as its item id
 * and the action as its group id, which onContextItemSelected decodes. Setting a wallpaper may
 * first need the storage permission, so selectedPosition carries the index until
 * onRequestPermissionsResult calls applyWallpaper. When the wallpaper is set directly,
 * wallpaperPending links that call to WallpaperReceiver's success toast.
 */
package com.mivorio.dev706007.app772629;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery139200 extends MivorioActivity implements ItemClickListener {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult. Any other request
     * code is handed to the superclass.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER = 2;
    private static final int LAYOUT_LIST = 0;
    private static final int LAYOUT_GRID = 1;
    /**
     * These flags are static because the static nested ThumbnailHolder reads them to decide which
     * menu entries to add. The activity's handlers check the same flags, so the menu and the
     * actions stay in step.
     */
    private static boolean canShare = true;
    /**
     * Evaluated once, when the class loads, not on each menu.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    private static MivorioActivity.ConfigHelper configHelper = new MivorioActivity.ConfigHelper();
    /**
     * Holds the request code that the rationale dialog's listener later passes to
     * requestPermissions.
     */
    int pendingRequestCode;
    /**
     * Photo index kept across the permission request, so the photo that was long-pressed is the
     * one applied once permission is granted.
     */
    private int selectedPosition;
    ThumbnailAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means the theme has not been read yet, and onCreate fills it in.
     */
    int themeIndex = -1;
    private int lastIndex = -1;
    /**
     * Set true only just before a direct WallpaperManager.setStream call, and reset on failure. As
     * a result, wallpaper changes made by other apps or through the chooser produce no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, so the flag limits the
            // toast to this activity's own request. Clearing it gives one toast per set.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    private Uri saveImageFile(int position, boolean isWallpaper) {
        String imagePath = getImagePath(position);
        Uri imageUri = null;
        File targetFile = null;
        if (imagePath != "") {
            Uri assetUri = Uri.parse(imagePath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot: "sea.png" gives ".png", and a name with no dot
                // gives "".
                String extension = fileName != null && fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                // A wallpaper copy always uses the base name "wallpaper" and keeps the original
                // extension, so "sea.png" becomes "wallpaper.png", or "wallpaper1.png" once that
                // name is taken.
                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        fileName = "wallpaper";
                    }
                } else {
                    // A share copy keeps the asset's own name, and only a missing name falls back
                    // to "image.jpg".
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                File shareDirectory;
                // getExternalStoragePublicDirectory exists only from API 8. Older builds assemble
                // the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    shareDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Skull Wallpaper");
                } else {
                    shareDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Skull Wallpaper");
                }
                // The result of mkdirs is not checked. If the folder can't be made, opening the
                // output stream throws an IOException, which the catch below handles.
                if (!shareDirectory.exists()) {
                    shareDirectory.mkdirs();
                }
                String shareDirectoryName = shareDirectory.getAbsolutePath();
                if (shareDirectoryName != null) {
                    shareDirectoryName = uniqueFileUrl(shareDirectoryName, fileName, extension);
                }
                if (shareDirectoryName != null) {
                    imageUri = Uri.parse(shareDirectoryName);
                    if (imageUri != null) {
                        targetFile = new File(imageUri.getPath());
                    }
                }
                if (targetFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(imagePath), targetFile);
                        // The scan adds the file to MediaStore, where applyWallpaper later looks
                        // it up by its DATA path.
                        Intent mediaScanIntent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be offered, and the user learns of the failure.
                        targetFile.delete();
                        Toast.makeText(Gallery139200.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return imageUri;
    }
    // Appends a counter to the base name until no file with that name exists.
    private static String uniqueFileUrl(String directory, String fileName, String extension) {
        // Worked example: with "wallpaper.jpg" and "wallpaper1.jpg" already present, the loop
        // tries "wallpaper.jpg", then "wallpaper1.jpg", and returns "wallpaper2.jpg". The name
        // without a counter is always tried first, and counting starts at 1.
        String baseName = fileName;
        fileName = baseName + extension;
        int index = 0;
        File file = new File(directory, fileName);
        while (file.exists()) {
            index++;
            fileName = baseName + index + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }
    /**
     * Streams the asset into destFile in 8 KB chunks. Each IOException is logged and rethrown so
     * that saveImageFile can delete the file and tell the user.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcFileDescriptor, File destFile)
            throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(srcFileDescriptor.createInputStream());
            // FileOutputStream creates destFile, or truncates it if it exists.
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            int n;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    // Closing the buffered output flushes its remaining bytes. A failure here
                    // means the file is incomplete, so it is rethrown like a read error.
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    /**
     * Maps an adapter position to an asset path through the photo_files array, and returns "" for
     * an empty entry. The adapter shows entries from a different array (photo_index_files), so
     * both arrays must list photos in the same order. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getImagePath(int position) {
        String imagePath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery139200_photo_files);
        if (!"".equals(photoFiles[position])) {
            imagePath = "Gallery139200/gallery_772629_706007_139200/" + photoFiles[position];
        }
        return imagePath;
    }
    /**
     * Takes one of two routes. Below Gingerbread, when WallpaperFallback.supportsSetAsChooser()
     * returns false, the asset is streamed straight into WallpaperManager. Otherwise the photo is
     * copied to storage, resolved to a MediaStore content Uri and offered through a "set as"
     * chooser, with fallbacks if no app handles that chooser.
     */
    private void applyWallpaper(int wallpaperPosition) {
        boolean wasLegacy = false;
        if (!canSetWallpaper) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.supportsSetAsChooser()) {
            wasLegacy = true;
        }
        if (wasLegacy) {
            String imagePath = getImagePath(wallpaperPosition);
            if (imagePath != "") {
                try {
                    // The flag is raised before setStream so the receiver sees it when the change
                    // broadcast arrives. It is lowered again on failure so that a later, unrelated
                    // change does not show the toast.
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(imagePath);
                    WallpaperManager.getInstance(Gallery139200.this).setStream(stream);
                    stream.close();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery139200.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (canSetWallpaper) {
            String imagePath = getImagePath(wallpaperPosition);
            if (imagePath != "") {
                // canSetWallpaper is always true here, so the copy is named "wallpaper…".
                Uri imageUri = saveImageFile(wallpaperPosition, canSetWallpaper);
                File wallpaperFile = new File(imageUri.getPath());
                String wallpaperPath = wallpaperFile.getAbsolutePath();
                final String[] proj = {
                        MediaStore.Images.ImageColumns._ID
                };
                // Finds the copy's MediaStore id by its file path. The scan broadcast works
                // asynchronously, so the row may not exist yet, and that case is handled by the
                // insert below.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {
                        wallpaperPath
                }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    int id = cursor.getInt(idColumn);
                    // Builds a content Uri such as ".../images/media/42" from the row id.
                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id));
                } else {
                    // Inserts the row directly when the scan has not done so yet. If the copy
                    // failed, the file is absent, the Uri becomes null and no chooser is shown.
                    if (wallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, wallpaperPath);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        imageUri = null;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (imageUri != null) {
                    // ACTION_ATTACH_DATA is the "use this image as" action. The grant flags let
                    // the chosen app open the content Uri, and the "mimeType" extra repeats the
                    // type for handlers that read it from there.
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (canSetWallpaper) {
                            // This branch runs only when no activity accepts the chooser intent.
                            // It either shows the picker that WallpaperFallback provides or
                            // streams the asset directly, the same way as the route for older
                            // builds.
                            if (WallpaperFallback.hasWallpaperPicker()) {
                                WallpaperFallback.showWallpaperPicker(this);
                            } else {
                                // No "set as" handler: set the wallpaper directly from the asset.
                                try {
                                    imagePath = getImagePath(wallpaperPosition);
                                    if (imagePath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(imagePath);
                                            WallpaperManager.getInstance(Gallery139200.this).setStream(stream);
                                            stream.close();
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery139200.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e2) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Supplies one square thumbnail per entry of photo_index_files. The string array is read once
     * in the constructor, and getItemCount returns its length.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        private ImageLoader imageLoader = null;
        int photoIndexArrayId = R.array.Gallery139200_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private ItemClickListener clickListener;
        public ThumbnailAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.create(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    // Uses the same asset folder prefix as getImagePath, but with the thumbnail
                    // array.
                    String imagePath = "Gallery139200/gallery_772629_706007_139200/"
                            + photoFiles[position];
                    ThumbnailTask imageTask = new ThumbnailTask(thumbnailHolder.thumbnail,
                            imagePath);
                    // The view is tagged with its path. When ImageLoader returns a drawable right
                    // away, the drawable is shown and the tag is cleared. Otherwise the tag stays
                    // set while ThumbnailTask is pending.
                    thumbnailHolder.thumbnail.setTag(imagePath);
                    final BitmapDrawable image = imageLoader.load(imagePath, imageTask);
                    if (image != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(image);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The same entry layout serves both the list and the grid layout managers.
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(itemView, thumbnailSize, clickListener);
        }
        /**
         * Sizes its ImageView to the square thumbnailSize and forwards taps by adapter position.
         * The context menu listener is attached only when at least one menu action is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;
            public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The size is in pixels, as computed in onCreate. LinearLayout.LayoutParams
                    // assumes the thumbnail's parent is a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }
            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // During a removal animation this can be RecyclerView.NO_POSITION (-1), and
                    // onItemClick forwards that value unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View itemView, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, and onContextItemSelected reads
                // it back as the photo index. During removal it can be RecyclerView.NO_POSITION
                // (-1), and onContextItemSelected ignores it.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // Group 1 is the wallpaper action and group 3 is share. onContextItemSelected
                    // switches on these group ids. No group 2 entry is added here.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
    /**
     * Resolves the detail activity by class name and passes the tapped index as "index_position".
     * CLEAR_TOP brings back an instance already on the stack instead of stacking a new one. If the
     * class is missing, the tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        Class<?> cls;

        try {
            cls = Class.forName("com.mivorio.dev706007.app772629.Gallery139200_Content");
            Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException ignored) {
        }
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
        return getString(R.string.Gallery139200_activity_title);
    }
    @Override
    protected final boolean isIndexDisplayed() {
        // Asks the shared static ConfigHelper, passing "none" as the key.
        return configHelper.isDisplayed(this, "none");
    }
    @Override
    protected final void setIndexLayout() {
        setContentView(R.layout.photo_index_main);
    }
    @Override
    public final void loadAds() {
        super.loadAds();
        // Places the banner in contentAdLayout. onCreate makes the same loadBanner call after
        // setting up the recycler.
        AdBanner.loadBanner(this,
                findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Leaving out this call leaks the receiver when
        // the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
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
    /**
     * The item id holds the photo index and the group id holds the action, as set in
     * onCreateContextMenu. A position of NO_POSITION, or any unlisted group, goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // Both values are stored before the permission check, because the dialog
                        // listener and onRequestPermissionsResult read them after this method has
                        // returned.
                        pendingRequestCode = REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER;
                        selectedPosition = position;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // When Android advises showing a rationale, a dialog explains the
                            // request. OK asks for the permission and Cancel drops the action
                            // silently.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String explanation = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery139200.this,
                                                        new String[]{
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                        }, pendingRequestCode);
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog alert = new android.support.v7.app.AlertDialog.Builder(this).setMessage(explanation).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create();
                                alert.show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER);
                            }
                            // Returns without applying anything. applyWallpaper runs later from
                            // onRequestPermissionsResult, and only if permission is granted.
                            return true;
                        }
                        // Permission is already held, so the wallpaper is applied at once.
                        applyWallpaper(selectedPosition);
                    }
                    return true;
                case 2:
                    // Group 2 is consumed with no action.
                    return true;
                case 3:
                    if (canShare) {
                        // Sharing copies no file. The stream Uri points at the app's
                        // FileAssetProvider authority with the asset path appended. The MIME type
                        // is fixed as image/jpeg, whatever the file's extension.
                        Intent shareIntent = null;
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String imagePath = getImagePath(position);
                        if (imagePath != "") {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                    "content://com.mivorio.dev706007.app772629.provider.FileAssetProvider/" + imagePath));
                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                        // shareIntent stays null when the array entry is empty, and then no
                        // chooser opens.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }
    /**
     * Handles only the wallpaper request code. An empty grantResults array, which means the
     * request was cancelled, counts as a denial, and a denial ends silently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(selectedPosition);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before anything else so it is in place for any wallpaper set
        // from this screen. onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeIndex == -1) {
            themeIndex = NavigationMenuHelper.getThemeIndex(this);
        }
        setupLayout();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            final WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display d = w.getDefaultDisplay();
            // Fit at least three thumbnails across the shorter screen side.
            thumbnailSize = Math.min(d.getWidth() / 3, d.getHeight() / 3);
            // Worked example on a 1080×1920 display: the size is min(360, 640) = 360, the span
            // count is 1080/360 = 3 with no remainder, and the final size is 360. On a 1000×700
            // display: the size is min(333, 233) = 233, 1000/233 = 4 with a remainder, so the span
            // count becomes 5 and the size 1000/5 = 200.
            spanCount = d.getWidth() / thumbnailSize;
            // Integer division drops the remainder. Comparing the result against the exact
            // quotient detects a partial column, and the count is then rounded up so the tiles
            // shrink instead of leaving a gap.
            if (spanCount < ((double) d.getWidth() / thumbnailSize)) {
                spanCount++;
            }
            // The size is recomputed so that spanCount tiles span the display width, less any
            // pixels lost to integer division.
            thumbnailSize = d.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            // layoutType starts as LAYOUT_GRID, so the grid branch runs. Any unknown value falls
            // through to the list layout.
            switch (layoutType) {
                default:
                case LAYOUT_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ThumbnailAdapter(this, thumbnailSize, this);
            if (layoutType == LAYOUT_GRID) {
                // The 4.0F spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdBanner.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }
    /**
     * These instance fields are initialized when the activity is constructed, before onCreate
     * reads them, even though they are declared after it.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    private int layoutType = LAYOUT_GRID;
}
