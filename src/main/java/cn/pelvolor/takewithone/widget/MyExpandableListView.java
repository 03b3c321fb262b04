/*
 * Adds pull-to-refresh and pull-to-load behavior to an expandable list. While a drag holds the
 * list at its top, the header's visible height grows; while it holds the list at its bottom, the
 * footer's bottom margin grows. On release, a header taller than headerHeight starts a refresh
 * through the listener, and a footer margin over 50 starts a load. A Scroller then animates the
 * pulled view back, and pullTarget tells computeScroll whether each frame goes to the header or to
 * the footer.
 */
package cn.pelvolor.takewithone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.pelvolor.takewithone.R;
import unnamed.ClickGuard;

public class MyExpandableListView extends ExpandableListView {
    /**
     * -1 means no touch is being tracked; it is reset on release and seeded again by the next
     * event.
     */
    public float lastY = -1;
    public Scroller scroller;
    public LoadRefreshListener listener;
    public Header header;
    public RelativeLayout headerContent;
    public Footer footer;
    /**
     * Stays 0 until the header's first global layout, when it takes the measured height of the
     * header content.
     */
    public int headerHeight;
    public boolean pullRefreshEnable = true;
    public boolean pullLoadEnable;

    public TextView refreshTimeView;
    public boolean refreshing = false;
    public boolean footerAdded = false;
    // 0 while the header is scrolling back, 1 while the footer is
    public int pullTarget;
    public boolean loadingMore;
    public int itemCount;

    public MyExpandableListView(Context context) {
        super(context);
        initView(context);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Adds the drag distance to the header height and sets state 1 once it passes headerHeight,
     * otherwise 0, but only while refresh is enabled and idle; setSelection(0) keeps the list
     * pinned to the top while the header grows.
     */
    public final void updateHeaderHeight(float space) {
        header.setVisiableHeight((int) space + header.getVisiableHeight());
        if (pullRefreshEnable && !refreshing) {
            if (header.getVisiableHeight() > headerHeight) {
                header.setState(1);
            } else {
                header.setState(0);
            }
        }

        setSelection(0);
    }

    /**
     * Same pattern for the footer: with a margin of 40 and a space of 15 the margin becomes 55,
     * which is over 50, so the state becomes 1.
     */
    public final void updateFooterHeight(float space) {
        int height = footer.getBottomMargin();
        height += (int) space;
        if (pullLoadEnable && !loadingMore) {
            if (height > 50) {
                footer.setState(1);
            } else {
                footer.setState(0);
            }
        }
        String heightText = "" + height;
        footer.setBottomMargin(height);
    }

    public final void startLoadMore() {
        // Set before the callback so that further pulls stop changing the footer state while a
        // load runs.
        loadingMore = true;
        if (footer != null) {
            footer.setState(2);
        }
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /**
     * During a refresh the header settles at headerHeight instead of 0: with a height of 180 and a
     * headerHeight of 120 it scrolls by -60 over 400 ms, and at 120 or less it stays put.
     */
    public final void resetHeaderHeight() {
        int height = header.getVisiableHeight();
        if (height == 0) {
            return;
        }
        if (refreshing && height <= headerHeight) {
            return;
        }
        int finalHeight = 0;
        if (refreshing && height > headerHeight) {
            finalHeight = headerHeight;
        }
        pullTarget = 0;
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    /**
     * The footer always animates back to a margin of 0.
     */
    public final void resetFooterHeight() {
        int bot = footer.getBottomMargin();
        if (bot > 0) {
            pullTarget = 1;
            scroller.startScroll(0, bot, 0, -bot, 400);
            invalidate();
        }
    }

    public final void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());

        header = new Header(context);
        headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
        refreshTimeView = (TextView) header.findViewById(R.id.xlistview_header_time);
        addHeaderView((View) header);


        footer = new Footer(context);


        // headerHeight is only known after layout, so it is read in a layout callback rather than
        // here.
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = headerContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // The flag ensures the footer is added to the list only once.
        if (!footerAdded) {
            String footerAddedText = "" + footerAdded;
            footerAdded = true;
            addFooterView(footer);
        }
    }


    @Override
    public void computeScroll() {
        // Each frame copies the scroller's current y into the target chosen by pullTarget;
        // postInvalidate keeps frames coming until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            if (pullTarget == 0) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An event can arrive without a preceding ACTION_DOWN, so lastY is seeded to avoid a huge
        // first delta.
        if (lastY == -1) {
            lastY = event.getRawY();
        }
        itemCount = getAdapter().getCount();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dividing by 1.8 adds drag resistance: a 90 px drag grows the header by 50.
                final float deltaY = event.getRawY() - lastY;
                lastY = event.getRawY();
                // The header check comes first; while the header is visible, an upward drag
                // (negative delta) shrinks it.
                if (getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / 1.8f);
                } else if (getLastVisiblePosition() == itemCount - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / 1.8f);
                }
                break;
            // Covers ACTION_UP, ACTION_CANCEL and every other action that is not down or move.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only when the header was pulled past its full content
                    // height.
                    if (pullRefreshEnable && header.getVisiableHeight() > headerHeight) {
                        refreshing = true;
                        header.setState(2);
                        if (listener != null) {
                            setRefreshTime("");
                            // When the guard suppresses onRefresh, the header leaves the
                            // refreshing state again.
                            if (!ClickGuard.instance.isFastClick()) {
                                listener.onRefresh();
                            } else {
                                refreshing = false;
                                header.setState(0);
                            }
                        }
                    }
                    resetHeaderHeight();
                }
                // Mirrors the header branch for the bottom edge, using the 50 margin threshold.
                if (getLastVisiblePosition() == itemCount-1) {
                    if (pullLoadEnable && footer.getBottomMargin() > 50) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event is always passed on, so normal list scrolling keeps working alongside the pull
        // gestures.
        return super.onTouchEvent(event);
    }

    /**
     * enable or disable pull down refresh functionality.
     */
    public void setPullRefreshEnable(boolean enable) {
        // Disabling only hides the header content; enabling clears refreshing, so
        // resetHeaderHeight collapses the header to 0.
        pullRefreshEnable = enable;
        if (!pullRefreshEnable) {
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
            refreshing = false;
            header.setState(0);
            resetHeaderHeight();
        }
    }

    /**
     * enable or disable pull up load more functionality.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // While loading is disabled, the footer is hidden and ignores clicks.
        if (!pullLoadEnable) {
            footer.hideFootView();
            footer.setOnClickListener(null);
        } else {
            loadingMore = false;
            footer.showFootView();
            footer.setState(0);
            // both "pull up" and "click" will invoke load more.
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setAutoLoadMore(boolean enable) {
    }


    public void setRefreshTime(String time) {
        // The label text comes from ClickGuard.formatNow().
        refreshTimeView.setText(ClickGuard.instance.formatNow());
    }


    public void setXListViewListener(LoadRefreshListener l) {
        listener = l;
    }


    @Override
    public void setOnScrollListener(OnScrollListener l) {
    }


    /**
     * onRefresh runs on a release past the header height; onLoadMore runs on a pull past 50 or on
     * a footer click.
     */
    public static interface LoadRefreshListener {
        public void onRefresh();

        public void onLoadMore();
    }
}
