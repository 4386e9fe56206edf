/*
 * Binds a list of HomeTabBean to grid cells. getCount and getItem read the list directly, and
 * getItemId gives the bean's own id. getView inflates item_home_tab or reuses a recycled cell,
 * then sets the icon resource and the title. The list is kept by reference, so changes to it show
 * only after the grid is told to refresh.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenor.R;
import com.lanvenor.model.HomeTabBean;

import java.util.List;

/**
 * Shows the tabs of the home and services grids, each as its icon over its title. The third
 * argument that the screens pass is not read.
 */
public class HomeTabAdapter extends BaseAdapter {
    private final Context context;
    private final List<HomeTabBean> tabs;

    public HomeTabAdapter(Context context, List<HomeTabBean> tabs, String unused) {
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public HomeTabBean getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The grid passes this id to its click listener, so a click can be dispatched by tab id
        // rather than by position.
        return tabs.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_home_tab, parent, false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(tabs.get(position).getIcon());
        ((TextView) view.findViewById(R.id.title)).setText(tabs.get(position).getTitle());
        return view;
    }
}
