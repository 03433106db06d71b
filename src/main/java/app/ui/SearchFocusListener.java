package app.ui;

import android.view.View;

import app.tasks.Utilities;

/**
 * Moves focus between the on-screen keyboard and the suggestion list: gaining focus clears the
 * list's focus and shows the keyboard, and losing focus clears the keyboard focus.
 */
public class SearchFocusListener implements View.OnFocusChangeListener {

  public final SearchController searchObj;
  
  public SearchFocusListener(SearchController searchObj) {
    
    this.searchObj = searchObj;
  }
  
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    
    Utilities.debugLog();
    if (hasFocus) {
      
      SearchController.getSuggestionList(searchObj).clearFocus();
      SearchController.focusKeyboard(searchObj);
    } else {
      
      SearchController.clearKeyboardFocus(searchObj);
    }
  }
}
