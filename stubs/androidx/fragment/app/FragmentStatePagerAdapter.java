/* Stand-in for AndroidX Fragment's FragmentStatePagerAdapter (androidx.fragment.app), written for this app: a
 * PagerAdapter whose pages are Fragments from getItem(position); a page's fragment is added to the
 * FragmentManager with the ViewPager as its container and removed again when the page is destroyed. */
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < mFragments.size()) {
            Fragment existing = mFragments.get(position);
            if (existing != null) return existing;
        }
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
        Fragment fragment = getItem(position);
        while (mFragments.size() <= position) mFragments.add(null);
        mFragments.set(position, fragment);
        mFragmentManager.addFragment(fragment, container.getId(), null, container);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (position < mFragments.size() && mFragments.get(position) == fragment) mFragments.set(position, null);
        // Removes the fragment at once without saving its state, unlike AndroidX, which saves each
        // destroyed page's state for reuse and commits removals in finishUpdate.
        mFragmentManager.removeFragment(fragment);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
