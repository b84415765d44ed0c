/*
 * Drives a RecyclerView of video rows that can hold native ad rows, marked by tag "1", and a
 * load-more placeholder at the end. Videos are appended with addItem or addItems. addLoadingItem
 * adds an empty Video as the placeholder, setError toggles it between spinner and error message,
 * and removeLoadingItem drops it. The list, loadingShown, error and errorMessage are the state
 * these calls share, and getItemViewType and onBindViewHolder read it back. setError and
 * removeLoadingItem both act on the last position, so they only behave as intended while the
 * placeholder sits at the end.
 */
package com.apps.manza.videostatus.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.manza.videostatus.R;
import com.apps.manza.videostatus.Utils.AppUtils.ItemClickListener;
import com.apps.manza.videostatus.Utils.RetryListener;
import com.apps.manza.videostatus.model.Video;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class VideoShowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type for both videos and ads; one holder with two sections serves both.
	 */
	private static final int VIEW_ITEM = 0;

	/**
	 * View type for the placeholder row.
	 */
	private static final int VIEW_PROG = 1;

	private Activity activity;
	private List<Video> items;
	private NativeAdsManager adsManager;

	/**
	 * True only between addLoadingItem and removeLoadingItem; marks the last element as the
	 * placeholder.
	 */
	private boolean loadingShown = false;
	/**
	 * Selects the error layout over the spinner for the placeholder.
	 */
	private boolean error = false;
	/**
	 * Last non-null message given to setError; a null argument leaves it unchanged.
	 */
	private String errorMessage;
	private RetryListener retryListener;
	ItemClickListener listener;

    public VideoShowListAdapter(Activity activity, RetryListener retryListener, NativeAdsManager adsManager, ItemClickListener listener) {
		this.activity = activity;
		this.retryListener = retryListener;
		items = new ArrayList<Video>();
        this.adsManager = adsManager;
		this.listener = listener;
	}

	/**
	 * May return the placeholder when asked for the last position; invalid positions throw from
	 * the list.
	 */
	public Video getItem(int position) {
		return items.get(position);
	}

	/**
	 * Adds a placeholder item that shows the load-more progress
     */
	public void addLoadingItem() {
		loadingShown = true;
		// The placeholder carries no data of its own; the flag and its last position are what mark
		// it.
		addItem(new Video());
	}


	public void addItem(Video item) {
		items.add(item);
		// Signals an insertion at the new last index only.
		notifyItemInserted(items.size() - 1);
	}


	public void addItems(List<Video> newItems) {
		// Videos are appended one at a time, each with its own insertion notice.
		for (Video item : newItems)
			addItem(item);
	}

    /**
     * set progressbar error status
     */
    public void setError(boolean error, String errorMessage) {
        this.error = error;
        // The last index is rebound on the assumption that it holds the placeholder.
        notifyItemChanged(items.size() - 1);
        // Set after the notify, yet still used, because binding takes place in the next layout
        // pass.
        if (errorMessage != null) this.errorMessage = errorMessage;
    }


    public void removeLoadingItem() {
        // Clearing the flag makes the new last row a normal item for getItemViewType.
        loadingShown = false;
        int position = items.size() - 1;
        // Removes whatever is last; the placeholder is found by position, not by content.
        Video item = getItem(position);

        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }


	@Override
	public int getItemCount() {
		// The placeholder is counted as a row while present.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always typed as an item, even when the placeholder is the only element.
		if (position == 0) {
			return VIEW_ITEM;
		}
		// With 4 elements and loadingShown true, position 3 is VIEW_PROG and the rest are
		// VIEW_ITEM.
		return (position == items.size() - 1 && loadingShown) ? VIEW_PROG : VIEW_ITEM;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		// Re-deriving the type here matches the holder created for that position, so the casts are
		// sound.
		switch (getItemViewType(position)) {
			case VIEW_ITEM:
                Video item = items.get(position);
                VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
                // Tag "1" makes this row show a native ad in place of a video.
                if (item.getTag().equals("1")){
                    // Each bind requests another ad from the manager.
                    NativeAd nativeAd = adsManager.nextNativeAd();
                    videoViewHolder.adUnit.setVisibility(View.VISIBLE);
                    videoViewHolder.mainLayout.setVisibility(View.GONE);
                    // Emptied before adding, so a recycled holder never holds more than one
                    // AdChoices view.
                    videoViewHolder.adChoicesContainer.removeAllViews();
                    // With no ad returned, the ad unit is shown without its text being set in this
                    // bind.
                    if (nativeAd != null){
                        videoViewHolder.adTitle.setText(nativeAd.getAdvertiserName());
                        videoViewHolder.adBody.setText(nativeAd.getAdBodyText());
                        videoViewHolder.adSocialContext.setText(nativeAd.getAdSocialContext());
                        videoViewHolder.adSponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                        videoViewHolder.adCallToAction.setText(nativeAd.getAdCallToAction());
                        // INVISIBLE keeps the button's space in the layout when the ad has no call
                        // to action.
                        videoViewHolder.adCallToAction.setVisibility(
                                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
                        videoViewHolder.adChoicesContainer.addView(adChoicesView, 0);
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(videoViewHolder.adIcon);
                        clickableViews.add(videoViewHolder.adMedia);
                        clickableViews.add(videoViewHolder.adCallToAction);
                        // The whole itemView is registered as the ad, and the icon, the media and
                        // the call-to-action are made clickable.
                        nativeAd.registerViewForInteraction(
                                videoViewHolder.itemView, videoViewHolder.adMedia,videoViewHolder.adIcon, clickableViews);

                    }
                } else {
                    // Both sections are set again because the holder may have been bound as an ad
                    // row before.
                    videoViewHolder.adUnit.setVisibility(View.GONE);
                    videoViewHolder.mainLayout.setVisibility(View.VISIBLE);
                    videoViewHolder.categoryText.setText(item.getCategory());
                    videoViewHolder.likesText.setText(item.getVidLikes());
                    // Underscores in the name are shown as spaces: "new_year_wish" becomes "new
                    // year wish".
                    videoViewHolder.titleText.setText(item.getVidName().replaceAll("_"," "));
                    videoViewHolder.durationText.setText(item.getVidTime());
                    videoViewHolder.viewsText.setText(item.getVidViews());
                    // Glide.with(activity) ties the thumbnail request to the activity's lifecycle.
                    Glide.with(activity).load(item.getVidThumb()).into(videoViewHolder.thumbnail);
                    // The click listener is set again on each bind and reports the position this
                    // bind received.
                    videoViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(position);
                        }
                    });
                }

				break;
			case VIEW_PROG:
				LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) viewHolder;
				if (error) {
					loadMoreViewHolder.errorLayout.setVisibility(View.VISIBLE);
					loadMoreViewHolder.progressBar.setVisibility(View.GONE);

					// The generic error_msg_unknown text is used only when no message was ever
					// stored.
					if (errorMessage != null)
						loadMoreViewHolder.errorText.setText(errorMessage);
					else
						loadMoreViewHolder.errorText.setText(activity.getString(R.string.error_msg_unknown));

				} else {
					loadMoreViewHolder.errorLayout.setVisibility(View.GONE);
					loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
				}
				break;
		}
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// VIEW_ITEM and VIEW_PROG are the only types produced, so vh is always set by one case.
		RecyclerView.ViewHolder vh = null;
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		View v;
		switch (viewType) {
			case VIEW_ITEM:
				// Inflated against the parent without attaching, so RecyclerView adds the view
				// itself.
				v = inflater.inflate(R.layout.item_vid_show_list, viewGroup, false);
				vh = new VideoViewHolder(v);
				break;
			case VIEW_PROG:
				v = inflater.inflate(R.layout.item_progress, viewGroup, false);
				vh = new LoadMoreViewHolder(v);
				break;
		}
		return vh;
	}

	/**
	 * Carries the video section (mainLayout) and the ad section (adUnit); onBindViewHolder makes
	 * exactly one visible.
	 */
	protected class VideoViewHolder extends RecyclerView.ViewHolder {
		private TextView likesText, viewsText, categoryText, durationText, titleText;
		private ImageView thumbnail;
		LinearLayout mainLayout;

        //ad unit elements
        MediaView adMedia;
        AdIconView adIcon;
        TextView adTitle;
        TextView adBody;
        TextView adSocialContext;
        TextView adSponsoredLabel;
        Button adCallToAction;
        LinearLayout adChoicesContainer;
        LinearLayout adUnit;


		/**
		 * Resolves every child view once, when the holder is created.
		 */
		public VideoViewHolder(View v) {
			super(v);
			likesText = (TextView) v.findViewById(R.id.txt_likes);
			viewsText = (TextView) v.findViewById(R.id.txt_views);
			categoryText = (TextView) v.findViewById(R.id.txt_cat);
			durationText = (TextView) v.findViewById(R.id.txt_vid_time);
			titleText = (TextView) v.findViewById(R.id.txt_vid_name);
			mainLayout = (LinearLayout) v.findViewById(R.id.main_lay);
			thumbnail = (ImageView) v.findViewById(R.id.img_thumb);
            adMedia = (MediaView) v.findViewById(R.id.native_ad_media);
            adTitle = (TextView) v.findViewById(R.id.native_ad_title);
            adBody = (TextView) v.findViewById(R.id.native_ad_body);
            adSocialContext = (TextView) v.findViewById(R.id.native_ad_social_context);
            adSponsoredLabel = (TextView) v.findViewById(R.id.native_ad_sponsored_label);
            adCallToAction = (Button) v.findViewById(R.id.native_ad_call_to_action);
            adIcon = (AdIconView) v.findViewById(R.id.native_ad_icon);
            adChoicesContainer = (LinearLayout) v.findViewById(R.id.ad_choices_container);
            adUnit = (LinearLayout) v.findViewById(R.id.ad_unit);
		}

	}

	/**
	 * Placeholder row; tapping the retry button or the error layout clears the error and calls
	 * retryListener.onRetry().
	 */
	protected class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		/**
		 * Visible while loading; hidden when the error layout is shown.
		 */
		private ProgressBar progressBar;
		private ImageButton retryButton;
		private TextView errorText;
		private LinearLayout errorLayout;

		public LoadMoreViewHolder(View view) {
			super(view);
			progressBar = (ProgressBar) view.findViewById(R.id.loadmore_progress);
			retryButton = (ImageButton) view.findViewById(R.id.loadmore_retry);
			errorText = (TextView) view.findViewById(R.id.loadmore_errortxt);
			errorLayout = (LinearLayout) view.findViewById(R.id.loadmore_errorlayout);
			// The retry button and the error layout share one onClick handler.
			retryButton.setOnClickListener(this);
			errorLayout.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.loadmore_retry:
				case R.id.loadmore_errorlayout:
					// The error is cleared first so the placeholder is rebound as a spinner before
					// retryListener.onRetry() runs.
					setError(false, null);
					retryListener.onRetry();
					break;
			}
		}
	}
}
