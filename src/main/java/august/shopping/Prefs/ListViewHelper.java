/*
 * Sizes a ListView to the full height of its content, so it does not scroll by itself inside a
 * scrolling parent.
 */
package august.shopping.Prefs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The drawer's lists sit in one scrolling column, so each is made as tall as all its rows.
 */
public class ListViewHelper {

    /**
     * Sets the list's height to the sum of its rows and the dividers between them.
     */
    public static void updateHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        // UNSPECIFIED lets each row report its natural size. Every row is inflated fresh, because
        // no convertView is passed.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(unspecified, unspecified);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. Three 48px rows with 2px dividers give 144 + 2×2 = 148,
        // and an empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
