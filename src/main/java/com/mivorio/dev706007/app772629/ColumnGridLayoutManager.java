package com.mivorio.dev706007.app772629;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

	/**
	 * Weak so that this manager does not keep the RecyclerView reachable; reset to an empty
	 * reference on detach.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
	protected int spanCount;
	/** The count given to the constructor, from which every recalculation starts. */
	private final int defaultSpanCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
		defaultSpanCount = spanCount;
	}

	/**
	 * Returns defaultValue while no view is attached or the view is not yet measured. On tablets
	 * it picks the count from defaultValue to defaultValue + 8 whose column width is closest to a
	 * phone-sized column. defaultValue must be positive, since it is a divisor.
	 */
	protected final int calculateSpanCount(int defaultValue) {
		RecyclerView recyclerView = recyclerViewRef.get();
		if (recyclerView == null) {
			return defaultValue;
		} else if (recyclerView.getWidth() == 0) {
			// View layout has not completed, we register a listener to calculate the span count when it is done
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(recyclerView));
			return defaultValue;
		} else {
			Context context = recyclerView.getContext();
			if (ScreenUtils.isTablet(context)) {
				// Calculate best number of columns as the one where the view width is closer to the normal size of one column on a smartphone
				int viewWidth = recyclerView.getWidth();
				// Example: screen width 1200 and defaultValue 2 give a target of 600. A 1800-wide
				// view gives diffs of 300, 0 and 150 for 2, 3 and 4 columns, so 3 is chosen.
				int columnWidth = ScreenUtils.getScreenWidth(context) / defaultValue;
				int bestViewWidthDiff = Integer.MAX_VALUE;
				int columnCount = defaultValue;
				int previousViewWidthDiff = Integer.MAX_VALUE;
				for (int i = 0; i < 9; i++) {
					int newColumnCount = defaultValue + i;
					int viewWidthDiff = Math.abs((viewWidth / newColumnCount) - columnWidth);
					if (viewWidthDiff < bestViewWidthDiff) {
						bestViewWidthDiff = viewWidthDiff;
						columnCount = newColumnCount;
					} else if (viewWidthDiff > previousViewWidthDiff) {
						break;
					}
					previousViewWidthDiff = viewWidthDiff;
				}
				return columnCount;
			} else {
				// Return span count as defined in layout XML
				return defaultValue;
			}
		}
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		recyclerViewRef = new WeakReference<RecyclerView>(view);
		setSpanCount(calculateSpanCount(defaultSpanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		recyclerViewRef = new WeakReference<RecyclerView>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		// The last span count applied.
		this.spanCount = spanCount;
	}

	protected final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		private RecyclerView recyclerView;

		public LayoutListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
			// Unregisters itself first, so it runs once per registration, then recalculates now
			// that the view has a width.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				//noinspection deprecation
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(defaultSpanCount));
		}
	}
}
