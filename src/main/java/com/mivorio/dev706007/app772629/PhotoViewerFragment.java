/*
 * One pager page. The photo path, title, caption and caption visibility are kept in the argument
 * Bundle, so a recreated fragment shows the same content. onCreateView loads the asset photo with
 * Glide and registers the image for the activity's context menu. setCaptionVisible stores the new
 * flag and, while a view exists, applies it with an optional fade.
 */
package com.mivorio.dev706007.app772629;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {

	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "captionVisible";

	/**
	 * Set only by newInstance and not kept in the arguments. A fragment rebuilt through its
	 * no-argument constructor therefore has this field null.
	 */
	SharedSettings settings;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String path, String title, String caption,
			boolean captionVisible, SharedSettings settings) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		fragment.settings = settings;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		Bundle args = getArguments();

		ImageView photo = view.findViewById(R.id.photo);
		// Loaded through Glide, so the registered GlideConfiguration applies.
		Glide.with(this).load("file:///android_asset/" + args.getString(ARG_PATH)).into(photo);
		// The activity's context menu acts on the current photo.
		getActivity().registerForContextMenu(photo);

		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		captionView = view.findViewById(R.id.caption);
		captionView.setText(args.getString(ARG_CAPTION));
		captionView.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that, while the page has no view, setCaptionVisible only updates the argument
		// and never touches a view that is gone.
		captionView = null;
	}

	/**
	 * Kept in the arguments, so a page whose view is created later, or recreated, shows the same
	 * state.
	 */
	public void setCaptionVisible(boolean visible, boolean animate) {
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		if (captionView != null) {
			if (animate) {
				// The fade plays only when asked and only on a live view. The visibility is set
				// right after, so a fade-out ends with the caption gone.
				captionView.startAnimation(AnimationUtils.loadAnimation(captionView.getContext(),
						visible ? android.R.anim.fade_in : android.R.anim.fade_out));
			}
			captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
