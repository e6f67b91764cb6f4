/*
 * Supplies navigation drawer rows from a list of DrawerItem objects, each showing an icon, a title
 * and an optional counter.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nic.hp.hptdc.R;
import nic.hp.hptdc.model.DrawerItem;

public class DrawerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DrawerItem> items;

    /**
     * The list is kept by reference, not copied, so later changes to it show up in getCount and
     * getView.
     */
    public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public DrawerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused when one is passed in; every view is rewritten below, so
        // nothing from its previous item remains.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.drawer_list_item, null);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView counter = (TextView) convertView.findViewById(R.id.counter);

        icon.setImageResource(items.get(position).getIcon());
        title.setText(items.get(position).getTitle());

        //display the counter
        if (items.get(position).isCounterVisible()) {
            counter.setText(items.get(position).getCounter());
            // VISIBLE is set explicitly because a recycled row may still carry GONE from an item
            // without a counter.
            counter.setVisibility(View.VISIBLE);
        } else {
            //hide the counter view
            counter.setVisibility(View.GONE);
        }

        return convertView;
    }

}
