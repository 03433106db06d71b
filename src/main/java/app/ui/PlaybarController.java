/*
 * Drives a media playbar from remote and gamepad keys. focusIndex holds the highlighted control,
 * with noFocus meaning the seek bar and 1 to 6 the buttons from prev to caption. handleKey moves
 * that focus, seeks, skips, toggles captions and calls the player. Seeks move the local position
 * in 10000-unit steps. While stalled, loading or seeking is set, a key is stored in keyPending and
 * pendingCommand instead of run. Apart from setPlaylist's reset, only refreshProgress clears
 * stalled, seeking and keyPending, so it must be called repeatedly for queued keys to be replayed.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import c.f.b.a.z;
import app.data2.MediaItem;
import app.tasks.Utilities;

import com.dorridex.FitYou.MediaPlayerActivity;
import com.dorridex.FitYou.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaybarController {
	
	public AppCompatActivity activity = null;
	public ArrayList<MediaItem> playlist = null;
	public z player = null;
	/**
	 * Values match left-to-right button order: prev 1, rewind 2, pause 3, forward 4, next 5,
	 * caption 6; 0 is the seek bar.
	 */
	public int focusIndex = 0;
	public int noFocus = 0;
	public int focusPause = 3;
	public int focusForward = 4;
	public int focusRewind = 2;
	public int focusNext = 5;
	public int focusPrev = 1;
	public int focusCaption=6;
	public ImageButton btnPause;
	public ImageButton btnCaption;
	public SeekBar seekBar;
	public TextView seekCurrentTime, seekTime; 
	/**
	 * Seek target in the player's time units, set from getCurrentPosition by refreshProgress and
	 * moved by the seek methods.
	 */
	public int position = 0;
	public boolean loading = false;
	public boolean seeking = false;
	public boolean keyPending = false;
	public boolean stalled = false;
	/**
	 * Set when the seek bar handles left or right; the next fast-forward or rewind key then skips
	 * moving the highlight once and clears it.
	 */
	public boolean suppressToggle = false;
	/**
	 * Key code to replay from refreshProgress when keyPending is set; -1 after setPlaylist.
	 */
	public int pendingCommand = -1;
	
	public PlaybarController(AppCompatActivity activity, LayoutInflater li) {
		
		this.activity = activity;
		btnPause = (ImageButton) this.activity.findViewById(R.id.pause);		
		btnCaption = (ImageButton) this.activity.findViewById(R.id.closedcaption);
		seekBar = (SeekBar) this.activity.findViewById(R.id.playbar_progress);
		seekCurrentTime =(TextView) this.activity.findViewById(R.id.time_current);
		seekTime = (TextView) this.activity.findViewById(R.id.time);
		// The seek bar starts disabled and is only enabled while it holds focus (DPAD_UP), so it
		// takes no direct input otherwise.
		seekBar.setEnabled(false);
	}
	
	/**
	 * Returns 3 for back keys after hiding the playbar, 1 for keys this switch does not list, and
	 * 0 for every handled key. When called from refreshProgress, event is null; the switch never
	 * reads it.
	 */
	public int handleKey(int keyCode, KeyEvent event) {
		
		Utilities.debugLog();
		
		// BUTTON_A acts as select unless the pause button has focus
		if((keyCode == KeyEvent.KEYCODE_BUTTON_A) && focusIndex != focusPause) 
				keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
				
		switch(keyCode) {
		
			// An unknown key code is handled like DPAD_DOWN.
			case KeyEvent.KEYCODE_UNKNOWN:
			case KeyEvent.KEYCODE_DPAD_DOWN:

				// Down from the seek bar moves focus to the pause button and disables the bar;
				// down on a button does nothing.
				if (focusIndex == noFocus) {
					
					focusIndex = focusPause;
					seekBar.clearFocus();
					seekBar.setEnabled(false);
					setFocusHover(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
				}
				break;
				
			case KeyEvent.KEYCODE_SOFT_LEFT:
			case KeyEvent.KEYCODE_DPAD_UP:

				if (focusIndex != noFocus) {
					
					focusIndex = noFocus;
					seekBar.requestFocus();
					seekBar.setEnabled(true);
					updateControlIcons();
				}
				break;
	
			case KeyEvent.KEYCODE_DPAD_LEFT:
				
				// Left walks caption, next, forward, pause, rewind, prev; on prev nothing changes.
				// On the seek bar it seeks back instead.
				if (focusIndex == noFocus) {
					
					suppressToggle = true;
					seekBackward();					
				} else if (focusIndex == focusNext) {
					
					setFocusHover(KeyEvent.KEYCODE_FORWARD);
				} else if (focusIndex == focusForward) {
					
					setFocusHover(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
				} else if (focusIndex == focusPause) {
					
					setFocusHover(KeyEvent.KEYCODE_MEDIA_REWIND);
				} else if (focusIndex == focusRewind) {
					
					setFocusHover(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
				} else if (focusIndex == focusCaption) {
					
					setFocusHover(KeyEvent.KEYCODE_MEDIA_NEXT);
				}
				break;
	
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				
				if (focusIndex == noFocus) {
					
					suppressToggle = true;
					seekForward();
				} else if (focusIndex == focusForward) {
					
					setFocusHover(KeyEvent.KEYCODE_MEDIA_NEXT);
				} else if (focusIndex == focusPause) {
					
					setFocusHover(KeyEvent.KEYCODE_FORWARD);
				} else if (focusIndex == focusRewind) {
					
					setFocusHover(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
				} else if (focusIndex == focusPrev) {
					
					setFocusHover(KeyEvent.KEYCODE_MEDIA_REWIND);
				} else if (focusIndex == focusNext) {
					
					// The caption button is reachable only while it is visible; otherwise next
					// stays the rightmost stop.
					if(btnCaption.getVisibility() == View.VISIBLE) {
							
							setFocusHover(KeyEvent.KEYCODE_CAPTIONS);
					}						
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_BUTTON_SELECT:

				Utilities.debugLog();
				// While stalled, the press is recorded for replay. Forward and rewind also call
				// their seek at once, which moves position and queues itself because stalled is
				// set.
				if(stalled) {
					
					keyPending = true;
					if (focusIndex == focusNext) {
						pendingCommand = KeyEvent.KEYCODE_MEDIA_NEXT; 
						
					} else if (focusIndex == focusPrev) {
						pendingCommand = KeyEvent.KEYCODE_MEDIA_PREVIOUS; 
						
					} else if (focusIndex == focusForward) {
						pendingCommand = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
						suppressToggle = false;				
						seekForward();
						
					} else if (focusIndex == focusRewind) {
						pendingCommand = KeyEvent.KEYCODE_MEDIA_REWIND;
						seekBackward();
						
					} else if (focusIndex == focusPause) {
						
						if (player != null) {
							// Stores KEYCODE_MEDIA_PLAY when s() is true and KEYCODE_MEDIA_PAUSE
							// otherwise; with no player nothing is queued, yet keyPending stays
							// set.
							if (player.s()) {
								
								pendingCommand = KeyEvent.KEYCODE_MEDIA_PLAY;
								
							} else {
								
								pendingCommand = KeyEvent.KEYCODE_MEDIA_PAUSE;
							}
						}	
					} else if(focusIndex == focusCaption) {
						
							// The caption preference flips at once, even while stalled. The queued
							// KEYCODE_CAPTIONS falls to the default case on replay and returns 1.
							if(!Utilities.getBooleanPref(this.activity, "closecaption", "closecaption_onoff")) {
								
								Utilities.putBooleanPref(this.activity, "closecaption", "closecaption_onoff", true);
								((MediaPlayerActivity)activity).toggleCaptions();
								((ImageView)activity.findViewById(R.id.closedcaption)).setImageResource(R.drawable.ic_closed_caption_enable);
							}
							else {
								
								Utilities.putBooleanPref(this.activity, "closecaption", "closecaption_onoff", false);
								((ImageView)activity.findViewById(R.id.closedcaption)).setImageResource(R.drawable.ic_closed_caption_black_42dp);
								((MediaPlayerActivity)activity).toggleCaptions();
							}
							
							pendingCommand = KeyEvent.KEYCODE_CAPTIONS; 
						}
					
				} else {					
					
					if (focusIndex == focusNext) {
						((MediaPlayerActivity)activity).playNext(false);
								
					} else if (focusIndex == focusPrev) {						
											
						((MediaPlayerActivity)activity).playPrevious();
								
					} else if (focusIndex == focusForward) {						
						
						seekForward();
								
					} else if (focusIndex == focusRewind) {
						
						seekBackward();
								
					} else if (focusIndex == focusPause) {						
												
								// The player is fetched lazily from the activity, because it may
								// not have existed when the playbar was created.
								if (player == null) {
									
									player = ((MediaPlayerActivity)activity).getPlayerInstance();
								}
								
								if (player != null) {
									
									if (player.s()) {
										
										// When s() is true, c(false) is called and the icon
										// becomes play; otherwise c(true) and the pause icon.
										player.c(false);
										setFocusHover(KeyEvent.KEYCODE_MEDIA_PLAY);
										
										// Any exception from resetAds is swallowed, so the icon
										// and focus changes above still stand.
										try{
										     PlayerHolder.getInstance().resetAds(false);
										  } catch(Exception e)
										  {
										  }
										
									} else {
										
										player.c(true);
										setFocusHover(KeyEvent.KEYCODE_MEDIA_PAUSE);
									}
								}
					} else if(focusIndex == focusCaption) {
						
						if(!Utilities.getBooleanPref(this.activity, "closecaption", "closecaption_onoff")) {
							
							Utilities.putBooleanPref(this.activity, "closecaption", "closecaption_onoff", true);
							((MediaPlayerActivity)activity).toggleCaptions();
							((ImageView)activity.findViewById(R.id.closedcaption)).setImageResource(R.drawable.ic_closed_caption_enable);
						}
						else {
							
							Utilities.putBooleanPref(this.activity, "closecaption", "closecaption_onoff", false);
							((ImageView)activity.findViewById(R.id.closedcaption)).setImageResource(R.drawable.ic_closed_caption_black_42dp);
							((MediaPlayerActivity)activity).toggleCaptions();
						}
						
						pendingCommand = KeyEvent.KEYCODE_CAPTIONS; 
					}
				}
				break;

			// The gamepad's right shoulder and trigger buttons go forward, the left ones rewind.
			case KeyEvent.KEYCODE_BUTTON_R1:
			case KeyEvent.KEYCODE_BUTTON_R2:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			case KeyEvent.KEYCODE_FORWARD:
				 
				 // Unless a seek-bar seek set suppressToggle, the forward button gains the
				 // highlight; in both cases the seek itself runs.
				 if(!suppressToggle)
				 {					 
					 Utilities.debugLog();
					 setFocusHover(KeyEvent.KEYCODE_FORWARD);
				 }
				 else				 
					 suppressToggle = false;			 
				 
				
				seekForward();
				Utilities.debugLog();
				break;
				
			case KeyEvent.KEYCODE_BUTTON_L1:
			case KeyEvent.KEYCODE_BUTTON_L2:
			case KeyEvent.KEYCODE_MEDIA_REWIND:
				
				if(!suppressToggle) {
					
					Utilities.debugLog();
					setFocusHover(KeyEvent.KEYCODE_MEDIA_REWIND);
					seekBackward();
				} else { 
					suppressToggle = false;
					seekBackward();
				}				
				
				break;
				
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_BUTTON_A:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:

				Utilities.debugLog();
				if (player == null) {
					
					player = ((MediaPlayerActivity)activity).getPlayerInstance();
				}
				
				if (player != null) {
					// While stalled, the key is queued but the pause icon is still changed from
					// the current s() value, so the display reacts before the command runs.
					if(stalled) {
						
						keyPending = true;
						pendingCommand = keyCode;
						if (player.s()) {
							setFocusHover(KeyEvent.KEYCODE_MEDIA_PLAY);
						} else {
							setFocusHover(KeyEvent.KEYCODE_MEDIA_PAUSE);
						}
						
					} else {
						
						if (player.s()) {
							Utilities.debugLog();
							player.c(false);
							setFocusHover(KeyEvent.KEYCODE_MEDIA_PLAY);
							
							try{
							     PlayerHolder.getInstance().resetAds(false);
							  } catch(Exception e)
							  {
							  }
						} else {
							Utilities.debugLog();
							player.c(true);
							setFocusHover(KeyEvent.KEYCODE_MEDIA_PAUSE);
						}
					}
				}
				break;
				
			case KeyEvent.KEYCODE_MEDIA_NEXT:

				setFocusHover(KeyEvent.KEYCODE_MEDIA_NEXT);
				Utilities.debugLog();

				// Groups as (stalled && !s()) || loading: skipping is queued while loading, or
				// while stalled with s() false.
				if (stalled && !player.s() || loading) {

					keyPending = true;
					pendingCommand = keyCode;
					Utilities.debugLog();
				} else {
					
					((MediaPlayerActivity)activity).playNext(false);
					Utilities.debugLog();
				}
				break;
				
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				
				setFocusHover(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
				if (stalled && !player.s() || loading) {

					keyPending = true;
					pendingCommand = keyCode;
				} else {
					
					((MediaPlayerActivity)activity).playPrevious();
				}
				break;
				
			case KeyEvent.KEYCODE_MEDIA_STOP:
				if(stalled) {
					
					keyPending = true;
					pendingCommand = keyCode;
					
				} else {
					
					// Stop is queued while stalled; otherwise the player is fetched if needed and
					// stopped, and a null player is ignored.
					if (player == null)
						player = ((MediaPlayerActivity)activity).getPlayerInstance();
					if (player != null)
						player.stop();
				}
				break;
			
			case KeyEvent.KEYCODE_BACK:			
			case KeyEvent.KEYCODE_B:
			case KeyEvent.KEYCODE_BUTTON_B:
			case KeyEvent.KEYCODE_ESCAPE:
					hidePlaybar();
					return 3;
					
			default:
				return 1;
		}
		return 0;
	}
	
	/**
	 * updateControlIcons first resets every button to its normal icon, so only the target keeps a
	 * hover icon. Codes not listed leave focusIndex unchanged.
	 */
	public final void setFocusHover(int code) {
		
		updateControlIcons();
		
		switch (code) {
		
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				
				((ImageView)this.activity.findViewById(R.id.pause)).setImageResource(R.drawable.play_hov);
				focusIndex = focusPause;
				break;
				
			case KeyEvent.KEYCODE_BUTTON_R2:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			case KeyEvent.KEYCODE_FORWARD:
				
				((ImageView)this.activity.findViewById(R.id.ffwd)).setImageResource(R.drawable.forward_hov);				
				focusIndex = focusForward;
				break;
				
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_BUTTON_A:
				
				// With no player this returns before moving focus, although updateControlIcons has
				// already reset the icons.
				if (player == null) {
					return;
				}
				
				// While loading, the pause icon is shown even if s() is false, matching the pause
				// icon setPlaylist sets.
				if (player.s() || loading) {
					
					((ImageView)this.activity.findViewById(R.id.pause)).setImageResource(R.drawable.pause_hov);
					
				} else {
					
					((ImageView)this.activity.findViewById(R.id.pause)).setImageResource(R.drawable.play_hov);
				}
				
				focusIndex = focusPause;
				break;
				
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				
				((ImageView)this.activity.findViewById(R.id.pause)).setImageResource(R.drawable.pause_hov);
				focusIndex = focusPause;
				break;
				
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				
				((ImageView)this.activity.findViewById(R.id.prev)).setImageResource(R.drawable.prev_hov);					
				focusIndex = focusPrev;
				break;
				
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				
				((ImageView)this.activity.findViewById(R.id.next)).setImageResource(R.drawable.next_hov);
				focusIndex = focusNext;
				break;
				
			case KeyEvent.KEYCODE_CAPTIONS:

				((ImageView)this.activity.findViewById(R.id.closedcaption)).setImageResource(R.drawable.ic_closed_caption_hover);
				focusIndex = focusCaption;
				
				break;
				
			case KeyEvent.KEYCODE_BUTTON_L2:
			case KeyEvent.KEYCODE_MEDIA_REWIND:
				((ImageView)this.activity.findViewById(R.id.rew)).setImageResource(R.drawable.backward_hov);
				focusIndex = focusRewind;
				break;
		}
	}
	
	public void hidePlaybar() {
		
		this.activity.findViewById(R.id.playbar).setVisibility(View.INVISIBLE);
	}

	/**
	 * The seek bar's maximum is set to 100 in setPlaylist, so the value from Utilities.percentOf
	 * is used directly as progress.
	 */
	public final void updateTimeDisplay(long current, long duration) {
		
		seekTime.setText(new StringBuilder("").append(Utilities.formatElapsed(duration)).toString());
		seekCurrentTime.setText(new StringBuilder("").append(Utilities.formatElapsed(current)).toString());
		
		int progress = Utilities.percentOf(current, duration);

		seekBar.setProgress(progress);
	}
	

	
	/**
	 * Resets all queue and seek state for a new list. loading stays true until refreshProgress
	 * sees s() return true.
	 */
	public void setPlaylist(ArrayList<MediaItem> list, int start) {
		
		playlist = new ArrayList<MediaItem>();
		playlist.addAll(list);

		loading = true;
		keyPending = false;
		pendingCommand = -1;
		stalled = false;
		suppressToggle = false;
		
		seeking = false;
		position = 0;
		btnPause.setImageResource(R.drawable.pause);

		seekBar.setProgress(0);
		seekBar.setMax(100);
		
		refreshProgress();			
	}
	
	/**
	 * Returns the target position while a seek is in flight, or -1 when none is.
	 */
	public int getPendingSeek() {
		if (seeking) {
			
			return position;
		} else {
			
			return -1;
		}
	}
	
	/**
	 * The list is cleared and dropped; a second call finds null and does nothing.
	 */
	public void releasePlaylist() {

		Utilities.debugLog();
		
		if (playlist != null) {
			
			playlist.clear();
			playlist = null;
		}
	}
	
	public void debugLog () {
		
		Utilities.debugLog();
	}
	
	/**
	 * Called by setFocusHover and on DPAD_UP. The caption icon is read back from the stored
	 * preference, so it follows toggles made in handleKey.
	 */
	public void updateControlIcons() {
		
		if (player == null) {
			
			player = ((MediaPlayerActivity)activity).getPlayerInstance();
		}
		
		if (player != null && (player.s() || loading)) {
			
			((ImageView)this.activity.findViewById(R.id.pause)).setImageResource(R.drawable.pause);
		} else {
			
			((ImageView)this.activity.findViewById(R.id.pause)).setImageResource(R.drawable.play);
		}
		((ImageView)this.activity.findViewById(R.id.ffwd)).setImageResource(R.drawable.forward);
		((ImageView)this.activity.findViewById(R.id.rew)).setImageResource(R.drawable.backward);
		((ImageView)this.activity.findViewById(R.id.prev)).setImageResource(R.drawable.prev);
		((ImageView)this.activity.findViewById(R.id.next)).setImageResource(R.drawable.next);
		
		if(Utilities.getBooleanPref(this.activity, "closecaption", "closecaption_onoff")) {
			
			((ImageView)this.activity.findViewById(R.id.closedcaption)).setImageResource(R.drawable.ic_closed_caption_enable);
		} else{
			
			((ImageView)this.activity.findViewById(R.id.closedcaption)).setImageResource(R.drawable.ic_closed_caption_black_42dp);
		}
	}
	
	
	
	public final void seekBackward() {
		
		// Example: position 7000 becomes -3000 and is clamped to 0. Unlike seekForward, this does
		// not fetch a missing player, so with none nothing is sent.
		position -= 10000;
		if(position < 0)
			position = 0;
		// A seek already in flight makes this one queue. The replay sends the accumulated
		// position, so several presses become one jump.
		if (stalled || loading || seeking) {
			
			keyPending = true;
			pendingCommand = KeyEvent.KEYCODE_MEDIA_REWIND;
			
		} else {
			
			if (player != null) {
				
			   player.a(position);
			}
		}			
		
		// Set even when queued, so the next seek also queues until refreshProgress sees the
		// position move.
		seeking = true;
		
		if (player != null) {
			
			updateTimeDisplay(position, player.getDuration());
		}
		
		
		Utilities.debugLog();
	}
	
	public final void seekForward() {
		
		
		if(player==null)
			player = ((MediaPlayerActivity)activity).getPlayerInstance();
		
		position += 10000;
		// Near the end the target is pulled back one step: with duration 60000, position 55000
		// goes to 65000 and then to 50000. With no player there is no clamp.
		if (player != null && position >= player.getDuration()) {			
			
			position = (int)player.getDuration() - 10000;
		}
		
		// If the duration is under 10000, the pull-back goes negative; for example 8000 gives
		// -2000, clamped to 0.
		if(position < 0)
			position = 0;
		
		
		
		Utilities.debugLog();
		if (stalled || loading || seeking) {
			
			Utilities.debugLog();
			keyPending = true;
			pendingCommand = KeyEvent.KEYCODE_FORWARD;
			
		} else {
			
			if (player != null) {
				
			   player.a(position);
			}
		}
		
		seeking = true;
		
		if (player != null) {
			
			updateTimeDisplay(position, player.getDuration());
		}
		
		Utilities.debugLog();
	}

	/**
	 * The player is re-fetched on every show, focus goes to pause, and the time display is
	 * refreshed before the playbar becomes visible.
	 */
	public void show() {
		
		player = ((MediaPlayerActivity)activity).getPlayerInstance();
		focusIndex = focusPause;
		refreshProgress();
		setFocusHover(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		this.activity.findViewById(R.id.playbar).setVisibility(View.VISIBLE);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("type", "playbarLaunch");
	}
	
	/**
	 * Returns at once with no player, so loading and any queued key stay as they are.
	 */
	public void refreshProgress() {
		
		if (player == null) {
			
			return;
		}
		
		if (player.s()) {
			
			loading = false;
			// position holds the last sampled time, so an unchanged current position between two
			// calls while s() is true marks playback stalled.
			if (position != player.getCurrentPosition()) {
				
				stalled = false;
				if (seeking) {
					
					seeking = false;
				}
				// replay the key that arrived while playback was stalled
				if (keyPending) {
					
					keyPending = false;
					// keyPending is cleared before the replay, because handleKey may queue the key
					// again if it is still blocked. A queued seek has already moved position, so it
					// is replayed as a seek there rather than as another 10 s step.
					if (pendingCommand == KeyEvent.KEYCODE_FORWARD || pendingCommand == KeyEvent.KEYCODE_MEDIA_REWIND)
						player.a(position);
					else
						handleKey(pendingCommand, null);
				}
			} else {
				
				stalled = true;
			}
			// Overwrites any seek target with the actual current position once s() is true.
			position = (int)player.getCurrentPosition();
		}
		
		long duration = player.getDuration();
		
		updateTimeDisplay(player.getCurrentPosition(), duration);
	}
}
