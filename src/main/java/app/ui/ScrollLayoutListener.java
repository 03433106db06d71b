/*
 * Re-evaluates the content panel's scroll arrows after every global layout pass of the watched
 * ScrollView, by calling its controller's updateScrollArrows.
 */
package app.ui;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	public final ContentScrollController guideObj;
	public final ScrollView contentView;
	
	public ScrollLayoutListener(ContentScrollController guideObj, ScrollView contentView) {
		
	  this.guideObj = guideObj;
		this.contentView = contentView;
	}
	
	@Override
  public void onGlobalLayout() {
	  
	  // Nothing is done if the controller has no activity, since updateScrollArrows looks up views
	  // through it.
	  if (guideObj.activity == null) {
	    
	    return;
	  }
	  
	  guideObj.updateScrollArrows();
  }	
}
