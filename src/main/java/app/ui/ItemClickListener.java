package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dorridex.FitYou.HomescreenActivity;

/**
 * List clicks go straight to the activity. The helper's focus state is not changed.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

    public final ListFocusHelper owner;
    public final HomescreenActivity activity;

    public ItemClickListener(ListFocusHelper owner, HomescreenActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id from the adapter is passed on as it is.
        activity.onItemClicked(view, position, id);
    }
}
