package com.dorridex.FitYou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import c.f.b.a.z;
import app.data.ResultCallback;
import app.data2.MediaItem;
import app.data2.VideoGroup;
import app.tasks.FileLoadTask;
import app.tasks.Utilities;
import app.ui.ActivityPlaylistCallback;
import app.ui.AdCompleteListener;
import app.ui.CancelClickListener;
import app.ui.CloseClickListener;
import app.ui.ExitConfirmListener;
import app.ui.PlaybarController;
import app.ui.PlayerHolder;
import app.ui.PlayerMenu;
import app.ui.PlaylistFetchCallback;
import app.ui.PlaylistLoadCallback;
import app.ui.ProgressUpdateTask;
import app.ui.RetryClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * The player screen. Plays a playlist handed over by the home screen (a grid cell or the similar
 * videos dialog), by a deep link, a recommendation card or a notification, with the playbar, the
 * player menu, resume positions and ads.
 *
 */
public class MediaPlayerActivity extends AppCompatActivity implements ResultCallback, z.EventListener 
{
	/**
	 *  The playbar, and the overlay menu that holds the playlist strip, search and the info page.
	 */
	public static PlaybarController playbarController = null;

	/**
	 * Static so the listener and task classes can reach them. Replaced on every onCreate, so they
	 * belong to the latest player screen.
	 */
	public static PlayerMenu playerMenu = null;

	/* time in ms when the last ad closed */
	public static long lastAdCloseTime = 0;

	/**
	 * Null until initPlayerFor runs, and null again after releasePlayer.
	 */
	private z player = null;

	private Handler handler = null;

	private ProgressUpdateTask progressTask = null;

	/**
	 * playlist.get(currentIndex) is called without a check throughout, so currentIndex must stay
	 * within this list.
	 */
	private ArrayList<MediaItem> playlist = null;

	private int currentIndex = 0;

	/* started from a deep link, a recommendation or a notification, not from the home screen */
	private boolean deepLinkMode = false;

	private String contentId = null;

	/**
	 * Empty rather than null when the intent names no video, so callers can read it without a null
	 * check.
	 */
	private String startContentId = "";

	/**
	 * Non-empty only when parsed from a content id; exitActivity uses it to return to the show.
	 */
	private String showKey = "";

	private boolean reopened = false;

	/* the category rows and the home row of a TV show, for the next playlist */
	private ArrayList<MediaItem> playlistRows = null;

	private ArrayList<MediaItem> rowList = null;

	private int categoryRowIndex = 0;

	private int rowPosition = 0;

	private boolean tvShowIntent = false;

	private boolean pendingSwitch = false;

	/* position in ms to start the item at, -1 for none */
	private int resumePosition = -1;

	/* ad state: videos started since the app start (first-ad interval), the position checked for
	 * mid-rolls, the breaks already shown, the repeat-mode break times in seconds */
	private int adCount = 0;

	private int adProgress = 0;

	/**
	 * One entry per midroll time of the current item, rebuilt by prepareAndPlay.
	 */
	private ArrayList<Boolean> adShownFlags = new ArrayList<Boolean>();

	/**
	 * Filled once per item, on its first ready state, and only in repeat mode.
	 */
	private ArrayList<Integer> adBreakTimes = new ArrayList<Integer>();

	/**
	 * One id per ad break, kept across the calls of showAdForActivity while adPlaying is true.
	 */
	private String adTransactionId = "";

	private boolean midRoll = false;

	/**
	 * Content position to return to after a mid-roll; it is read only when midRoll is set.
	 */
	private int adResumePosition = 0;

