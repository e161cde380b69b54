package info.calrivan.ihome.vaszihome1;

import android.support.v4.view.ViewPager;

/**
 * A page indicator that is bound to a {@link ViewPager} and follows its page changes.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    /**
     * The indicator is itself the pager's page-change listener; callers that also need page events
     * register here.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
