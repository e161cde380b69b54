/*
 * Draws a row of page dots for a bound ViewPager and keeps the filled dot on the selected page.
 * setViewPager makes the indicator the pager's own page-change listener. Any outside listener is
 * kept in mListener and gets every event passed on to it. mCurrentPage is the only page state, and
 * each change to it is followed by invalidate so that onDraw repaints.
 */
package info.calrivan.ihome.vaszihome1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one circle per page of the bound pager: the current page filled, the others outlined.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintFill.setColor(0xFF1E88E5);
        mPaintStroke.setColor(0xFF757575);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * The page count is read from the adapter on every draw, so a change in the number of pages
     * shows on the next invalidate. Take a 200 px wide, 40 px high view with 4 pages: the radius
     * is 10 and centres are 3 radii apart. The row spans 90 px, so left is 55 and the centres fall
     * at 55, 85, 115 and 145.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setViewPager has run. Once a pager is bound, its adapter must
        // already be set.
        if (mViewPager == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float left = (getWidth() - (count - 1) * 3 * radius) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * 3 * radius, getHeight() / 2f, radius, i == mCurrentPage ? mPaintFill : mPaintStroke);
        }
    }

    /**
     * This replaces whatever listener the pager had. Other code should register through
     * setOnPageChangeListener, which is forwarded to.
     */
    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * Must follow setViewPager, since it calls mViewPager directly.
     */
    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * The dot state is updated and redrawn before the outside listener hears of the change.
     */
    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
