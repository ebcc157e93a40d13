/*
 * The constructor adds the footer with its hidden progress bar and registers the view as its own
 * scroll listener, so another setOnScrollListener call would replace it and stop paging. onScroll
 * sets isLoading and shows the bar before it calls onLoadMore, and isLoading blocks further calls
 * until the caller clears it.
 */
package com.rensarix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView with a progress footer that asks its OnLoadMoreListener for the next page when the user
 * scrolls to the last row. The caller decides whether more pages exist and ends each load with
 * onLoadMoreComplete or noMoreData.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	OnLoadMoreListener onLoadMoreListener;
	ProgressBar progressBar;
	boolean isLoading = false;
	/**
	 * Last value from onScrollStateChanged; it starts idle so that scroll callbacks from the first
	 * layout never start a load.
	 */
	int scrollState = SCROLL_STATE_IDLE;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		progressBar = (ProgressBar) footer.findViewById(R.id.load_more_progressBar);
		progressBar.setVisibility(View.GONE);
		addFooterView(footer);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a user scroll (not a layout pass) that reaches the last row of a non-empty list loads more.
		if (onLoadMoreListener != null && !isLoading && scrollState != SCROLL_STATE_IDLE
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			progressBar.setVisibility(View.VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}

	public void onLoadMoreComplete() {
		isLoading = false;
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Clears the same state as onLoadMoreComplete and does not stop a later scroll to the end from
	 * calling onLoadMore again.
	 */
	public void noMoreData() {
		isLoading = false;
		progressBar.setVisibility(View.GONE);
	}
}
