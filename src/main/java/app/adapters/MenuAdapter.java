/*
 * Binds a list of Tagged entries to menu rows. Each row shows an icon and, unless hideLabel is
 * set, a label that slides in. getView reuses recycled rows through a ViewHolder kept as the
 * view's tag. An icon is either a String loaded by the shared image loader or an Integer drawable
 * resource.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data2.Tagged;
import app.tasks.Utilities;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.R;

import java.util.List;

public class MenuAdapter extends ArrayAdapter {

    public Context context;
    public int layoutResourceId;
    /**
     * This is the same list handed to super, so getCount and getItem read it directly and stay in
     * step with the base adapter.
     */
    public List<Tagged> items = null;
    public boolean hideLabel = false;

    public MenuAdapter(Context context, int layoutResourceId, List<Tagged> menu, boolean hideLabel) {
        super(context, layoutResourceId, menu);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.hideLabel = hideLabel;
        this.items = menu;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View v;
        Tagged menuItem = items.get(pos);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = null;
        // A new row is inflated only when there is nothing to recycle, and its two child views are
        // cached in a holder set as the tag. A recycled row gets its holder back from getTag, so
        // every convertView must have been built here.
        if (convertView == null) {
            v = inflater.inflate(layoutResourceId, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.label = (TextView) v.findViewById(R.id.leftMenuCell);
            v.setTag(holder);

        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        try {
            // A String icon is loaded asynchronously into the view. Anything else is cast to
            // Integer, so an icon of another type throws ClassCastException, which is swallowed
            // below and leaves the recycled row's old image in place.
            if (menuItem.icon instanceof String) {
                GlobalObject.imageLoader.displayImage((String)menuItem.icon, holder.icon, null, null);
            } else {
                holder.icon.setImageResource((Integer) menuItem.icon);
            }
        } catch (Exception e) {
            e.getMessage();
            Utilities.debugLog();
        }

        // Visibility is set in both branches because a recycled row keeps whatever state the
        // previous item gave it.
        if (hideLabel) {
            holder.label.setVisibility(View.GONE);
        } else {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(menuItem.label);
            // The slide animation restarts every time a row is bound, including when rows are
            // recycled during scrolling.
            holder.label.startAnimation(AnimationUtils.loadAnimation(context,R.anim.lefttoright));
        }

        return v;
    }

    private class ViewHolder {
        public ImageView icon;
        public TextView label;
    }
}
