/*
 * Binds each row of a cursor with name, date and color columns (the columns of card_database) into
 * the item_list layout. bindView sets the name, then a description chosen from the date, then a
 * background for the side line picked from the color code. Each view is looked up first and
 * skipped when the layout does not have it. The from and to arrays go to the superclass, but
 * bindView never calls super, so only the code here fills the views.
 */
package august.shopping.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import august.shopping.R;

public class ListCursorAdapter extends SimpleCursorAdapter {

    public ListCursorAdapter(Context context, Cursor c, String[] from, int[] to) {
        super(context, R.layout.item_list, c, from, to);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex("name"));
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        if (tvName != null) {
            tvName.setText(name);
        }

        String date = cursor.getString(cursor.getColumnIndex("date"));
        TextView tvDiscription = (TextView) view.findViewById(R.id.tv_description);
        if (tvDiscription != null) {
            // The date "----" is what ShoppingDatabase stores for the seeded default list, so that
            // row shows the default description text. Any other date appears after the
            // list_adapter_create text and a space.
            if (date.equals("----")) {
                tvDiscription.setText(context.getResources().getString(R.string.db_list_description_default));
            } else {
                tvDiscription.setText(context.getResources().getString(R.string.list_adapter_create) + " " + date);
            }
        }

        String back = cursor.getString(cursor.getColumnIndex("color"));
        ImageView ivLine = (ImageView) view.findViewById(R.id.iv_line);
        if (ivLine != null) {

            // The text codes "1" to "14" map one to one onto filter_back1 to filter_back14.
            // Matching is on the exact string, so "01" or " 3" are not found.
            switch (back) {
                case "1":
                    ivLine.setBackgroundResource(R.drawable.filter_back1);
                    break;
                case "2":
                    ivLine.setBackgroundResource(R.drawable.filter_back2);
                    break;
                case "3":
                    ivLine.setBackgroundResource(R.drawable.filter_back3);
                    break;
                case "4":
                    ivLine.setBackgroundResource(R.drawable.filter_back4);
                    break;
                case "5":
                    ivLine.setBackgroundResource(R.drawable.filter_back5);
                    break;
                case "6":
                    ivLine.setBackgroundResource(R.drawable.filter_back6);
                    break;
                case "7":
                    ivLine.setBackgroundResource(R.drawable.filter_back7);
                    break;
                case "8":
                    ivLine.setBackgroundResource(R.drawable.filter_back8);
                    break;
                case "9":
                    ivLine.setBackgroundResource(R.drawable.filter_back9);
                    break;
                case "10":
                    ivLine.setBackgroundResource(R.drawable.filter_back10);
                    break;
                case "11":
                    ivLine.setBackgroundResource(R.drawable.filter_back11);
                    break;
                case "12":
                    ivLine.setBackgroundResource(R.drawable.filter_back12);
                    break;
                case "13":
                    ivLine.setBackgroundResource(R.drawable.filter_back13);
                    break;
                case "14":
                    ivLine.setBackgroundResource(R.drawable.filter_back14);
                    break;
                // Any other code, such as "0" or "15", falls back to filter_back8, the same
                // drawable as code "8", which is the color given to the seeded list.
                default:
                    ivLine.setBackgroundResource(R.drawable.filter_back8);
                    break;
            }

        }
    }

}
