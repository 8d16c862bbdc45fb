/*
 * One gallery page. newInstance puts the asset path, title, caption and caption visibility into
 * the arguments bundle, and onCreateView builds the page from them, loading the photo with Glide.
 * Caption visibility is kept in the arguments, so it is available before the view exists and after
 * the fragment is recreated, while the borderless flag and the settings are plain fields. Both
 * setCaptionVisible and onCreateView end in showCaption, which does nothing while no view exists.
 */
package com.mivorio.dev518376.app501107;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the gallery: the photo from the assets, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

    /**
     * Set only by newInstance, so a fragment that the system recreates through the no-argument
     * constructor has it null.
     */
    private ViewerSettings settings;
    /**
     * Not kept in the arguments, so it falls back to false when the fragment is recreated.
     */
    private boolean captionBorderless;
    /**
     * Non-null only between onCreateView and onDestroyView; showCaption depends on this.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsShown, ViewerSettings settings) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.settings = settings;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);

        ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load("file:///android_asset/" + args.getString(ARG_ASSET_PATH))
                .into(new ColorFilterImageViewTarget(photo, null));
        // Registers the photo with the activity, which then builds and handles the long-press menu
        // for it.
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.photo_caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Applies the state already in the arguments, including any state set by setCaptionVisible
        // before the view existed.
        showCaption();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later showCaption calls skip the destroyed view instead of changing a
        // detached one.
        captionView = null;
    }

    /**
     * May be called before the view exists; the view takes the state when it is made. A
     * borderless caption is shown without its background.
     */
    public void setCaptionVisible(boolean shown, boolean borderless) {
        // Written into the arguments so that a view created later, or after recreation, picks up
        // the state.
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, shown);
        captionBorderless = borderless;
        showCaption();
    }

    private void showCaption() {
        if (captionView != null) {
            captionView.setVisibility(getArguments().getBoolean(ARG_CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);
            // Resource 0 removes the background; otherwise the caption_background color is drawn
            // behind the text.
            captionView.setBackgroundResource(captionBorderless ? 0 : R.color.caption_background);
        }
    }
}
