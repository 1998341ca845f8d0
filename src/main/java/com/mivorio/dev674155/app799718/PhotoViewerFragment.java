/*
 * Builds one viewer page from its arguments: the title, the caption with its visibility, a cached
 * thumbnail and the full photo above it. The values travel in the arguments bundle, so a page the
 * framework recreates shows the same content; only the store is passed as a field. The thumbnail
 * comes from SettingsStore, which answers at once from its cache or later through an
 * ImageLoadRequest keyed by the view's tag. setCaptionVisible updates the arguments and, when the
 * page has a view, the caption itself.
 */
package com.mivorio.dev674155.app799718;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the viewer: the photo, loaded by Glide over the cached thumbnail, its title and its
 * caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    /** Kept in the arguments, so the page restored by the pager keeps it too. */
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    /** Not kept across recreation; the app-wide instance stands in then. */
    private SettingsStore store;
    private View captionView;

    public static PhotoViewerFragment newInstance(final String assetPath, final String title, final String caption,
                                                  final boolean captionVisible, final SettingsStore store) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.store = store;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final String assetPath = args.getString(ARG_ASSET_PATH);
        final View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        ((TextView) captionView).setText(args.getString(ARG_CAPTION));
        captionView.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // The cached thumbnail shows beneath the photo until Glide's image covers it.
        final ImageView thumbnail = view.findViewById(R.id.thumbnail);
        // Tagging before the request means a later decode lands here only while the view still
        // waits for this asset.
        thumbnail.setTag(assetPath);
        if (store == null) {
            store = SettingsStore.getInstance(getContext());
        }
        final BitmapDrawable cached = store.loadDrawable(assetPath, new ImageLoadRequest(thumbnail, assetPath));
        if (cached != null) {
            thumbnail.setImageDrawable(cached);
            // A cache hit clears the tag, so no pending request matches this view any more.
            thumbnail.setTag(null);
        }

        final ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + assetPath)).into(photo);
        // Long-pressing the photo asks this fragment for a context menu.
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view; from here until the next onCreateView,
        // setCaptionVisible only records the state.
        captionView = null;
    }

    public void setCaptionVisible(final boolean visible, final boolean animate) {
        // Recorded even when no view exists, so the next onCreateView picks it up.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionView != null) {
            if (animate) {
                // Fades from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms; without
                // animate the change is immediate.
                final AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(300);
                captionView.startAnimation(fade);
            }
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
