// Stand-in for the com.baoyz.swipemenulistview library, which no registry here serves: only the
// members august.shopping calls, written from those calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows can show a menu at their end. smoothOpenMenu(position) builds that row's
 * menu with the creator and shows its items (background, icon, width) after the row's own view; a
 * click on item i calls onMenuItemClick(position, menu, i) and closes the menu. There is no swipe:
 * the menu opens by the call alone.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private MenuAdapter menuAdapter;
    private SwipeMenu openMenu;
    private int openPosition = -1;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    /**
     * The library slides the row open with an animation; this stub only stores the menu and
     * rebuilds the rows, so the buttons appear after the next layout pass.
     */
    public void smoothOpenMenu(int position) {
        if (menuCreator == null || menuAdapter == null) {
            return;
        }
        openMenu = new SwipeMenu();
        menuCreator.create(openMenu);
        openPosition = position;
        menuAdapter.notifyDataSetChanged();
    }

    private void closeMenu() {
        openMenu = null;
        openPosition = -1;
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps each row of the given adapter in a horizontal row that holds the open menu's items.
     */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter rows;

        MenuAdapter(ListAdapter rows) {
            this.rows = rows;
            rows.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return rows.getCount();
        }

        @Override
        public Object getItem(int position) {
            return rows.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return rows.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return rows.hasStableIds();
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = convertView instanceof LinearLayout && convertView.getTag() == this
                    ? (LinearLayout) convertView : null;
            View content = rows.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setTag(this);
            }
            row.removeAllViews();
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (position == openPosition && openMenu != null) {
                final SwipeMenu menu = openMenu;
                for (int i = 0; i < menu.items.size(); i++) {
                    SwipeMenuItem item = menu.items.get(i);
                    ImageView button = new ImageView(getContext());
                    button.setBackgroundDrawable(item.background);
                    button.setImageResource(item.icon);
                    button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    final int index = i;
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Always closes the menu and ignores the listener's boolean result,
                            // unlike the library, which leaves the menu open when the listener
                            // returns true.
                            closeMenu();
                            if (onMenuItemClickListener != null) {
                                onMenuItemClickListener.onMenuItemClick(position, menu, index);
                            }
                        }
                    });
                    row.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            return row;
        }
    }
}
