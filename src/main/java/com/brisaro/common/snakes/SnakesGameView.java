/*
 * Runs a two-player snakes-and-ladders board on top of an activity's views: it caches those views,
 * computes 29 screen slots per player once the board is laid out, and keeps a TCP connection to a
 * game server. Connection status callbacks authenticate and show or hide a reconnecting overlay,
 * and room-data messages are parsed and handed to the UI thread, where updateRoom sets names,
 * cards, turn timers and pawn positions. Each die result becomes one chained animation built by
 * movePawn: dice flicker and scale, then a walk along the squares, then an optional curved jump.
 * Shared fields such as ownPosition, rollPending, movementEnabled and roomData carry state between
 * these steps. initGame must run first, since its layout callback fills the slot tables that every
 * move reads.
 */
package com.brisaro.common.snakes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.responses.SnakesBuyInsResponse;
import com.brisaro.common.snakes.animation.AnimatorPath;
import com.brisaro.common.snakes.animation.PathWrapperView;
import com.brisaro.common.snakes.animation.PolyBezierPathUtil;
import com.brisaro.common.snakes.animation.PolyPointF;
import com.brisaro.common.snakes.connection.AbstractConnection;
import com.brisaro.common.snakes.connection.TCPConnection;
import com.brisaro.common.snakes.object.Pawn;
import com.brisaro.common.snakes.object.ScenarioPair;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.gs.snake.protocol.Client;
import com.brisaro.gs.snake.protocol.Server;
import com.google.protobuf.ByteString;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Snakes and ladders game view
 */
public class SnakesGameView
{

	/**
	 * The hosting activity, used for view lookups, the drawable path, sounds, avatars, dialog
	 * scaling and the winner screen; its isFinishing flag guards most animation callbacks.
	 */
	public final SnakesActivity activity;

	/**
	 * Board variant: animatePawnMove has jump shapes only for variant 1, and sendAuthMessage sends
	 * this value as both variant and version.
	 */
	public int variant = 1;

	/** Socket connection to the game server */
	public TCPConnection connection;

	/** Display containers */
	public FrameLayout rootLayout, boardLayout;
	/** Button containers */
	public Button rollButton, connectButton, pawnToggleButton, scenarioButton, emoticonShowButton, emoticonHideButton;
	/** Dices top-views */
	public FrameLayout diceLayerA, diceLayerB;
	/** Player avatars top-views */
	public ImageView avatarA, avatarB;
	/** Winner badge and timer bar top-views */
	public ImageView winnerBadgeA, timerBarA, winnerBadgeB, timerBarB;
	/**
	 * nameA shows the local player and nameB the rival; both are set from room data, and nameB
	 * shows a waiting label while only one player is in the room.
	 */
	public TextView nameA, nameB;
	public FrameLayout boardFade;

	/**
	 * Shown by the end handler of a move to mark whose turn it is, and hidden again by resetBoard
	 * and the first snapshot after connecting.
	 */
	public ImageView playingBadgeA, playingBadgeB;

	public FrameLayout playerCardA, playerCardB;

	/** Pawn and emoji layers */
	public ImageView pawnA, pawnB, emojiA, emojiB;

	/** Emoticon panel and reconnecting overlay */
	public LinearLayout emoticonPanel;
	public View emoticonOverlay;
	public TextView reconnectingText;

	/**
	 * Full file paths of the 14 emoticon images; sendEmojiMessage and showEmoji both use the array
	 * index as the emoji id, so reordering changes which image a received index shows.
	 */
	public String[] emoticonPaths;

	/** Dice resources */
	public Drawable[] diceDarkDrawables, diceWhiteDrawables;

	/** Game related state */
	public boolean movementEnabled = false;
	/**
	 * Slot 0 is the start square and slots 1 to 28 are board squares; the entries stay null until
	 * the board layout callback in initGame fills them, so movePawn and resetBoard need that
	 * callback to have run.
	 */
	public Pawn[] ownPawns = new Pawn[29];
	/**
	 * Rival slots use the same indexing with slightly shifted coordinates, so both pawns stay
	 * visible when they share a square.
	 */
	public Pawn[] rivalPawns = new Pawn[29];
	/**
	 * Square index 0 to 28 of the local pawn; movePawn sets it to the server's final square as
	 * soon as a move is built, before its animation plays.
	 */
	public int ownPosition = 0;
	public int rivalPosition = 0;
	/**
	 * Subscription tied to player one's side: the turn timer from startTimeoutBar or the dice
	 * flicker from animateDiceRoll, whichever was made last; disposing it stops that stream.
	 */
	public Disposable playerOneTimeout;
	public Disposable playerTwoTimeout;
	/**
	 * True while the local player may roll; a roll click needs this and a fully opaque button, and
	 * the end of a move re-enables the button only when this is set.
	 */
	public boolean rollPending = false;
	/**
	 * Sent in the auth message; cleared before fresh connects and set once a room snapshot has
	 * been applied.
	 */
	public boolean isRejoin = true;
	/**
	 * Scripted moves replayed by clicks on the view with id Cb; scenarioIndex points at the next
	 * entry to play.
	 */
	public List<ScenarioPair> scenarios;
	public int scenarioIndex = 0;
	/**
	 * Game type sent in the auth message; it stays null when GAME_ID matches none of the four
	 * constructor branches.
	 */
	public Client.Game gameType;
	public String authToken;
	/**
	 * Subscription behind the animated reconnecting text; disposing it fades the overlay out
	 * through its dispose action.
	 */
	public Disposable reconnectTimer;
	/**
	 * Holds the room's turn deadline as sent by the server; turn bars take their length from
	 * server time minus this value.
	 */
	public long remainingTime;

	/**
	 * Last snapshot that had a turn deadline or a finished state; the end handler of a move reads
	 * it to restart the turn bar or show the winner, and clears it after a win.
	 */
	public Server.RoomDataMessage roomData;
	public SnakesBuyInsResponse buyInResponse;
	/**
	 * Index into buyInResponse.buyInOptions; that option's diamonds go into the auth message and
	 * the winner screen.
	 */
	public int buyInIndex;
	public String localPlayerId;
	/**
	 * Set on a WaitForRebuy state so that the next Playing state logs a rebuy success once.
	 */
	public boolean rebuyWaiting = false;
	public boolean gameFinished = false;
	/**
	 * Local moves since the last win; logged with the finish event and then reset to 0.
	 */
	public int moveCount = 0;
	/**
	 * Wall-clock time of the last CONNECTED status; the first snapshot of a new game uses it to
	 * log whether an opponent was found within ten seconds.
	 */
	public long waitStartTime = 0;

