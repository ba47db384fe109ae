/* Stand-in for AndroidX AppCompat's MenuPopupHelper (androidx.appcompat.view.menu), written for this app: shows
 * a MenuBuilder's visible items (with icons when forced) in a drop-down list at the anchor view; tapping an
 * item performs it through the menu, and a sub-menu item opens its own list. */
package androidx.appcompat.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class MenuPopupHelper implements MenuBuilder.CloseListener {

    private final Context mContext;
    private final MenuBuilder mMenu;
    private View mAnchorView;
    private boolean mForceShowIcon;
    private int mDropDownGravity = Gravity.START;
    private ListPopupWindow mPopup;

    public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView) {
        mContext = context;
        mMenu = menu;
        mAnchorView = anchorView;
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        mForceShowIcon = forceShowIcon;
    }

    public void setGravity(int gravity) {
        mDropDownGravity = gravity;
    }

    /** Shows the popup; an anchor view is required. */
    public void show() {
        if (mAnchorView == null) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
        final List<MenuItemImpl> items = mMenu.getVisibleItems();
        mPopup = new ListPopupWindow(mContext);
        mPopup.setAnchorView(mAnchorView);
        mPopup.setDropDownGravity(mDropDownGravity);
        mPopup.setModal(true);
        // The list is always 220dp wide, whereas the AndroidX popup measures its items to size the
        // list.
        mPopup.setContentWidth(dp(220));
        mPopup.setAdapter(new ItemAdapter(items));
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItemImpl item = items.get(position);
                mMenu.performItemAction(item, 0);
                if (item.hasSubMenu()) {
                    dismiss();
                    MenuPopupHelper sub = new MenuPopupHelper(mContext, (MenuBuilder) item.getSubMenu(), mAnchorView);
                    sub.setForceShowIcon(mForceShowIcon);
                    sub.setGravity(mDropDownGravity);
                    sub.show();
                }
            }
        });
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMenu.removeCloseListener(MenuPopupHelper.this);
                mPopup = null;
            }
        });
        mMenu.addCloseListener(this);
        mPopup.show();
    }

    public void dismiss() {
        if (mPopup != null) mPopup.dismiss();
    }

    public boolean isShowing() {
        return mPopup != null && mPopup.isShowing();
    }

    @Override
    public void onMenuClosed(MenuBuilder menu) {
        dismiss();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    private final class ItemAdapter extends BaseAdapter {
        private final List<MenuItemImpl> mItems;

        ItemAdapter(List<MenuItemImpl> items) {
            mItems = items;
        }

        @Override public int getCount() { return mItems.size(); }

        @Override public Object getItem(int position) { return mItems.get(position); }

        @Override public long getItemId(int position) { return mItems.get(position).getItemId(); }

        @Override public boolean isEnabled(int position) { return mItems.get(position).isEnabled(); }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemImpl item = mItems.get(position);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(12), dp(16), dp(12));
            Drawable icon = item.getIcon();
            if (mForceShowIcon && icon != null) {
                ImageView iv = new ImageView(mContext);
                iv.setImageDrawable(icon);
                row.addView(iv, new LinearLayout.LayoutParams(dp(24), dp(24)));
            }
            TextView title = new TextView(mContext);
            title.setText(item.getTitle());
            title.setEnabled(item.isEnabled());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dp(12);
            row.addView(title, lp);
            return row;
        }
    }
}