	private boolean adPlaying = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Utilities.debugLog();

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.player);

		Intent intent = getIntent();
		contentId = intent.getStringExtra("contentID");
		// From a home cell or the similar videos dialog the home screen has set up the globals; a
		// deep link or a notification starts the player without it.
		deepLinkMode = contentId != null || !intent.hasExtra("curPosition");
		// A deep-link start has no home screen to set up the globals, so this must run before
		// GlobalObject.dataManager is used below.
		if (deepLinkMode)
			GlobalObject.initialize(this);

		handler = new Handler();
		progressTask = new ProgressUpdateTask(this);
		playbarController = new PlaybarController(this, getLayoutInflater());
		playerMenu = new PlayerMenu(this, getLayoutInflater());

		// Read from preferences, so a new player screen does not restart the count.
		adCount = Utilities.getIntPref(this, "ads_preference", "firstad_play");

		if (!deepLinkMode) {
			// The row was saved to a file before the player was started.
			currentIndex = intent.getIntExtra("curPosition", 0);
			categoryRowIndex = intent.getIntExtra("currentrowposition", 0);
			tvShowIntent = intent.getBooleanExtra("isTVSHOW", false);
			rowPosition = intent.getIntExtra("saveTVShowPostionHome", 0);

			// The callback builds the playlist and starts playback, so nothing below runs in this
			// mode.
			new FileLoadTask(this, "file_playlist_row", new ActivityPlaylistCallback(this)).execute();
			return;
		}

		if (contentId != null) {
			if (contentId.startsWith("recommendedrow-")) {
				// recommendedrow-<id>-<secondaryId>
				String[] parts = contentId.split("-");
				// "recommendedrow-12-7" gives "12". "recommendedrow-" alone splits into one part,
				// because trailing empty strings are dropped; hence the length check.
				startContentId = parts.length > 1 ? parts[1] : "";
			} else if (contentId.startsWith("dy-")) {
				// dy-<searchKeys>-<showsKeys>
				int separator = contentId.lastIndexOf('-');
				// "dy-abc-42" gives showKey "abc" and startContentId "42". For "dy-42" the last
				// dash is at 2, so max keeps the start at 3 and showKey is empty.
				showKey = contentId.substring(3, Math.max(3, separator));
				startContentId = contentId.substring(separator + 1);
			} else {
				// <searchKeys>tvshow<showsKeys> or <searchKeys>episode<showsKeys>
				String separator = contentId.contains("tvshow") ? "tvshow" : "episode";
				// "tvshow" wins when both words appear. "abctvshow42" gives "abc" and "42". With
				// neither word, at is 0, and both showKey and startContentId end up empty.
				int at = Math.max(0, contentId.indexOf(separator));
				showKey = contentId.substring(0, at);
				startContentId = contentId.substring(Math.min(contentId.length(), at + separator.length()));
			}
		}

		// The progress dialog is dismissed at the top of every onResult call.
		Utilities.showProgress(this);
		// The index brings the app settings (resume, ads) and the cache the lists are read into.
		GlobalObject.dataManager.executeAsync("", 1, this);
	}

	@Override
	public void onResult(int resultCode, Object dataPool, Object resultData, ViewGroup vs, Map params) {

		Utilities.debugLog();
		Utilities.dismissProgress(this);

		switch(resultCode) {
		case 1: {
			// isDynamic is sent with every list request made from a deep link.
			Map<String, Object> listParams = new HashMap<String, Object>();
			listParams.put("isDynamic", 1);

			if (contentId == null) {
				// A notification names no video: play the home recommendations.
				GlobalObject.dataManager.executeAsyncWithParams(GlobalObject.homeRecipesUrl, 30, this, listParams);
			} else if (contentId.startsWith("recommendedrow-")) {
				// The file key is used exactly as written; reading needs the same spelling the
				// file was saved under.
				new FileLoadTask(this, "file_reommended_row", new PlaylistFetchCallback(this, listParams)).execute();
			} else {
				// showKey is empty when the id held no show part, and the request then goes to
				// showsUrl alone.
				GlobalObject.dataManager.executeAsyncWithParams(GlobalObject.showsUrl + showKey, 2, this, listParams);
			}
			break;
		}

		case 2:
			// PlaylistFetchCallback handles both a fetched list and one loaded from a file.
			new PlaylistFetchCallback(this, params).onResult(dataPool);
			break;

		case 30: {
			ArrayList<MediaItem> items = (ArrayList<MediaItem>) dataPool;
			// With an empty list, Retry is offered and the player is not created.
			if (Utilities.isEmptyList(items)) {
				Utilities.showAlertDialog(this, getString(R.string.alert), getString(R.string.error6),
						"Retry", new RetryClickListener(this));
				return;
			}

			playlist = items;
			currentIndex = 0;
			// Creates the player only on the first call, so later lists keep the same player.
			initPlayerFor(this);
			refreshWatermark(this);
			playWithResumePrompt(false);
			playbarController.show();
			break;
		}

		case 27:
		case 26: {
			ArrayList<MediaItem> items = (ArrayList<MediaItem>) dataPool;
			if (Utilities.isEmptyList(items)) {
				// Cleared on both outcomes, so a later playlist switch can start again.
				pendingSwitch = false;
				Utilities.showAlertDialog(this, getString(R.string.alert), getString(R.string.error6),
						"Close", new CloseClickListener(this));
				return;
			}

			if (resultCode == 27) {
				// The show's rows (seasons), fetched again: the next row is the next playlist.
				playlistRows = items;
				// Wraps to the first row after the last: with 3 rows, index 2 goes to 0.
				categoryRowIndex = categoryRowIndex + 1 < items.size() ? categoryRowIndex + 1 : 0;
				// The same params go on to the code 26 request for that row's videos.
				GlobalObject.dataManager.executeAsyncWithParams(items.get(categoryRowIndex).url, 26, this, params);
				return;
			}

			// the videos of the next playlist of a TV show
			pendingSwitch = false;
			playlist = items;
			currentIndex = 0;
			initPlayerFor(this);
			// true: the previous item ended, so the new row starts without the resume question.
			playWithResumePrompt(true);
			break;
		}

		case 5:
			// With no data the info page is not shown and the menu stays as it was.
			if (dataPool != null)
				playerMenu.showInfo((VideoGroup) dataPool);
			break;

		case 25:
			// the search inside the player was left
			playerMenu.restoreFocus();
			break;
		}
	}

	/**
	 * Sets up the content player and the ad controller, once.
	 */
	public static void initPlayerFor(MediaPlayerActivity activity) {

		if (activity.player == null) {
			activity.player = new z(activity);
			activity.player.setVideoSurfaceHolder(((SurfaceView) activity.findViewById(R.id.videoSurface)).getHolder());
			activity.player.addListener(activity);
			// The holder is not kept here; later code reaches it through
			// PlayerHolder.getInstance().
			new PlayerHolder(activity, activity.player, (ViewGroup) activity.findViewById(R.id.adContainer));
		}
	}

	/**
	 * Shows the player logo when the app settings ask for it (config showwm, playerlogourl).
	 */
	public static void refreshWatermark(MediaPlayerActivity activity) {

		ImageView watermark = (ImageView) activity.findViewById(R.id.watermark);
		// Both the flag and a non-empty URL are needed; otherwise the view is hidden so an earlier
		// logo does not linger.
		if (GlobalObject.showWatermark && GlobalObject.playerLogoUrl != null && GlobalObject.playerLogoUrl.length() > 0) {
			GlobalObject.imageLoader.displayImage(GlobalObject.playerLogoUrl, watermark);
			watermark.setVisibility(View.VISIBLE);
		} else {
			watermark.setVisibility(View.GONE);
		}
	}

	/**
	 * Offers Resume / Start over / Cancel when the current item has a saved position. autoAdvance
	 * (the previous item ended) skips the question and starts over.
	 */
	public void playWithResumePrompt(boolean autoAdvance) {

		MediaItem item = playlist.get(currentIndex);
		// saved in seconds, like the minimum duration of the app settings
		int savedPosition = Utilities.getIntPref(this, "resume_video_nodes", item.id) * 1000;

		// Stored before the dialog. For example, 90 saved seconds become 90000 ms. prepareAndPlay
		// uses the value unless starting over, then resets it to -1.
		if (!autoAdvance && GlobalObject.enableResumeVideos && savedPosition > 0) {
			resumePosition = savedPosition;
			Utilities.showThreeButtonDialog(this, item.title,
					"Resume from " + Utilities.formatElapsed(savedPosition) + "?",
					"Start over", "Cancel", "Resume",
					new AdCompleteListener(this), new CancelClickListener(this), new ExitConfirmListener(this));
		} else {
			// the same as "Start over": counts the video for the first ad and plays it
			new AdCompleteListener(this).onClick(null, 0);
		}
	}

	/**
	 * Plays the current item, from the resume position unless startOver.
	 */
	public void prepareAndPlay(boolean startOver) {

		MediaItem item = playlist.get(currentIndex);

		// A progress task left over from the previous item must not run against the new one.
		handler.removeCallbacks(progressTask);
		adPlaying = false;
		midRoll = false;
		adProgress = 0;
		// Fresh flags, one false per mid-roll time, so the breaks of the previous item do not
		// count as shown.
		adShownFlags = new ArrayList<Boolean>();
		if (item.midrollTimes != null) {
			for (int i = 0; i < item.midrollTimes.size(); i++)
				adShownFlags.add(false);
		}
		// Emptied so onPlayerStateChanged rebuilds the repeat-mode times for the new duration.
		adBreakTimes = new ArrayList<Integer>();

		findViewById(R.id.playerBgImg).setVisibility(View.GONE);
		findViewById(R.id.closedcaption).setVisibility(Utilities.isValidString(item.ccPath) && item.ccPath.length() > 0
				? View.VISIBLE : View.GONE);

		player.prepare(item.url);
		if (!startOver && resumePosition > 0)
			player.a(resumePosition);
		// Consumed here so the next item does not inherit this position.
		resumePosition = -1;
		player.setCaptionsEnabled(Utilities.getBooleanPref(this, "closecaption", "closecaption_onoff"));
		player.c(true);

		playbarController.setPlaylist(playlist, currentIndex);
		playerMenu.setPlaylist(playlist, currentIndex);
		// the playbar shown for the new video goes away after a while
		playerMenu.idleTimer.reset();
		Utilities.reportVideoView(item);

		// Progress checks begin one second after playback starts.
		handler.postDelayed(progressTask, 1000);
	}

	/**
	 * Starts a pre-roll if ads are due for the current item, else plays it.
	 */
	public static void playAfterAdCheck(MediaPlayerActivity activity, boolean startOver) {

		// A break started from here is always a pre-roll.
		activity.midRoll = false;
		if (activity.adsDue())
			showAdForActivity(activity);
		else
			activity.prepareAndPlay(startOver);
	}

	/**
	 * Starts an ad break: a mid-roll set up by ProgressUpdateTask, else a pre-roll. The content
	 * goes on when the break ends (resumeAfterAd).
	 */
	public static void showAdForActivity(MediaPlayerActivity activity) {

		// When ads are no longer due (settings, no ad holder), the content goes on directly.
		if (!activity.adsDue()) {
			activity.resumeAfterAd();
			return;
		}

		// If adPlaying is already set (a mid-roll prepared by ProgressUpdateTask), the id and
		// midRoll are kept. Otherwise this is a pre-roll with a new id.
		if (!activity.adPlaying) {
			activity.adTransactionId = Utilities.generateUniqueId(activity);
			activity.midRoll = false;
			activity.adPlaying = true;
		}

		if (activity.midRoll)
			activity.player.c(false);

		PlayerHolder.getInstance().playAd(activity.playlist.get(activity.currentIndex), activity.midRoll, activity.adTransactionId);
	}

	private boolean adsDue() {
		// showAds is checked both globally and per video, and an empty adTags list means no ads at
		// all.
		return GlobalObject.showAds && playlist.get(currentIndex).showAds && !GlobalObject.adTags.isEmpty()
				&& PlayerHolder.getInstance() != null;
	}

	/**
	 * The ad break ended: a mid-roll goes back to where the content was, a pre-roll starts the
	 * content.
	 */
	public void resumeAfterAd() {

		// Cleared first, so the next showAdForActivity starts a new break with a fresh id.
		adPlaying = false;
		if (midRoll) {
			player.a(adResumePosition);
			player.c(true);
		} else {
			// A pre-roll stood in front of the content, so a pending resume position is still
			// honoured.
			prepareAndPlay(false);
		}
	}

	public void playNext(boolean autoAdvance) {

		// Saved before the index moves, so the position goes to the item being left.
		saveProgress();
		// A finished item loses its resume entry, so it starts over next time.
		if (autoAdvance)
			Utilities.removeResumeVideo(this, playlist.get(currentIndex).id);
		if (currentIndex < playlist.size() - 1) {
			currentIndex++;
		} else if (tvShowIntent) {
			// The end of a TV show's playlist: its next row (season) is loaded (code 27, then 26).
			player.c(false);
			new FileLoadTask(this, "file_nextplaylistdata", new PlaylistLoadCallback(this)).execute();
			return;
		} else {
			// Other playlists wrap: after the last item comes the first.
			currentIndex = 0;
		}
		playWithResumePrompt(autoAdvance);
	}

	public void playPrevious() {

		saveProgress();
		// Wraps backward: index 0 goes to the last item.
		currentIndex = currentIndex == 0 ? playlist.size() - 1 : currentIndex - 1;
		playWithResumePrompt(false);
	}

	/**
	 * Plays items[index] picked in a playlist strip; sourceRow is not 0 for search results.
	 */
	public void replacePlaylist(int index, ArrayList<MediaItem> items, int sourceRow, int prevIndex) {

		// The strip stays open on the item now playing.
		if (sourceRow == 0 && index == prevIndex)
			return;

		// The item being left has its position saved before the list is replaced.
		MediaItem prev = playlist.get(currentIndex);
		// Both values are whole seconds; for example, 125400 ms becomes 125.
		int duration = (int) (player.getDuration() / 1000);
		int position = (int) (player.getCurrentPosition() / 1000);
		Utilities.saveResumePosition(this, prev, position, duration);
		Utilities.reportVideoTransition(items.get(index), prev, duration, position);

		// Copied, so later changes to the strip's list do not alter the list being played.
		playlist = new ArrayList<MediaItem>(items);
		currentIndex = index;
		playWithResumePrompt(false);
	}

	public void toggleCaptions() {

		if (player != null)
			player.setCaptionsEnabled(Utilities.getBooleanPref(this, "closecaption", "closecaption_onoff"));
	}

	public z getPlayerInstance() {
		return player;
	}

	/**
	 * Saves and reports where the current item was left, in seconds.
	 */
	private void saveProgress() {

		// Skipped until a duration is known, so a position is never saved against a zero length.
		if (player != null && !Utilities.isEmptyList(playlist) && player.getDuration() > 0) {
			Utilities.saveAndReportProgress(this, playlist.get(currentIndex), (int) (player.getDuration() / 1000),
					(int) (player.getCurrentPosition() / 1000));
		}
	}

	/**
	 * Leaves the player: back to the home screen at the same cell, or a new home screen after a
	 * deep link.
	 */
	public void exitActivity() {

		saveProgress();
		// A second call from onDestroy finds the handler and player null and does nothing more to
		// them.
		releasePlayer();

		if (deepLinkMode) {
			Intent home = new Intent(this, HomescreenActivity.class);
			// Returns to the show only for tvshow/episode ids; dy- ids also carry a showKey but go
			// to the plain home screen.
			if (showKey.length() > 0 && contentId != null && !contentId.startsWith("dy-")) {
				home.putExtra("backfrom_deeplinking_tvshow", true);
				home.putExtra("Tvshowkey", showKey);
				home.putExtra("episodeselected", startContentId);
			} else {
				home.putExtra("backfrom_deeplinking", true);
			}
			// Clears the task, so the new home screen is the only activity left.
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(home);
		} else {
			Intent data = new Intent();
			// The home screen gets the index played last, so it can return to that cell.
			data.putExtra("vodIdx", currentIndex);
			setResult(RESULT_OK, data);
		}

		finish();
	}

	private void releasePlayer() {

		if (handler != null) {
			// null removes every pending callback and message, including the progress task.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (PlayerHolder.getInstance() != null)
			PlayerHolder.getInstance().resetAds(false);
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

		// Runs only while the list is empty, that is, on the first ready state after
		// prepareAndPlay. With a 300 s interval and a 1000 s video, the times are 300, 600 and
		// 900; none falls at or after the end. The 1000L keeps the product in long arithmetic.
		if (playbackState == z.STATE_READY && adBreakTimes.isEmpty()
				&& GlobalObject.midAdRepeatMode && GlobalObject.midAdTimeInterval > 0) {
			// repeat mode: a mid-roll every midAdTimeInterval seconds
			for (int second = GlobalObject.midAdTimeInterval; second * 1000L < player.getDuration(); second += GlobalObject.midAdTimeInterval)
				adBreakTimes.add(second);
		} else if (playbackState == z.STATE_ENDED) {
			// A finished item moves on with autoAdvance, which skips the resume question.
			playNext(true);
		}
	}

	@Override
	public void onPlayerError(Exception error) {

		Utilities.showAlertDialog(this, getString(R.string.alert), "Sorry, this video cannot be played at the moment",
				"Close", new CloseClickListener(this));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only key-down events go to the menu first; a key the menu handles is not passed on.
		if (event.getAction() == KeyEvent.ACTION_DOWN && playerMenu.handleKey(event.getKeyCode(), event))
			return true;

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Back always leaves through exitActivity, which saves the position.
		exitActivity();
	}

	@Override
	public void onPause() {

		super.onPause();
		// Skipped when finishing, since the player is released on the way out.
		if (player != null && !isFinishing())
			player.c(false);
	}

	@Override
	public void onDestroy() {

		releasePlayer();
		super.onDestroy();
	}

	public static ArrayList<MediaItem> getPlaylist(MediaPlayerActivity activity) {
		return activity.playlist;
	}

	public static void setPlaylist(MediaPlayerActivity activity, ArrayList<MediaItem> list) {
		activity.playlist = list;
	}

	public static int getCurrentIndex(MediaPlayerActivity activity) {
		return activity.currentIndex;
	}

	/**
	 * There is no bounds check here; the index must fit the playlist in use.
	 */
	public static void setCurrentIndex(MediaPlayerActivity activity, int index) {
		activity.currentIndex = index;
	}

	public static String getStartContentId(MediaPlayerActivity activity) {
		return activity.startContentId;
	}

	public static boolean isDeepLinkMode(MediaPlayerActivity activity) {
		return activity.deepLinkMode;
	}

	public static void setReopened(MediaPlayerActivity activity, boolean reopened) {
		activity.reopened = reopened;
	}

	public static void setPlaylistRows(MediaPlayerActivity activity, ArrayList<MediaItem> rows) {
		activity.playlistRows = rows;
	}

	public static ArrayList<MediaItem> getPlaylistRows(MediaPlayerActivity activity) {
		return activity.playlistRows;
	}

	public static int getCategoryRowIndex(MediaPlayerActivity activity) {
		return activity.categoryRowIndex;
	}

	public static boolean isTvShowIntent(MediaPlayerActivity activity) {
		return activity.tvShowIntent;
	}

	public static void setPendingSwitch(MediaPlayerActivity activity, boolean pending) {
		activity.pendingSwitch = pending;
	}

	public static void setRowList(MediaPlayerActivity activity, ArrayList<MediaItem> rows) {
		activity.rowList = rows;
	}

	public static ArrayList<MediaItem> getRowList(MediaPlayerActivity activity) {
		return activity.rowList;
	}

	public static int getRowPosition(MediaPlayerActivity activity) {
		return activity.rowPosition;
	}

	public static void setResumePosition(MediaPlayerActivity activity, int position) {
		activity.resumePosition = position;
	}

	public static int getAdCount(MediaPlayerActivity activity) {
		return activity.adCount;
	}

	public static void setAdCount(MediaPlayerActivity activity, int count) {
		activity.adCount = count;
	}

	public static int getAdProgress(MediaPlayerActivity activity) {
		return activity.adProgress;
	}

	public static void setAdProgress(MediaPlayerActivity activity, int progress) {
		activity.adProgress = progress;
	}

	public static ArrayList<Boolean> getAdShownFlags(MediaPlayerActivity activity) {
		return activity.adShownFlags;
	}

	public static ArrayList<Integer> getAdBreakTimes(MediaPlayerActivity activity) {
		return activity.adBreakTimes;
	}

	public static void setAdTransactionId(MediaPlayerActivity activity, String transactionId) {
		activity.adTransactionId = transactionId;
	}

	public static void setMidRoll(MediaPlayerActivity activity, boolean isMidRoll) {
		activity.midRoll = isMidRoll;
	}

	public static void setAdResumePosition(MediaPlayerActivity activity, int position) {
		activity.adResumePosition = position;
	}

	public static void setAdPlaying(MediaPlayerActivity activity, boolean playing) {
		activity.adPlaying = playing;
	}

	public static z getPlayer(MediaPlayerActivity activity) {
		return activity.player;
	}

	public static Handler getHandler(MediaPlayerActivity activity) {
		return activity.handler;
	}
}
