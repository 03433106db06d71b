/*
 * Shows the suggestion list's selection highlight only while the list has focus, by switching its
 * selector between the focus color and transparent.
 */
package app.ui;

import android.view.View;
import android.widget.ListView;

import com.dorridex.FitYou.R;

import app.tasks.Utilities;

public class SuggestionFocusListener implements View.OnFocusChangeListener {

  public final SearchController searchObj;
  
  public SuggestionFocusListener(SearchController searchObj) {
    
    this.searchObj = searchObj;
  }
  
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    
    Utilities.debugLog();
    ListView listView = SearchController.getSuggestionList(searchObj);
    if (hasFocus) {
      
      // With a transparent selector while unfocused, the remembered selection stays invisible
      // until the list regains focus.
      listView.setSelector(R.color.focusColor);
    } else {
      
      listView.setSelector(android.R.color.transparent);
    }
  }
}
