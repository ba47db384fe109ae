/* Stand-in for AndroidX AppCompat's MenuItemImpl (androidx.appcompat.view.menu), written for this app: one
 * item of a MenuBuilder, keeping everything set on it; invoking it runs its click listener or the menu's
 * callback or starts its intent. */
package androidx.appcompat.view.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public final class MenuItemImpl implements MenuItem {

    private final MenuBuilder mMenu;
    private final int mGroup;
    private final int mId;
    private final int mOrder;
    private CharSequence mTitle;
    private CharSequence mTitleCondensed;
    private Drawable mIcon;
    private int mIconResId;
    private Intent mIntent;
    private char mShortcutNumericChar;
    private char mShortcutAlphabeticChar;
    private boolean mCheckable;
    private boolean mChecked;
    private boolean mExclusive;
    private boolean mVisible = true;
    private boolean mEnabled = true;
    private SubMenuBuilder mSubMenu;
    private OnMenuItemClickListener mClickListener;
    private OnActionExpandListener mOnActionExpandListener;
    private int mShowAsAction;
    private View mActionView;
    private ActionProvider mActionProvider;
    private boolean mIsActionViewExpanded;

    MenuItemImpl(MenuBuilder menu, int group, int id, int order, CharSequence title) {
        mMenu = menu;
        mGroup = group;
        mId = id;
        mOrder = order;
        mTitle = title;
    }

    /** Runs the item: click listener, then the menu callback, then the intent. */
    public boolean invoke() {
        // A set action provider's default action is never tried here, whereas AppCompat runs it
        // last when the listener, callback and intent did not handle the item.
        if (mClickListener != null && mClickListener.onMenuItemClick(this)) return true;
        if (mMenu.dispatchMenuItemSelected(mMenu, this)) return true;
        if (mIntent != null) {
            try {
                mMenu.getContext().startActivity(mIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    void setSubMenu(SubMenuBuilder subMenu) {
        mSubMenu = subMenu;
        subMenu.setHeaderTitle(getTitle());
    }

    void setExclusiveCheckable(boolean exclusive) {
        mExclusive = exclusive;
    }

    boolean isExclusiveCheckable() {
        return mExclusive;
    }

    void setCheckedInt(boolean checked) {
        mChecked = checked;
    }

    @Override public int getItemId() { return mId; }

    @Override public int getGroupId() { return mGroup; }

    @Override public int getOrder() { return mOrder; }

    @Override public MenuItem setTitle(CharSequence title) {
        mTitle = title;
        if (mSubMenu != null) mSubMenu.setHeaderTitle(title);
        return this;
    }

    @Override public MenuItem setTitle(int title) {
        return setTitle(mMenu.getContext().getString(title));
    }

    @Override public CharSequence getTitle() { return mTitle; }

    @Override public MenuItem setTitleCondensed(CharSequence title) {
        mTitleCondensed = title;
        return this;
    }

    @Override public CharSequence getTitleCondensed() {
        return mTitleCondensed != null ? mTitleCondensed : mTitle;
    }

    @Override public MenuItem setIcon(Drawable icon) {
        mIconResId = 0;
        mIcon = icon;
        return this;
    }

    @Override public MenuItem setIcon(int iconRes) {
        mIcon = null;
        mIconResId = iconRes;
        return this;
    }

    @Override public Drawable getIcon() {
        if (mIcon != null) return mIcon;
        if (mIconResId != 0) {
            mIcon = mMenu.getContext().getDrawable(mIconResId);
            mIconResId = 0;
        }
        return mIcon;
    }

    @Override public MenuItem setIntent(Intent intent) {
        mIntent = intent;
        return this;
    }

    @Override public Intent getIntent() { return mIntent; }

    @Override public MenuItem setShortcut(char numericChar, char alphaChar) {
        mShortcutNumericChar = numericChar;
        mShortcutAlphabeticChar = Character.toLowerCase(alphaChar);
        return this;
    }

    @Override public MenuItem setNumericShortcut(char numericChar) {
        mShortcutNumericChar = numericChar;
        return this;
    }

    @Override public char getNumericShortcut() { return mShortcutNumericChar; }

    @Override public MenuItem setAlphabeticShortcut(char alphaChar) {
        mShortcutAlphabeticChar = Character.toLowerCase(alphaChar);
        return this;
    }

    @Override public char getAlphabeticShortcut() { return mShortcutAlphabeticChar; }

    @Override public MenuItem setCheckable(boolean checkable) {
        mCheckable = checkable;
        return this;
    }

    @Override public boolean isCheckable() { return mCheckable; }

    @Override public MenuItem setChecked(boolean checked) {
        if (mExclusive && checked) mMenu.setExclusiveItemChecked(this);
        mChecked = checked;
        return this;
    }

    @Override public boolean isChecked() { return mChecked; }

    @Override public MenuItem setVisible(boolean visible) {
        mVisible = visible;
        return this;
    }

    @Override public boolean isVisible() { return mVisible; }

    @Override public MenuItem setEnabled(boolean enabled) {
        mEnabled = enabled;
        return this;
    }

    @Override public boolean isEnabled() { return mEnabled; }

    @Override public boolean hasSubMenu() { return mSubMenu != null; }

    @Override public SubMenu getSubMenu() { return mSubMenu; }

    @Override public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        mClickListener = menuItemClickListener;
        return this;
    }

    @Override public ContextMenu.ContextMenuInfo getMenuInfo() { return null; }

    /**
     * Any value is stored as given in this stub; AppCompat throws IllegalArgumentException when
     * more than one of the always, if-room and never options is set.
     */
    @Override public void setShowAsAction(int actionEnum) { mShowAsAction = actionEnum; }

    @Override public MenuItem setShowAsActionFlags(int actionEnum) {
        mShowAsAction = actionEnum;
        return this;
    }

    @Override public MenuItem setActionView(View view) {
        mActionView = view;
        return this;
    }

    @Override public MenuItem setActionView(int resId) {
        mActionView = LayoutInflater.from(mMenu.getContext()).inflate(resId, null, false);
        return this;
    }

    @Override public View getActionView() { return mActionView; }

    @Override public MenuItem setActionProvider(ActionProvider actionProvider) {
        mActionProvider = actionProvider;
        return this;
    }

    @Override public ActionProvider getActionProvider() { return mActionProvider; }

    @Override public boolean expandActionView() {
        // Only a set action view is needed here; AppCompat also requires the collapse-action-view
        // show flag and asks the menu to expand the item, neither of which this stub does.
        if (mActionView == null || mIsActionViewExpanded) return false;
        if (mOnActionExpandListener != null && !mOnActionExpandListener.onMenuItemActionExpand(this)) return false;
        mIsActionViewExpanded = true;
        return true;
    }

    @Override public boolean collapseActionView() {
        if (!mIsActionViewExpanded) return false;
        if (mOnActionExpandListener != null && !mOnActionExpandListener.onMenuItemActionCollapse(this)) return false;
        mIsActionViewExpanded = false;
        return true;
    }

    @Override public boolean isActionViewExpanded() { return mIsActionViewExpanded; }

    @Override public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        mOnActionExpandListener = listener;
        return this;
    }

    @Override
    public String toString() {
        return mTitle != null ? mTitle.toString() : "";
    }
}
