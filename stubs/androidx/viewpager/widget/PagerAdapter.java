/* Stand-in for AndroidX ViewPager's PagerAdapter (androidx.viewpager.widget), written for this app: supplies a
 * ViewPager's pages (instantiateItem/destroyItem keyed by an object) and tells it when the data changed. */
package androidx.viewpager.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    private final DataSetObservable mObservable = new DataSetObservable();

    public PagerAdapter() {
    }

    public abstract int getCount();

    public void startUpdate(ViewGroup container) {
    }

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public abstract boolean isViewFromObject(View view, Object object);

    /** New position of a page's object after a data change, or POSITION_UNCHANGED / POSITION_NONE. */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    /**
     * ViewPager's observer joins the same observable as any other observer; the library keeps it
     * in a separate slot that is notified first.
     */
    void registerPagerObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    void unregisterPagerObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
