/* Stand-in for AndroidX AppCompat's MenuBuilder (androidx.appcompat.view.menu), written for this app: a full
 * Menu (MenuInflater can fill it) whose item selections go to the item's click listener, else to the
 * Callback set with setCallback, else to the item's intent. */
package androidx.appcompat.view.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

public class MenuBuilder implements Menu {

    /** Told when an item is chosen and when the menu's mode changes. */
    public interface Callback {
        boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

        void onMenuModeChange(MenuBuilder menu);
    }

    /** Someone showing this menu, closed when the menu closes. */
    interface CloseListener {
        void onMenuClosed(MenuBuilder menu);
    }

    private final Context mContext;
    private final ArrayList<MenuItemImpl> mItems = new ArrayList<>();
    private final ArrayList<CloseListener> mCloseListeners = new ArrayList<>();
    private Callback mCallback;
    private boolean mQwertyMode;

    public MenuBuilder(Context context) {
        mContext = context;
    }

    public void setCallback(Callback cb) {
        mCallback = cb;
    }

    public Context getContext() {
        return mContext;
    }

    MenuBuilder getRootMenu() {
        return this;
    }

    void addCloseListener(CloseListener listener) {
        if (!mCloseListeners.contains(listener)) mCloseListeners.add(listener);
    }

    void removeCloseListener(CloseListener listener) {
        mCloseListeners.remove(listener);
    }

    List<MenuItemImpl> getVisibleItems() {
        ArrayList<MenuItemImpl> out = new ArrayList<>();
        for (MenuItemImpl item : mItems) if (item.isVisible()) out.add(item);
        return out;
    }

    // ------------------------------------------------------------------ adding

    MenuItemImpl addInternal(int group, int id, int order, CharSequence title) {
        MenuItemImpl item = new MenuItemImpl(this, group, id, order, title);
        int index = mItems.size();
        while (index > 0 && mItems.get(index - 1).getOrder() > order) index--;
        mItems.add(index, item);
        onItemsChanged();
        return item;
    }

    @Override
    public MenuItem add(CharSequence title) {
        return addInternal(NONE, NONE, NONE, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return addInternal(NONE, NONE, NONE, mContext.getResources().getString(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return addInternal(groupId, itemId, order, title);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return addInternal(groupId, itemId, order, mContext.getResources().getString(titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return addSubMenu(NONE, NONE, NONE, title);
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return addSubMenu(NONE, NONE, NONE, mContext.getResources().getString(titleRes));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        MenuItemImpl item = addInternal(groupId, itemId, order, title);
        SubMenuBuilder subMenu = new SubMenuBuilder(mContext, this, item);
        item.setSubMenu(subMenu);
        return subMenu;
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return addSubMenu(groupId, itemId, order, mContext.getResources().getString(titleRes));
    }

    /** Adds one item per activity that handles the intent (specific activities first). */
    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
                                Intent intent, int flags, MenuItem[] outSpecificItems) {
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> lri = pm.queryIntentActivityOptions(caller, specifics, intent, 0);
        int count = lri != null ? lri.size() : 0;
        if ((flags & FLAG_APPEND_TO_GROUP) == 0) removeGroup(groupId);
        for (int i = 0; i < count; i++) {
            ResolveInfo ri = lri.get(i);
            Intent rintent = new Intent(ri.specificIndex < 0 ? intent : specifics[ri.specificIndex]);
            rintent.setComponent(new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name));
            MenuItem item = add(groupId, itemId, order, ri.loadLabel(pm)).setIcon(ri.loadIcon(pm)).setIntent(rintent);
            if (outSpecificItems != null && ri.specificIndex >= 0) outSpecificItems[ri.specificIndex] = item;
        }
        return count;
    }

    // ------------------------------------------------------------------ removing / groups

    @Override
    public void removeItem(int id) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getItemId() == id) {
                mItems.remove(i);
                onItemsChanged();
                return;
            }
        }
    }

