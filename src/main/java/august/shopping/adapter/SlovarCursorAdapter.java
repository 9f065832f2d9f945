/*
 * Binds dictionary words from slovar_data into the item_slovar layout: the word in two text views,
 * a price badge or a hint to set a price, and an icon and badge colour resolved by name from the
 * color code. The price block and the hint are both driven by the same test on the price text, so
 * exactly one of them is visible in each row. bindView does not call super, so the from and to
 * arrays fill no views.
 */
package august.shopping.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import august.shopping.R;

public class SlovarCursorAdapter extends SimpleCursorAdapter {

    public SlovarCursorAdapter(Context context, Cursor c, String[] from, int[] to)
    {
        super(context, R.layout.item_slovar, c, from, to);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex("name"));

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        if (tvName != null) {
            tvName.setText(name);
        }

        // The symbol view receives the whole name, not a shortened form.
        TextView tvForRound = (TextView) view.findViewById(R.id.tv_symbol);
        if (tvForRound != null) {
            tvForRound.setText(name);
        }

        String price = cursor.getString(cursor.getColumnIndex("price"));

        RelativeLayout rlPrice = (RelativeLayout) view.findViewById(R.id.rl_price);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        if (rlPrice != null) {
            // "0" is the price seeded for every word, meaning no price yet. Only the exact text
            // "0" matches, so "0.0" counts as a real price. A trailing ".0" is stripped for
            // display, e.g. "12.0" shows "12".
            if (price.equals("0")) {
                rlPrice.setVisibility(View.GONE);
                tvPrice.setText(price.replace(".0",""));
            } else {
                rlPrice.setVisibility(View.VISIBLE);
                tvPrice.setText(price.endsWith(".0") ? price.substring(0, price.length() - 2) : price);
            }

        }

        // Mirrors the price block above: the hint is shown only when the price is "0" and hidden
        // otherwise. Visibility is set in both branches because rows are recycled.
        TextView tvDiscription = (TextView) view.findViewById(R.id.tv_description);
        if (tvDiscription != null) {
            if (price.equals("0")) {
                tvDiscription.setVisibility(View.VISIBLE);
                tvDiscription.setText(context.getResources().getString(R.string.set_price));
            } else {
                tvDiscription.setVisibility(View.GONE);
            }
        }

        String color = cursor.getString(cursor.getColumnIndex("color"));

        // Color "5" resolves ccat5 for the icon and filter_back5 for the price badge. The badge
        // background is only set when the icon view exists.
        String iconColor = "drawable/ccat" + color;
        int resId = context.getResources().getIdentifier(iconColor, "drawable", context.getPackageName());
        String priceBackFull = "drawable/filter_back" + color;
        int priceBack = context.getResources().getIdentifier(priceBackFull, "drawable", context.getPackageName());

        ImageView ivCircle = (ImageView) view.findViewById(R.id.iv_circle);
        if (ivCircle != null) {
            ivCircle.setImageResource(resId);
            tvPrice.setBackgroundResource(priceBack);
        }

    }

}
