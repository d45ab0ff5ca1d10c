/*
 * A content provider that serves files from the app's assets, using the URI path without its
 * leading slash as the asset name. Both open methods pass that name to AssetManager.openFd and
 * turn an IOException into FileNotFoundException with a localized message. The query method
 * returns one row that describes the asset, always typed image/jpeg, and includes a size column
 * only when a size could be read. Insert, update and delete change nothing, and openFile returns
 * null.
 */
package com.mivorio.dev706007.app772629;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	/**
	 * Set in onCreate and used by every lookup.
	 */
	private AssetManager assetManager;

	private static String getErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports this type, whatever its path.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// For a URI whose path is /img/a.jpg, the asset name becomes img/a.jpg.
		String path = uri.getPath().substring(1);	// Remove leading "/"

		if (path == null) {
			throw new FileNotFoundException(getErrorMessage(uri));
		}

		AssetFileDescriptor assetFileDescriptor;
		try {
			assetFileDescriptor = assetManager.openFd(path);
		} catch (IOException e) {
			throw new FileNotFoundException(getErrorMessage(uri));
		}

		return assetFileDescriptor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		// Same lookup as openAssetFile; the MIME filter and the options are not consulted.
		String path = uri.getPath().substring(1);	// Remove leading "/"

		if (path == null) {
			throw new FileNotFoundException(getErrorMessage(uri));
		}

		AssetFileDescriptor assetFileDescriptor;
		try {
			assetFileDescriptor = assetManager.openFd(path);
		} catch (IOException e) {
			throw new FileNotFoundException(getErrorMessage(uri));
		}

		return assetFileDescriptor;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath().substring(1);

		long fileSize = 0;
		if (path != null) {
			AssetFileDescriptor assetFileDescriptor;
			try {
				assetFileDescriptor = assetManager.openFd(path);
				if (assetFileDescriptor != null) {
					fileSize = assetFileDescriptor.getLength();
					// Closed at once because only the length is needed.
					assetFileDescriptor.close();
				}
			} catch (IOException e) {
				// ignore exception, just treat the file as being 0 bytes large
			}
		}

		String[] columns;
		// A size of 0 also covers an asset that could not be opened, so in both cases the SIZE
		// column is dropped.
		if (fileSize == 0) {
			columns = new String[]{MediaStore.MediaColumns.DISPLAY_NAME,
					MediaStore.MediaColumns.MIME_TYPE,
					MediaStore.MediaColumns.DATA};
		} else {
			columns = new String[]{MediaStore.MediaColumns.DISPLAY_NAME,
					MediaStore.MediaColumns.SIZE,
					MediaStore.MediaColumns.MIME_TYPE,
					MediaStore.MediaColumns.DATA};
		}

		MatrixCursor cursor = new MatrixCursor(columns);

		Object[] values;
		if (fileSize == 0) {
			// The last path segment fills both the name and the data column; for example,
			// img/a.jpg gives a.jpg.
			values = new Object[]{uri.getLastPathSegment(),
					"image/jpeg",
					uri.getLastPathSegment()};
		} else {
			values = new Object[]{uri.getLastPathSegment(),
					fileSize,
					"image/jpeg",
					uri.getLastPathSegment()};
		}

		cursor.addRow(values);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
