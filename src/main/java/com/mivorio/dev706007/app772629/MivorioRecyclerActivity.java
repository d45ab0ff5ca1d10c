/*
 * Builds a tile grid of the app's screens. onCreate sets the layout and prefixes each relative
 * class name with the package. It drops any name equal to this activity's own class, then hands
 * the list to an adapter. Each tile is labelled from the manifest, and tapping it starts that
 * screen through Navigator.
 */
package com.mivorio.dev706007.app772629;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the screens of {@link #getActivityClassNames()}, other than this one, as tiles that open
 * them through {@link Navigator}.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before findViewById below. It calls setIndexLayout, which sets the content
		// view that holds R.id.recycler.
		setupLayout();

		// Class names are stored relative to the app package.
		String pkg = getPackageName() + ".";
		List<String> classNames = new ArrayList<>();
		for (String name : getActivityClassNames()) {
			// Compares full class names. A dashboard that appears in its own array therefore gets
			// no tile for itself.
			if (!getClass().getName().equals(pkg + name)) {
				classNames.add(pkg + name);
			}
		}

		RecyclerView recyclerView = findViewById(R.id.recycler);
		// The column count is read from an integer resource and passed to the layout manager as
		// its starting count.
		recyclerView.setLayoutManager(new ColumnGridLayoutManager(this,
				getResources().getInteger(R.integer.dashboard_columns)));
		recyclerView.setAdapter(new ScreenAdapter(classNames));
	}

	@Override
	protected void setIndexLayout() {
		setContentView(R.layout.photo_index_main);
	}

	private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private final List<String> classNames;

		ScreenAdapter(List<String> classNames) {
			this.classNames = classNames;
		}

		@Override
		public int getItemCount() {
			return classNames.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View tile = LayoutInflater.from(parent.getContext())
					.inflate(android.R.layout.simple_list_item_1, parent, false);
			// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is the smallest
			// holder for the plain one-line text tile.
			return new RecyclerView.ViewHolder(tile) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final String className = classNames.get(position);
			// The tile shows the activity's label from the manifest.
			PackageManager packageManager = getPackageManager();
			CharSequence label;
			try {
				label = packageManager.getActivityInfo(
						new ComponentName(MivorioRecyclerActivity.this, className), 0).loadLabel(packageManager);
			} catch (PackageManager.NameNotFoundException e) {
				// A class the package manager cannot find shows its full class name, so binding
				// the tile still succeeds.
				label = className;
			}
			((TextView) holder.itemView).setText(label);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// setClassName with a Context resolves the class within this app's package.
					// The start goes through Navigator, so the interstitial helper can hold it
					// back.
					Intent intent = new Intent().setClassName(MivorioRecyclerActivity.this, className);
					Navigator.startActivity(MivorioRecyclerActivity.this, intent);
				}
			});
		}
	}
}
