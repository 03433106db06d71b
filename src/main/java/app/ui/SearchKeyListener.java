/*
 * Handles key presses for the search screen through SearchController's static accessors. Back-type
 * keys close or deactivate the search, depending on the caller's mode. Up on the first suggestion
 * is consumed. Center while the list has focus runs a search for the selected suggestion. It
 * returns true only where a key is consumed, so other keys keep their default handling.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import com.dorridex.FitYou.GlobalObject;

import app.tasks.Utilities;

public class SearchKeyListener implements View.OnKeyListener {

   public final SearchController searchObj;
    
    public SearchKeyListener(SearchController searchObj) {
      
      this.searchObj = searchObj;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      
      Utilities.debugLog();
      // Key-up events are passed on unhandled, so each press acts on its down event only.
      if (event.getAction() != KeyEvent.ACTION_DOWN) {
        
        return false;
      }
      
      switch (keyCode) {
        
        case KeyEvent.KEYCODE_BACK:        
        case KeyEvent.KEYCODE_BUTTON_B:
        case KeyEvent.KEYCODE_B:
        case KeyEvent.KEYCODE_ESCAPE:
          
          // Back closes the search opened from the home screen; opened from the player, it only
          // deactivates it. Both report result code 25 before returning, and other modes let the key
          // fall through.
          if (SearchController.getCallerMode(searchObj) == GlobalObject.homescreenMode) {
            
            Utilities.debugLog();
            if (SearchController.getListener(searchObj) != null) {
              
              SearchController.getListener(searchObj).onResult(25, null, null, null, null);
            }
            searchObj.close();
            return true;            
          } else if (SearchController.getCallerMode(searchObj) == GlobalObject.playerMode) {
                        
            searchObj.deactivate();
            if (SearchController.getListener(searchObj) != null) {
              
              SearchController.getListener(searchObj).onResult(25, null, null, null, null);
            }
            return true;
          }
          
          // In any other caller mode, a back key is left to the default handling.
          return false;
          
        case KeyEvent.KEYCODE_DPAD_UP:
          
          // At the first suggestion, up is consumed so focus does not move above the list;
          // elsewhere it falls through and returns false.
          if (SearchController.getSuggestionList(searchObj).getSelectedItemPosition() == 0) {
			return true;
		}			
          break;
      
        case KeyEvent.KEYCODE_DPAD_CENTER:
      
	        // The selected adapter item becomes the query before search runs. The key is still
	        // reported as not handled.
	        if (SearchController.focusState == SearchController.listFocus) {
						SearchController.setQuery(searchObj, (String) SearchController
								.getSuggestionAdapter(searchObj).getItem(
										SearchController
												.getSuggestionList(
														searchObj)
														.getSelectedItemPosition()));
						searchObj.search();
					}
			break;
      }	
      
      return false;
    }    
}