	/**
	 * Owns every Rx subscription started here; release disposes it, and RxJava disposes anything
	 * added to a disposed composite straight away.
	 */
	public final CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Builds all visual state but opens no connection; initGame later supplies the buy-in data and
	 * starts the connection.
	 */
	public SnakesGameView(final SnakesActivity activity)
	{

		this.activity = activity;

		// Maps the build's game id to the protocol enum; any other id leaves gameType null.
		if (Constants.GAME_ID == GameId.BLACKJACK)
			gameType = Client.Game.Blackjack;
		else if (Constants.GAME_ID == GameId.ROULLETE)
			gameType = Client.Game.Roulette;
		else if (Constants.GAME_ID == GameId.POKER)
			gameType = Client.Game.Poker;
		else if (Constants.GAME_ID == GameId.BACCARAT)
			gameType = Client.Game.Baccarat;

		// prepare resources
		diceDarkDrawables = new Drawable[]
		{
				null,
				Drawable.createFromPath(activity.drawablePath + "snakes_ladders_dice_dark_1.png"),
				Drawable.createFromPath(activity.drawablePath + "snakes_ladders_dice_dark_2.png"),
				Drawable.createFromPath(activity.drawablePath + "snakes_ladders_dice_dark_3.png"),
				Drawable.createFromPath(activity.drawablePath + "snakes_ladders_dice_dark_4.png"),
				Drawable.createFromPath(activity.drawablePath + "snakes_ladders_dice_dark_5.png"),
				Drawable.createFromPath(activity.drawablePath + "snakes_ladders_dice_dark_6.png") };
		// Slot 0 of both dice arrays is null so that a die value 1 to 6 indexes its face directly;
		// dark faces are used for side 0 (local) and white for side 1 (rival).
		diceWhiteDrawables = new Drawable[]
		{
				null,
				Drawable.createFromPath(activity.drawablePath + "snakes_ladders_dice_white_1.png"),
				Drawable.createFromPath(activity.drawablePath + "snakes_ladders_dice_white_2.png"),
				Drawable.createFromPath(activity.drawablePath + "snakes_ladders_dice_white_3.png"),
				Drawable.createFromPath(activity.drawablePath + "snakes_ladders_dice_white_4.png"),
				Drawable.createFromPath(activity.drawablePath + "snakes_ladders_dice_white_5.png"),
				Drawable.createFromPath(activity.drawablePath + "snakes_ladders_dice_white_6.png") };

		emoticonPaths = new String[]
		{
				activity.drawablePath + "snakes_ladders_emoticons_shocked.png", activity.drawablePath + "snakes_ladders_emoticons_sick.png", activity.drawablePath + "snakes_ladders_emoticons_silly.png", activity.drawablePath + "snakes_ladders_emoticons_sad.png", activity.drawablePath + "snakes_ladders_emoticons_laughcry.png", activity.drawablePath + "snakes_ladders_emoticons_kiss.png",
				activity.drawablePath + "snakes_ladders_emoticons_laughsweatdrop.png", activity.drawablePath + "snakes_ladders_emoticons_angry.png", activity.drawablePath + "snakes_ladders_emoticons_bigsmile.png", activity.drawablePath + "snakes_ladders_emoticons_clenchteeth.png", activity.drawablePath + "snakes_ladders_emoticons_cool.png",
				activity.drawablePath + "snakes_ladders_emoticons_poop.png", activity.drawablePath + "snakes_ladders_emoticons_cry.png", activity.drawablePath + "snakes_ladders_emoticons_drool.png" };

		// cache views for later use
		rootLayout = (FrameLayout) activity.findViewById(R.id.Ib);
		boardLayout = (FrameLayout) activity.findViewById(R.id.vb);

		// Every button shares buttonClickListener, which branches on the clicked view's id.
		rollButton = (Button) activity.findViewById(R.id.Bb);
		rollButton.setOnClickListener(buttonClickListener);
		connectButton = (Button) activity.findViewById(R.id.zb);
		pawnToggleButton = (Button) activity.findViewById(R.id.Ab);
		scenarioButton = (Button) activity.findViewById(R.id.Cb);
		emoticonShowButton = (Button) activity.findViewById(R.id.Db);
		emoticonHideButton = (Button) activity.findViewById(R.id.Eb);
		connectButton.setOnClickListener(buttonClickListener);
		pawnToggleButton.setOnClickListener(buttonClickListener);
		scenarioButton.setOnClickListener(buttonClickListener);
		emoticonShowButton.setOnClickListener(buttonClickListener);
		emoticonHideButton.setOnClickListener(buttonClickListener);
		((Button) activity.findViewById(R.id.Sb)).setOnClickListener(buttonClickListener);

		diceLayerA = (FrameLayout) activity.findViewById(R.id.Qb);
		diceLayerB = (FrameLayout) activity.findViewById(R.id.x2);
		avatarA = (ImageView) activity.findViewById(R.id.Ob);
		avatarB = (ImageView) activity.findViewById(R.id.Xb);
		winnerBadgeA = (ImageView) activity.findViewById(R.id.Ub);
		// Winner badges start hidden.
		winnerBadgeA.setVisibility(View.GONE);
		winnerBadgeB = (ImageView) activity.findViewById(R.id.bc);
		winnerBadgeB.setVisibility(View.GONE);
		timerBarA = (ImageView) activity.findViewById(R.id.Vb);
		timerBarB = (ImageView) activity.findViewById(R.id.cc);
		nameA = (TextView) activity.findViewById(R.id.Wb);
		nameA.setTypeface(CommonApplication.getInstance().getRegularFont());
		nameB = (TextView) activity.findViewById(R.id.dc);
		nameB.setTypeface(CommonApplication.getInstance().getRegularFont());
		boardFade = (FrameLayout) activity.findViewById(R.id.Tb);

		playerCardB = (FrameLayout) activity.findViewById(R.id.ac);

		playingBadgeA = (ImageView) activity.findViewById(R.id.Rb);
		playingBadgeA.setVisibility(View.GONE);
		playingBadgeB = (ImageView) activity.findViewById(R.id.Zb);
		playingBadgeB.setVisibility(View.GONE);
		playerCardA = (FrameLayout) activity.findViewById(R.id.Pb);
		playerCardB = (FrameLayout) activity.findViewById(R.id.Yb);

		// Both cards start on the neutral background; movePawn and updateRoom swap in the playing
		// and waiting images.
		playerCardA.setBackgroundDrawable(Drawable.createFromPath(activity.drawablePath + "snakes_ladders_player_card.png"));
		playerCardB.setBackgroundDrawable(Drawable.createFromPath(activity.drawablePath + "snakes_ladders_player_card.png"));

		pawnA = (ImageView) activity.findViewById(R.id.ec);
		pawnB = (ImageView) activity.findViewById(R.id.ub);
		emojiA = (ImageView) activity.findViewById(R.id.Jb);
		// Emoji bubbles start empty, hidden and transparent; the alpha matters because a click on
		// the view with id Sb is ignored while emojiA is not fully transparent.
		emojiA.setBackgroundResource(0);
		emojiA.setVisibility(View.GONE);
		emojiB = (ImageView) activity.findViewById(R.id.Kb);
		emojiB.setBackgroundResource(0);
		emojiB.setVisibility(View.GONE);

		emoticonOverlay = activity.findViewById(R.id.wb);
		reconnectingText = (TextView) activity.findViewById(R.id.xb);
		reconnectingText.setTypeface(CommonApplication.getInstance().getRegularFont());
		emoticonOverlay.setVisibility(View.GONE);
		emoticonOverlay.setAlpha(0);
		// A zero-length animator sets the alpha at once through the property system.
		ObjectAnimator.ofFloat(emojiA, "alpha", new float[] { 0.0f }).setDuration(0).start();
		ObjectAnimator.ofFloat(emojiB, "alpha", new float[] { 0.0f }).setDuration(0).start();
		// Pawns stay hidden until resetBoard, run from the board layout callback, shows them on
		// slot 0.
		pawnA.setVisibility(View.GONE);
		pawnB.setVisibility(View.GONE);

		// initial state
		setRollButtonEnabled(true); // disable roll button until server gives green light

		// The root becomes visible but transparent; the board layout callback in initGame fades it
		// in once sizes are known.
		rootLayout.setAlpha(0);
		rootLayout.setVisibility(View.VISIBLE);
	}