    @Override
    public void removeGroup(int groupId) {
        boolean changed = false;
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i).getGroupId() == groupId) {
                mItems.remove(i);
                changed = true;
            }
        }
        if (changed) onItemsChanged();
    }

    @Override
    public void clear() {
        mItems.clear();
        onItemsChanged();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        for (MenuItemImpl item : mItems) {
            if (item.getGroupId() == group) {
                item.setExclusiveCheckable(exclusive);
                item.setCheckable(checkable);
            }
        }
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        // AppCompat refreshes the menu when a group's visibility changes, but this calls no
        // onItemsChanged, so the Callback's onMenuModeChange is not reached from here.
        for (MenuItemImpl item : mItems) if (item.getGroupId() == group) item.setVisible(visible);
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (MenuItemImpl item : mItems) if (item.getGroupId() == group) item.setEnabled(enabled);
    }

    /** Unchecks the other exclusive items of the item's group. */
    void setExclusiveItemChecked(MenuItemImpl checkedItem) {
        for (MenuItemImpl item : mItems) {
            if (item != checkedItem && item.getGroupId() == checkedItem.getGroupId()
                    && item.isExclusiveCheckable() && item.isCheckable()) {
                item.setCheckedInt(false);
            }
        }
    }

    // ------------------------------------------------------------------ queries

    @Override
    public boolean hasVisibleItems() {
        for (MenuItemImpl item : mItems) if (item.isVisible()) return true;
        return false;
    }

    @Override
    public MenuItem findItem(int id) {
        for (MenuItemImpl item : mItems) {
            if (item.getItemId() == id) return item;
            if (item.hasSubMenu()) {
                MenuItem found = item.getSubMenu().findItem(id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public MenuItem getItem(int index) {
        return mItems.get(index);
    }

    // ------------------------------------------------------------------ actions

    @Override
    public void close() {
        for (CloseListener listener : new ArrayList<>(mCloseListeners)) listener.onMenuClosed(this);
    }

    /** Runs the item's action; closes the menu afterwards unless FLAG_PERFORM_NO_CLOSE is given. */
    public boolean performItemAction(MenuItem item, int flags) {
        // Unlike AppCompat, a submenu item always counts as handled without its submenu being
        // shown, and an item's action view is never expanded before closing.
        MenuItemImpl itemImpl = (MenuItemImpl) item;
        if (itemImpl == null || !itemImpl.isEnabled()) return false;
        boolean invoked = itemImpl.invoke();
        if (itemImpl.hasSubMenu()) {
            invoked = true;
        } else if ((flags & FLAG_PERFORM_NO_CLOSE) == 0) {
            getRootMenu().close();
        }
        return invoked;
    }

    boolean dispatchMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return mCallback != null && mCallback.onMenuItemSelected(menu, item);
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        MenuItemImpl item = findItemWithShortcut(keyCode, event);
        return item != null && performItemAction(item, flags);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return findItemWithShortcut(keyCode, event) != null;
    }

    /**
     * Only the event's Unicode character is compared, ignoring keyCode and meta state, and items
     * inside submenus are not searched; AppCompat also matches through the key character map and
     * looks inside submenus.
     */
    private MenuItemImpl findItemWithShortcut(int keyCode, KeyEvent event) {
        char c = (char) event.getUnicodeChar();
        for (MenuItemImpl item : mItems) {
            if (!item.isEnabled()) continue;
            char shortcut = mQwertyMode ? item.getAlphabeticShortcut() : item.getNumericShortcut();
            if (shortcut != 0 && Character.toLowerCase(shortcut) == Character.toLowerCase(c)) return item;
        }
        return null;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return performItemAction(findItem(id), flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        mQwertyMode = isQwerty;
    }

    /**
     * Every add, removal or clear reaches onMenuModeChange in this stub; in AppCompat that
     * callback fires only on an explicit menu mode change, while item changes just refresh the
     * menu's presenters.
     */
    void onItemsChanged() {
        if (mCallback != null) mCallback.onMenuModeChange(this);
    }
}
