/*
 * Runs a Snakes & Ladders screen whose images and sounds are downloaded as a zip into external
 * storage rather than bundled. onCreate reads the buy-in options from the intent and picks a
 * density folder from the screen height. It then shows the start view and, on a background thread,
 * either downloads and unpacks the art or goes straight to startGame when enough files already
 * exist. startGame builds every view background from those files on the UI thread and loads sounds
 * on another thread. startWithBuyIn hands the chosen buy-in to the game view, and closeGame frees
 * media and finishes the activity after a short delay.
 */
package com.brisaro.common.snakes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.ImmersiveActivity;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.SnakesBuyInsResponse;
import com.brisaro.common.snakes.connection.DownloadZip;
import com.brisaro.common.sounds.SoundPoolManager;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.util.AnalyticsUtils;
import unnamed.AppLog;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SnakesActivity extends ImmersiveActivity
{

	/** The setting (host:port) of the server the art zip is downloaded from; this machine by default. */
	public static final String ART_SERVER_PROPERTY = "snakes.art.server";
	/**
	 * Used only as the fallback of System.getProperty when building the download URL, so setting
	 * the property switches servers without code changes.
	 */
	public static final String DEFAULT_ART_SERVER = "127.0.0.1:18483";

	/**
	 * Help and exit dialog: option 0 just dismisses it, option 1 closes the game; the back key
	 * also opens it.
	 */
	public GeneralMessageDialog messageDialog;
	/**
	 * Set by initPaths to one of mdpi to xxxhdpi; it names both the local drawable folder and the
	 * zip that is downloaded.
	 */
	public String screenDensity;
	public FrameLayout   loadingLayout;
	public FrameLayout   resultLayout;
	public SnakesStartView               startView;
	public SnakesGameView               gameView;
	public SnakesWinnerView             winnerView;
	public FrameLayout   gameLayout;
	public MediaPlayer   bgMusicPlayer;
	/**
	 * Ends with a slash, so file names are appended directly.
	 */
	public String        drawablePath;
	public String        rawPath;
	/**
	 * Created on a background thread in startGame, so it can still be null when closeGame runs;
	 * closeGame releases and nulls it.
	 */
	public SoundPoolManager soundManager;
	public Button        helpButton;
	public SnakesBuyInsResponse buyInsResponse;
	/**
	 * Fixed to 1 in onCreate before initPaths, so every path and the zip name use the b1 folder.
	 */
	public int               variant;
	public String            accessCode;
	public String            userId;
	public final OkHttpClient           httpClient = new OkHttpClient();
	/**
	 * Circle-cropped avatar of the signed-in user, cached so loadAvatar skips a second download;
	 * cleared by closeGame.
	 */
	public Bitmap            avatarBitmap;
	

	/**
	 * bgMusicPlayer.setOnCompletionListener callback 
	 */
	private void onMusicCompleted(MediaPlayer mp)
	{
		if(bgMusicPlayer != null)
		{
			bgMusicPlayer.start();
		}
		AppLog.info("SnakesActivity", "onCompletion: loop background music");	
	}
	
	
	/**
	 * bgMusicPlayer.setOnPreparedListener callback 
	 */
	private void onMusicPrepared(MediaPlayer mp)
	{

		if(bgMusicPlayer != null)
		{
			bgMusicPlayer.start();
		}
	}

	/**
	 * Must run on the UI thread after initPaths and after the art exists under drawablePath, since
	 * every background is read from files there. gameView and winnerView are created here, so they
	 * stay null until startGame runs, which is why lifecycle methods check them.
	 */
	private void setupViews()
	{
		gameView = new SnakesGameView(this);
		winnerView = new SnakesWinnerView(this);

		setBackgroundImage(R.id.Lb, "snakes_ladders_ingame_shadow.png");
		setBackgroundImage(R.id.Mb, "snakes_ladders_loading_buttons_panel.png");

		//		loading layout images
		setBackgroundImage(R.id.Hc, "snakes_ladders_loading_button_label.png");
		setBackgroundImage(R.id.Ic, "snakes_ladders_loading_button_label.png");
		setBackgroundImage(R.id.Jc, "snakes_ladders_loading_button_label.png");

		setBackgroundImage(R.id.vb, "snakes_ladders_ingame_board_smaller.png");


		setBackgroundImage(R.id.ub, "snakes_ladders_ingame_pawn_blue.png");
		setBackgroundImage(R.id.ec, "snakes_ladders_ingame_pawn_red.png");

		setBackgroundImage(R.id.Pb, "snakes_ladders_player_card.png");
		setBackgroundImage(R.id.Kc, "snakes_ladders_player_card_avatar_dice_box.png");
		setBackgroundImage(R.id.Ub, "snakes_ladders_player_levelbar_empty.png");

		setBackgroundImage(R.id.Rb, "snakes_ladders_player_card_avatar_dice_box_disable.png");

		setBackgroundImage(R.id.Nc, "snakes_ladders_player_card_pawn_red.png");
		setBackgroundImage(R.id.Yb, "snakes_ladders_player_card.png");

		setBackgroundImage(R.id.Zb, "snakes_ladders_player_card_avatar_dice_box_disable.png");
		setBackgroundImage(R.id.bc, "snakes_ladders_player_levelbar_empty.png");
		setBackgroundImage(R.id.Lc, "snakes_ladders_player_card_avatar_dice_box.png");

		setBackgroundImage(R.id.Mc, "snakes_ladders_player_card_pawn_blue.png");

		setBackgroundImage(R.id.Hb, "snakes_ladders_emoticons_popup_list.png");
		setBackgroundImage(R.id.Dc, "snakes_ladders_dialogue_avatar_box.png");
		// Each button gets a state list built from a normal and a pressed image, so touching it
		// swaps the image.
		Drawable replayBG = Drawable.createFromPath(drawablePath + "snakes_ladders_replay_button.png");
		Drawable replayBG2 = Drawable.createFromPath(drawablePath + "snakes_ladders_replay_button_pressed.png");
		findViewById(R.id.zc).setBackgroundDrawable(createButtonBackground(replayBG, replayBG2));

		Drawable endBG = Drawable.createFromPath(drawablePath + "snakes_ladders_end_button.png");
		Drawable endBG2 = Drawable.createFromPath(drawablePath + "snakes_ladders_end_button_pressed.png");
		findViewById(R.id.wc).setBackgroundDrawable(createButtonBackground(endBG, endBG2));


		Drawable emotionsBG = Drawable.createFromPath(drawablePath + "snakes_ladders_emoticons_button.png");
		Drawable emotionsBG2 = Drawable.createFromPath(drawablePath + "snakes_ladders_emoticons_button_pressed.png");
		findViewById(R.id.Sb).setBackgroundDrawable(createButtonBackground(emotionsBG, emotionsBG2));

		Drawable rollBG = Drawable.createFromPath(drawablePath + "snakes_ladders_roll_button.png");
		Drawable rollBG2 = Drawable.createFromPath(drawablePath + "snakes_ladders_roll_button_pressed.png");
		findViewById(R.id.Bb).setBackgroundDrawable(createButtonBackground(rollBG, rollBG2));

		findViewById(R.id.Ec).setBackgroundDrawable(createButtonBackground(Drawable.createFromPath(drawablePath + "snakes_ladders_loading_button.png"), Drawable.createFromPath(drawablePath + "snakes_ladders_loading_button_pressed.png")));
		findViewById(R.id.Fc).setBackgroundDrawable(createButtonBackground(Drawable.createFromPath(drawablePath + "snakes_ladders_loading_button.png"), Drawable.createFromPath(drawablePath + "snakes_ladders_loading_button_pressed.png")));
		findViewById(R.id.Gc).setBackgroundDrawable(createButtonBackground(Drawable.createFromPath(drawablePath + "snakes_ladders_loading_button.png"), Drawable.createFromPath(drawablePath + "snakes_ladders_loading_button_pressed.png")));


		((ImageView)findViewById(R.id.Vb)).setImageDrawable(createLevelBar());
		((ImageView)findViewById(R.id.cc)).setImageDrawable(createLevelBar());



		AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.SL_Start);

	}

	/**
	 * Order of addState matters: a StateListDrawable uses the first matching entry, and the empty
	 * state set matches anything, so adding it first would hide the pressed image. Switching away
	 * from a state fades out over 333 ms.
	 */
	public static StateListDrawable createButtonBackground(Drawable normal, Drawable pressed)
	{

		StateListDrawable sld = new StateListDrawable();
		sld.setExitFadeDuration(333);
		sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
		sld.addState(new int[]{}, normal);
		return sld;
	}

	/**
	 * Sets up the views, loads the sounds in the background and notifies the start view
	 */
	public final void startGame()
	{
		runOnUiThread(this::setupViews);

		//sound init
		new Thread()
		{
			public void run()
			{
				// Sound ids 0 to 3 and 5 to 8 map to ogg files under rawPath; id 4 has no entry.
				HashMap<Integer, CommonSoundResource> resources = new HashMap<>();
				resources.put(0, new CommonSoundResource(rawPath + "snake_die_roll_full.ogg"));
				resources.put(1, new CommonSoundResource(rawPath + "snake_backwards.ogg"));
				resources.put(2, new CommonSoundResource(rawPath + "snake_ladder.ogg"));
				resources.put(3, new CommonSoundResource(rawPath + "snake_move.ogg"));
				resources.put(5, new CommonSoundResource(rawPath + "snake_hiss.ogg"));
				resources.put(6, new CommonSoundResource(rawPath + "snake_lose.ogg"));
				resources.put(7, new CommonSoundResource(rawPath + "snake_win.ogg"));
				resources.put(8, new CommonSoundResource(rawPath + "snake_opponent_found.ogg"));
				// The listener only times the load: onLoadStart records the clock and
				// onLoadComplete logs the elapsed milliseconds.
				soundManager = new SoundPoolManager(new SoundPoolManager.SoundLoadListener()
				{
					long startTime;

					@Override
					public void onLoadComplete()
					{
						long endTime = System.currentTimeMillis();
						long duration = endTime - startTime;
						AppLog.info("SnakesActivity", "Sounds loaded: " + (duration));

					}

					@Override
					public void onLoadStart()
					{
						startTime = System.currentTimeMillis();
						AppLog.info("SnakesActivity", "Start loading Sounds");

					}
				}, resources, 0.9F);
			}

		}.start();

		// Runs on the calling thread right after posting setupViews and starting the sound thread,
		// so it does not wait for either to finish.
		startView.onResourcesLoaded();
	}
	
	
	/**
	 * Calculates the scale of a dialog view in order to fit at the screen
	 */
	public float calcDialogScale(View dialogView, float screenPercentage)
	{
		Point size = new Point();
		CommonApplication.getInstance().getDisplay().getSize(size);
		// Taking the longer side as width and the shorter as height gives the same result in
		// either orientation.
		int screenWidth = Math.max(size.x, size.y);
		int screenHeight = Math.min(size.x, size.y);
		// An unmeasured view has height 0; returning 1 avoids dividing by zero and leaves the view
		// unscaled.
		if (dialogView.getHeight() == 0)
		{
			return 1;
		}

		// Example on a 1920x1080 screen with percentage 0.14: a 200x100 view gets 151.2 / 100 =
		// 1.512, and its width of 302 fits, so that scale is kept. A 2000x100 view would be 3024
		// wide, so the branch below gives 1785.6 / 2000 = 0.8928.
		float dialogScale = (screenHeight * screenPercentage) / dialogView.getHeight();

		if (dialogScale * dialogView.getWidth() > screenWidth)
		{
			dialogScale = ((screenWidth * 0.93f) / dialogView.getWidth());
		}

		AppLog.info("debug",
				"-- Dialog Scale Calc --" +
						"\n\tScreen W/H: " + screenWidth +
						"/" + screenHeight +
						"\n\tScale: " + dialogScale +
						"\n\tView W/H: " + dialogView.getWidth() +
						"/" + dialogView.getHeight() +
						"\n\tView New W/H: " + (dialogView.getWidth() * dialogScale) +
						"/" + (dialogView.getHeight() * dialogScale));
		return dialogScale;
	}

	/**
	 * Static accessor used from the anonymous download thread.
	 */
	public static String getDensityName(SnakesActivity snakesActivity)
	{
		return snakesActivity.screenDensity;
	}

	/**
	 * Only the game and result layouts are hidden; loadingLayout keeps its current visibility.
	 */
	public final void showStartScreen()
	{
		gameLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.GONE);
		startView.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// If the application is not initialised, the method returns before setContentView, so
		// every view field stays null.
		if (!CommonApplication.getInstance().initialized)
		{
			return;
		}
		setContentView(R.layout.j);

		accessCode = CommonApplication.getInstance().getMainResponse().access_code;
		userId = String.valueOf(CommonApplication.getInstance().getMainResponse().general_uid);

		String buyInsResponseJsonString = getIntent().getStringExtra("SnakesBuyInOptionsResponse");

		// Gson returns null for a null string, so a missing extra leaves buyInsResponse null.
		buyInsResponse = CommonApplication.getGson().fromJson(buyInsResponseJsonString, SnakesBuyInsResponse.class);
		variant = 1;

		// Must come before the download thread starts, because that thread lists drawablePath.
		initPaths();

		//init views
		loadingLayout = (FrameLayout)findViewById(R.id.fc);
		resultLayout = (FrameLayout)findViewById(R.id.Ib);
		gameLayout = (FrameLayout)findViewById(R.id.tc);
		startView = new SnakesStartView(SnakesActivity.this);

		showStartScreen();

		helpButton = (Button)findViewById(R.id.Cc);
		helpButton.setOnClickListener(view -> messageDialog.show());

		helpButton.setAlpha(0f);
		// The scale needs the measured size, so it is applied on the first global layout. The
		// listener removes itself so it runs only once, then fades the button in over 333 ms after
		// a 1333 ms delay. It scales the button about its top-left corner so its height becomes
		// 14% of the short screen side.
		helpButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				getHelpButton(SnakesActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ObjectAnimator helpButton = ObjectAnimator.ofFloat(getHelpButton(SnakesActivity.this), View.ALPHA, 0.0f, 1f).setDuration(333);
				helpButton.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
				helpButton.setStartDelay(1333);
				helpButton.start();
				float scale = calcDialogScale(getHelpButton(SnakesActivity.this), 0.14f);
				getHelpButton(SnakesActivity.this).setPivotX(0);
				getHelpButton(SnakesActivity.this).setPivotY(0);
				getHelpButton(SnakesActivity.this).setScaleX(scale);
				getHelpButton(SnakesActivity.this).setScaleY(scale);
			}
		});

		messageDialog = new GeneralMessageDialog(this,
				R.string.v2,
				R.string.v2,
				new int[]{R.layout.J, R.layout.K},
				new int[]{R.string.b0,R.string.W3});
		messageDialog.addListener(optionIndex ->
		{

			if (optionIndex == 0)
			{
				messageDialog.dismiss();
			}
			else if (optionIndex == 1)
			{
				closeGame();
			}
		});

		// Listing the folder and downloading are blocking I/O, so they run off the UI thread.
		new Thread()
		{
			public void run()
			{
				AppLog.debug("Files", "Path: " + drawablePath);
				File directory = new File(drawablePath);
				File[] files = directory.listFiles();
				if (files != null)
				{
					AppLog.debug("Files", "Size: " + files.length);
				}

				// Checks if the resource files are already downloaded
				if (files == null || files.length < 20)
				{
					DownloadZip downloadZip = new DownloadZip("http://" + System.getProperty(ART_SERVER_PROPERTY, DEFAULT_ART_SERVER) + "/snakes/android.b" + variant + ".drawable-" + getDensityName(SnakesActivity.this) + ".zip", getExternalFilesDir(null) + "/snakes/b" + variant, new DownloadZip.DownloadAndUnZipProgress()
					{
						@Override
						public void onStart()
						{
							AppLog.info("SnakesActivity", "Start Thread: onDone()");
							startGameFor(SnakesActivity.this);
						}

						@Override
						public void onPercent(final int p)
						{

							// The start view is a view, so progress is handed to the UI thread
							// before it is shown.
							runOnUiThread(() -> updateProgress(p));
						}

						private void updateProgress(int p)
						{
							getStartView(SnakesActivity.this).setProgress(p);
						}


						@Override
						public void onError(Exception e)
						{
							// A download failure is shown to the user, logged, counted in
							// analytics and ends the game.
							AppLog.info("SnakesActivity", "Start Thread: onFail(): " + e);
							CommonApplication.getInstance().showToast("Snakes & Ladders has experienced a problem.\nPlease try again!", true);
							CommonApplication.getInstance().logException(e);
							AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.SL_StartFail);
							closeGame();
						}
					});
					// Exceptions thrown out of download are handled like onError, but without the
					// analytics event.
					try
					{
						downloadZip.download();
					}
					catch (Exception e)
					{
						CommonApplication.getInstance().logException(e);
						e.printStackTrace();
						CommonApplication.getInstance().showToast("Snakes & Ladders has experienced a problem.\nPlease try again!", true);
						closeGame();
					}

				}
				else
				{
					startGameFor(SnakesActivity.this);
				}

			}
		}.start();

	}

	public static Button getHelpButton(SnakesActivity snakesActivity)
	{
		return snakesActivity.helpButton;
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Listeners are removed so the dialog no longer calls back into the destroyed activity.
		if (messageDialog != null)
		{
			messageDialog.removeAllListeners();
		}
		if (gameView != null)
		{
			gameView.release();
		}
	}

	

	@Override
	public void onPause()
	{
		super.onPause();
		if (gameView != null)
		{
			gameView.pause();
		}

		// isMusicPlaying guards the player's state checks, so pausing is only tried on a player
		// that reports playing.
		if (isMusicPlaying())
		{
			bgMusicPlayer.pause();
		}
	}

	
	@Override
	public void onResume()
	{
		super.onResume();
		// The game is resumed only while the winner view is not showing.
		if (gameView != null && winnerView != null && !winnerView.isShowing())
		{
			gameView.onResume();
		}
		// Runs on every resume. When no player exists yet, this call can wait for the music file
		// before returning.
		startBackgroundMusic();
	}

	/**
	 * Picks the density folder from the screen height and builds the paths
	 * of the downloaded drawables and raw resources under the /snakes folder
	 */
	public final void initPaths()
	{
		int height = CommonApplication.getInstance().getDisplayMetrics().heightPixels;

		// heightPixels follows the current orientation. For example, 720 gives xhdpi, 1080 gives
		// xxhdpi, and 1600 falls through to xxhdpi.
		if (height <= 320)
		{
			screenDensity = "mdpi";
		}
		else if (height <= 480)
		{
			screenDensity = "hdpi";
		}
		else if (height <= 768)
		{
			screenDensity = "xhdpi";
		}
		else if (height <= 1080)
		{
			screenDensity = "xxhdpi";
		}
		else if (height <= 1440)
		{
			screenDensity = "xxxhdpi";
		}
		else
		{ //fallback
			screenDensity = "xxhdpi";
		}
		// Example: <external files>/snakes/b1/drawable-xxhdpi/ and <external
		// files>/snakes/b1/raw/.
		drawablePath = getExternalFilesDir(null) + "/snakes/b" + variant + "/drawable-" + screenDensity + "/";
		rawPath = getExternalFilesDir(null) + "/snakes/b" + variant + "/raw/";
	}

	/**
	 * Called to load the avatar picture from url
	 */
	public void loadAvatar(String userId, ImageView profileImage)
	{
		if (userId.equals(this.userId) && avatarBitmap != null)
		{
			return;
		}

		// The requested image size is 14% of the device screen height. Long.parseLong throws
		// NumberFormatException for a non-numeric id.
		String imgQuery = new GetGeneralUserProfileImageRequest(Long.parseLong(userId), (int)(Constants.DEVICE_SCREEN_HEIGHT * 0.14f)).getImgQuery();

		Request request = new Request.Builder().url(imgQuery).build();

		Call call = httpClient.newCall(request);

		FirebasePerfOkHttpClient.enqueue(call, new Callback()
		{
			// Failures are ignored, so the image view keeps whatever it showed before.
			@Override
			public void onFailure(Call call, IOException e)
			{
			}

			@Override
			public void onResponse(Call call, Response response)
			{
				// Runs on an OkHttp thread.
				if (response.isSuccessful())
				{
					// decodeStream can return null for data it cannot decode; such a response is
					// ignored.
					Bitmap resource = BitmapFactory.decodeStream(response.body().byteStream());
					if (resource == null)
					{
						return;
					}
					// The cached crop keeps the source bitmap (freeRes false) and happens before
					// the UI crop is posted, because the UI crop recycles the source.
					if (userId.equals(getUserId(SnakesActivity.this)))
					{
						avatarBitmap = circleCrop(resource, false);
					}
					runOnUiThread(() -> setAvatarBitmap(profileImage, resource));
				}
			}

			private void setAvatarBitmap(ImageView profileImage, Bitmap resource)
			{
				// Recycles the source after cropping, so the source must not be used afterwards.
				profileImage.setImageBitmap(circleCrop(resource, true));
			}
		});
	}
	
	/**
	 * Checks if the background music is playing
	 */
	public boolean isMusicPlaying()
	{
		boolean returnMe = false;
		try
		{
			// isPlaying throws IllegalStateException when the player is in an invalid state; that
			// case is treated as not playing.
			if (bgMusicPlayer != null && bgMusicPlayer.isPlaying())
			{
				returnMe = true;
			}
		}
		catch (IllegalStateException e)
		{
		}
		return returnMe;
	}
	
	public final void closeGame()
	{
		// Finishing is deferred by 444 ms so the cleanup below runs first. It relies on
		// helpButton, which onCreate sets.
		helpButton.postDelayed(this::exitActivity,444);
		if (winnerView!= null)
		{
			winnerView.hide();
		}
		// A null game view counts as a normal exit, as does a finished game.
		if(gameView != null && !gameView.gameFinished)
		{
			AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.SL_Cancel_Game_BF);
		}
		else
		{
			AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.SL_Exit_Game_Normal);
		}
		if (gameView!= null)
		{
			gameView.release();
		}

		if (bgMusicPlayer != null)
		{
			// Listeners are cleared before stopping, so neither callback can restart playback.
			bgMusicPlayer.setOnCompletionListener(null);
			bgMusicPlayer.setOnPreparedListener(null);
			try
			{
				bgMusicPlayer.stop();
				bgMusicPlayer.release();

				AppLog.warn("SnakesActivity", "CLOSE_BG_MUSIC!");
			}
			catch (IllegalStateException e)
			{
				AppLog.error("SnakesActivity", "onChainEventOccurred: ", e);
			}
			finally
			{
				// Nulled in finally so a failed stop still leaves no reference; later calls to
				// closeGame then skip this block.
				bgMusicPlayer = null;
			}
		}

		if (soundManager != null)
		{
			soundManager.release();
			soundManager = null;
		}

		avatarBitmap = null;
	}

	private void exitActivity(){
		finish();
	}

	/**
	 * We create a level bar
	 */
	public Drawable createLevelBar()
	{
		try
		{
			Drawable clippedDrawable =  Drawable.createFromPath(drawablePath +"snakes_ladders_player_levelbar_full.png");
			ClipDrawable clipDrawable = new ClipDrawable(clippedDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
			LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{clipDrawable});
			layerDrawable.setId(0, android.R.id.progress);
			return layerDrawable;
		}
		catch (Exception e){
			Drawable clippedDrawable =  new ColorDrawable(Color.parseColor("#c8b96a29"));
			ClipDrawable clipDrawable = new ClipDrawable(clippedDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
			LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{clipDrawable});
			layerDrawable.setId(0, android.R.id.progress);
			return layerDrawable;
		}

	}
	/**
	 * The game is initialised when the collapse animation starts, not when it ends. isFinishing
	 * stops it from initialising after close has begun.
	 */
	public void startWithBuyIn(SnakesBuyInsResponse response, int buyinIndex)
	{
		loadingLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);
		gameLayout.setVisibility(View.GONE);

		// Colapsing animation
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator loadingCollapseAnimation = ObjectAnimator.ofFloat(loadingLayout, "alpha", 1f, 0f).setDuration(333);
		loadingCollapseAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		animatorSet.playTogether(loadingCollapseAnimation);

		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				if(isFinishing()){
					return;
				}
				// Starts the game with the chosen buy-in
				if(getGameView(SnakesActivity.this) == null || response == null){
					CommonApplication.getInstance().showToast("Snakes & Ladders has experienced a problem.\nPlease try again!", true);
					closeGameFor(SnakesActivity.this);
					return;

				}
				getGameView(SnakesActivity.this).initGame(response, buyinIndex, getAccessCode(SnakesActivity.this),getUserId(SnakesActivity.this));

				// Index 0 and 1 log their own events; any other index logs the third.
				if(buyinIndex == 0){
					AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.SL_BuyIn_500);
				}
				else if(buyinIndex == 1){
					AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.SL_BuyIn_1000);
				}
				else{
					AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.SL_BuyIn_2000);
				}
			}
		});

		animatorSet.start();
	}
	
	/**
	 * Crops to a square of the shorter side. The oval is drawn first, and SRC_IN keeps the
	 * bitmap's pixels only inside it. The bitmap is centred, so a 300x200 input gives size 200,
	 * left -50, top 0, trimming 50 px from each side.
	 */
	public Bitmap circleCrop(Bitmap bitmap, boolean freeRes)
	{
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		Rect rect = new Rect(0, 0, size, size);
		canvas.drawOval(new RectF(rect), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		int left = (size - bitmap.getWidth()) / 2;
		int top = (size - bitmap.getHeight()) / 2;
		canvas.drawBitmap(bitmap, left, top, paint);

		if(freeRes){
			bitmap.recycle();
		}
		return output;
	}

	public static String getAccessCode(SnakesActivity snakesActivity)
	{
		return snakesActivity.accessCode;
	}
	public static String getUserId(SnakesActivity snakesActivity)
	{
		return snakesActivity.userId;
	}

	public static void closeGameFor(SnakesActivity snakesActivity)
	{
		snakesActivity.closeGame();
	}

	public void onCloseRequested()
	{
		closeGame();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back presses are ignored once finishing has started.
		if (isFinishing())
		{
			return;
		}

		// With the winner view up, back closes the game directly; otherwise it opens the help and
		// exit dialog.
		if (winnerView != null && winnerView.isShowing())
		{
			closeGame();
		}
		else if (messageDialog != null)
		{
			messageDialog.show();
		}
	}

	public static SnakesGameView getGameView(SnakesActivity snakesActivity)
	{
		return snakesActivity.gameView;
	}
	public static SnakesStartView getStartView(SnakesActivity snakesActivity)
	{
		return snakesActivity.startView;
	}

	public static void startGameFor(SnakesActivity snakesActivity)
	{
		snakesActivity.startGame();
	}

	/**
	 * Needs gameView, which exists only after startGame.
	 */
	public void rebuy()
	{
		gameView.restartGame();
		AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.SL_Rebuy_Press);
	}

	/**
	 * For callers off the UI thread; closeGame touches views and must run on the UI thread.
	 */
	public void endGameOnUiThread()
	{

		runOnUiThread(this::endGame);
	}
	

	private void endGame()
	{
		closeGame();
		CommonApplication.getInstance().showToast("Snakes game has ended.", true);
	}
	


	public void startBackgroundMusic()
	{
		// Respects the app-wide music setting; an existing player is simply resumed below.
		if (!CommonApplication.isMusicEnabled())
		{
			return;
		}
		if (bgMusicPlayer == null)
		{
			try
			{
				File f = new File(rawPath + "snake_bg_music.ogg");
				int i = 0;
				// Waits up to about three seconds for the music file to appear
				while (!f.exists() && i < 9)
				{
					try
					{
						Thread.sleep(333);
						i++;
					}
					catch (Exception e)
					{

					}
				}
				if (!f.exists())
				{
					return;
				}
				// MediaPlayer.create returns an already prepared player or null, so playback
				// is started directly below and looped through onMusicCompleted.
				bgMusicPlayer = MediaPlayer.create(this, Uri.parse(rawPath + "snake_bg_music.ogg"));

				if (bgMusicPlayer == null)
				{
					return;
				}
				// Both channels play at 0.16 volume.
				bgMusicPlayer.setVolume(0.16F, 0.16F);

				bgMusicPlayer.setOnPreparedListener(this::onMusicPrepared);
				bgMusicPlayer.setOnCompletionListener(this::onMusicCompleted);
				bgMusicPlayer.start();
				AppLog.info("SnakesActivity", "startBackgroundMusic() Load and Play");
			}
			catch (Exception e)
			{
				AppLog.error("SnakesActivity", "startBackgroundMusic: Error at bg music! ", e);
				CommonApplication.getInstance().logException(e);
			}
		}
		else
		{
			bgMusicPlayer.start();
			AppLog.info("SnakesActivity", "startBackgroundMusic() Play");
		}
	}

	/**
	 * winnerView is created in setupViews, so this only works after startGame.
	 */
	public void showWinner(String winnerName, long winnings, boolean userWon, long balance, long firstPrize, int rake)
	{
		winnerView.show(winnerName, winnings, userWon, balance, firstPrize, rake);
	}

	public void clearWinnerView()
	{
		winnerView.hide();
	}

	public void setBackgroundCompat(View view,Drawable drawable)
	{
		// setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			view.setBackground(drawable);
		}
		else
		{
			view.setBackgroundDrawable(drawable);
		}
	}
	/**
	 * Helper method to set the correct background drawable by API version
	 */
	public void setBackgroundImage(int id, String drawableName)
	{
		// The file is read from drawablePath plus the name, and the id must exist in the current
		// layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			findViewById(id).setBackground(Drawable.createFromPath(drawablePath + drawableName));

		}
		else
		{
			findViewById(id).setBackgroundDrawable(Drawable.createFromPath(drawablePath + drawableName));
		}
	}
}