	/** View::OnClickListeners */
	public OnClickListener buttonClickListener = new OnClickListener()
	{

		@Override
		public void onClick(final View v)
		{
			// Toggles emoticonPanel: from alpha 0 it fades in over 333 ms and schedules a fade-out
			// 2200 ms later, from alpha 1 it fades out, and while partway through a fade the click
			// does nothing.
			if (v.getId() == R.id.Sb)
			{
				// Works only while connected and while the local emoji bubble is fully
				// transparent.
				if (!isConnected())
					return;

				if (emojiA.getAlpha() != 0)
					return;

				final ObjectAnimator fadeOutButton = ObjectAnimator.ofFloat(emoticonPanel, "alpha", new float[]
				{ 1.0f, 0.0f }).setDuration(333);
				fadeOutButton.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
				if (emoticonPanel.getAlpha() == 0)
				{
					final ObjectAnimator fadeInButton = ObjectAnimator.ofFloat(emoticonPanel, "alpha", new float[]
					{ 0.0f, 1.0f }).setDuration(333);
					fadeInButton.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

					emoticonPanel.setVisibility(View.VISIBLE);

					fadeInButton.start();

					// The delayed fade-out goes through startAnimator, which skips it if the panel
					// is no longer fully opaque, for example because it was already closed.
					emoticonPanel.postDelayed(new Runnable()
					{
						public void run()
						{
							startAnimator(fadeOutButton);
						}
					}, 2200);
				}
				else if (emoticonPanel.getAlpha() == 1)
				{
					fadeOutButton.start();
				}
			}
			else if (v.getId() == R.id.Bb)
			{
				// A dimmed button (alpha 0.45) or no pending roll means the local player may not
				// roll now, so the click is dropped.
				if (rollButton.getAlpha() != 1 || !rollPending)
					return;

				// Passing true dims and disables the button, so a second tap cannot send another
				// roll before the result arrives.
				setRollButtonEnabled(true);
				sendRollDie();
			}
			else if (v.getId() == R.id.zb)
			{
				// A manual connect is sent as a fresh join, not a rejoin.
				isRejoin = false;
				connectToServer();
			}
			// show all pawn positions on the board
			else if (v.getId() == R.id.Ab)
			{
				// Hides the two pawns and adds a fixed marker for every slot of both tables, blue
				// at rival coordinates and red at own ones, which adds 58 views each time the
				// markers are shown.
				if (pawnA.getVisibility() == View.VISIBLE)
				{
					pawnA.setVisibility(View.GONE);
					pawnB.setVisibility(View.GONE);

					for (int i = 0; i < ownPawns.length; i++)
					{
						ImageView img1 = new ImageView(activity);
						img1.setBackgroundDrawable(Drawable.createFromPath(activity.drawablePath + "snakes_ladders_ingame_pawn_blue.png"));
						img1.setX(rivalPawns[i].point.x);
						img1.setY(rivalPawns[i].point.y);
						img1.setScaleX(rivalPawns[i].scale);
						img1.setScaleY(rivalPawns[i].scale);
						boardLayout.addView(img1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

						ImageView img2 = new ImageView(activity);
						img2.setBackgroundDrawable(Drawable.createFromPath(activity.drawablePath + "snakes_ladders_ingame_pawn_red.png"));
						img2.setX(ownPawns[i].point.x);
						img2.setY(ownPawns[i].point.y);
						img2.setScaleX(ownPawns[i].scale);
						img2.setScaleY(ownPawns[i].scale);
						boardLayout.addView(img2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					}
				}
				else
				{
					// Going back removes every child of boardLayout, markers included, and re-adds
					// the pawns with pawnA last so that it draws above pawnB.
					pawnA.setVisibility(View.VISIBLE);
					pawnB.setVisibility(View.VISIBLE);
					boardLayout.removeAllViews();

					boardLayout.addView(pawnB);
					boardLayout.addView(pawnA);
				}
			}
			else if (v.getId() == R.id.Db)
			{
				setEmoticonPanelVisible(true);
			}
			else if (v.getId() == R.id.Eb)
			{
				setEmoticonPanelVisible(false);
			}
			else if (v.getId() == R.id.Cb)
			{
				// The script is loaded on first use and again after every entry has been played;
				// loading also resets the board.
				if (scenarios != null)
				{
					if (scenarios != null)
					{
						if (scenarioIndex == scenarios.size())
							loadScenarios();
					}
				}
				else
					loadScenarios();

				// Plays the next scripted move for the local side, taking the die value and final
				// square from the entry, so jumps can be shown without a server.
				movePawn(0, scenarios.get(scenarioIndex).dieValue, scenarios.get(scenarioIndex).finalPos);
				scenarioIndex++;
			}
		}

		// Starts the fade-out only while the panel is still fully opaque, so a panel that is
		// hidden or already fading is left alone.
		private void startAnimator(final ObjectAnimator fadeOutButton)
		{
			if (emoticonPanel != null)
			{
				if (fadeOutButton != null)
				{
					if (emoticonPanel.getAlpha() == 1)
						fadeOutButton.start();
				}
			}
		}
	};

	/**
	 * Acts only when the panel is fully shown: it sends the pick when connected and then fades the
	 * panel out. The local bubble is not shown here; showEmojiBubble runs only for a received
	 * EmojiS message.
	 */
	private void onEmoticonClicked(final int index, View v)
	{
		if (emoticonPanel.getAlpha() != 1)
			return;

		if (isConnected())
			sendEmojiMessage(index);

		final ObjectAnimator fadeOutButton = ObjectAnimator.ofFloat(emoticonPanel, "alpha", new float[]
		{ 1.0f, 0.0f }).setDuration(333);
		fadeOutButton.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		fadeOutButton.start();
	}

	/**
	 * Encodes the index as decimal text in UTF-8, so 7 becomes the one byte of "7", inside an
	 * EmojiC holder; showEmoji reverses this with toStringUtf8 and parseInt. Failures are printed,
	 * not thrown.
	 */
	public final void sendEmojiMessage(final int index)
	{
		try
		{
			final byte[] bytes = String.valueOf(index).getBytes(Charset.forName("UTF-8"));
			final Client.MessageHolder holder = Client.MessageHolder.newBuilder().setType(Client.MessageType.EmojiC)
					.setData(ByteString.copyFrom(bytes)).build();

			if (isConnected())
				connection.sendMessage(holder);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/** Update path position helper */
	public static void updatePathPosition(	final PathMeasure pathMeasure, final float[] pathPos, final View targetView,
											final ValueAnimator animation)
	{
		// Maps the animator's fraction to a distance along the path and moves the view there; a
		// fraction of 0.25 on a 400 px path places it 100 px from the start. The tangent is not
		// needed, so null is passed.
		final float t = animation.getAnimatedFraction();
		pathMeasure.getPosTan(pathMeasure.getLength() * t, pathPos, null);
		targetView.setX(pathPos[0]);
		targetView.setY(pathPos[1]);
	}

	/** Snake or ladder movement animation, last component of the pawn movement chain */
	public final AnimatorSet animatePawnMove(final View pawn, final int _lastPos, final int _finalPos, final int which)
	{
		// Builds the curved jump played after a walk when the server's square differs from the
		// walked-to square. Start and end slots come from the mover's own table; these locals
		// shadow the pawnA and pawnB view fields.
		final Pawn pawnA = (which == 0) ? ownPawns[_lastPos] : rivalPawns[_lastPos];
		final Pawn pawnB = (which == 0) ? ownPawns[_finalPos] : rivalPawns[_finalPos];

		// Control points given as multiples of step, added to the start square of the local table;
		// empty arrays leave a plain two-point path between the squares.
		float[] ptsX = new float[0];
		float[] ptsY = new float[0];

		// A jump lasts 667 ms with sound 1 by default; some shaped cases below lengthen it to 767
		// or 867 ms, and every upward case uses sound 2.
		long moveAnimTime = 667;
		int sound = 1;

		if (variant == 1)
		{
			// Each branch matches one exact pair of start and end squares; any other pair, or any
			// other variant, keeps the two-point path.
			if (_lastPos == 21 && _finalPos == 7)
			{
				ptsX = new float[]
				{ -0.29f, -0.13f, -0.26f, -0.28f };
				ptsY = new float[]
				{ -0.14f, -0.37f, -0.52f, -0.8f };
				moveAnimTime = 867;
			}
			else if (_lastPos == 25 && _finalPos == 17)
			{
				ptsX = new float[]
				{ 0.66f, 1.36f, 1.1f };
				ptsY = new float[]
				{ 0.45f, 0f, -0.5f };
			}
			else if (_lastPos == 13 && _finalPos == 4)
			{
				ptsX = new float[]
				{ -0.9f, -1.55f, -2.13f, -2.8f };
				ptsY = new float[]
				{ 0.48f, 0.24f, 0.23f, -0.08f };
				moveAnimTime = 867;
			}
			else if (_lastPos == 14 && _finalPos == 27)
			{
				ptsX = new float[]
				{ 0.5f };
				ptsY = new float[]
				{ -0.65f };

				sound = 2;
			}
			else if (_lastPos == 3 && _finalPos == 18)
			{
				moveAnimTime = 767;

				ptsX = new float[]
				{ 0.41f };
				ptsY = new float[]
				{ -0.72f };

				sound = 2;
			}
			else if (_lastPos == 20 && _finalPos == 24)
			{
				ptsX = new float[]
				{ -0.9f };
				ptsY = new float[]
				{ -1.2f };

				sound = 2;
			}
			else if (_lastPos == 6 && _finalPos == 10)
			{
				ptsX = new float[]
				{ -0.13f, -0.77f };
				ptsY = new float[]
				{ -0.7f, -1.17f };

				sound = 2;
			}
		}

		final List<PolyPointF> path = new ArrayList<PolyPointF>();
		// step is the vertical pixel gap between the squares in the local table, positive when
		// moving up the screen. With sh = 1000, going from 14 (y 380) to 27 (y -45) gives step
		// 425, so the one control point lands about 212 px right of and 276 px above square 14;
		// for a fall such as 21 to 7 step is negative, so the offsets flip.
		final int step = (int) (ownPawns[_lastPos].point.y - ownPawns[_finalPos].point.y);
		path.add(new PolyPointF(pawnA.point.x, pawnA.point.y));

		for (int i = 0; i < ptsX.length; i++)
			path.add(new PolyPointF(ownPawns[_lastPos].point.x + ptsX[i] * step, ownPawns[_lastPos].point.y
					+ ptsY[i] * step));

		path.add(new PolyPointF(pawnB.point.x, pawnB.point.y));

		// add animator to object on view
		ValueAnimator pathAnimator;
		// From Lollipop on, ObjectAnimator can drive X and Y straight from a Path; older versions
		// sample the path with PathMeasure on every frame through updatePathPosition.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			pathAnimator = ObjectAnimator.ofFloat(pawn, View.X, View.Y, new PolyBezierPathUtil().toPath(path))
					.setDuration(moveAnimTime);
		}
		else
		{
			final PathMeasure pathMeasure = new PathMeasure(new PolyBezierPathUtil().toPath(path), false);
			pathAnimator = ValueAnimator.ofFloat(0, 1).setDuration(moveAnimTime);
			final float[] pathPos =
			{ 0, 0 };

			pathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				public void onAnimationUpdate(final ValueAnimator animation)
				{
					updatePathPosition(pathMeasure, pathPos, pawn, animation);
				}
			});
		}

		pathAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

		// Scale moves between the two squares' row scales, for example 0.88 at square 14 to 0.7 at
		// square 27.
		final ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(pawn, "scaleX", new float[]
		{ pawnA.scale, pawnB.scale }).setDuration(moveAnimTime);
		final ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(pawn, "scaleY", new float[]
		{ pawnA.scale, pawnB.scale }).setDuration(moveAnimTime);

		// group animations
		AnimatorSet pathAnimSet = new AnimatorSet();
		// The jump waits 333 ms after the walk ends, since movePawn plays this set last in its
		// sequence.
		pathAnimSet.setStartDelay(333);

		final int soundId = sound;
		// The sound fires when the scale animator starts, after the set's delay; a sound 1 jump
		// plays sound 5 first.
		scaleAnimatorX.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{

				if (activity.isFinishing())
					return;

				if (CommonApplication.isSfxEnabled())
				{
					if (soundId == 1)
						activity.soundManager.play(5);

					activity.soundManager.play(soundId);
				}
			}
		});

		pathAnimSet.playTogether(pathAnimator, scaleAnimatorX, scaleAnimatorY);

