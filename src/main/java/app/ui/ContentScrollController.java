/*
 * Shows a heading and detail text in a scrollable content panel and drives it with remote or
 * gamepad keys. The constructor registers a ScrollLayoutListener, so updateScrollArrows runs after
 * each layout pass and the default arrows match whether the text overflows. handleKey treats the
 * scroll_down and scroll_up hint views as a two-state direction selector that the select keys then
 * scroll along. setContent fills the text views, showContent focuses the detail, and hideContent
 * hides the panel and both hints.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.data2.MediaItem;
import app.data2.Profile;
import app.tasks.Utilities;

import com.dorridex.FitYou.R;

import java.util.ArrayList;

public class ContentScrollController {

	public AppCompatActivity activity = null;
	public ArrayList<MediaItem> contentList = null;
	public Profile currentContent = null;
	
	/**
	 * The activity must already hold the layout with contentScroll, because the cast and listener
	 * registration happen at once; heights are only known after layout, hence the observer.
	 */
	public ContentScrollController(AppCompatActivity activity,
			LayoutInflater layoutInflater) {

		this.activity = activity;
		ScrollView contentScroll = (ScrollView) activity.findViewById(R.id.contentScroll);
		contentScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollLayoutListener(this, contentScroll));
	}
	
	/**
	 * Returns 2 when a down press hides both hints, 3 when a back key hides the content, and 0 in
	 * every other case.
	 */
	public int handleKey(int keyCode, KeyEvent event) {

		Utilities.debugLog();
		
		switch (keyCode) {

			// An unknown key code is handled like DPAD_DOWN; if scroll_up is shown, it switches
			// the selector back to scroll_down.
			case KeyEvent.KEYCODE_UNKNOWN:
			case KeyEvent.KEYCODE_DPAD_DOWN:
	
				// isShown is also false while any ancestor is hidden, so after hideContent neither
				// branch matches.
				if (this.activity.findViewById(R.id.scroll_down).isShown()) {
					
					hideScrollHints();
	
					return 2;
				} else if (this.activity.findViewById(R.id.scroll_up).isShown()) {
					
					this.activity.findViewById(R.id.scroll_up).setVisibility(
							View.INVISIBLE);
	
					this.activity.findViewById(R.id.scroll_down).setVisibility(
							View.VISIBLE);
				}
	
				break;
	
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_B:
			case KeyEvent.KEYCODE_BUTTON_B:
			case KeyEvent.KEYCODE_ESCAPE:
	
				hideContent();				
				return 3;
				
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_BUTTON_SELECT:
			case KeyEvent.KEYCODE_BUTTON_A:
	
				// Scrolls 500 pixels in the direction of whichever hint is visible; with neither
				// shown the key does nothing.
				if (this.activity.findViewById(R.id.scroll_down).isShown()) {
					
					((ScrollView)this.activity.findViewById(R.id.contentScroll)).scrollBy(0, 500);
				} else if (this.activity.findViewById(R.id.scroll_up).isShown()) {
					
					((ScrollView)this.activity.findViewById(R.id.contentScroll)).scrollBy(0, -500);
				}
	
				break;
	
			case KeyEvent.KEYCODE_SOFT_LEFT:
			case KeyEvent.KEYCODE_DPAD_UP:
	
				if (this.activity.findViewById(R.id.scroll_down).isShown()) {
					
					this.activity.findViewById(R.id.scroll_down).setVisibility(
							View.INVISIBLE);
	
					this.activity.findViewById(R.id.scroll_up).setVisibility(
							View.VISIBLE);
				}
	
				break;
				
		}
		return 0;
	}
	
	/**
	 * The list is copied into a new ArrayList, so later changes to the caller's list are not seen
	 * here.
	 */
	public void setContent(ArrayList<MediaItem> list, int start, Profile content) {

		contentList = new ArrayList<MediaItem>();
		contentList.addAll(list);
		currentContent = content;
		
		((TextView)this.activity.findViewById(R.id.contentHeading)).setText(currentContent.heading);
		((TextView)this.activity.findViewById(R.id.contentDetail)).setText(currentContent.detail);

		// Runs before the new text is laid out, so the result can rest on old heights; the layout
		// listener recomputes it afterwards.
		updateScrollArrows();
	}
	
	/**
	 * Compares the ScrollView's height with its first child's height: a 400-pixel viewport over a
	 * 900-pixel child gives true, equal heights give false, and no child gives false.
	 */
	public boolean canScroll() {
	
	  ScrollView scrollableContent = (ScrollView)activity.findViewById(R.id.contentScroll);
	  int innerHeight = 0;
	  View childView = scrollableContent.getChildAt(0);
	  
	  if (childView != null) {
	    
	    innerHeight = childView.getHeight();
	    
      return scrollableContent.getHeight() < innerHeight;
	  }
	  
	  return false;
	}
	
	public void hideContent() {
		
		if (activity != null) {
			
			activity.findViewById(R.id.contentView).setVisibility(
					View.INVISIBLE);
			hideScrollHints();			
		}
	}
	
	public void hideScrollHints() {
		
		activity.findViewById(R.id.scroll_down).setVisibility(
				View.INVISIBLE);
		activity.findViewById(R.id.scroll_up).setVisibility(
				View.INVISIBLE);
	}
	
	public void showContent() {
		
		((TextView)this.activity.findViewById(R.id.contentDetail)).requestFocus();
		Utilities.debugLog();
		if (canScroll()) {
			
			// Only scroll_down is made visible, so the selector starts on the down direction.
			this.activity.findViewById(R.id.scroll_down).setVisibility(
					View.VISIBLE);
		}
	}
	
	public final void updateScrollArrows() {
	  
	  if (canScroll()) {
	    
	    // Both default arrows are shown or hidden together, based only on canScroll.
	    activity.findViewById(R.id.scroll_down_default).setVisibility(View.VISIBLE);
	    activity.findViewById(R.id.scroll_up_default).setVisibility(View.VISIBLE);
	  } else {
	    
	    activity.findViewById(R.id.scroll_down_default).setVisibility(View.INVISIBLE);
	    activity.findViewById(R.id.scroll_up_default).setVisibility(View.INVISIBLE);
	  }
	}
}
