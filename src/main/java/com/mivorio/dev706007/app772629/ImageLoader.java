/*
 * Loads bitmaps from the app's assets on a background thread and hands them back through a
 * callback on the handler's thread. load answers at once from the cache when it can; otherwise it
 * queues a request and makes sure a worker thread is running. The worker drains the shared pending
 * queue in order, decodes each asset, stores it in the cache and posts the result to the handler.
 * When the queue is empty the worker exits and leaves an unstarted thread behind for the next call
 * to load to start.
 */
package com.mivorio.dev706007.app772629;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Actively loads images from assets. Wraps an existing {@link Cache}. Uses a {@link java.lang.Thread} and a
 * handler. Connected back to the UI using a {@link ImageLoader.Callback}
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the loader, so every
	 * callback runs on that thread.
	 */
	private final Handler handler = new Handler();
	private final LoaderThread worker = new LoaderThread();
    /**
     * The context is held weakly; once it is collected, queued requests are dropped without any
     * callback.
     */
    private WeakReference<Context> contextRef = null;

	final Cache cache;
	private Thread thread;

	/**
	 * The queue is shared by load and the worker, and its monitor also guards every replacement of
	 * the thread field.
	 */
	private final ArrayList<Request> pending;

	private ImageLoader(Cache cache, Context context) {
		this.cache = cache;
		thread = new Thread(worker);
		pending = new ArrayList<Request>();
        contextRef = new WeakReference<Context>(context);
	}

	public static ImageLoader create(Context context) {
		return new ImageLoader(new MemoryCache(), context);
	}

	/**
	 * Returns a drawable straight away only on a cache hit with a live bitmap; otherwise it
	 * returns null and delivers the result later through the callback.
	 */
	public final BitmapDrawable load(String url, Callback callback) {

		if (cache.contains(url)) {
			final Bitmap bitmap = cache.get(url);

			// A soft reference can be cleared while its key stays in the map, so a known url can
			// still give null and is loaded again.
			if (bitmap != null) {
				return new BitmapDrawable(bitmap);
			}
		}

		final Request request = new Request(url, callback);
		synchronized (pending) {
			pending.add(request);

			// A finished thread cannot be restarted, so a new one is created
			if (thread.getState() == Thread.State.NEW) {
				thread.start();
			} else if (thread.getState() == Thread.State.TERMINATED) {
				thread = new Thread(worker);
				thread.start();
			}
		}

		return null;
	}

	protected interface Cache {
		Bitmap get(String url);

		void put(String url, Bitmap bitmap);

		boolean contains(String url);
	}

	protected static final class MemoryCache implements Cache {
		private final HashMap<String, SoftReference<Bitmap>> bitmaps;

		public MemoryCache() {
			this.bitmaps = new HashMap<String, SoftReference<Bitmap>>();
		}

		public final synchronized Bitmap get(String url) {
			return bitmaps.get(url).get();
		}

		public final synchronized void put(String url, Bitmap bitmap) {
			bitmaps.put(url, new SoftReference<Bitmap>(bitmap));
		}

		public final synchronized boolean contains(String url) {
			return bitmaps.containsKey(url);
		}
	}

	public interface Callback {
		void onImageLoaded(BitmapDrawable imageDrawable);
	}

	final class LoaderThread implements Runnable {
		public final void run() {
			synchronized (this) {
				while (true) {
					final Request request;
					synchronized (pending) {
						if (pending.size() == 0) {
							// This thread ends here, so load starts a fresh one for the next request.
							thread = new Thread(worker);
							return;
						}
						// Taking index 0 serves requests first in, first out.
						request = pending.remove(0);
					}

					if (request == null) {
						return;
					}

					// Another request for the same url may have filled the cache since this one
					// was queued, so no decode is needed.
					if (cache.contains(request.url)) {
						if (cache.get(request.url) != null) {
							handler.post(new Runnable() {
								public void run() {
									if (request.callback != null) {
										// The bitmap is read again on the handler thread because
										// its soft reference may have been cleared after the post.
										final Bitmap found = cache.get(request.url);

										if (found != null) {
											request.callback.onImageLoaded(new BitmapDrawable(found));
										}
									}
								}
							});

							continue;
						}
					}

                    Context context = null;

                    if (contextRef != null) {
                        context = contextRef.get();
                    }

                    if (context != null) {
                        try {
                            final InputStream stream = context.getResources().getAssets().open(request.url);

                            try {
                                // A positive display density sets both target dimensions only
                                // while the decoder reports the density as unknown.
                                if (!BitmapDecoder.isDensityKnown()) {
                                    int density = DisplayDensity.density();

                                    if (density > 0) {
                                        BitmapDecoder.targetHeight = density;
                                        BitmapDecoder.targetWidth = density;
                                    }
                                }

                                // When decode returns null, nothing is cached and the callback is
                                // never called.
                                final Bitmap bitmap = BitmapDecoder.decode(stream, BitmapDecoder.width(), BitmapDecoder.height());

                                if (bitmap != null) {
                                    // The bitmap is cached before the post, so a later call to
                                    // load for this url returns it at once.
                                    cache.put(request.url, bitmap);

                                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);

                                    handler.post(new Runnable() {
                                        public void run() {
                                            if (request.callback != null) {
                                                request.callback.onImageLoaded(drawable);
                                            }
                                        }
                                    });
                                }
                            } finally {
                                // The stream is closed even when decoding throws; an IOException
                                // from open, decode or close skips the callback.
                                stream.close();
                            }
                        } catch (IOException ignored) {
                        }
                    }
				}
			}
		}
	}

	final class Request {
		final String url;
		final Callback callback;

		public Request(String url, Callback callback) {
			this.url = url;
			this.callback = callback;
		}
	}
}
