/*
 * Binds slovar_data rows, read by name, price and color, into the item_search layout for search
 * results. Each row shows the word, a price line, and a coloured line whose drawable is found by
 * name.
 */
package august.shopping.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import august.shopping.R;

public class SearchCursorAdapter extends SimpleCursorAdapter {

    public SearchCursorAdapter(Context context, Cursor c, String[] from, int[] to)
    {
        super(context, R.layout.item_search, c, from, to);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        String name = cursor.getString(cursor.getColumnIndex("name"));

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        if (tvName != null) {
            tvName.setText(name);
        }

        String price = cursor.getString(cursor.getColumnIndex("price"));

        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        if (tvPrice != null) {
            // The seeded price "0" means no price yet and shows the set_price2 text. Any other
            // value appears after the edit_slovar_head2 text and a space.
            if (price.equals("0")) {
                tvPrice.setText(context.getResources().getString(R.string.set_price2));
            } else {
                tvPrice.setText(context.getResources().getString(R.string.edit_slovar_head2) + " " + price);
            }
        }

        String back = cursor.getString(cursor.getColumnIndex("color"));
        String priceBackFull = "drawable/filter_back" + back;

        // Color "3" resolves drawable filter_back3; a name with no matching drawable gives 0.
        int priceBack = context.getResources().getIdentifier(priceBackFull, "drawable", context.getPackageName());

        ImageView ivline = (ImageView) view.findViewById(R.id.iv_line);
        if (ivline != null) {
            ivline.setBackgroundResource(priceBack);
        }

    }

}