		return pathAnimSet;
	}

	/**
	 * Builds and starts one move for a side (0 local, 1 rival): dice animation, a walk from the
	 * stored square by the die value, then a jump when the server's square _finalPos differs from
	 * the walked-to square. The walk target is recomputed here from the stored position.
	 */
	public final void movePawn(final int playerIndex, final int _dieValue, final int _finalPos)
	{
		if (playerIndex == 0)
			moveCount++;

		final int _lastPos = playerIndex == 0 ? this.ownPosition : this.rivalPosition;

		int __finalPos = (playerIndex == 0 ? ownPosition : rivalPosition) + _dieValue;
		// The walk target is capped at 28: from 26 with a 5 it stops at 28, and dieValue below
		// becomes 2, which shortens the walk.
		if (__finalPos > 28)
			__finalPos = 28;

		final int dieValue = __finalPos - _lastPos;
		final View pawn = playerIndex == 0 ? pawnA : pawnB;

		final List<Pawn> path = new ArrayList<Pawn>();

		// Squares 7/8, 14/15 and 21/22 are row ends, so a walk crossing one passes through both
		// corner squares before going along the next row; from 5 with a 4 the path is 7, 8, 9.
		// Rows hold 7 squares, so a die of at most 6 crosses at most one boundary.
		if (_lastPos < 8 && __finalPos > 7)
		{
			path.add(playerIndex == 0 ? ownPawns[7] : rivalPawns[7]);
			path.add(playerIndex == 0 ? ownPawns[8] : rivalPawns[8]);

			if (__finalPos > 8)
				path.add(playerIndex == 0 ? ownPawns[__finalPos] : rivalPawns[__finalPos]);
		}
		else if (_lastPos < 15 && __finalPos > 14)
		{
			path.add(playerIndex == 0 ? ownPawns[14] : rivalPawns[14]);
			path.add(playerIndex == 0 ? ownPawns[15] : rivalPawns[15]);

			if (__finalPos > 15)
				path.add(playerIndex == 0 ? ownPawns[__finalPos] : rivalPawns[__finalPos]);
		}
		else if (_lastPos < 22 && __finalPos > 21)
		{
			path.add(playerIndex == 0 ? ownPawns[21] : rivalPawns[21]);
			path.add(playerIndex == 0 ? ownPawns[22] : rivalPawns[22]);

			if (__finalPos > 22)
				path.add(playerIndex == 0 ? ownPawns[__finalPos] : rivalPawns[__finalPos]);
		}
		else
			path.add(playerIndex == 0 ? ownPawns[__finalPos] : rivalPawns[__finalPos]);

		// Non-null only when the server moved the pawn off the walked-to square.
		final Pawn ladderBottomPawn = (_finalPos != __finalPos) ? (playerIndex == 0 ? ownPawns[_finalPos]
				: rivalPawns[_finalPos]) : null;

		AnimatorPath ladderAnimator = new AnimatorPath();

		// The path starts at the stored square, not at the view's current X and Y, and keeps the
		// view's current scale.
		ladderAnimator.addMovePoint(playerIndex == 0 ? ownPawns[ownPosition].point.x : rivalPawns[rivalPosition].point.x,
				playerIndex == 0 ? ownPawns[ownPosition].point.y : rivalPawns[rivalPosition].point.y,
				pawn.getScaleX());

		for (int i = 0; i < path.size(); i++)
			ladderAnimator.addLinePoint(path.get(i).point.x, path.get(i).point.y, ((Pawn) path.get(i)).scale);

		final AnimatorSet ladderBottomAnimator;

		// An empty set keeps the three-step sequence valid when there is no jump.
		if (ladderBottomPawn != null)
			ladderBottomAnimator = animatePawnMove(pawn, __finalPos, _finalPos, playerIndex);
		else
			ladderBottomAnimator = new AnimatorSet();

		final Animator pathAnimator = new PathWrapperView(pawn).getAnimator(ladderAnimator);
		pathAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		pathAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				if (activity.isFinishing())
					return;

				if (CommonApplication.isSfxEnabled())
				{
					if (activity.soundManager != null)
						activity.soundManager.play(3);
				}
			}
		});
		// Walk time grows by 250 ms per square walked: 4 squares take 233 + 1000 = 1233 ms.
		pathAnimator.setDuration(233 + (dieValue * 250));

		// The stored position becomes the server value now, so a message arriving while the
		// animation runs compares against the new square.
		if (playerIndex == 0)
			this.ownPosition = _finalPos;
		else
			this.rivalPosition = _finalPos;

		final AnimatorSet pawnMovementAnimSet = new AnimatorSet();
		// The dice set, with its 1800 ms delay, plays first, then the walk, then the jump.
		pawnMovementAnimSet.playSequentially(	animateDiceRoll(playerIndex, _dieValue), pathAnimator,
												ladderBottomAnimator);

		pawnMovementAnimSet.addListener(new AnimatorListenerAdapter()
		{
			// A cancelled move still leaves the pawn exactly on its final slot.
			@Override
			public void onAnimationCancel(Animator animation)
			{
				pawn.setX((playerIndex == 0 ? ownPawns[_finalPos].point.x : rivalPawns[_finalPos].point.x));
				pawn.setY(playerIndex == 0 ? ownPawns[_finalPos].point.y : rivalPawns[_finalPos].point.y);
			}

			public void onAnimationEnd(Animator animation)
			{
				if (activity != null)
				{
					if (activity.isFinishing())
						return;
				}

				// Snaps the pawn to its exact slot once the chain has played.
				pawn.setX((playerIndex == 0 ? ownPawns[_finalPos].point.x : rivalPawns[_finalPos].point.x));
				pawn.setY(playerIndex == 0 ? ownPawns[_finalPos].point.y : rivalPawns[_finalPos].point.y);

				// rollPending still being set means the local player may roll, so the button is
				// enabled (false means enabled here).
				if (rollPending)
					setRollButtonEnabled(false);

				// Without a stored snapshot there is no turn to time and no result to show.
				if (roomData == null)
					return;

				if (_finalPos != 28)
				{
					// odIndex 0 means the local player holds the turn; the bar runs for the time
					// left until the stored deadline.
					final int odIndex = roomData.getTurnUserId().equals(localPlayerId) ? 0 : 1;
					startTimeoutBar(odIndex, CommonApplication.getServerTimeMillis() - remainingTime, true);

					if (odIndex == 0)
					{
						playerCardA.setBackgroundDrawable(Drawable.createFromPath(activity.drawablePath
								+ "snakes_ladders_player_card_playing.png"));
						playerCardB.setBackgroundDrawable(Drawable.createFromPath(activity.drawablePath
								+ "snakes_ladders_player_card_waiting.png"));
						playingBadgeB.setVisibility(View.VISIBLE);
						playingBadgeA.setVisibility(View.GONE);
					}
					else
					{
						playerCardA.setBackgroundDrawable(Drawable.createFromPath(activity.drawablePath
								+ "snakes_ladders_player_card_waiting.png"));
						playerCardB.setBackgroundDrawable(Drawable.createFromPath(activity.drawablePath
								+ "snakes_ladders_player_card_playing.png"));
						playingBadgeA.setVisibility(View.VISIBLE);
						playingBadgeB.setVisibility(View.GONE);
					}
				}
				else if (_finalPos == 28)
				{
					// Shadows the parameter: here it is the local player's index in the room's
					// player list, found the same way updateRoom finds myIndex.
					final int playerIndex = roomData.getPlayers(1).getUserId().equals(localPlayerId) ? 1 : 0;
					activity.showWinner(roomData.getPlayers(playerIndex).getName(), roomData.getPlayers(playerIndex).getScore(),
										roomData.getWinnerId().equals(roomData.getPlayers(playerIndex).getUserId()), 0L,
										roomData.getPrize(), buyInResponse.buyInOptions.get(buyInIndex).diamonds);

					// Clearing it keeps a later move end from showing the winner again.
					roomData = null;

					AnalyticsUtils.logEventWithValue(AnalyticsUtils.AnalyticsEvents.SL_Moves_to_Finish, "moves", moveCount);
					moveCount = 0;
					boardLayout.requestLayout();

					// After the winner screen is up the socket is closed.
					connection.disconnect();
				}
			}
		});

		// The chain is started through a Single that returns to the main thread, so start runs on
		// the UI thread, and release can drop it through disposables before it starts.
		disposables.add(Single.just(pawnMovementAnimSet).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSingleObserver<AnimatorSet>()
				{
					@Override
					public void onSuccess(AnimatorSet result)
					{
						if (result != null)
							pawnMovementAnimSet.start();
					}

					@Override
					public void onError(Throwable e)
					{
						if (pawnMovementAnimSet != null)
							pawnMovementAnimSet.cancel();
					}
				}));
	}

	/**
	 * Runs when a turn timer is disposed: cancelling the set also cancels any bobbing animator,
	 * whose cancel handler eases the pawn back down, and the roll stops being pending.
	 */
	private void cancelRollAnimation(AnimatorSet animatiorSet)
	{
		if (animatiorSet != null)
			animatiorSet.cancel();
		rollPending = false;
	}

	/**
	 * Replaces any running timers with one for side odIndex: the bar drawable's level animates to
	 * 0 over |seconds| milliseconds, with the pawn bobbing when isPawnMove is true, while an Rx
	 * interval tracks elapsed time. seconds is a millisecond count; callers pass server time minus
	 * the deadline, which is negative while the deadline lies ahead, hence Math.abs.
	 */
	public final void startTimeoutBar(final int odIndex, final long seconds, final boolean isPawnMove)
	{
		if (activity.isFinishing())
			return;

		// Both sides' slots are stopped, not only odIndex's; a timer stopped here runs its dispose
		// action, which cancels its bar animation.
		if (playerOneTimeout != null)
		{
			if (!playerOneTimeout.isDisposed())
				playerOneTimeout.dispose();
		}

		if (playerTwoTimeout != null)
		{
			if (!playerTwoTimeout.isDisposed())
				playerTwoTimeout.dispose();
		}

		final AnimatorSet timerBarAnimatorSet = new AnimatorSet();

		final ObjectAnimator timerBarAnimator;
		if (odIndex == 0)
			timerBarAnimator = ObjectAnimator.ofInt(timerBarA.getDrawable(), "level", 0).setDuration(Math.abs(seconds));
		else
			timerBarAnimator = ObjectAnimator.ofInt(timerBarB.getDrawable(), "level", 0).setDuration(Math.abs(seconds));

		if (isPawnMove)
			timerBarAnimatorSet.playTogether(timerBarAnimator, createBobbingAnimator(odIndex));
		else
			timerBarAnimatorSet.playTogether(timerBarAnimator);

		// Ticks every 500 ms with values 0, 0.5, 1.0 and so on, and completes once the value
		// reaches the whole number of seconds: 15500 ms gives a limit of 15, reached on the 31st
		// tick, about 15.5 s in.
		final Disposable timerBarDisposable = Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.computation()).map(SnakesGameView::scaleBy05)
				.takeUntil(new Predicate<Float>()
				{
					@Override
					public boolean test(Float aFloat)
					{
						return reachedTimeout(seconds, aFloat);
					}
				}).doOnDispose(new Action()
				{
					public void run()
					{
						cancelRollAnimation(timerBarAnimatorSet);
					}
				}).subscribeWith(new DisposableObserver<Float>()
				{
					// The bar animation starts when the subscription is made, not on the first
					// tick.
					@Override
					protected void onStart()
					{
						timerBarAnimatorSet.start();
					}

					@Override
					public void onComplete()
					{
						// On completion the bar animator is started again from its current level.
						startAnimatorIfPresent(timerBarAnimator);
					}

					@Override
					public void onError(Throwable e)
					{
						startAnimatorIfPresent(timerBarAnimator);
					}

					@Override
					public void onNext(Float aFloat)
					{
						// NO OP
					}
				});

		// The subscription is kept per side so that a die result or a reconnect can stop it.
		if (odIndex == 0)
		{
			playerOneTimeout = timerBarDisposable;
			disposables.add(timerBarDisposable);
		}
		else
		{
			playerTwoTimeout = timerBarDisposable;
			disposables.add(timerBarDisposable);

		}
	}

	public static void startAnimatorIfPresent(final ObjectAnimator timerBarAnimator)
	{
		if (timerBarAnimator != null)
			timerBarAnimator.start();
	}

	/**
	 * Integer division drops the sub-second part before the absolute value is taken: -2999 ms
	 * gives a limit of 2.
	 */
	public static boolean reachedTimeout(final long seconds, final Float aFloat)
	{
		return aFloat >= Math.abs(seconds / 1000);
	}

	/**
	 * Turns a tick count of a 500 ms interval into seconds: tick 3 gives 1.5.
	 */
	public static Float scaleBy05(final Long aLong)
	{
		return aLong * 0.5f;
	}

	/**
	 * Makes an endless bob for the side's pawn: it rises by 15% of its height and back every 1234
	 * ms, 15 px for a 100 px pawn. The Y values are read now, so the pawn should be resting on its
	 * square when this is built.
	 */
	public final ObjectAnimator createBobbingAnimator(final int odIndex)
	{
		final View pawn;
		if (odIndex == 0)
			pawn = pawnA;
		else
			pawn = pawnB;

		// Played only on cancel: after 88 ms it brings the pawn back to the Y read at creation
		// over 399 ms, so a bob stopped midway does not leave it raised.
		final ObjectAnimator endAnimator = ObjectAnimator.ofFloat(pawn, View.Y, new float[]
		{ pawn.getY() }).setDuration(399);
		endAnimator.setStartDelay(88);

		ObjectAnimator bobbingAnimator = ObjectAnimator.ofFloat(pawn, View.Y, new float[]
		{ pawn.getY(), pawn.getY() - pawn.getHeight() * 0.15f, pawn.getY() }).setDuration(1234);
		bobbingAnimator.setRepeatCount(ValueAnimator.INFINITE);
		bobbingAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		bobbingAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationCancel(Animator animation)
			{
				endAnimator.start();
			}
		});

		return bobbingAnimator;
	}

	/**
	 * Sent first after every connect; it needs authToken, buyInResponse and a valid buyInIndex
	 * from initGame, since the chosen option's diamonds go into it. Nothing is sent while the
	 * socket is not connected.
	 */
	public final void sendAuthMessage()
	{
		final Client.AuthenticateMessage authMessage = Client.AuthenticateMessage.newBuilder().setAuthToken(authToken)
				.setDiamonds(buyInResponse.buyInOptions.get(buyInIndex).diamonds).setVariant(variant)
				.setRejoin(isRejoin).setVersion(variant).setGame(gameType).build();
		final Client.MessageHolder holder = Client.MessageHolder.newBuilder().setType(Client.MessageType.Authenticate)
				.setData(authMessage.toByteString()).build();

		try
		{
			if (isConnected())
				connection.sendMessage(holder);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts another round on the same connection object: the board goes back to the start, then
	 * the socket reconnects if it is down, and the next CONNECTED status authenticates as a fresh
	 * join.
	 */
	public void restartGame()
	{
		try
		{
			isRejoin = false;
			resetBoard();
			onResume();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears rollPending before sending, so the end of a move does not re-enable the button until
	 * a later snapshot marks a roll pending again; the RollDie holder carries no data.
	 */
	public final void sendRollDie()
	{
		try
		{
			rollPending = false;

			if (isConnected())
				connection.sendMessage(Client.MessageHolder.newBuilder().setType(Client.MessageType.RollDie).build());
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Dice animation
	 * 
	 * @param which
	 *            0/1 (player A / player B)
	 * @param dieValue
	 *            stop frame (1-6)
	 */
	public final AnimatorSet animateDiceRoll(final int which, final int dieValue)
	{
		// Returns the grow, hold and shrink set for one die; the view is brought to the front so
		// its 2.2x scale draws over its neighbours.
		final View diceView = (which == 0) ? diceLayerA : diceLayerB;
		diceView.bringToFront();

		// The flicker starts now, when the move is built, not when the returned set plays.
		final Random random = new Random(); // animate over random 1-6 range

		// Ticks every 200 ms with values 0, 0.2 up to 1.0, so six random faces appear over about
		// 1.2 s before onComplete shows the real one.
		final Disposable diceTimeout = Observable.interval(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.computation()).map(SnakesGameView::scaleBy02).takeUntil(new Predicate<Float>()
				{
					@Override
					public boolean test(Float aFloat)
					{
						return aFloat >= Math.abs(1);
					}
				}).subscribeWith(new DisposableObserver<Float>()
				{
					@Override
					public void onNext(Float value)
					{
						final int value2 = random.nextInt(6) + 1;
						final FrameLayout diceLayer = (which == 0) ? diceLayerA : diceLayerB;
						diceLayer.setBackgroundDrawable((which == 0) ? diceDarkDrawables[value2]
								: diceWhiteDrawables[value2]);
					}

					@Override
					public void onComplete()
					{
						final FrameLayout diceLayer = (which == 0) ? diceLayerA : diceLayerB;
						diceLayer.setBackgroundDrawable((which == 0) ? diceDarkDrawables[dieValue]
								: diceWhiteDrawables[dieValue]);
					}

					@Override
					public void onError(Throwable e)
					{
					}

					// play roll sound effect
					@Override
					protected void onStart()
					{
						CommonApplication.getInstance();
						if (CommonApplication.isSfxEnabled())
							activity.soundManager.play(0);
					}
				});

		// The flicker takes the side's timeout slot, so disposing that slot in updateRoom or
		// showReconnecting also stops it.
		if (which == 0)
		{
			playerOneTimeout = diceTimeout;
			disposables.add(playerOneTimeout);
		}
		else
		{
			playerTwoTimeout = diceTimeout;
			disposables.add(playerTwoTimeout);
		}

		// build animation layers ///////////////////////////////////////////////////////////////////////////
		// scale up animation
		final AnimatorSet diceAnimSet0 = new AnimatorSet();
		// The real face is set now; the flicker paints over it until it completes.
		diceView.setBackgroundDrawable((which == 0) ? diceDarkDrawables[dieValue] : diceWhiteDrawables[dieValue]);
		diceAnimSet0.playTogether(	ObjectAnimator.ofFloat(diceView, "scaleX", new float[]
									{ 1, 2.2f }).setDuration(333),
									ObjectAnimator.ofFloat(diceView, "scaleY", new float[]
									{ 1, 2.2f }).setDuration(333));
		diceAnimSet0.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

		// return animation
		final AnimatorSet diceAnimSet1 = new AnimatorSet();
		diceAnimSet1.playTogether(	ObjectAnimator.ofFloat(diceView, "scaleX", new float[]
									{ 2.2f, 1 }).setDuration(333),
									ObjectAnimator.ofFloat(diceView, "scaleY", new float[]
									{ 2.2f, 1 }).setDuration(333));
		diceAnimSet1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		// Timing: 1800 ms delay, 333 ms grow, 667 ms hold, 333 ms shrink, so the walk starts about
		// 3.1 s after movePawn builds the move.
		diceAnimSet1.setStartDelay(667);

		// group animations
		final AnimatorSet diceAnimSet = new AnimatorSet();
		diceAnimSet.playSequentially(diceAnimSet0, diceAnimSet1);
		diceAnimSet.setStartDelay(1800);

		return diceAnimSet;
	}

	/** Toggle roll button */
	public final void setRollButtonEnabled(final boolean flag)
	{
		// true dims the button to alpha 0.45 and disables it; false makes it opaque and enabled.
		// The roll click tests the alpha, so both must change together.
		if (flag)
		{
			rollButton.setAlpha(0.45f);
			rollButton.setEnabled(false);
		}
		else
		{
			rollButton.setAlpha(1.0f);
			rollButton.setEnabled(true);
		}
	}

	/** Clean up resources */
	public void release()
	{
		// Disposes every subscription, then the side slots, then disconnects and detaches the
		// connection listener. buyInResponse is nulled too, and onResume and connectToServer read
		// it.
		if (disposables != null && !disposables.isDisposed())
		{
			// clear disposes each member; dispose then makes the composite dispose anything added
			// later.
			disposables.clear();
			disposables.dispose();
		}

		if (playerOneTimeout != null)
		{
			playerOneTimeout.dispose();
			playerOneTimeout = null;
		}
		if (playerTwoTimeout != null)
		{
			playerTwoTimeout.dispose();
			playerTwoTimeout = null;
		}

		if (connection != null)
		{
			connection.disconnect();
			connection.clearListener();
			connection = null;
		}

		buyInResponse = null;
	}

	/**
	 * Closes the socket when connected and clears movementEnabled, so the first snapshot after
	 * resuming is applied as a resync, not as a move.
	 */
	public void pause()
	{
		if (isConnected())
		{
			if (isConnected())
				connection.disconnect();

			movementEnabled = false;
		}
	}

	/**
	 * Reconnects the existing connection object to the buy-in host and port; it does nothing when
	 * no connection exists or it is already connected.
	 */
	public void onResume()
	{
		if (connection != null && connection.getStatus() != AbstractConnection.Status.CONNECTED)
			connection.connect(buyInResponse.gameServerHost, buyInResponse.gameServerPort);
	}

	/**
	 * Moves both pawns back to slot 0 at scale 1 over 336 ms and restores neutral cards, hidden
	 * badges and blank dice; it needs the slot tables filled by the board layout callback.
	 */
	public final void resetBoard()
	{
		movementEnabled = false;
		ownPosition = 0;
		rivalPosition = 0;

		final ObjectAnimator ownPawnResetX = ObjectAnimator.ofFloat(pawnA, View.X, new float[]
		{ ownPawns[0].point.x }).setDuration(336);
		final ObjectAnimator ownPawnResetY = ObjectAnimator.ofFloat(pawnA, View.Y, new float[]
		{ ownPawns[0].point.y }).setDuration(336);
		final ObjectAnimator rivalPawnResetX = ObjectAnimator.ofFloat(pawnB, View.X, new float[]
		{ rivalPawns[0].point.x }).setDuration(336);
		final ObjectAnimator rivalPawnResetY = ObjectAnimator.ofFloat(pawnB, View.Y, new float[]
		{ rivalPawns[0].point.y }).setDuration(336);

		final ObjectAnimator ownPawnResetScaleX = ObjectAnimator.ofFloat(pawnA, View.SCALE_X, new float[]
		{ 1.0f }).setDuration(336);
		final ObjectAnimator ownPawnResetScaleY = ObjectAnimator.ofFloat(pawnA, View.SCALE_Y, new float[]
		{ 1.0f }).setDuration(336);
		final ObjectAnimator rivalPawnResetScaleX = ObjectAnimator.ofFloat(pawnB, View.SCALE_X, new float[]
		{ 1.0f }).setDuration(336);
		final ObjectAnimator rivalPawnResetScaleY = ObjectAnimator.ofFloat(pawnB, View.SCALE_Y, new float[]
		{ 1.0f }).setDuration(336);

		final AnimatorSet returnPawnsToInitialPosition = new AnimatorSet();
		returnPawnsToInitialPosition.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		returnPawnsToInitialPosition.playTogether(	ownPawnResetX, ownPawnResetY, rivalPawnResetX, rivalPawnResetY,
													ownPawnResetScaleX, ownPawnResetScaleY, rivalPawnResetScaleX,
													rivalPawnResetScaleY);

		pawnA.setVisibility(View.VISIBLE);
		pawnB.setVisibility(View.VISIBLE);

		returnPawnsToInitialPosition.start();

		playerCardA.setBackgroundDrawable(Drawable.createFromPath(activity.drawablePath
				+ "snakes_ladders_player_card.png"));
		playerCardB.setBackgroundDrawable(Drawable.createFromPath(activity.drawablePath
				+ "snakes_ladders_player_card.png"));

		playingBadgeB.setVisibility(View.GONE);
		playingBadgeA.setVisibility(View.GONE);

		diceLayerA.setBackgroundResource(0);
		diceLayerB.setBackgroundResource(0);
	}

	/**
	 * dataIndex 0 shows the bubble on the local side and 1 on the rival's; emojiIndex must be 0 to
	 * 13, a valid emoticonPaths index.
	 */
	public final void showEmojiBubble(final int dataIndex, final int emojiIndex)
	{
		if (activity.isFinishing())
			return;

		(dataIndex == 0 ? emojiA : emojiB).setBackgroundDrawable(Drawable.createFromPath(emoticonPaths[emojiIndex]));

		// Alpha is forced to 0 before the view is shown so it does not flash at its previous
		// alpha.
		final ObjectAnimator fadeOutImageButton = ObjectAnimator.ofFloat((dataIndex == 0 ? emojiA : emojiB), "alpha",
																			new float[]
		{ 0.0f }).setDuration(0);

		fadeOutImageButton.start();
		(dataIndex == 0 ? emojiA : emojiB).setVisibility(View.VISIBLE);

		final ObjectAnimator fadeInImageButton = ObjectAnimator.ofFloat(	(dataIndex == 0 ? emojiA : emojiB), "alpha",
																			new float[]
		{ 0.0f, 1.0f }).setDuration(333);
		fadeInImageButton.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

		final ObjectAnimator fadeOutImageButton2 = ObjectAnimator.ofFloat((dataIndex == 0 ? emojiA : emojiB), "alpha",
																			new float[]
		{ 1.0f, 0.0f }).setDuration(333);
		fadeOutImageButton2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		// Bubble timing: 333 ms fade-in, 2000 ms hold, 333 ms fade-out; then the image is cleared
		// and the view hidden.
		fadeOutImageButton2.setStartDelay(2000);

		final AnimatorSet buttonAnimationSet = new AnimatorSet();
		buttonAnimationSet.playSequentially(fadeInImageButton, fadeOutImageButton2);
		buttonAnimationSet.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationEnd(Animator animation)
			{
				if ((dataIndex == 0 ? emojiA : emojiB) != null)
				{
					(dataIndex == 0 ? emojiA : emojiB).setBackgroundResource(0);
					(dataIndex == 0 ? emojiA : emojiB).setVisibility(View.GONE);
				}
			};
		});

		buttonAnimationSet.start();
	}

	/**
	 * Drives emoticonOverlay and reconnectingText, not emoticonPanel: true fades the overlay in
	 * and starts the dot timer, false disposes that timer, whose dispose action fades the overlay
	 * out.
	 */
	public final void setEmoticonPanelVisible(final boolean flag)
	{
		final ObjectAnimator fadeOutOverlay = ObjectAnimator.ofFloat(emoticonOverlay, View.ALPHA, new float[]
		{ 1.0f, 0.0f }).setDuration(333);
		fadeOutOverlay.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		fadeOutOverlay.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationEnd(Animator animation)
			{
				emoticonOverlay.setVisibility(View.GONE);
			}
		});

		if (flag)
		{
			// Already fully shown, so no second timer is started.
			if (emoticonOverlay.getAlpha() == 1)
				return;

			final ObjectAnimator fadeInOverlay = ObjectAnimator.ofFloat(emoticonOverlay, View.ALPHA, new float[]
			{ 0.0f, 1.0f }).setDuration(333);
			fadeInOverlay.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
			fadeInOverlay.addListener(new AnimatorListenerAdapter()
			{
				public void onAnimationStart(Animator animation)
				{
					emoticonOverlay.setVisibility(View.VISIBLE);
				}
			});

			// dots is a one-element array so the anonymous observer can change it; it starts at 1
			// and grows before the check, so successive 700 ms ticks show "Reconnecting..",
			// "Reconnecting..." (then back to 0), "Reconnecting." and so on.
			final int[] dots = new int[]
			{ 1 };
			// The interval never completes by itself, so the overlay stays until the timer is
			// disposed.
			reconnectTimer = Observable.interval(700, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
					.subscribeOn(Schedulers.computation()).map(SnakesGameView::scaleBy07).doOnDispose(new Action()
					{
						public void run()
						{
							startAnimatorIfPresent(fadeOutOverlay);
						}
					}).subscribeWith(new DisposableObserver<Float>()
					{
						@Override
						public void onNext(Float value)
						{
							dots[0]++;

							if (dots[0] == 1)
								reconnectingText.setText("Reconnecting.");
							else if (dots[0] == 2)
								reconnectingText.setText("Reconnecting..");
							else if (dots[0] == 3)
							{
								reconnectingText.setText("Reconnecting...");
								dots[0] = 0;
							}
						}

						@Override
						public void onComplete()
						{
							startAnimatorIfPresent(fadeOutOverlay);
						}

						@Override
						protected void onStart()
						{
							startAnimatorIfPresent(fadeInOverlay);
						}

						@Override
						public void onError(Throwable e)
						{
							startAnimatorIfPresent(fadeOutOverlay);
						}
					});

			disposables.add(reconnectTimer);
		}
		else
		{
			// Null when the overlay was never shown; the fade-out itself comes from the timer's
			// dispose action.
			if (reconnectTimer != null)
				reconnectTimer.dispose();
		}
	}

	/**
	 * Turns a tick count of a 700 ms interval into seconds: tick 2 gives 1.4; the dot observer
	 * does not read the value.
	 */
	public static Float scaleBy07(final Long value)
	{
		return value * 0.7F;
	}

	/**
	 * Turns a tick count of a 200 ms interval into seconds: tick 5 gives 1.0, the value that ends
	 * the dice flicker.
	 */
	public static Float scaleBy02(final Long value)
	{
		return value * 0.2F;
	}

	/** Is socket connected */
	public final boolean isConnected()
	{
		return (connection == null) ? false : (connection.getStatus() == AbstractConnection.Status.CONNECTED);
	}

	/**
	 * Stores the buy-in and identity data, then registers layout callbacks that scale the views
	 * and compute both slot tables once real sizes exist. The connection opens only when a buy-in
	 * response is given, since connectToServer takes its host and port from it.
	 */
	public void initGame(	final SnakesBuyInsResponse r, final int buyInIndex, final String authToken,
							final String localPlayerId)
	{
		buyInResponse = r;
		this.buyInIndex = buyInIndex;
		this.authToken = authToken;
		this.localPlayerId = localPlayerId;

		isRejoin = false;

		activity.findViewById(R.id.Nb).setBackgroundDrawable(Drawable.createFromPath(activity.drawablePath
				+ "snakes_ladders_ingame_background.jpg"));

		/** Calculate scale */
		final View dialogView = activity.findViewById(R.id.yb);
		dialogView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			public void onGlobalLayout()
			{
				// Removed first so that the scaling runs only once.
				dialogView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				final float scale = activity.calcDialogScale(dialogView, 0.29f);
				// Pivot at the bottom centre, so the view scales about its bottom edge; the dice
				// get the same pivot, so their roll scale grows upward.
				dialogView.setPivotY(dialogView.getHeight());
				dialogView.setPivotX(dialogView.getWidth() / 2);
				dialogView.setScaleX(scale);
				dialogView.setScaleY(scale);

				diceLayerA.setPivotX(diceLayerA.getWidth() / 2);
				diceLayerA.setPivotY(diceLayerA.getHeight());

				diceLayerB.setPivotX(diceLayerB.getWidth() / 2);
				diceLayerB.setPivotY(diceLayerB.getHeight());
			}
		});

		/** Calculate scale */
		boardLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			public void onGlobalLayout()
			{
				// Below API 16 the listener stays registered, so this block runs again on every
				// layout pass.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
					boardLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				// Sizes are read unscaled; every slot coordinate below is a fraction of them.
				final int sw = boardLayout.getWidth();
				final int sh = boardLayout.getHeight();

				// show root view
				final ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "alpha", new float[]
				{ 0.0f, 1.0f }).setDuration(333);
				animator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				animator.start();

				// calculate scale and apply
				final float contentScale = activity.calcDialogScale(boardLayout, 0.57f);
				// The board scales about its top centre; the margin below is changed in place on
				// its layout params and applies on the next layout pass.
				boardLayout.setScaleX(contentScale);
				boardLayout.setPivotX(sw * 0.5f);
				boardLayout.setPivotY(0);
				boardLayout.setScaleY(contentScale);

				final FrameLayout.LayoutParams paramsA = (FrameLayout.LayoutParams) boardLayout.getLayoutParams();
				// With sh = 800 and contentScale 0.9 the margin is 180 px.
				paramsA.topMargin = (int) (sh * contentScale * 0.25f);

				// pos is the column within the current row; it counts up from 0 on left-to-right
				// rows and down from 6 on the others.
				int pos = 0;

				/** Calculate positions when uBoard size is known; odd rows run right to left */
				for (int i = 0; i < ownPawns.length; i++)
				{
					if (i == 0)
					{
						// Slot 0 sits just off the left end of the bottom row at full scale.
						ownPawns[i] = new Pawn(new PointF(sw * -0.006f, sh * 0.68f), 1f);
						rivalPawns[i] = new Pawn(new PointF(sw * 0.006f, sh * 0.65f), 1f);
					}
					else
					{
						if (i < 8)
						{
							// Bottom row, squares 1 to 7: with sw = 1000 the step is about 124.3
							// px, so square 1 sits at x 85 and square 7 at about 831; the rival's
							// offset is 1.3 times larger.
							final float xOffset = sw * 0.085f;
							final float xStep = sw * 0.87f / 7;
							ownPawns[i] = new Pawn(new PointF(xOffset + pos * xStep, sh * 0.68f), 1f);
							rivalPawns[i] = new Pawn(new PointF(xOffset * 1.3f + pos * xStep, sh * 0.65f), 1f);

							pos++;
						}
						else if (i < 15)
						{
							if (i == 8)
								pos = 6;

							// Higher rows use larger offsets, narrower steps, smaller y and
							// smaller scales (0.88, 0.76, 0.7); the top row's y is negative, above
							// the board view's own top edge.
							final float xOffset = sw * 0.11f;
							final float xStep = sw * 0.8f / 7;
							ownPawns[i] = new Pawn(new PointF(xOffset + pos * xStep, sh * 0.38f), 0.88f);
							rivalPawns[i] = new Pawn(new PointF(xOffset * 1.14f + pos * xStep, sh * 0.36f), 0.88f);

							pos--;
						}
						else if (i < 22)
						{
							if (i == 15)
								pos = 0;

							final float xOffset = sw * 0.138f;
							final float xStep = sw * 0.74f / 7;
							ownPawns[i] = new Pawn(new PointF(xOffset + pos * xStep, sh * 0.16f), 0.76f);
							rivalPawns[i] = new Pawn(new PointF(xOffset * 1.1f + pos * xStep, sh * 0.15f), 0.76f);

							pos++;
						}
						else
						{
							if (i == 22)
								pos = 6;

							final float xOffset = sw * 0.16f;
							final float xStep = sw * 0.68f / 7;
							ownPawns[i] = new Pawn(new PointF(xOffset + pos * xStep, sh * -0.045f), 0.7f);
							rivalPawns[i] = new Pawn(new PointF(xOffset * 1.1f + pos * xStep, sh * -0.05f), 0.7f);

							pos--;
						}
					}
				}

				// get absolute in window location
				int[] location = new int[2];
				boardFade.getLocationInWindow(location);

				// init emoticon panel
				emoticonPanel.setX(rootLayout.getWidth() * 0.1f);
				emoticonPanel.setY(rootLayout.getHeight() * 0.6f);

				// Text size is 8% of the board height: 48 px for a 600 px board.
				reconnectingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardLayout.getHeight() * 0.08f);
				reconnectingText.setY(boardLayout.getY() + boardLayout.getHeight() * 0.23f);

				// The slot tables are filled now, so the pawns can go to slot 0.
				resetBoard();
			}
		});

		// receive first packet from server
		if (r != null)
			connectToServer();

		// The panel is built after the layout callbacks are registered, so its own callback sizes
		// it in the same layout pass.
		initEmoticonPanel();

		activity.loadAvatar(localPlayerId, avatarA);
	}

	/**
	 * Replaces any existing connection, detaching its listener before disconnecting so the old
	 * socket's callbacks no longer reach this view, then builds a new one with fixed numeric
	 * settings and connects to the buy-in host and port.
	 */
	public final void connectToServer()
	{
		if (connection != null)
		{
			connection.clearListener();
			connection.disconnect();
		}

		connection = new TCPConnection(12000, 1000, 444);
		connection.setListener(new AbstractConnection.ConnectionListener()
		{

			// View work for each status is posted with runOnUiThread, so it runs on the main
			// thread whatever thread reports the status.
			@Override
			public void onStatus(final AbstractConnection.Status status)
			{
				if (activity.isFinishing())
					return;

				switch (status)
				{
					case CONNECTED:
						// Authenticates on every connect, reconnects included; isRejoin tells the
						// server which case applies.
						sendAuthMessage();

						// hide reconnecting overlay once connected
						activity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								hideEmoticonPanel();
							}
						});

						// Starts the clock for the opponent-found event logged in updateRoom.
						waitStartTime = System.currentTimeMillis();
					break;

					case RECONNECTING:
						activity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								showReconnecting();
							}
						});
					break;

					case DISCONNECTED:
						activity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								onDisconnected();
							}
						});

						CommonApplication.getInstance().showToast("Disconnected", true);

					break;
					
					case DISCONNECTED_MANUALLY:
						activity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								onDisconnectedManually();
							}
						});

					break;
				}
			}
			
			// Only dims the roll button; the overlay is left as it is.
			private void onDisconnectedManually()
			{
				setRollButtonEnabled(true);
			}

			// Dims the roll button and hides the reconnecting overlay.
			private void onDisconnected()
			{
				setRollButtonEnabled(true);
				setEmoticonPanelVisible(false);
			}

			// Also stops whatever each side slot holds, so running turn bars are cancelled and
			// rollPending is cleared by their dispose action.
			private void showReconnecting()
			{
				setEmoticonPanelVisible(true);

				if (playerOneTimeout != null)
					playerOneTimeout.dispose();

				if (playerTwoTimeout != null)
					playerTwoTimeout.dispose();
			}

			private void hideEmoticonPanel()
			{
				setEmoticonPanelVisible(false);
			}

			// Parsing happens here and view updates are posted with runOnUiThread; any exception
			// is caught and the message dropped.
			@Override
			public void onResponse(final Server.ServerResponseHolder message)
			{
				if (message == null)
					return;

				try
				{
					// A server error closes the socket, and a RESUME_FAILED error also ends the
					// game through the activity.
					if (message.hasError())
					{
						if (isConnected())
							connection.disconnect();

						if (message.getError().getType() == Server.ErrorData.ErrorType.RESUME_FAILED)
							activity.endGameOnUiThread();

					}
					else if (message.hasType() && message.getType() == Server.ServerMessageType.Close)
					{
						if (isConnected())
							connection.disconnect();
					}
					else if (message.hasType() && message.getType() == Server.ServerMessageType.EmojiS)
					{
						final Server.EmojiMessage emoji = Server.EmojiMessage.parseFrom(message.getData());

						activity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								showEmoji(emoji);
							}
						});
					}
					else if (message.getType() == Server.ServerMessageType.RoomData)
					{
						final Server.RoomDataMessage roomDataMessage = Server.RoomDataMessage.parseFrom(message.getData());

						try
						{
							activity.runOnUiThread(new Runnable()
							{
								public void run()
								{
									updateRoom(roomDataMessage);
								}
							});
						}
						catch (Exception e)
						{
						}
					}
				}
				catch (Exception e)
				{

				}
			}

			// A sender equal to the local id maps to side 0; the payload is the decimal index
			// written by sendEmojiMessage.
			private void showEmoji(final Server.EmojiMessage emoji)
			{
				final int odIndex = emoji.getUserId().equals(localPlayerId) ? 0 : 1;
				showEmojiBubble(odIndex, Integer.parseInt(emoji.getData().toStringUtf8()));
			}

			// Applies one room snapshot on the UI thread. Waiting resets the board; Playing and
			// Finished with two players animate new die results and store the turn deadline, and
			// the first snapshot after connecting (movementEnabled false) syncs names, avatars,
			// cards, timers and pawn squares without animating a move.
			private void updateRoom(final Server.RoomDataMessage roomData)
			{
				if (roomData.getState() == Server.RoomState.Waiting)
				{
					isRejoin = false;
					resetBoard();

					nameA.setText(roomData.getPlayersList().get(0).getName());

					// With one player the rival name shows a waiting label.
					if (roomData.getPlayersCount() == 1)
					{
						nameB.setText("Waiting to join");
					}
				}

				if (roomData.getState() == Server.RoomState.WaitForRebuy)
					rebuyWaiting = true;

				if (roomData.getState() == Server.RoomState.Playing || roomData.getState() == Server.RoomState.Finished)
				{
					// Other player counts are ignored in these states, since both indexes below
					// expect two entries.
					if (roomData.getPlayersCount() != 2)
						return;

					activity.clearWinnerView();

					// myIndex is 1 only when the second player is local; odIndex 0 means the local
					// player holds the turn.
					final int myIndex = roomData.getPlayers(1).getUserId().equals(localPlayerId) ? 1 : 0;
					final int rivalIndex = (myIndex == 0) ? 1 : 0;
					final int odIndex = roomData.getTurnUserId().equals(localPlayerId) ? 0 : 1;

					// END GAME
					if (roomData.getState() == Server.RoomState.Finished)
					{
						// Stored so that the end of the final move can show the winner; the roll
						// button is dimmed.
						SnakesGameView.this.roomData = roomData;
						setRollButtonEnabled(true);

						gameFinished = true;
					}

					if (roomData.getState() == Server.RoomState.Playing && rebuyWaiting)
					{
						AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.SL_Rebuy_Success);
						rebuyWaiting = false;
					}

					// move pawns
					if (roomData.getPlayers(myIndex).getDieValue() != 0 && movementEnabled)
					{
						// Reached only for a non-zero die once an earlier snapshot set
						// movementEnabled; the side's timer or flicker is stopped before the move
						// starts its own dice animation.
						if (playerOneTimeout != null)
							playerOneTimeout.dispose();

						// The face is set now; animateDiceRoll flickers over it and ends on the
						// same value.
						diceLayerA.setBackgroundDrawable(diceDarkDrawables[roomData.getPlayers(myIndex).getDieValue()]);
						movePawn(0, roomData.getPlayers(myIndex).getDieValue(), roomData.getPlayers(myIndex).getPosition());
					}

					if (roomData.getPlayers(rivalIndex).getDieValue() != 0 && movementEnabled)
					{
						if (playerTwoTimeout != null)
							playerTwoTimeout.dispose();

						diceLayerB.setBackgroundDrawable(diceWhiteDrawables[roomData.getPlayers(rivalIndex).getDieValue()]);
						movePawn(1, roomData.getPlayers(rivalIndex).getDieValue(), roomData.getPlayers(rivalIndex).getPosition());
					}

					// A deadline means a turn is running; it is kept for the turn bars, and the
					// button is dimmed when the rival holds the turn.
					if (roomData.getTurnDeadline() > 0)
					{
						remainingTime = roomData.getTurnDeadline();
						SnakesGameView.this.roomData = roomData;

						if (odIndex == 1)
							setRollButtonEnabled(true);
					}

					// first room data after (re)connecting: sync players and pawn positions
					if (!movementEnabled)
					{
						// Heartbeats start once the first full snapshot has arrived.
						connection.setHeartbeatEnabled(true);

						// On the local turn a roll is allowed at once; on the rival's turn the
						// button is dimmed.
						if (odIndex == 0)
						{
							rollPending = true;
							setRollButtonEnabled(false);
						}
						else
						{
							rollPending = false;
							setRollButtonEnabled(true);
						}

						// Both players on slot 0 counts as a new game, which chooses the start
						// sound and the analytics event.
						final boolean newGame = roomData.getPlayers(0).getPosition() == 0 && roomData.getPlayers(1).getPosition() == 0;

						isRejoin = true;
						activity.loadAvatar(roomData.getPlayersList().get(myIndex).getUserId(), avatarA);
						activity.loadAvatar(roomData.getPlayersList().get(rivalIndex).getUserId(), avatarB);
						nameA.setText(roomData.getPlayersList().get(myIndex).getName());
						nameB.setText(roomData.getPlayersList().get(rivalIndex).getName());

						playerCardA.setBackgroundDrawable(Drawable.createFromPath(activity.drawablePath
								+ ((odIndex == 0) ? "snakes_ladders_player_card_playing" : "snakes_ladders_player_card_waiting")
								+ ".png"));
						playerCardB.setBackgroundDrawable(Drawable.createFromPath(activity.drawablePath
								+ ((odIndex != 0) ? "snakes_ladders_player_card_playing" : "snakes_ladders_player_card_waiting")
								+ ".png"));

						playingBadgeB.setVisibility(View.GONE);
						playingBadgeA.setVisibility(View.GONE);

						movementEnabled = true;

						gameFinished = false;

						if (CommonApplication.isSfxEnabled())
						{
							if (newGame)
								activity.soundManager.play(8);
						}

						// Time since CONNECTED: 8000 ms logs the under-ten-seconds event and 12000
						// ms the other one.
						long waitingTime = System.currentTimeMillis() - waitStartTime;

						if (newGame)
						{
							AnalyticsUtils.logCustomEvent((waitingTime <= 10 * 1000) ? AnalyticsUtils.AnalyticsEvents.SL_Opp_Found_INLT_10
									: AnalyticsUtils.AnalyticsEvents.SL_Opp_Found_INMT_10);
						}
						else
							AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.SL_ReJoin_Game);

						// show timeout bar of the player on turn
						startTimeoutBar(odIndex, CommonApplication.getServerTimeMillis() - remainingTime, false);

						boardLayout.requestLayout();

						// A pawn whose stored square differs from the server's is moved straight
						// there over 444 ms, with no walk or dice.
						if (roomData.getPlayers(myIndex).getPosition() != ownPosition)
						{
							final ObjectAnimator ownPawnResetX = ObjectAnimator
									.ofFloat(pawnA, View.X, new float[]
									{ ownPawns[roomData.getPlayers(myIndex).getPosition()].point.x }).setDuration(444);
							final ObjectAnimator ownPawnResetY = ObjectAnimator
									.ofFloat(pawnA, View.Y, new float[]
									{ ownPawns[roomData.getPlayers(myIndex).getPosition()].point.y }).setDuration(444);

							final ObjectAnimator ownPawnResetScaleX = ObjectAnimator.ofFloat(pawnA, View.SCALE_X,
									new float[]
									{ ownPawns[roomData.getPlayers(myIndex).getPosition()].scale }).setDuration(444);
							final ObjectAnimator ownPawnResetScaleY = ObjectAnimator.ofFloat(pawnA, View.SCALE_Y,
									new float[]
									{ ownPawns[roomData.getPlayers(myIndex).getPosition()].scale }).setDuration(444);

							AnimatorSet returnPawnsSet = new AnimatorSet();
							returnPawnsSet.playTogether(ownPawnResetX, ownPawnResetY, ownPawnResetScaleX,
									ownPawnResetScaleY);
							returnPawnsSet.start();

							ownPosition = roomData.getPlayers(myIndex).getPosition();
						}

						if (roomData.getPlayers(rivalIndex).getPosition() != rivalPosition)
						{
							final ObjectAnimator rivalPawnResetX = ObjectAnimator
									.ofFloat(pawnB, View.X, new float[]
									{ rivalPawns[roomData.getPlayers(rivalIndex).getPosition()].point.x }).setDuration(444);
							final ObjectAnimator rivalPawnResetY = ObjectAnimator
									.ofFloat(pawnB, View.Y, new float[]
									{ rivalPawns[roomData.getPlayers(rivalIndex).getPosition()].point.y }).setDuration(444);

							final ObjectAnimator rivalPawnResetScaleX = ObjectAnimator.ofFloat(pawnB, View.SCALE_X,
									new float[]
									{ rivalPawns[roomData.getPlayers(rivalIndex).getPosition()].scale }).setDuration(444);
							final ObjectAnimator rivalPawnResetScaleY = ObjectAnimator.ofFloat(pawnB, View.SCALE_Y,
									new float[]
									{ rivalPawns[roomData.getPlayers(rivalIndex).getPosition()].scale }).setDuration(444);

							AnimatorSet returnPawnsSet = new AnimatorSet();
							returnPawnsSet.playTogether(rivalPawnResetX, rivalPawnResetY, rivalPawnResetScaleX,
									rivalPawnResetScaleY);
							returnPawnsSet.start();

							rivalPosition = roomData.getPlayers(rivalIndex).getPosition();
						}

					}

					// When the local player holds the turn but the button is still dimmed, for
					// example while a move animation runs, the roll is marked pending so the end
					// handler of that move enables the button.
					if (roomData.getTurnDeadline() > 0 && rollButton.getAlpha() != 1
							&& roomData.getTurnUserId().equals(localPlayerId)
							&& roomData.getState() != Server.RoomState.Finished)
						rollPending = true;
				}
			}
		});

		// The listener is set before connecting, so the first status reaches it.
		connection.connect(buyInResponse.gameServerHost, buyInResponse.gameServerPort);
	}

	/** Emoticon panel init */
	public final void initEmoticonPanel()
	{
		// Fills two rows with one clickable image per emoticon: the first 7 of the 14 go into the
		// first row, the rest into the second, and each click passes its array index to
		// onEmoticonClicked.
		emoticonPanel = (LinearLayout) activity.findViewById(R.id.Hb);
		final LinearLayout row0 = (LinearLayout) activity.findViewById(R.id.Gb);
		final LinearLayout row1 = (LinearLayout) activity.findViewById(R.id.Fb);

		final ImageView[] emoticonViews = new ImageView[emoticonPaths.length];
		for (int i = 0; i <= emoticonViews.length - 1; i++)
		{
			emoticonViews[i] = new ImageView(activity);
			emoticonViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			emoticonViews[i].setBackgroundDrawable(Drawable.createFromPath(emoticonPaths[i]));

			if (i < (emoticonPaths.length / 2))
				row0.addView(emoticonViews[i]);
			else
				row1.addView(emoticonViews[i]);

			final int emoticonIndex = i;
			emoticonViews[i].setOnClickListener(new OnClickListener()
			{
				public void onClick(final View v)
				{
					onEmoticonClicked(emoticonIndex, v);
				}
			});
		}

		// make dialog invisible
		emoticonPanel.setAlpha(0);
		// Transparent but VISIBLE, so the panel is still measured and laid out; the click handler
		// fades it in from alpha 0.
		emoticonPanel.setVisibility(View.VISIBLE);

		// calculate scale
		emoticonPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			public void onGlobalLayout()
			{
				emoticonPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				final float scale = activity.calcDialogScale(emoticonPanel, 0.23f);
				// Pivot at the bottom-left corner, so scaling keeps that corner in place.
				emoticonPanel.setPivotY(emoticonPanel.getHeight());
				emoticonPanel.setPivotX(0);
				emoticonPanel.setScaleX(scale);
				emoticonPanel.setScaleY(scale);

				// scale emoticon buttons accordingly
				final int sizeAbsolute = (int) (emoticonPanel.getHeight() * 0.4f);
				// Icons are squares of 40% of the unscaled panel height, 80 px for a 200 px panel;
				// all icons share one params object.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeAbsolute, sizeAbsolute);
				for (final ImageView emoticonView : emoticonViews)
					emoticonView.setLayoutParams(params);
			}
		});
	}

	/**
	 * Resets the board and rebuilds the nine scripted moves; each entry's dieValue and finalPos go
	 * to movePawn as a local move, starting again from scenarioIndex 0.
	 */
	public final void loadScenarios()
	{
		resetBoard();

		scenarioIndex = 0;
		scenarios = new ArrayList<ScenarioPair>();

		scenarios.add(new ScenarioPair(0, 2, 2));
		scenarios.add(new ScenarioPair(0, 1, 18));
		scenarios.add(new ScenarioPair(0, 2, 24));
		scenarios.add(new ScenarioPair(0, 1, 17));
		scenarios.add(new ScenarioPair(0, 4, 7));
		scenarios.add(new ScenarioPair(0, 6, 4));
		scenarios.add(new ScenarioPair(0, 2, 10));
		scenarios.add(new ScenarioPair(0, 4, 27));
		scenarios.add(new ScenarioPair(0, 3, 28));
	}
}
