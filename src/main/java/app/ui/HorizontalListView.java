/*
 * Virtualized horizontal row for a grid: a window of viewCount cell slots shows the items starting
 * at scrollOffset, and focusIndex is the focused slot inside that window. initialize builds
 * placeholder cells and binds the scroll view's first child as container, then setItemCount sizes
 * the data and draws. Each move method adjusts scrollOffset and focusIndex. updateListView then
 * rebuilds the container from the adapter, and notifyFocusMove reports the absolute items that
 * lost and gained focus; both the adapter and listener are cast to GridAdapter.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorridex.FitYou.GlobalObject;

import app.tasks.Utilities;

public class HorizontalListView 
{

	/**
	 * Window size limits; all three start at 8 for the "flat-movie" grid style and 5 for any other
	 * style.
	 */
	public int maxChildren;
	public int defaultChildren; 
	public int childThreshold; 

	/**
	 * viewCount is the number of slots drawn and dataLength the item count. rowIndex is the grid
	 * row passed to adapter calls (-1 until initialize), and focusIndex is a slot number relative
	 * to scrollOffset.
	 */
	public int viewCount;
	public int dataLength;
	public int rowIndex;
	public int focusIndex;
	public int scrollOffset;

	/**
	 * The three move methods report focus changes to the listener only while this is true.
	 */
	public boolean hasFocus;

	public LinearLayout container;
	public HorizontalScrollView scrollView;
	public View view[];
	public ListAdapterBase adapter;
	public FocusListener listener;


	public HorizontalListView()
	{
		viewCount = 0;
		dataLength = 0;
		rowIndex = -1;
		focusIndex = 0;
		scrollOffset = 0;
		hasFocus = false;
		container = null;
		scrollView = null;
		view = null;
		adapter = null;
		listener = null;
		if(GlobalObject.gridStyle.equalsIgnoreCase("flat-movie")){
			this.maxChildren = 8;
			this.defaultChildren = 8;
			this.childThreshold = 8;
		}else{
			this.maxChildren = 5;
			this.defaultChildren = 5;
			this.childThreshold = 5;

		}
		
		
	}

	/**
	 * Resets focus and scroll to the start before redrawing; every view entry stays null, so the
	 * adapter is handed null as the reused view for each cell.
	 */
	public void setItemCount(int count) 
	{
		Utilities.debugLog();
		dataLength = count;
		// a shorter list also lowers maxChildren to its length
		if(dataLength < maxChildren)
			maxChildren = dataLength;
		viewCount = dataLength;
		view = new View[viewCount];//creating uielements
		for(int i=0; i<viewCount; i++)
			view[i] = null;
		focusIndex = 0;
		scrollOffset = 0;
		updateListView();
	}

	public void notifyFocusMove(int oldIndex, int newIndex) 
	{
		// With no listener nothing is reported, and -1 stands for no old or no new slot. Slot
		// numbers become item positions by adding scrollOffset.
		if(listener != null) 
		{
			if(oldIndex != -1) 
			{
				View oldView = container.getChildAt(oldIndex);
				((GridAdapter)listener).updateRowCountLabel(oldView, rowIndex, scrollOffset+oldIndex);
			}

			if(newIndex != -1) 
			{
				View currView = container.getChildAt(newIndex);
				((GridAdapter)listener).onCellFocused(currView, rowIndex, scrollOffset+newIndex);
			}
		}
	}

	/**
	 * Adds maxChildren placeholder cells to rowLayout, each a RelativeLayout holding a default
	 * poster sized for the grid style, with a 10-pixel right margin. A failure on one cell is
	 * logged and the loop moves on.
	 */
	public void initialize(int rowIndex, ListAdapterBase adapter, int maxChilds,
			HorizontalScrollView scroll,Context mContext, LinearLayout rowLayout) 
	{
		Utilities.debugLog();
		for(int i=0; i<maxChildren; i++)
		{
			try 
			{
				RelativeLayout imageLayout = new RelativeLayout(mContext);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				imageLayout.setId(com.dorridex.FitYou.R.id.imagelayout);
				lp.setMargins(0, 0, 10, 0);
				imageLayout.setLayoutParams(lp);

				ImageView poster = new ImageView(mContext);
				if(GlobalObject.gridStyle.equalsIgnoreCase("flat-movie")){
					poster.setMaxHeight((int)mContext.getResources().getDimension(com.dorridex.FitYou.R.dimen.vodImg_height));
					poster.setMaxWidth((int)mContext.getResources().getDimension(com.dorridex.FitYou.R.dimen.vodImg_width));
						poster.setImageResource(com.dorridex.FitYou.R.drawable.defaulticon_portrait_small);
				}else{			
					poster.setMaxHeight((int)mContext.getResources().getDimension(com.dorridex.FitYou.R.dimen.vodImg_height_landscape));
					poster.setMaxWidth((int)mContext.getResources().getDimension(com.dorridex.FitYou.R.dimen.vodImg_width_landscape));
						poster.setImageResource(com.dorridex.FitYou.R.drawable.defaulticon_landscape_small);
				}

				poster.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageLayout.addView(poster);
				rowLayout.addView(imageLayout,i);
			} 
			catch(Exception e) 
			{
				@SuppressWarnings("unused")
				String m=e.getMessage();
				Utilities.debugLog();
			}

		}

		// clearViews acts on the container from any earlier initialize and nulls adapter and view.
		// That is why the adapter is set again below, and nothing is drawn until setItemCount
		// allocates view.
		scrollView = scroll;
		dataLength = 0;
		clearViews();
		container = null;
		container =  (LinearLayout)scrollView.getChildAt(0);
		this.rowIndex = rowIndex;
		this.adapter = null;
		this.viewCount = maxChilds;
		this.adapter = adapter ;
	}

	/**
	 * In the right half of the window focus steps left; in the left half the row scrolls while
	 * scrollOffset is positive. Returns false only at item 0. Example: viewCount 5 gives a half of
	 * 5/2 = 2, so focus 2 with offset 3 just lowers offset to 2.
	 */
	public boolean moveFocusLeft()
	{
		int oldFocusIndex = focusIndex;
		if(focusIndex <= Math.round(viewCount / 2))
		{
			if(scrollOffset == 0 && focusIndex > 0)
				focusIndex--;
			else if(scrollOffset > 0)
				scrollOffset--;
			else if(scrollOffset == 0 && focusIndex == 0)//we should stay here
				return false;
		}
		else
			focusIndex--;
		
		if(focusIndex < dataLength - 1)
		{
			updateListView();
			if(hasFocus)
			{
				notifyFocusMove(oldFocusIndex, focusIndex);
			}
		}
		if(focusIndex==0)
		{
			  container.getChildAt(focusIndex).requestFocus();
		}
		return true;
	}

	/**
	 * Focus advances up to slot viewCount/2 - 1, then the row scrolls one item per call up to the
	 * last page, after which focus walks to the last item. Example: dataLength 10, viewCount 5:
	 * focus reaches 1, offset climbs 1 to 5, then focus goes 2, 3, 4 and stops.
	 */
	public boolean moveFocusRight()
	{
		int oldFocusIndex = focusIndex;
		if(focusIndex < Math.round(viewCount / 2) - 1)
			focusIndex++;
		else if(scrollOffset >= dataLength - viewCount && (scrollOffset + focusIndex) < dataLength - 1)
			focusIndex++;
		else if(scrollOffset < dataLength - viewCount)
			scrollOffset++;

		if(focusIndex < dataLength)
		{
			updateListView();
			if(hasFocus)
			{
				notifyFocusMove(oldFocusIndex, focusIndex);
			}
		}
		// Landing on the last slot also requests Android focus for that child view.
		if(focusIndex==viewCount-1)
		{
			container.getChildAt(focusIndex).requestFocus();
		}
		return true;
	}

	/**
	 * Jumps to item 0; the redraw and notification are skipped when dataLength is 1 or less.
	 */
	public boolean moveToStart()
	{
		int oldFocusIndex = focusIndex;
		focusIndex = 0;
		scrollOffset = 0;

		if(focusIndex < dataLength - 1)
		{
			updateListView();
			if(hasFocus)
			{
				notifyFocusMove(oldFocusIndex, focusIndex);
			}
		}
		return true;
	}


	public void removeFocus()
	{
		hasFocus = false;
		updateListView();
		notifyFocusMove(focusIndex, -1);
	}

	public void setFocusAt(int index) 
	{
		try {

			String st = "CustomListView_";
			st += "Horizontal: setFocusAt called with "+index;
			Utilities.debugLog();
			// When index fits without passing the end, the row scrolls so index lands under the
			// current focus slot (an index left of that slot leaves the row unscrolled with focus on
			// index); otherwise the row pins to its last page and focus moves within it.
			// Example: dataLength 10, viewCount 5, index 8 gives offset 5 and focus 3.
			if(index <= dataLength - viewCount) 
			{
				scrollOffset = index - focusIndex;
				if(scrollOffset < 0) { focusIndex = index; scrollOffset = 0; }
			}
			else if(index > dataLength - viewCount) 
			{
				scrollOffset = dataLength - viewCount;
				focusIndex = index-scrollOffset;
			}
			hasFocus = true;
			updateListView();
			notifyFocusMove(-1,focusIndex);
		} catch (Exception e) {
			e.getMessage().toString();
			Utilities.debugLog();
		}


	}
	public void giveFocus()
	{
		hasFocus = true;
		updateListView();
		notifyFocusMove(-1, focusIndex);
	}

	public void clearViews()
	{
		Utilities.debugLog();
		if(container != null)
			container.removeAllViews();
		adapter = null;
		view = null;
		dataLength = 0;
		focusIndex = 0;
		scrollOffset = 0;
	}

	/**
	 * Function is used to update HorizondalScrollView child Views Values when user perform scrolling..
	 * Updates the list based on the adapter.
	 * */

	public void updateListView() 
	{
		try 
		{
			String str = "CustomListView_";
			str += "Horizontal: updateListView called for row: " + rowIndex ;
			Utilities.debugLog();
			
			if(view == null)
				return;

			if(scrollOffset < 0)
				scrollOffset = 0;
			int firstIndex = scrollOffset;
			if(container != null)
				container.removeAllViews();
			int maxChild;
			str = "CustomListView_";
			str += "Horizontal: updateListView dataLength " + dataLength  +" MAX_UI_CHILDS: "+ maxChildren;
			Utilities.debugLog();
			// Every branch sets viewCount to maxChildren. Only the unfocused-or-short branch with
			// dataLength not equal to defaultChildren pulls scrollOffset back one step when the
			// window overruns the data. Example: maxChildren 5, offset 6, dataLength 10 gives
			// offset 5.
			if(hasFocus && dataLength >= maxChildren - 1 && dataLength > childThreshold - 1)
			{
				maxChild = maxChildren;
				viewCount = maxChild;
			}
			else 
			{
				if(dataLength != defaultChildren)
				{

					maxChild = maxChildren;
					viewCount = maxChild;
					str = "CustomListView_";
					str += "Horizontal: updateListView: maxChild" + maxChild+" MAX_UI_CHILDS "+ maxChildren;
					Utilities.debugLog();

						if(maxChildren + scrollOffset > dataLength )
						{

							scrollOffset--;
							firstIndex = scrollOffset;
						}

				}
				else 
				{
					maxChild = maxChildren;
					viewCount = maxChild;
				}
			}

			// Slot i shows item firstIndex + i, loaded by the adapter with view[i] as the view to
			// reuse.
			for(int i = 0; i < viewCount; i++)
			{
				container.addView(((GridAdapter)adapter).loadCellView(firstIndex++, view[i], rowIndex));
			}
			str = "CustomListView_";
			str += "Horizontal: updateListView exiting with max child: "+viewCount;
			Utilities.debugLog();
		}
		catch(Exception e) 
		{
			Utilities.debugLog();
		}
	}
}
