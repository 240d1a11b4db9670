package com.torvivo.children.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.utils.ViewHolder;

/**
 * A ListView with a pull-to-refresh header row and a load-more footer row. The header is item 0,
 * so item click positions of the data rows start at 1. Neither row is an item click target.
 * Pulling the header down past its full height and letting go calls onRefresh; while loading more
 * is on, tapping the footer or scrolling to the bottom calls onLoadMore.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Reports the start of a refresh or a load of more rows; end them with stopRefresh and
     * stopLoadMore.
     */
    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }

    /**
     * The header grows by the finger's move divided by this, so a pull feels heavy.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;

    private View mHeaderView;
    /**
     * Holds the header content; its height, 0 when closed, is what the pull changes.
     */
    private View mHeaderContainer;
    private View mHeaderContent;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderHintTextView;
    private TextView mHeaderTimeTextView;
    /**
     * Full height of the header content, the pull needed to refresh.
     */
    private int mHeaderContentHeight;

    private View mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterHintTextView;

    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    /**
     * True from startLoadMore until stopLoadMore. While it is true, no further load starts.
     */
    private boolean mPullLoading = false;

    /**
     * Raw y of the last touch event, -1 between gestures.
     */
    private float mLastY = -1;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContent = ViewHolder.init(mHeaderView, R.id.xlistview_header_content);
        mHeaderProgressBar = ViewHolder.init(mHeaderView, R.id.xlistview_header_progressbar);
        mHeaderHintTextView = ViewHolder.init(mHeaderView, R.id.xlistview_header_hint_textview);
        mHeaderTimeTextView = ViewHolder.init(mHeaderView, R.id.xlistview_header_time);
        // Read from the layout's fixed height. A match_parent or wrap_content height would give a
        // negative constant here, so the header content needs a fixed height.
        mHeaderContentHeight = mHeaderContent.getLayoutParams().height;
        // The parent of the content is the part whose height the pull changes. The content keeps
        // its full height inside it.
        mHeaderContainer = (View) mHeaderContent.getParent();
        // Because it is not selectable, the header is no item click target, yet it still counts as
        // position 0.
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = ViewHolder.init(mFooterView, R.id.xlistview_footer_content);
        mFooterProgressBar = ViewHolder.init(mFooterView, R.id.xlistview_footer_progressbar);
        mFooterHintTextView = ViewHolder.init(mFooterView, R.id.xlistview_footer_hint_textview);
        // The footer is inflated without a parent, so it gets list layout params here. Setting its
        // content to GONE then collapses the row.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);

        // super is called directly so the list hears its own scrolling. A later
        // setOnScrollListener from outside replaces this listener and stops loading on scroll.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * Shows the footer and lets it load more when enable is true; hides it otherwise.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mFooterContent.setVisibility(View.VISIBLE);
            // Makes the footer text match a load that may still be running.
            setFooterLoading(mPullLoading);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the header refreshing and calls onRefresh, as a finished pull does. Does nothing
     * while a refresh is running.
     */
    public void startRefresh() {
        if (mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        // Opens the header to exactly its content height, the same height a released refresh
        // settles at.
        setHeaderHeight(mHeaderContentHeight);
        updateHeaderHint();
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    public void stopRefresh() {
        // Nothing changes unless a refresh is running, so extra calls have no effect.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
            updateHeaderHint();
        }
    }

    public void stopLoadMore() {
        // Nothing changes unless a load is running, so extra calls have no effect.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterLoading(false);
        }
    }

    /**
     * Shows when the list was last refreshed, as given (for example "刚刚").
     */
    public void setRefreshTime(String time) {
        mHeaderTimeTextView.setText("上次更新：" + time);
        mHeaderTimeTextView.setVisibility(View.VISIBLE);
    }

    private void startLoadMore() {
        // Only one load runs at a time, and none while loading is off. A tap or scroll during a
        // load is ignored.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterLoading(true);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setFooterLoading(boolean loading) {
        mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mFooterHintTextView.setText(loading ? "正在加载..." : "查看更多");
    }

    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
        // Negative heights are clamped to 0, the closed header.
        params.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(params);
    }

    private void updateHeaderHint() {
        if (mPullRefreshing) {
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            mHeaderHintTextView.setText("正在刷新...");
        } else {
            mHeaderProgressBar.setVisibility(View.GONE);
            // The hint changes once the header is taller than its content, the point past which
            // letting go refreshes.
            mHeaderHintTextView.setText(getHeaderHeight() > mHeaderContentHeight ? "松开刷新" : "下拉刷新");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no recorded DOWN starts measuring from here, so its first delta is
                // 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // At the top, a downward move (or any move while the header is open) sizes the
                // header and keeps the list on its first row.
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // A 90 px finger move changes the header by 50 px (90 / 1.8). An upward move
                    // shrinks it.
                    int height = getHeaderHeight() + (int) (deltaY / OFFSET_RADIO);
                    if (mPullRefreshing) {
                        // While refreshing, a pull cannot shrink the header below its full height.
                        height = Math.max(height, mHeaderContentHeight);
                    }
                    setHeaderHeight(height);
                    updateHeaderHint();
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
                    // Refresh needs the header strictly taller than its content height; being
                    // equal is not enough.
                    if (!mPullRefreshing && getHeaderHeight() > mHeaderContentHeight) {
                        startRefresh();
                    } else {
                        // Closes an unfinished pull, or returns a refreshing header to full height.
                        setHeaderHeight(mPullRefreshing ? mHeaderContentHeight : 0);
                        updateHeaderHint();
                    }
                }
                break;
            default:
                break;
        }
        // The list still handles every event, so ordinary scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll that comes to rest with the footer in view loads more.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
