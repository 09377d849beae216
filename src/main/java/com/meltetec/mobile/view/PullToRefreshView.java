/*
 * Vertical LinearLayout that adds a hidden header above and a footer below one AdapterView or
 * ScrollView child. Dragging past the top starts a refresh, and dragging past the bottom loads
 * more. The header's top margin is the only position state: -headerHeight hides the header, zero
 * shows it fully, and values below -headerHeight push the content up so the footer comes into
 * view. onInterceptTouchEvent decides whether a drag starts at an edge, and onTouchEvent moves the
 * margin and updates the header and footer states. On release the margin snaps back or enters
 * REFRESHING, and resetHeader ends a header refresh.
 */
package com.meltetec.mobile.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltetec.mobile.R;

public class PullToRefreshView extends LinearLayout {
	
	/**
	 * While this is false, upward drags that were intercepted move nothing.
	 */
	private boolean loadMore = false;
	
	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}

	/**
	 * Moves the header by 30% of the finger travel and returns the resulting top margin. Example:
	 * margin -60 and dy 50 give -60 + 15 = -45; the int cast truncates the float.
	 */
	private int moveHeader(int dy) {
		LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
		float y = layoutParams.topMargin + 0.3F * dy;
		// While pulling up, a downward move is ignored when the margin lies between -headerHeight
		// and +headerHeight, which keeps the header from sliding into view during a load-more
		// drag.
		if ((dy > 0) && (pullDirection == PULL_UP)
				&& Math.abs(layoutParams.topMargin) <= headerHeight) {
			return layoutParams.topMargin;
		}
		// While pulling down, an upward move is ignored once the margin is at or below
		// -headerHeight, so the header is not pushed above its hidden spot. The absolute-value
		// test also holds at +headerHeight and above.
		if ((dy < 0) && (pullDirection == PULL_DOWN)
				&& Math.abs(layoutParams.topMargin) >= headerHeight) {
			return layoutParams.topMargin;
		}
		layoutParams.topMargin = (int) y;
		headerView.setLayoutParams(layoutParams);
		return layoutParams.topMargin;
	}
    
    /**
     * Measures a view that has not been laid out yet, so that its measured height can be read. A
     * positive fixed height is used exactly and any other height is left unconstrained. The width
     * comes from getChildMeasureSpec with a zero parent spec. Missing layout params are treated as
     * fill-parent width and wrap-content height.
     */
    private static void measureView(View view) {
    	ViewGroup.LayoutParams lp = view.getLayoutParams();
    	if (lp == null) {
    		lp = new ViewGroup.LayoutParams(
    				ViewGroup.LayoutParams.FILL_PARENT,
    				ViewGroup.LayoutParams.WRAP_CONTENT);
    	}
    	int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
    	int height = lp.height;
    	int childHeightSpec;
    	if (height > 0) {
    		childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    	} else {
    		childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    	}
    	view.measure(childWidthSpec, childHeightSpec);
    }
	
    /**
     * Runs from both constructors, before any XML children are added, so the header becomes child
     * 0. The two 250 ms rotations turn the arrow 180 degrees about its center and back, and
     * fill-after holds the final angle.
     */
    private void initHeader() {
    	flipAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(250);
		reverseAnimation.setFillAfter(true);
		inflater = LayoutInflater.from(getContext());
		headerView = inflater.inflate(R.layout.view_refresh_header, this, false);
		headerArrow = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerTitle = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerUpdatedAt = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		headerCloudImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_cloud_image);
		// The header must be measured here because its height is needed before the first layout
		// pass.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, headerHeight);
		// A top margin of minus its own height places the header just above the visible area.
		params.topMargin = -(headerHeight);
		addView(headerView, params);		
    }
	
	@SuppressWarnings("rawtypes")
	private void findScrollTarget() {
    	int childCount = getChildCount();
    	if (childCount < 3) {
    		throw new IllegalArgumentException("this layout must contain 3 child views,and " +
    				"AdapterView or ScrollView must in the second position!");
    	}
    	for (int i = 0; i < childCount - 1; i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				adapterView = (AdapterView) view;
			}
			if (view instanceof ScrollView) {
				scrollView = (ScrollView) view;
			}
		}
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
		}
    }

    private int getHeaderTopMargin() {
    	LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		return params.topMargin;
	}

    private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}
    
    /**
     * Ends a header refresh. It hides the header, restores the arrow and the pull-down text, and
     * sets headerState back to PULL_TO_REFRESH, so the header no longer blocks interception.
     */
    public final void resetHeader() {
    	setHeaderTopMargin(-headerHeight);
    	headerArrow.setVisibility(View.VISIBLE);
    	headerArrow.setImageResource(R.drawable.pull_to_refresh_arrow);
		headerTitle.setText(R.string.refresh_pull_down);
		headerCloudImage.setVisibility(View.GONE);
		headerState = PULL_TO_REFRESH;
		if (headerRefreshListener != null) {
			HeaderRefreshListener listener = headerRefreshListener;
		}
    }
	
    /**
     * Runs after the XML children are added, so the footer is appended after them and the scroll
     * target can now be found. It relies on the inflater set in initHeader.
     */
    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		footerView = inflater.inflate(R.layout.view_refresh_footer, this, false);
		footerImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		footerCloudImage = (ImageView) footerView.findViewById(R.id.pull_to_load_cloud_image);
		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, footerHeight);
		addView(footerView, params);
		findScrollTarget();
	}
    
    /**
     * Takes over a drag from the child only when it starts at an edge: more than 10 px down with
     * the content at its top, or more than 10 px up with the content at its bottom. Nothing is
     * taken while the header or the footer is refreshing. lastTouchY is not updated on moves here,
     * so dy is measured from the down event.
     */
    @Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int dy = 0;
		boolean capture = false;
		int action = event.getAction();
		int ey = (int) event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ey;
			break;
		case MotionEvent.ACTION_MOVE:
			dy = ey - lastTouchY;
			if (headerState == REFRESHING || footerState == REFRESHING) {
				return false;
			}
			boolean arrivedTop = false;
			boolean arrivedBottom = false;
			if (adapterView != null) {
				if (dy > RATIO) {
					View child = adapterView.getChildAt(0);
					// An empty adapter has no first child, so the drag is left to the child view.
					if (child == null) {
						return false;
					}
					// Top means the first item is visible and its top is at zero or within 8 px of
					// the list's top padding.
					if (adapterView.getFirstVisiblePosition() == 0
							&& child.getTop() == 0) {
						pullDirection = PULL_DOWN;
						arrivedTop = true;
					} else if (adapterView.getFirstVisiblePosition() == 0
							&& Math.abs(child.getTop()
							- adapterView.getPaddingTop()) <= 8) {
						pullDirection = PULL_DOWN;
						arrivedTop = true;
					}
				} else if (dy < -RATIO) {
					View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
					if (child == null) {
						return false;
					}
					// Bottom means the last child ends within this layout's height and the final
					// adapter item is visible.
					if (child.getBottom() <= getHeight()
							&& adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
						pullDirection = PULL_UP;
						arrivedBottom = true;
					}
				}
			}
			// The ScrollView is checked only if the adapter test found no edge. Its content counts
			// as at the bottom when its height is no more than this layout's height plus the
			// scroll offset, for example 1200 ≤ 800 + 400.
			if (!arrivedTop && !arrivedBottom && scrollView != null) {
				View child = scrollView.getChildAt(0);
				if (dy > RATIO && scrollView.getScrollY() == 0) {
					pullDirection = PULL_DOWN;
					arrivedTop = true;
				} else if (dy < -RATIO
						&& child.getMeasuredHeight() <= getHeight()
								+ scrollView.getScrollY()) {
					pullDirection = PULL_UP;
					arrivedBottom = true;
				}
			}
			capture = arrivedTop || arrivedBottom;
			break;
		default:
			break;
		}
		if (capture) {
			return true;
		}
		return false;
	}
	
    /**
     * Handles a drag after interception. Each move shifts the margin through moveHeader and then
     * stores the new y, so dy is measured from the previous move.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		int ey = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ey;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = ey - lastTouchY;
			if (pullDirection == PULL_DOWN) {
				if (headerEnabled) {
					headerEnabled = false;
				}
				int topMargin = moveHeader(dy);
				// A margin at or above zero means the header is fully shown. Entering this band
				// flips the arrow once and switches to release-to-refresh.
				if (topMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
					headerTitle.setText(R.string.refresh_release);
					headerUpdatedAt.setVisibility(View.VISIBLE);
					headerArrow.clearAnimation();
					headerArrow.startAnimation(flipAnimation);
					headerState = RELEASE_TO_REFRESH;
					if (headerRefreshListener != null) {
						HeaderRefreshListener listener = headerRefreshListener;
					}
				} else if (topMargin < 0 && topMargin > -headerHeight) {
					if (headerState == RELEASE_TO_REFRESH) {
						headerArrow.clearAnimation();
						headerArrow.startAnimation(reverseAnimation);
					}
					headerTitle.setText(R.string.refresh_pull_down);
					headerState = PULL_TO_REFRESH;
					if (headerRefreshListener != null) {
						headerRefreshListener.onHeaderRefresh(this);
					}
				}
			} else if (loadMore && pullDirection == PULL_UP) {
				int topMargin = moveHeader(dy);
				if (Math.abs(topMargin) >= headerHeight + footerHeight
						&& footerState != RELEASE_TO_REFRESH) {
					footerText.setText(R.string.refresh_release);
					footerImage.clearAnimation();
					footerImage.startAnimation(flipAnimation);
					footerState = RELEASE_TO_REFRESH;
				} else if (Math.abs(topMargin) < headerHeight + footerHeight
						&& footerState == RELEASE_TO_REFRESH) {
					footerImage.clearAnimation();
					footerImage.startAnimation(reverseAnimation);
					footerText.setText(R.string.refresh_pull_up);
					footerState = PULL_TO_REFRESH;
				}
			}
			lastTouchY = ey;
			break;
		// On release or cancel, the outcome depends only on the final margin.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			int topMargin = getHeaderTopMargin();
			if (pullDirection == PULL_DOWN) {
				// A header that is not fully shown snaps back to hidden; otherwise a refresh
				// starts.
				if (topMargin < 0) {
					setHeaderTopMargin(-headerHeight);
				} else {
					setHeaderRefresh();
				}
			} else if (loadMore && pullDirection == PULL_UP) {
				if (Math.abs(topMargin) < headerHeight + footerHeight) {
					setHeaderTopMargin(-headerHeight);
				} else {
					// The margin is held at -(headerHeight + footerHeight) so the footer stays
					// visible while loading.
					footerState = REFRESHING;
					setHeaderTopMargin(-(headerHeight + footerHeight));
					footerImage.setVisibility(View.GONE);
					footerImage.clearAnimation();
					footerImage.setImageDrawable(null);
					footerCloudImage.setVisibility(View.VISIBLE);
					footerText.setText(R.string.refresh_refreshing);
					if (refreshListener != null) {
						RefreshListener listener = refreshListener;
					}
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
    
    /**
     * Shows the header fully and starts the refresh animation. It is public, so a refresh can also
     * start without a drag. The cloud image's drawable must be an AnimationDrawable, or the cast
     * throws. refreshListener.onRefresh is called after the header has taken its refreshing look.
     */
    public void setHeaderRefresh() {
    	headerEnabled = true;
		headerState = REFRESHING;
		setHeaderTopMargin(0);
		headerArrow.setVisibility(View.GONE);
		headerArrow.clearAnimation();
		headerArrow.setImageDrawable(null);
		headerCloudImage.setVisibility(View.VISIBLE);
		AnimationDrawable cloudAnimation = (AnimationDrawable) headerCloudImage.getDrawable();
		cloudAnimation.start();
		headerTitle.setText(R.string.refresh_refreshing);
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
		if (headerRefreshListener != null) {
			HeaderRefreshListener listener = headerRefreshListener;
		}
    }
    
    public void setHeaderSubTitle(int value) {
		headerUpdatedAt.setText(value);
	}
    
    public void setHeaderSubTitle(String value) {
		headerUpdatedAt.setText(value);
	}
    
    public void setHeaderTitle(int value) {
		headerTitle.setText(value);
	}
    
    public void setHeaderTitle(String value) {
		headerTitle.setText(value);
	}
    
    /**
     * The header and footer state fields start at 0, which matches none of the state codes.
     * pullDirection also starts at 0, which is PULL_UP.
     */
    private static final int PULL_UP = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/**
	 * Minimum finger travel in pixels before a move counts as a pull.
	 */
	private static final int RATIO = 10;
    
	/**
	 * Raw screen y, so dy is not affected by this layout's own movement.
	 */
	private int lastTouchY;
	private int pullDirection;
	private int headerState;
	private int footerState;
	
	private LayoutInflater inflater;
	
	private TextView headerTitle;
	private TextView headerUpdatedAt;
	
	private ImageView headerArrow;
	private ImageView headerCloudImage;
	
	private TextView footerText;
	
	private ImageView footerImage;
	private ImageView footerCloudImage;
	
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseAnimation;
	
	/**
	 * Measured once at inflation and used by all the margin thresholds.
	 */
	private int headerHeight;
	private int footerHeight;
	
	private boolean headerEnabled = true;
	
	private View headerView;
	private View footerView;
	
	private AdapterView adapterView;
	private ScrollView scrollView;
	
	private HeaderRefreshListener headerRefreshListener;
	private RefreshListener refreshListener;
	
	public void setOnHeaderRefreshListener(HeaderRefreshListener listener) {
		headerRefreshListener = listener;
	}
	
	public void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
	}

	public PullToRefreshView(Context context) {
		super(context);
		initHeader();
	}
	
}
