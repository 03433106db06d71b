package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dorridex.FitYou.HomescreenActivity;

/**
 * Moves the left menu's highlight to the item the list selects.
 */
public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final ListFocusHelper owner;
    public final HomescreenActivity activity;

    public ItemSelectedListener(ListFocusHelper owner, HomescreenActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The old highlight is removed only when the position changes, before the new view is
        // stored. Re-selecting the same position keeps it.
        if (position != owner.selectedIndex) {
            owner.clearListFocus();
        }
        owner.focusedItem = view;
        owner.selectedIndex = position;
        // The activity hears of the item only after the helper's state is updated.
        activity.onItemFocused(view, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
