/*
 * Keeps the controller's query in step with the search field and requests fresh suggestions on
 * every change, including text set by the onscreen keyboard keys. Replies return to
 * SearchController.onResult as task type 18.
 */
package app.ui;

import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;

import com.dorridex.FitYou.GlobalObject;

public class SearchTextWatcher implements TextWatcher {
    public final SearchController searchController;

    public SearchTextWatcher(SearchController controller) {
        searchController = controller;
    }

    @Override
    public void afterTextChanged(Editable s) { }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        SearchController.setQuery(searchController, s.toString());
        String tempString = GlobalObject.suggestionsUrl + Uri.encode(s.toString());
        tempString = tempString.replace(" ", "%20");
        // Each change starts its own request, and onResult replaces the adapter for every reply,
        // so the list shows whichever reply is handled last.
        GlobalObject.dataManager.executeAsync(tempString, 18, SearchController.getSelf(searchController));
    }
}
