/*
 * Binds records_data rows into the item_main layout: the name with an optional amount and unit, a
 * price badge, a category icon, and a look that depends on the deleted flag. The description
 * suffix is built first because both deleted branches put it after the name. The flag is the text
 * "0" or "1" written by ShoppingDatabase. The price text is only set when the rl_price layout is
 * present.
 */
package august.shopping.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import august.shopping.Prefs.HtmlFormatter;
import august.shopping.R;

public class MainCursorAdapter extends SimpleCursorAdapter {

    public MainCursorAdapter(Context context, Cursor c, String[] from, int[] to)
    {
        super(context, R.layout.item_main, c, from, to);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        String name = cursor.getString(cursor.getColumnIndex("name"));

        String discription = cursor.getString(cursor.getColumnIndex("discription"));
        String itemDiscription = "";
        // discription is read as an amount and a unit joined by "-", with the unit wrapped as
        // {spinner_from=...}. For "2-{spinner_from=kg}" the split gives "2" and
        // "{spinner_from=kg}", the wrapper is stripped to "kg", and the suffix becomes " (2kg)". A
        // null value or an empty amount leaves the suffix empty.
        if (discription != null) {

            String[] result = discription.split("-");
            String discr = result[0];
            String unit = result[1];

            if (discr.equals("")) {

                itemDiscription = "";

            } else {

                String itemDiscr = " (" + discr;
                String itemUnit = unit.replace("{spinner_from=", "").replace("}", "");

                itemDiscription = itemDiscr + itemUnit + ")";

            }
        }

        // rs2 holds the shown price. Null shows "-", "15.0" shows "15" and "10.05" stays as is.
        String price = cursor.getString(cursor.getColumnIndex("rs2"));

        RelativeLayout rlPrice = (RelativeLayout) view.findViewById(R.id.rl_price);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        if (rlPrice != null) {
            if (price != null) {
                tvPrice.setText(price.endsWith(".0") ? price.substring(0, price.length() - 2) : price);
            } else {
                tvPrice.setText("-");
            }
        }

        String color = cursor.getString(cursor.getColumnIndex("color"));

        // Drawables are found by name at run time, so color "7" resolves ccat7 and filter_back7.
        // getIdentifier returns 0 when no drawable of that name exists.
        String iconColor = "drawable/ccat" + color;
        int icon = context.getResources().getIdentifier(iconColor, "drawable", context.getPackageName());
        String backColor = "drawable/filter_back" + color;
        int back = context.getResources().getIdentifier(backColor, "drawable", context.getPackageName());

        ImageView ivCircle = (ImageView) view.findViewById(R.id.iv_circle);
        if (ivCircle != null) {
            ivCircle.setImageResource(icon);
            tvPrice.setBackgroundResource(back);
        }


        String deleted = cursor.getString(cursor.getColumnIndex("deleted"));

        LinearLayout llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        if (tvName != null) {

            // Views are recycled, so each branch sets the flags, colours and backgrounds again.
            // The "0" branch replaces the paint flags with anti-aliasing alone, which clears a
            // strike-through left from a row shown earlier. "0" is tested first, so a value
            // holding both digits takes this branch.
            if (deleted.contains("0")) {

                tvName.setText(HtmlFormatter.fromHtml("<font color=#37474f>" + name + "</font>"
                        + "<font color=#737373>" + itemDiscription + "</font>"));
                tvName.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                llBack.setBackgroundColor(ContextCompat.getColor(context, R.color.background));
                tvPrice.setBackgroundResource(back);
                tvPrice.setPaintFlags(Paint.ANTI_ALIAS_FLAG);

            } else if (deleted.contains("1")) {

                tvName.setText(HtmlFormatter.fromHtml("<font color=#37474f>" + name + "</font>"
                        + "<font color=#737373>" + itemDiscription + "</font>"));
                tvName.setPaintFlags(tvName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                llBack.setBackgroundColor(ContextCompat.getColor(context, R.color.background2));
                tvPrice.setBackgroundResource(R.drawable.filter_back_gray);
                tvPrice.setPaintFlags(tvName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

}
