/*
 * Drives the client-side picture of a multiplayer roulette table: it builds every on-screen
 * element, keeps the local player's own betting state (balance, staked total, chips per betting
 * square, undo history, rebet snapshot), and turns server messages into chains of Android
 * animators. Game actions enter through handleGameAction, which runs update at once or queues the
 * message while the previous message's main animation is still started; the end listener of each
 * main animation then drains the next one. Chat and gift messages follow the same pattern with one
 * queue per seat. drawMyCanvas paints the whole scene each frame in a fixed layer order, reading
 * the same chip arrays and lists that the animators and click listeners replace. A new scene can
 * be built from a previous one to inherit queues, undo stacks, chip buttons and, for the same
 * winning number, the wheel animation.
 */
package com.brisaro.roulette.graphics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.roulette.R;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.engine.structures.BetPosition;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.engine.structures.GameConfiguration;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.engine.structures.GameStateKnownByPlayer;
import com.brisaro.roulette.engine.structures.PlayerState;
import com.brisaro.roulette.graphics.spinphysics.WheelBall;
import com.brisaro.roulette.responses.StrategyBetResponse;
import com.brisaro.roulette.server.communication.client2server.UpdateMessage;
import com.brisaro.roulette.server.communication.server2client.ChatMessage;
import com.brisaro.roulette.server.communication.server2client.GameAction;
import com.brisaro.roulette.server.communication.server2client.GameStateAndConfiguration;
import com.brisaro.roulette.views.FrenchBetsWheelView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;

import unnamed.AppLog;
import unnamed.AvatarLoadTask;
import com.brisaro.common.util.FormatMoney;
import unnamed.EaseInterpolator;

public class RouletteScene {

	private static String TAG = "RouletteScene";

	/**
	 * Star and spark particles spawned by the big-win celebration in getSeatWinnerAnimator;
	 * drawMyCanvas moves, draws and prunes them while holding this list's monitor, and the list is
	 * also handed out through getmParticleList.
	 */
	private final ArrayList<Particle> mParticleList = new ArrayList<Particle>();

	/**
	 * Frames per second shown when showFPS is set; measureFps refreshes it about once per
	 * FPS_CALC_INTERVAL from frameCounter and lastFpsCalcUptime, and update restarts that
	 * measuring window on each processed message.
	 */
	private long fps;

	private boolean showFPS = false;

	private long lastFpsCalcUptime;

	private long frameCounter;

	private static final long FPS_CALC_INTERVAL = 1000;

	/**
	 * Wall-clock time of the last bet snapshot built by getUpdateMessage, which returns null until
	 * 2000 ms have passed since it.
	 */
	private long lastUpdateMessageTime;

	/**
	 * True after a BET message or when a new betting round starts, false from ROULETTE_END;
	 * callers read it through isCanPlayStrategy.
	 */
	private boolean canPlayStrategy = false;

	/**
	 * Boxed flag kept alongside playerSeat, true exactly when a seat is assigned, and returned by
	 * getIsPlayerSeated.
	 */
	private Boolean isPlayerSeated = false;

	/**
	 * Index of the local user's seat, or -1 when not seated. Several click handlers index
	 * seats[playerSeat] directly; the buttons that reach them are made invisible whenever this
	 * goes back to -1.
	 */
	private int playerSeat = -1;

	/**
	 * Whether the rebet button may apply lastPlayerChips. endWheel, clear, an undo with an empty
	 * stack and a played strategy set it; a rebet clears it, and an undo on an empty stack while
	 * it is false refunds lastBetBalance, which is how a rebet is taken back.
	 */
	private boolean replay = false;

	/**
	 * Countdown display; its secondsLeft is also read by setBetChips and by the countdown
	 * listeners to decide when to warn and when to show the closing banner.
	 */
	private final TimeLeft timeLeft;

	private GameConfiguration gameConfiguration;

	/**
	 * The round as this scene sees it. It follows BETTING_ROUND_CHANGED messages but is also
	 * forced locally: ROULETTE_START on a ROULETTE_START action, ROULETTE_END in the constructor
	 * when a spin was cut off, and WAITING by drawMyCanvas when the wheel times out on an empty
	 * table. It can therefore differ from lastGameState.bettingRound.
	 */
	private BettingRound bettingRound;

	// graphic elements

	private final TableOverlay tableOverlay;

	private final Table table;

	/**
	 * Replaced by updateWheel for each animated spin, or taken over from the previous scene when
	 * both show the same winning number.
	 */
	private Wheel wheel;

	/**
	 * Recreated by endWheel and startWheel if null; endWheel passes -1 to clear the shown number.
	 */
	private WinningNumberPanel winningNumberPanel;

	private final ControlsTop controlsTop;

	private final ControlsBottom controlsBottom;

	private final ImgBtn undoButton;

	private final ImgBtn clearButton;

	private final ImgBtn rebetButton;

	private final ImgBtn spinButton;

	private final ImgBtn strategiesButton;

	private final ImgBtn frenchBetsButton;

	private ImgBtn chatBubble;

	private final ImgBtn sitOutButton;

	private final BuyButton buyButton;

	/**
	 * Shown only while seated; its click listener only turns hideOthersChips off.
	 */
	private final ChipsOffButton chipsOffButton;

	private final Button betMeterAreaButton;

	/**
	 * Four slots filled by setControlButtons from consecutive chip values; trailing slots stay
	 * null when the value table runs out, which is why most loops over it stop or skip at null.
	 */
	private final ButtonChip[] controlChipButtons;

	private HistoryPanel historyPanel;

	/**
	 * Replaced with a fresh instance on every reset of the player's chips, so betMeterCalculator
	 * must be called again afterwards for it to show current numbers.
	 */
	private BetMeter betMeter;

	private StrategiesTextOnTable strategyTextOnTable;

	/**
	 * Prompt shown once to non-gold members after sitting in; drawn only when the bet meter is
	 * enabled.
	 */
	private BetMeterBalloon betMeterBalloon;

	/**
	 * Splits betting position indices into four disjoint ranges so setBetChips can count, per
	 * range, how many positions of one seat changed; the counts go to each chip's animator.
	 */
	private Set<BetDifferenceGroup> betDifferenceGroups;

	/**
	 * One per configured seat; seat i is also touch node 4 + i and the target of avatar loads for
	 * seat i.
	 */
	private Seat seats[];

	/**
	 * Celebration overlay whose opacity, ratio and playerSeat getSeatWinnerAnimator animates; its
	 * alpha also tints the SPECIAL particles.
	 */
	private Special special;

	/**
	 * True only while the special opacity animation runs; drawMyCanvas draws special only then.
	 */
	private boolean specialCanvas = false;

	/**
	 * Decoded once per scene; the spark is drawn for NORMAL particles, the three stars in turn for
	 * SPECIAL ones.
	 */
	private Bitmap sparkImage;

	private Bitmap redStarImage;

	private Bitmap yellowStarImage;

	private Bitmap orangeStarImage;

	/**
	 * The local player's chips by betting square index, null where nothing is staked. It is
	 * replaced by a new array on every reset rather than cleared, and may alias chips[playerSeat]
	 * or the previous scene's array depending on how the scene was built.
	 */
	private Chip[] playerChips;

	/**
	 * Chips removed from playerChips by undo or clear that still animate out. The reference is
	 * volatile and the list synchronized; drawMyCanvas holds the list's monitor while iterating
	 * and draws only ANIMATED entries.
	 */
	private volatile List<Chip> clearPlayerChips;
	/**
	 * The local player's winning chips moving toward the seat during the round-end animation;
	 * drawn under the same locking rule as clearPlayerChips.
	 */
	private volatile List<Chip> winningPlayerChips;

	/**
	 * Chips added by a rebet or a strategy; drawMyCanvas draws only the ones in DROPCHIPTOTABLE
	 * state from here.
	 */
	private ArrayList<Chip> strategyPlayChips;

	/**
	 * Other players' chips as chips[seat][square], built and animated by setBetChips from the
	 * difference between two server states; the local player's row is skipped when drawing.
	 */
	private Chip[][] chips;

	/**
	 * Per seat, the other players' chips flying toward a winning seat; all of them are drawn every
	 * frame until the lists are rebuilt at the next round.
	 */
	private ArrayList<ArrayList<Chip>> winningChips;

	/**
	 * Set when the local user sits in; the next BETTING or WAITING round change then wipes all
	 * chips, rebuilds the other players' bets, starts the countdown and clears it.
	 */
	private boolean sit_in = false;

	/**
	 * Per-seat chat messages that arrived while that seat's speech animation was started; handed
	 * to a successor scene by the constructor.
	 */
	private Queue<ChatMessage>[] chatMessages;

	/**
	 * Per-seat gift messages waiting for the recipient's gift animation to finish; also handed to
	 * a successor scene.
	 */
	private Queue<GiftWrapper>[] giftMessages;

	/**
	 * Value of the selected chip button; each table tap or French bet position stakes exactly this
	 * much.
	 */
	private long controlChipsBetValue;

	/**
	 * Undo history as two parallel stacks, the position index here and the staked amount in
	 * lastChipValue. Every push and every reset touches both, and undo pops both, so they always
	 * have equal size.
	 */
	private Stack<Integer> lastChipIndex;

	private Stack<Long> lastChipValue;

	/**
	 * Local running balance, lowered as soon as a chip is placed. It is reset from server state on
	 * sit-in, on a winning round end for the local seat and when a scene is built outside a
	 * betting round.
	 */
	private long playerBalance;

	/**
	 * Per-seat flags from the last server state; initSeats shows READY for seats whose flag is
	 * set.
	 */
	private boolean spin[];

	/**
	 * Copy of playerChips taken when the wheel starts with a nonzero bet; rebet clones chips from
	 * here, so later changes to the table do not alter it.
	 */
	private Chip[] lastPlayerChips;

	/**
	 * When true drawMyCanvas skips the other seats' chips; startWheel and the chips-off button set
	 * it back to false.
	 */
	boolean hideOthersChips;

	/**
	 * Sum of the local player's stakes this round; clear and strategy refund it in full, undo by
	 * the popped amount, and endWheel zeroes it.
	 */
	private long betBalance;

	/**
	 * betBalance as it was when the wheel last started with a bet; the amount a rebet charges.
	 */
	private long lastBetBalance;

	/**
	 * The combined seat, gift-button and round-end animation of the message update is handling.
	 * While it is started, handleGameAction queues further messages.
	 */
	private Animator mainAnimation;

	private Animator rouletteAnimation;

	private Animator ballAnimation;

	private AnimatorSet finishAnimation;

	/**
	 * The countdown set built by initTimeLeft; a new one is only built when this is null or not
	 * running, and cancelling it on BETTING_END shows the no-more-bets banner.
	 */
	private Animator circleTimeLeftAnimator;

	/**
	 * The most recent undo, clear or rebet animation; each of those handlers ends or cancels it
	 * before starting another.
	 */
	private Animator chipsClearAnim;

	/**
	 * Game actions waiting for mainAnimation; each main animation's end listener polls exactly one
	 * and hands it back to handleGameAction.
	 */
	private Queue<GameAction> gameMessages;

	/**
	 * Per-seat running chat animation; a started one makes handleChatMessage queue instead of
	 * play.
	 */
	private Animator[] speakAnimators;

	/**
	 * Per-seat running gift animation; set back to null when it ends so the next queued gift can
	 * start.
	 */
	private Animator[] giftAnimators;

	/**
	 * One gift display per seat, created INVISIBLE; handleGift reads its state to choose between
	 * fading in and swapping gifts.
	 */
	private GiftReceived[] giftsReceived;

	/**
	 * One speech bubble per seat, created INVISIBLE; handleChatMessage picks fade-in or text
	 * change from its state.
	 */
	private Speak[] speaks;

	/**
	 * One send-gift button per seat; initSendGift decides which are visible.
	 */
	private final SendGiftButton[] sendGiftButtons;

	/**
	 * Started round-end banner; playRoundEndMessageAnimator ignores new text while it is started.
	 */
	private Animator roundEndMessageAnimator;

	/**
	 * Wall-clock ms at startWheel; drawMyCanvas ends the spin locally once
	 * AllPrecomputations.WHEEL_TIMEOUT_DURATION has passed and every seat is empty.
	 */
	private long startWheelTime;

	/**
	 * Last server state applied by init or update. setBetChips and handleRoundEnd read it as the
	 * previous state, so update replaces it only after both have used it.
	 */
	public GameStateKnownByPlayer lastGameState;

	private long timeOut;

	/**
	 * Single banner reused for every round-end text.
	 */
	private RoundEndMessage roundEndMessage;

	/**
	 * Touch target for the table; addBetChip reads its positionIndex and several paths reset its
	 * highlight.
	 */
	private final BettingTable bettingTable;

	/**
	 * Winning number overlay; its setNumber must come before isWinningRect is asked about any
	 * chip.
	 */
	private WinningNumber winningNumber;

	/**
	 * Fixed 29-slot hit list: 0 sit out, 1 buy, 2 chat, 3 history, seats from 4, gift buttons from
	 * 10, 16 to 19 chip buttons, 20 to 28 bet controls and the table. Loops that disable input
	 * start at 3, so slots 0 to 2 always stay touchable.
	 */
	private TouchNode[] touchNodes;

	/**
	 * Translation applied after the 1.4 zoom in drawMyCanvas.
	 */
	private float zx, zy;

	private boolean zoom;

	/**
	 * Time of the last touch; zoom only takes effect once more than 200 ms have passed since it.
	 */
	private long touchTime;

	/**
	 * Receives outgoing requests as numbered Message codes from timers and click handlers.
	 */
	private Handler messageSenderHandler;

	/**
	 * Animation durations copied once from the game configuration; the seat winner value also sets
	 * the round-end banner length and the delay before winners play.
	 */
	private long BETTING_ANIMATION_DURATION;

	private long ROUNDED_TEXT_ANIMATION_DURATION;

	private long SEAT_WINNER_ANIMATION_DURATION;

	private long GIFT_ANIMATION_DURATION;

	private long CHAT_FADE_IN_ANIMATION_DURATION;
	private long CHAT_FADE_OUT_ANIMATION_DURATION;
	private long CHAT_FADE_OUT_DELAY_ANIMATION_DURATION;

	/**
	 * Guards drawMyCanvas so the ROULETTE_START table shift is started at most once until the
	 * round changes; carried over to a successor scene.
	 */
	private boolean rouletteStartAnim = false;

	private GameRouletteType gameRouletteType;

	/**
	 * Ball physics for the current animated spin; updateWheel destroys the old one's view before
	 * creating a new one bound to the new wheel.
	 */
	private WheelBall wheelBall;

	/**
	 * Monitor for alive, shared by isAlive, setAlive, destroy and stopAnims.
	 */
	private Object lock;

	private boolean alive;

	/**
	 * Builds every element, then splits on rouletteScene. With a previous scene it inherits chat
	 * and gift queues, undo stacks, the rebet snapshot and chip button selection, and during
	 * BETTING or BETTING_END also the locally placed chips and balance; with none it creates empty
	 * queues and selects the first chip button. Either way the seated state decides which controls
	 * are visible, and init runs last to start seat animations and the countdown.
	 */
	public RouletteScene(GameStateAndConfiguration gameStateAndConfiguration, final Handler messageSenderHandler, RouletteScene rouletteScene, GameRouletteType gameRouletteType, RouletteView rouletteView) {
		AppLog.verbose(TAG, "RouletteScene (rouletteScene=" + rouletteScene + ")");

		lock = new Object();
		alive = true;
		this.gameRouletteType = gameRouletteType;
		this.messageSenderHandler = messageSenderHandler;
		gameConfiguration = gameStateAndConfiguration.getConfiguration();
		bettingRound = gameStateAndConfiguration.getState().bettingRound;
		// Sized for the seat count before the AllPrecomputations rectangles and arrays below are
		// read.
		AllPrecomputations.init(gameConfiguration.numberOfSeats);

		hideOthersChips = false;
		timeLeft = new TimeLeft();
		isPlayerSeated = false;
		tableOverlay = new TableOverlay();
		table = new Table(RouletteResources.table, tableOverlay);
		wheel = new Wheel();
		winningNumberPanel = new WinningNumberPanel();
		controlsTop = new ControlsTop(true);
		controlsBottom = new ControlsBottom(false);
		undoButton = new ImgBtn(RouletteResources.btn_UndoNormal, RouletteResources.btn_UndoPressed);
		clearButton = new ImgBtn(RouletteResources.btn_ClearNormal, RouletteResources.btn_ClearPressed);
		rebetButton = new ImgBtn(RouletteResources.btn_RebetNormal, RouletteResources.btn_RebetPressed);
		spinButton = new ImgBtn(RouletteResources.btn_SpinNormal, RouletteResources.btn_SpinPressed);
		strategiesButton = new ImgBtn(RouletteResources.btn_StrategyNormal, RouletteResources.btn_StrategyPressed);
		frenchBetsButton = new ImgBtn(RouletteResources.btn_FrenchBetsNormal, RouletteResources.btn_FrenchBetsPressed);
		chatBubble = new ImgBtn(RouletteResources.btn_ChatNormal, RouletteResources.btn_ChatPressed);
		sitOutButton = new ImgBtn(RouletteResources.btn_ExitNormal, RouletteResources.btn_ExitPressed);
		buyButton = new BuyButton();
		chipsOffButton = new ChipsOffButton(this);

		sitOutButton.rectangle = AllPrecomputations.SIT_OUT_BUTTON_RECT;
		sitOutButton.setVisible(true);
		chatBubble.rectangle = AllPrecomputations.CHAT_BUTTON_RECT;
		chatBubble.setVisible(true);
		buyButton.setVisible(true);
		chipsOffButton.setVisible(false);

		betMeterAreaButton = new Button();
		controlChipButtons = new ButtonChip[4];
		historyPanel = new HistoryPanel();

		betMeter = new BetMeter();
		strategyTextOnTable = new StrategiesTextOnTable();
		betMeterBalloon = new BetMeterBalloon();

		// Ranges up to 51, 52 to 99, 100 to 147 and above 147 cover every int without overlap, so
		// getBetDifferenceGroupByPositionIndex finds exactly one group for any index; for example
		// 100 lands in group 2 and 148 in group 3.
		betDifferenceGroups = new HashSet<RouletteScene.BetDifferenceGroup>();
		betDifferenceGroups.add(new BetDifferenceGroup() {

			@Override
			public int getGroupIndex() {
				return 0;
			}

			@Override
			public boolean isInGroup(int positionIndex) {
				return positionIndex <= 51;
			}
		});
		betDifferenceGroups.add(new BetDifferenceGroup() {

			@Override
			public int getGroupIndex() {
				return 1;
			}

			@Override
			public boolean isInGroup(int positionIndex) {
				return positionIndex > 51 && positionIndex <= 99;
			}
		});
		betDifferenceGroups.add(new BetDifferenceGroup() {

			@Override
			public int getGroupIndex() {
				return 2;
			}

			@Override
			public boolean isInGroup(int positionIndex) {
				return positionIndex > 99 && positionIndex <= 147;
			}
		});
		betDifferenceGroups.add(new BetDifferenceGroup() {

			@Override
			public int getGroupIndex() {
				return 3;
			}

			@Override
			public boolean isInGroup(int positionIndex) {
				return positionIndex > 147;
			}
		});

		// Fills controlChipButtons; must run before the carry-over code and the touchNodes table,
		// which both read those slots.
		setControlButtons();

		seats = new Seat[gameConfiguration.numberOfSeats];
		for (int i = 0; i < seats.length; i++) {
			seats[i] = new Seat(i, this);
			seats[i].setSparkleBitmap(RouletteResources.sparkle);
		}

		special = new Special(gameConfiguration.numberOfSeats);

		sparkImage = ((BitmapDrawable) CommonApplication.getInstance().getResources().getDrawable(R.drawable.spark)).getBitmap();
		redStarImage = ((BitmapDrawable) CommonApplication.getInstance().getResources().getDrawable(R.drawable.red_star)).getBitmap();
		yellowStarImage = ((BitmapDrawable) CommonApplication.getInstance().getResources().getDrawable(R.drawable.yellow_star)).getBitmap();
		orangeStarImage = ((BitmapDrawable) CommonApplication.getInstance().getResources().getDrawable(R.drawable.orange_star)).getBitmap();
		GameStateKnownByPlayer gameState = gameStateAndConfiguration.getState();

		// Provisional; the branches below may replace it with chips[playerSeat] or the previous
		// scene's array.
		playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
		clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
		winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
		strategyPlayChips = new ArrayList<Chip>();

		chips = new Chip[gameConfiguration.numberOfSeats][AllPrecomputations.BETTING_SQUARES.length];
		winningChips = new ArrayList<ArrayList<Chip>>();
		for (int i = 0; i < gameConfiguration.numberOfSeats; i++) {
			winningChips.add(new ArrayList<Chip>());
		}
		// lastGameState is still null, so this takes the full-rebuild branch without animations.
		// this.playerSeat is still -1 as well, so the local seat's row is filled too, and the
		// branches below can adopt chips[playerSeat] as playerChips.
		setBetChips(gameState);

		if (rouletteScene != null) {
			// A spin cut off by the new state (previous scene mid-spin, new one betting) is
			// treated locally as ROULETTE_END: the seated branch then takes the server balance and
			// bets instead of the old scene's, and initTimeLeft, which needs BETTING, starts no
			// countdown.
			if (rouletteScene.lastGameState.bettingRound == BettingRound.ROULETTE_START && gameStateAndConfiguration.getState().bettingRound == BettingRound.BETTING) {
				bettingRound = BettingRound.ROULETTE_END;
			}
			chatMessages = rouletteScene.chatMessages;
			giftMessages = rouletteScene.giftMessages;
			lastChipIndex = rouletteScene.lastChipIndex;
			lastChipValue = rouletteScene.lastChipValue;
			lastPlayerChips = rouletteScene.lastPlayerChips;
			rouletteStartAnim = rouletteScene.rouletteStartAnim;
			// Rebuilds only the slots setControlButtons filled, copying value, visibility,
			// selection and bitmap from the old scene; the selected slot's value becomes the tap
			// amount.
			for (int i = 0; i < controlChipButtons.length; i++) {
				if (controlChipButtons[i] == null) {
					break;
				}
				controlChipButtons[i] = new ButtonChip(i, this);
				controlChipButtons[i].setPosition(AllPrecomputations.CONTROL_CHIPS_POSITIONS[i]);
				controlChipButtons[i].setValue(rouletteScene.controlChipButtons[i].value);
				controlChipButtons[i].setVisible(rouletteScene.controlChipButtons[i].isVisible());
				controlChipButtons[i].setSelected(rouletteScene.controlChipButtons[i].isSelected());
				controlChipButtons[i].bitmap = rouletteScene.controlChipButtons[i].bitmap;
				if (controlChipButtons[i].isSelected()) {
					controlChipsBetValue = controlChipButtons[i].value;
				}
			}
			if (gameState.seatOfPlayer != -1) {
				playerSeat = gameState.seatOfPlayer;
				isPlayerSeated = true;
				// During betting the chips and lowered balance placed in the old scene are kept;
				// in any other round the server's balance and the seat's chip row replace them.
				if (bettingRound == BettingRound.BETTING || bettingRound == BettingRound.BETTING_END) {
					playerBalance = rouletteScene.playerBalance;
					playerChips = rouletteScene.playerChips;
				} else {
					playerBalance = gameState.balance[playerSeat];
					playerChips = chips[playerSeat];
				}
				betBalance = rouletteScene.betBalance;
				lastBetBalance = rouletteScene.lastBetBalance;
				controlsBottom.setVisible(true);
				undoButton.setVisible(true);
				strategiesButton.setVisible(true);
				frenchBetsButton.setVisible(true);
				timeLeft.setVisible(true);
				clearButton.setVisible(true);
				rebetButton.setVisible(true);
				chipsOffButton.setVisible(true);
				betMeterAreaButton.setVisible(true);
				spinButton.setVisible(true);
				for (ButtonChip button : controlChipButtons) {
					if (button != null) {
						button.setBitmap(playerSeat);
						button.setVisible(true);
					}
				}
				seats[playerSeat].updateMoney(playerBalance);
			} else {
				playerSeat = -1;
				isPlayerSeated = false;
				playerBalance = 0;
				playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
				clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
				winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
				strategyPlayChips = new ArrayList<Chip>();
				strategyTextOnTable = new StrategiesTextOnTable();
				betMeter = new BetMeter();
				betBalance = 0;
				lastBetBalance = 0;
				controlsBottom.setVisible(false);
				undoButton.setVisible(false);
				strategiesButton.setVisible(false);
				frenchBetsButton.setVisible(false);
				timeLeft.setVisible(false);
				clearButton.setVisible(false);
				rebetButton.setVisible(false);
				chipsOffButton.setVisible(false);
				betMeterAreaButton.setVisible(false);
				spinButton.setVisible(false);
				for (ButtonChip button : controlChipButtons) {
					if (button != null) {
						button.setVisible(false);
					}
				}
			}
			// Same winning number means the same spin: the wheel and its animators are reused and
			// updateWheel only builds a new spin if finishAnimation is null. Otherwise the wheel
			// and panel jump straight to the new number.
			if (rouletteScene.wheel.getWinningNumber() == gameState.winningNumber) {
				wheel = rouletteScene.wheel;
				rouletteAnimation = rouletteScene.rouletteAnimation;
				ballAnimation = rouletteScene.ballAnimation;
				finishAnimation = rouletteScene.finishAnimation;
				circleTimeLeftAnimator = rouletteScene.circleTimeLeftAnimator;
				updateWheel(gameState.winningNumber);
			} else {
				wheel.simpleSetWinNo(gameState.winningNumber);
				winningNumberPanel.setWinningNumber(gameState.winningNumber);
			}
			historyPanel.setPreviousNumbers(gameState.previousNumbers);
			spin = gameState.spin;
		} else {
			chatMessages = new LinkedList[gameConfiguration.numberOfSeats];
			giftMessages = new LinkedList[gameConfiguration.numberOfSeats];
			for (int i = 0; i < gameConfiguration.numberOfSeats; i++) {
				chatMessages[i] = new LinkedList<ChatMessage>();
				giftMessages[i] = new LinkedList<GiftWrapper>();
			}
			// Fresh scene: the first chip button starts selected and sets the tap amount.
			controlChipButtons[0].setSelected(true);
			controlChipsBetValue = controlChipButtons[0].value;
			lastChipIndex = new Stack<Integer>();
			lastChipValue = new Stack<Long>();
			if (gameState.seatOfPlayer != -1) {
				playerSeat = gameState.seatOfPlayer;
				isPlayerSeated = true;
				playerChips = chips[playerSeat];
				playerBalance = gameState.balance[playerSeat];
				seats[playerSeat].updateMoney(playerBalance);
				controlsBottom.setVisible(true);
				undoButton.setVisible(true);
				strategiesButton.setVisible(true);
				frenchBetsButton.setVisible(true);
				timeLeft.setVisible(true);
				clearButton.setVisible(true);
				rebetButton.setVisible(true);
				chipsOffButton.setVisible(true);
				betMeterAreaButton.setVisible(true);
				spinButton.setVisible(true);
				for (ButtonChip button : controlChipButtons) {
					if (button != null) {
						button.setBitmap(playerSeat);
						button.setVisible(true);
					}
				}
			}
			// A scene created mid-spin shows the result without the ball run; bettingRound was
			// taken from this state, which updateWheelNoBounce requires. init repeats the call,
			// but the finishAnimation guard makes it a no-op while this animation runs.
			if (gameState.getBettingRound() == BettingRound.ROULETTE_START) {
				AppLog.debug(TAG, "RouletteScene: " + gameState.getBettingRound());
				updateWheelNoBounce(gameState.winningNumber);
			}
			historyPanel.setPreviousNumbers(gameState.previousNumbers);
			spin = gameState.spin;
		}
		gameMessages = new LinkedList<GameAction>();
		speakAnimators = new Animator[gameConfiguration.numberOfSeats];
		giftAnimators = new Animator[gameConfiguration.numberOfSeats];
		giftsReceived = new GiftReceived[gameConfiguration.numberOfSeats];
		for (int i = 0; i < giftsReceived.length; i++) {
			giftsReceived[i] = new GiftReceived(i);
			giftsReceived[i].setState(GiftReceived.State.INVISIBLE);
		}
		speaks = new Speak[gameConfiguration.numberOfSeats];
		for (int i = 0; i < speaks.length; i++) {
			speaks[i] = new Speak(i);
			speaks[i].state = Speak.State.INVISIBLE;
		}
		sendGiftButtons = new SendGiftButton[gameConfiguration.numberOfSeats];
		for (int i = 0; i < sendGiftButtons.length; i++) {
			sendGiftButtons[i] = new SendGiftButton(i);
			sendGiftButtons[i].visible = false;
		}
		timeOut = gameConfiguration.timeOut;
		timeLeft.setState(TimeLeft.State.IDLE);
		roundEndMessage = new RoundEndMessage();
		strategyTextOnTable = new StrategiesTextOnTable();
		betMeter = new BetMeter();
		bettingTable = new BettingTable(gameRouletteType, this);
		winningNumber = new WinningNumber(gameRouletteType);

		// Seats occupy slots 4 to 9 and gift buttons 10 to 15, room for six of each.
		touchNodes = new TouchNode[29];
		touchNodes[0] = sitOutButton;
		touchNodes[1] = buyButton;
		touchNodes[2] = chatBubble;
		touchNodes[3] = historyPanel;
		for (int i = 0; i < seats.length; i++) {
			touchNodes[4 + i] = seats[i];
		}
		for (int i = 0; i < seats.length; i++) {
			touchNodes[10 + i] = sendGiftButtons[i];
		}
		touchNodes[16] = controlChipButtons[0];
		touchNodes[17] = controlChipButtons[1];
		touchNodes[18] = controlChipButtons[2];
		touchNodes[19] = controlChipButtons[3];
		touchNodes[20] = undoButton;
		touchNodes[21] = clearButton;
		touchNodes[22] = rebetButton;
		touchNodes[23] = spinButton;
		touchNodes[24] = strategiesButton;
		touchNodes[25] = frenchBetsButton;
		touchNodes[26] = chipsOffButton;
		touchNodes[27] = betMeterAreaButton;
		touchNodes[28] = bettingTable;
		for (int i = 0; i < touchNodes.length; i++) {
			if (touchNodes[i] != null) {
				touchNodes[i].setTouchable(true);
			}
		}

		zoom = false;

		BETTING_ANIMATION_DURATION = gameConfiguration.bettingAnimationDuration;
		ROUNDED_TEXT_ANIMATION_DURATION = gameConfiguration.roundedTextAnimationDuration;
		SEAT_WINNER_ANIMATION_DURATION = gameConfiguration.seatWinnerAnimationDuration;
		GIFT_ANIMATION_DURATION = gameConfiguration.giftAnimationDuration;
		CHAT_FADE_IN_ANIMATION_DURATION = gameConfiguration.chatFadeInAnimationDuration;
		CHAT_FADE_OUT_ANIMATION_DURATION = gameConfiguration.chatFadeOutAnimationDuration;
		CHAT_FADE_OUT_DELAY_ANIMATION_DURATION = gameConfiguration.chatFadeOutDelayAnimationDuration;

		// init starts animators, replays one queued chat and gift per seat and may start the
		// countdown, so it runs after every field they read is set.
		rouletteView.setRouletteScene(this);
		init(gameStateAndConfiguration.getState());

		// Recomputed for whichever chips and balances the branches above adopted.
		betMeter.betMeterCalculator(betBalance, playerBalance, playerChips, this.gameRouletteType);
	}

	/**
	 * Plays one chip's clear animation. The chip is added to clearPlayerChips so drawMyCanvas
	 * keeps drawing it while ANIMATED after the caller removes it from playerChips; a null chip
	 * yields an empty set.
	 */
	private Animator animatorClearPlayersChip(Chip chip) {
		List<Animator> chipsClearAnimator = new ArrayList<Animator>();
		AnimatorSet animatorSet = new AnimatorSet();
		if (chip != null) {
			chipsClearAnimator.add(chip.clearAnimator());
			clearPlayerChips.add(chip);
		}

		animatorSet.playTogether(chipsClearAnimator);

		return animatorSet;
	}

	/**
	 * Same as animatorClearPlayersChip for every non-null entry of playerChips, all at once; the
	 * caller replaces playerChips when the set ends.
	 */
	private Animator animatorClearPlayersChips() {
		List<Animator> chipsClearAnimator = new ArrayList<Animator>();
		AnimatorSet animatorSet = new AnimatorSet();
		for (Chip chip : playerChips) {
			if (chip != null) {
				chipsClearAnimator.add(chip.clearAnimator());
				clearPlayerChips.add(chip);
			}
		}

		animatorSet.playTogether(chipsClearAnimator);

		return animatorSet;
	}

	/**
	 * Fades out every chip, local and other seats, whose text position is not on a winning
	 * rectangle of the number set by getRoundEndAnimator, which handleRoundEnd builds before this
	 * runs.
	 */
	private Animator animatorPlayersNotWiningChipsHide() {
		List<Animator> chipsClearAnimator = new ArrayList<Animator>();
		AnimatorSet animatorSet = new AnimatorSet();
		for (Chip chip : playerChips) {
			if (chip != null) {
				if (!winningNumber.isWinningRect(chip.getTextPosition())) {
					chipsClearAnimator.add(chip.hideAnimator());
				}
			}
		}

		for (int i = 0; i < seats.length; i++) {
			for (Chip chip : chips[i]) {
				if (chip != null) {
					if (!winningNumber.isWinningRect(chip.getTextPosition())) {
						chipsClearAnimator.add(chip.hideAnimator());
					}
				}
			}
		}

		animatorSet.playTogether(chipsClearAnimator);

		return animatorSet;
	}

	/**
	 * Reveals rebet chips one after another within 500 ms, or 700 ms for more than eight chips,
	 * split evenly: 4 chips get 125 ms each, 10 chips 70 ms each. The zero check avoids dividing
	 * by zero and returns an empty set.
	 */
	private Animator animatorPlayersRebetChips() {
		List<Animator> chipsAnimator = new ArrayList<Animator>();
		AnimatorSet animatorSet = new AnimatorSet();
		int chipsCount = 0;
		for (Chip chip : playerChips) {
			if (chip != null) {
				chipsCount++;
			}
		}
		if (chipsCount != 0) {
			long animationTime = 500;
			if (chipsCount > 8) {
				animationTime = 700;
			}
			long chipAnimationTime = animationTime / chipsCount;
			for (Chip chip : playerChips) {
				if (chip != null) {
					chipsAnimator.add(chip.rebetAnimator(chipAnimationTime));
					strategyPlayChips.add(chip);
				}
			}
			animatorSet.playSequentially(chipsAnimator);
		}

		return animatorSet;
	}

	/**
	 * Drops strategy chips onto the table in sequence; each chip also goes to strategyPlayChips so
	 * it is drawn while in drop state.
	 */
	private Animator animatorPlayersStrategyChips() {
		List<Animator> chipsAnimator = new ArrayList<Animator>();
		AnimatorSet animatorSet = new AnimatorSet();
		for (Chip chip : playerChips) {
			if (chip != null) {
				chipsAnimator.add(chip.dropToTableAnimator());
				strategyPlayChips.add(chip);
			}
		}
		animatorSet.playSequentially(chipsAnimator);

		return animatorSet;
	}

	/**
	 * Local round teardown, run on ROULETTE_END and on the empty-table wheel timeout: the stake is
	 * zeroed, undo history dropped, rebet re-enabled, the winning number cleared with -1 and the
	 * roulette animation cancelled.
	 */
	private void endWheel() {
		betBalance = 0;
		lastChipIndex = new Stack<Integer>();
		lastChipValue = new Stack<Long>();
		replay = true;
		if (winningNumberPanel == null) {
			winningNumberPanel = new WinningNumberPanel();
		}
		winningNumberPanel.setWinningNumber(-1);
		if (rouletteAnimation != null) {
			rouletteAnimation.cancel();
		}
	}

	/**
	 * Sums a seat's staked values, 0 for a null position or null value array; values 10 and 25
	 * give 35.
	 */
	private long getBetBalance(final BetPosition betPosition) {
		long betBalance = 0;
		if (betPosition != null) {
			if (betPosition.value != null) {
				Long[] values = betPosition.value;
				for (long value : values) {
					betBalance += value;
				}
			}
		}
		return betBalance;
	}

	/**
	 * Sets the number at build time, not at start, so isWinningRect answers correctly for the
	 * winner and hide animators built after this. Opacity pulses 0, 1, 0.25, 1, 0 over the whole
	 * duration.
	 */
	private Animator getRoundEndAnimator(final int number, final long duration) {
		winningNumber.setNumber(number);
		// show
		Animator winningNumberShowAnimator = ObjectAnimator.ofObject(winningNumber, "state", com.brisaro.common.graphics.TypeEvaluators.objectEvaluator, WinningNumber.State.VISIBLE).setDuration(0L);
		// opacity
		Animator winningNumberOpacityAnimator = ObjectAnimator.ofFloat(winningNumber, "opacity", new float[] { 0.0f, 1.0f, 0.25f, 1.0f, 0.0f }).setDuration(duration);
		winningNumberOpacityAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));

		// hide
		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				winningNumber.setState(WinningNumber.State.INVISIBLE);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				// The number is announced first; 1500 ms later a second sound follows chosen by
				// isBlack or isRed, and a number that is neither gets none.
				playNumberSound(number);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (AllPrecomputations.isBlack(number)) {
							RouletteResources.getSoundManager().play(65550);
						}
						else if (AllPrecomputations.isRed(number)) {
							RouletteResources.getSoundManager().play(65549);
						}
					}
				}, 1500L);

			}
		});

		animatorSet.playTogether(winningNumberShowAnimator, winningNumberOpacityAnimator);
		return animatorSet;
	}

	/**
	 * Builds one winner's sequence: winnings are amount minus oldAmount, and the seat's progress,
	 * money text and three overlapping highlight phases run together with its winning chips flying
	 * to the seat, then the seat switches to WINNER with the final money. ratio is the sign of
	 * betAmount and multiplier the whole-number winnings-to-bet quotient, 0 without a positive
	 * bet.
	 */
	private Animator getSeatWinnerAnimator(final long amount, final long oldAmount, final long betAmount, final Seat seat) {

		final String newMoney = FormatMoney.formatAbbreviated(amount);
		final String betMoney = FormatMoney.formatAbbreviated(oldAmount);

		seat.setWinningAmount(amount - oldAmount);

		final int ratio = betAmount < 0 ? -1 : betAmount == 0 ? 0 : 1;
		// Integer division: winnings 700 on a bet of 200 give 3, and winnings 500 on 200 give 2.
		final long multiplier = ratio > 0 ? seat.getWinningAmount() / betAmount : 0;

		// seatWinner setProgress (0f, 1f)
		final Animator progressAnimator = ObjectAnimator.ofFloat(seat, "progress", new float[] { 0.0f, 1.0f }).setDuration(SEAT_WINNER_ANIMATION_DURATION);
		// seatWinner setState (PLAYED_TO_WINNER) duration 0ms
		final Animator notAnimatedToWinnerFactor = ObjectAnimator.ofObject(seat, "state", TypeEvaluators.seatStateEvaluator, Seat.State.PLAYED_TO_WINNER).setDuration(0L);
		final Animator notAnimatedToWinnerFactor2 = ObjectAnimator.ofObject(seat, "state", TypeEvaluators.seatStateEvaluator, Seat.State.WINNER).setDuration(0L);
		// seatWinner setPreviousMoneyLong (oldAmount) duration 0ms
		final Animator previousMoneyLongAnimator = ObjectAnimator.ofObject(seat, "previousMoneyLong", com.brisaro.common.graphics.TypeEvaluators.longEvaluator, oldAmount).setDuration(0L);
		// seatWinner setMoney (amount) duration 0ms
		final Animator moneyDurationAnimatorSet = ObjectAnimator.ofObject(seat, "money", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, newMoney).setDuration(0L);
		final Animator previousMoneyAnimator = ObjectAnimator.ofObject(seat, "previousMoney", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, betMoney).setDuration(0L);
		final Animator moneyAnimator = ObjectAnimator.ofObject(seat, "money", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, newMoney).setDuration(0L);
		// seatWinner setRanking ("") duration 0ms
		final Animator rankingTextAnimator = ObjectAnimator.ofObject(seat, "ranking", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, "").setDuration(0L);
		// seatWinner setWinnerProgress1 (0f, 1f)
		final Animator winnerProgress1Animator = ObjectAnimator.ofFloat(seat, "winnerProgress1", new float[] { 0.0f, 1.0f }).setDuration(SEAT_WINNER_ANIMATION_DURATION / 3);
		// seatWinner setWinnerProgress2 (0f, 1f)
		final Animator winnerProgress2Animator = ObjectAnimator.ofFloat(seat, "winnerProgress2", new float[] { 0.0f, 1.0f }).setDuration(SEAT_WINNER_ANIMATION_DURATION / 3);
		// seatWinner setWinnerProgress3 (0f, 1f)
		final Animator winnerProgress3Animator = ObjectAnimator.ofFloat(seat, "winnerProgress3", new float[] { 0.0f, 1.0f }).setDuration(SEAT_WINNER_ANIMATION_DURATION / 3);
		winnerProgress1Animator.setInterpolator(new LinearInterpolator());
		winnerProgress2Animator.setInterpolator(new LinearInterpolator());
		winnerProgress3Animator.setInterpolator(new LinearInterpolator());

		final AnimatorSet winnerProgress2AnimatorTogether = new AnimatorSet();
		winnerProgress2AnimatorTogether.playTogether(winnerProgress2Animator);
		// With a duration of 3000 ms the phases run 0 to 1000, 1000 to 2000 and 1900 to 2900 ms,
		// the third starting 100 ms before the second ends.
		winnerProgress2AnimatorTogether.setStartDelay(SEAT_WINNER_ANIMATION_DURATION / 3);
		winnerProgress3Animator.setStartDelay(SEAT_WINNER_ANIMATION_DURATION * 2 / 3 - 100);
		final AnimatorSet winnerAffAnimatorTogether = new AnimatorSet();
		winnerProgress1Animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				RouletteResources.getSoundManager().playWithVolume(65589, 0.7f);
			}
		});
		winnerAffAnimatorTogether.playTogether(winnerProgress1Animator, winnerProgress2AnimatorTogether, winnerProgress3Animator);

		final ArrayList<Animator> chipsAnimator = new ArrayList<Animator>();
		final AnimatorSet winningChipsAnimatorTogether = new AnimatorSet();
		// Another seat's flying chips come from its chips row into winningChips; the local seat's
		// come from playerChips into winningPlayerChips, both moving for 75% of the seat duration.
		if (seat.seatNo != playerSeat) {
			for (Chip chip : chips[seat.seatNo]) { // foreach non playerSeats
													// animate chips
													// toward
													// players
				if (chip != null) {
					if (winningNumber.isWinningRect(chip.getTextPosition())) {
						chipsAnimator.add(chip.winAnimator(seat.seatNo, (long) ((SEAT_WINNER_ANIMATION_DURATION * 0.75f))));
						winningChips.get(seat.seatNo).add(chip);
					}
				}
			}
		}
		else {// else animate player chips toward players
			for (Chip c : playerChips) {
				if (c != null) {
					if (winningNumber.isWinningRect(c.getTextPosition())) {
						chipsAnimator.add(c.winAnimator(seat.seatNo, (long) ((SEAT_WINNER_ANIMATION_DURATION * 0.75f))));
						winningPlayerChips.add(c);
					}
				}
			}
		}
		winningChipsAnimatorTogether.playTogether(chipsAnimator);

		final AnimatorSet specialAnimatorSet = new AnimatorSet();
		// The celebration runs only for a positive bet whose whole-number quotient exceeds 2.25,
		// so a quotient of 3 qualifies and 2 does not.
		if (ratio > 0 && seat.getWinningAmount() / betAmount > 2.25f) {
			final Animator specialOpacityAnimator = ObjectAnimator.ofFloat(special, "opacity", new float[] { 1f, 0f }).setDuration(SEAT_WINNER_ANIMATION_DURATION);
			final Animator specialRatioAnimator = ObjectAnimator.ofObject(special, "ratio", com.brisaro.common.graphics.TypeEvaluators.longEvaluator, multiplier).setDuration(0L);
			final Animator specialPlayerSeatAnimator = ObjectAnimator.ofObject(special, "playerSeat", com.brisaro.common.graphics.TypeEvaluators.longEvaluator, (long) seat.seatNo).setDuration(0L);
			specialOpacityAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					specialCanvas = false;
				}

				@Override
				public void onAnimationStart(Animator animation) {
					for (int i = 0; i < 120; i++) {
						// 120 particles start at the table centre with per-particle values (i %
						// 10) * 10 + 1200, from 1200 to 1290, and (i % 15) + 8, from 8 to 22.
						mParticleList.add(new Particle((int) AllPrecomputations.CENTER_OF_TABLE.x, (int) AllPrecomputations.CENTER_OF_TABLE.y, ((int) (i % 10)) * 10 + 1200, (i % 15) + 8, Particle.Type.SPECIAL));
					}
					specialCanvas = true;
				}
			});
			specialAnimatorSet.playSequentially(specialPlayerSeatAnimator, specialRatioAnimator, specialOpacityAnimator);
		}

		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(progressAnimator, notAnimatedToWinnerFactor, previousMoneyLongAnimator, moneyDurationAnimatorSet, previousMoneyAnimator, rankingTextAnimator, winnerAffAnimatorTogether, winningChipsAnimatorTogether, specialAnimatorSet);

		final AnimatorSet animatorSetfinish = new AnimatorSet();
		animatorSetfinish.playTogether(notAnimatedToWinnerFactor2, moneyAnimator);

		final AnimatorSet animatorSetAll = new AnimatorSet();
		animatorSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				// Picks a different sound under the same 2.25 condition; winnerProgress1Animator
				// also plays its own sound when it starts.
				if (betAmount > 0 && seat.getWinningAmount() / betAmount > 2.25f) {
					RouletteResources.getSoundManager().playWithVolume(65590, 0.6f);
				}
				else {
					RouletteResources.getSoundManager().playWithVolume(65589, 0.7f);
				}
			}
		});
		// The final WINNER state and money text apply only after every part of animatorSet, chips
		// and celebration included, has finished.
		animatorSetAll.playSequentially(animatorSet, animatorSetfinish);
		return animatorSetAll;
	}

	/**
	 * Builds the round-end animation only for a BETTING_ROUND_CHANGED message into ROULETTE_END;
	 * any other message gets an empty set so update can always add it to its main set. The banner
	 * shows the winning number while winning seats animate one after another.
	 */
	private AnimatorSet handleRoundEnd(final GameAction message) {
		final GameStateKnownByPlayer gameStateKnownByPlayer = message.state;

		final List<Animator> playSequentially = new ArrayList<Animator>();

		final AnimatorSet rouletteEndRoundTogether = new AnimatorSet();
		final AnimatorSet rouletteEndWinnersSequentially = new AnimatorSet();
		final AnimatorSet rouletteEndTransformation = new AnimatorSet();

		if (message.type == GameAction.Type.BETTING_ROUND_CHANGED && gameStateKnownByPlayer.bettingRound == BettingRound.ROULETTE_END) {

			// Banner length in seat durations: 2 plus one per occupied winning seat, capped at 7.
			// Three winners give 5 times SEAT_WINNER_ANIMATION_DURATION; six winners reach the cap
			// after the fifth.
			int numberOfWinners = 2;

			for (int i = 0; i < seats.length; i++) {
				if (seats[i].getState() == Seat.State.EMPTY) {
					continue;
				}

				if (gameStateKnownByPlayer.playersState[i] == PlayerState.WINNER) {
					if (numberOfWinners < 7) {
						numberOfWinners++;
					}
				}
			}

			final Animator roundEndAnimator = getRoundEndAnimator(gameStateKnownByPlayer.winningNumber, numberOfWinners * SEAT_WINNER_ANIMATION_DURATION);
			rouletteEndRoundTogether.play(roundEndAnimator);

			for (int i = 0; i < seats.length; i++) {
				if (seats[i].getState() == Seat.State.EMPTY) {
					continue;
				}

				if (gameStateKnownByPlayer.playersState[i] != PlayerState.WINNER) {
					continue;
				}

				final long amount = gameStateKnownByPlayer.balance[i];
				final Seat seat = seats[i];
				// lastGameState still holds the state before this message, so it gives the old
				// balance and the bets that won.
				final Animator seatWinnerAnimator = getSeatWinnerAnimator(amount, lastGameState.balance[i], getBetBalance(lastGameState.bets[i]), seat);
				playSequentially.add(seatWinnerAnimator);
				// The local balance is taken from the server only when the local seat won;
				// otherwise it keeps its local value.
				if (i == playerSeat) {
					playerBalance = gameStateKnownByPlayer.balance[i];
				}
			}

			if (playSequentially.size() > 0) {
				rouletteEndWinnersSequentially.playSequentially(playSequentially);
				// Winners start one seat duration after the banner so the number appears first.
				rouletteEndWinnersSequentially.setStartDelay(SEAT_WINNER_ANIMATION_DURATION);
			}
			// When the round-end set starts, losing chips fade and the overlay is hidden; when it
			// ends the local player's chip containers are replaced so the next round starts empty.
			rouletteEndTransformation.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
					clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
					winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
					strategyPlayChips = new ArrayList<Chip>();
					strategyTextOnTable = new StrategiesTextOnTable();
					betMeter = new BetMeter();
				}

				@Override
				public void onAnimationStart(Animator animation) {
					animatorPlayersNotWiningChipsHide().start();
					tableOverlay.forceHide();
				}
			});
		}

		rouletteEndTransformation.playTogether(rouletteEndRoundTogether, rouletteEndWinnersSequentially);
		return rouletteEndTransformation;
	}

	/**
	 * First application of a server state: queues avatar loads for occupied seats, sets seats and
	 * gift buttons, replays one carried-over chat and gift per seat, shows the result if the round
	 * is ROULETTE_START, and starts the countdown. lastGameState is set last so later diffs
	 * compare against this state.
	 */
	private void init(final GameStateKnownByPlayer gameStateKnownByPlayer) {
		AppLog.debug(TAG, "init(final GameStateKnownByPlayer gameStateKnownByPlayer)");
		for (int i = 0; i < gameStateKnownByPlayer.seats.length; i++) {
			final long playerId = gameStateKnownByPlayer.seats[i];
			// Seat ids of 0 or less are taken as empty and get no avatar load.
			if (playerId > 0) {
				RouletteApplication.avatarExecutor.submit(new AvatarLoadTask(playerId, (int) AllPrecomputations.SEAT_HEIGHT, i, this));
			}
		}

		final Animator seats = initSeats(gameStateKnownByPlayer, null);
		final Animator giftsButton = initSendGift(gameStateKnownByPlayer);

		final AnimatorSet mainAnimationSet = new AnimatorSet();
		mainAnimationSet.playTogether(seats, giftsButton);

		mainAnimation = mainAnimationSet;

		// After the setup animation, one queued game action is handed to handleGameAction; that
		// action's own main animation then drains the next, so queued actions run strictly one
		// after another.
		mainAnimationSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!gameMessages.isEmpty()) {
					mainAnimation = null;
					handleGameAction(gameMessages.poll());
				}
			}
		});
		mainAnimationSet.start();
		for (Queue<ChatMessage> chatMessages : chatMessages) {
			if (!chatMessages.isEmpty()) {
				handleChatMessage(chatMessages.poll());
			}
		}
		for (Queue<GiftWrapper> giftMessages : giftMessages) {
			if (!giftMessages.isEmpty()) {
				handleGift(giftMessages.poll());
			}
		}
		if (gameStateKnownByPlayer.bettingRound == BettingRound.ROULETTE_START) {
			updateWheelNoBounce(gameStateKnownByPlayer.getWinningNumber());
		}

		initTimeLeft(gameStateKnownByPlayer);
		historyPanel.setPreviousNumbers(gameStateKnownByPlayer.previousNumbers);
		lastGameState = gameStateKnownByPlayer;
	}

	/**
	 * Builds zero-duration animators that set each seat's text, money, id, ranking and state as
	 * the set starts. A true entry in seatMask skips that seat; null means every seat. Money is
	 * set only for other seats that are not winners, since the winner animation and updateMoney
	 * handle those, and a seat still in WINNER returns to PLAYING.
	 */
	private Animator initSeats(final GameStateKnownByPlayer gameStateKnownByPlayer, final boolean[] seatMask) {
		Collection<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < seats.length; i++) {
			if (seatMask != null) {
				if (seatMask[i]) {
					continue;
				}
			}
			final Seat seat = seats[i];
			final String upText = gameStateKnownByPlayer.playerNames[i];
			if (upText != null) {
				if (gameStateKnownByPlayer.spin[i]) {
					animators.add(ObjectAnimator.ofObject(seat, "upText", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, CommonApplication.getInstance().getString(R.string.READY)).setDuration(0L));
				}
				else {
					animators.add(ObjectAnimator.ofObject(seat, "upText", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, upText).setDuration(0L));
				}
			}
			if (playerSeat != i && gameStateKnownByPlayer.playersState[i] != PlayerState.WINNER) {
				final Animator moneyAnimator = ObjectAnimator.ofObject(seat, "money", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, FormatMoney.formatAbbreviated(gameStateKnownByPlayer.balance[i])).setDuration(0L);
				animators.add(moneyAnimator);
			}
			animators.add(ObjectAnimator.ofObject(seat, "playerId", com.brisaro.common.graphics.TypeEvaluators.longEvaluator, gameStateKnownByPlayer.seats[i]).setDuration(0L));
			animators.add(ObjectAnimator.ofObject(seat, "ranking", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, " ").setDuration(0L));
			if (seat.getState() == Seat.State.WINNER) {
				animators.add(ObjectAnimator.ofObject(seat, "state", TypeEvaluators.seatStateEvaluator, Seat.State.PLAYING).setDuration(0L));
			}
			else {
				animators.add(ObjectAnimator.ofObject(seat, "state", TypeEvaluators.seatStateEvaluator, mapPlayerStateToSeatState(gameStateKnownByPlayer.playersState[i], playerSeat != -1)).setDuration(0L));
			}
		}
		final AnimatorSet mainAnimatorSet = new AnimatorSet();
		mainAnimatorSet.playTogether(animators);
		return mainAnimatorSet;
	}

	/**
	 * A gift button is visible for a seat only when it holds a player (id not 0) and the local
	 * user is seated at build time.
	 */
	private Animator initSendGift(final GameStateKnownByPlayer gameStateKnownByPlayer) {
		boolean wasSeated = playerSeat != -1;
		final AnimatorSet mainAnimatorSet = new AnimatorSet();
		final ObjectAnimator[] objectAnimators = new ObjectAnimator[sendGiftButtons.length];
		for (int i = 0; i < sendGiftButtons.length; i++) {
			objectAnimators[i] = ObjectAnimator.ofObject(sendGiftButtons[i], "visible", com.brisaro.common.graphics.TypeEvaluators.booleanEvaluator, gameStateKnownByPlayer.seats[i] != 0 && wasSeated).setDuration(0L);
		}
		mainAnimatorSet.playTogether(objectAnimators);
		return mainAnimatorSet;
	}

	/**
	 * Starts the betting countdown when none is running and the local round is BETTING. remaining
	 * is server end time minus server now and must lie in [0, 50000) ms. With a global time of
	 * 20000 and 15000 remaining, the arc runs from 0.25 to 1 and the seconds from 15 to 0 over
	 * 15000 ms; with 25000 remaining, percent is 0 and the whole set starts 5000 ms later.
	 */
	private void initTimeLeft(final GameStateKnownByPlayer gameStateKnownByPlayer) {
		if ((circleTimeLeftAnimator == null || !circleTimeLeftAnimator.isRunning()) && bettingRound == BettingRound.BETTING) {
			final long now = CommonApplication.getServerTimeMillis();
			final long bettingTimeEnd = gameStateKnownByPlayer.bettingTimeEnd;
			final long globalBettingTime = gameStateKnownByPlayer.globalBettingTime;
			timeLeft.setBettingTime(globalBettingTime / 1000);
			final long remaining = bettingTimeEnd - now;
			if (remaining >= 0 && remaining < 50000) {
				final int compareToBettingTime = remaining < globalBettingTime ? -1 : remaining == globalBettingTime ? 0 : 1;
				final float percent;
				if (compareToBettingTime > 0) {
					percent = 0.0f;
				}
				else {
					percent = (float) (globalBettingTime - remaining) / globalBettingTime;
				}
				final Animator countingAnimator = ObjectAnimator.ofObject(timeLeft, "state", com.brisaro.common.graphics.TypeEvaluators.objectEvaluator, TimeLeft.State.COUNTING).setDuration(0L);
				countingAnimator.setStartDelay(2L);
				final Animator opacityAnimator = ObjectAnimator.ofFloat(timeLeft, "opacity", new float[] { 0.7f, 1.0f }).setDuration(remaining);
				final Animator timeLeftAnimator = ObjectAnimator.ofFloat(timeLeft, "timeLeft", new float[] { percent, 1.0f }).setDuration(remaining);
				timeLeftAnimator.setInterpolator(new LinearInterpolator());
				// The cast applies to remaining before the division, which stays in int range
				// because remaining is below 50000; 15999 ms gives 15 s.
				final int secondsLeft = (int) remaining / 1000;
				final Animator secondsLeftAnimator = ObjectAnimator.ofInt(timeLeft, "secondsLeft", new int[] { secondsLeft, 0 }).setDuration(remaining);
				secondsLeftAnimator.setInterpolator(new LinearInterpolator());
				// Ends about when three seconds remain (15000 ms remaining ends after 12000 ms)
				// and plays the warning only if the seconds display then reads exactly 3; with
				// 3000 ms or less remaining it runs 4000 ms instead.
				final ValueAnimator countdownAnimator = ValueAnimator.ofInt(new int[] { secondsLeft, 0 }).setDuration(remaining > 3000 ? remaining - 3000 : 4000);
				countdownAnimator.setInterpolator(new LinearInterpolator());
				countdownAnimator.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						if (timeLeft.getSecondsLeft() == 3) {
							RouletteResources.getSoundManager().play(65592);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationStart(Animator animation) {
					}
				});
				final AnimatorSet timeLeftAnimatorSet = new AnimatorSet();
				// IDLE at start and end; the COUNTING state arrives from countingAnimator 2 ms
				// after start.
				timeLeftAnimatorSet.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						timeLeft.setState(TimeLeft.State.IDLE);
					}

					@Override
					public void onAnimationStart(Animator animation) {
						timeLeft.setState(TimeLeft.State.IDLE);
					}
				});
				// Marker delays are scaled to the time left: at percent 0.25 with 15000 ms,
				// percentLeft is 0.75, the half mark fires after (0.5 - 0.25) * 15000 / 0.75 =
				// 5000 ms and the three-quarter mark after 10000 ms. Between 0.5 and 0.75 only the
				// three-quarter mark exists, and past 0.75 none.
				if (percent <= 0.5f) {
					final Animator halfTimeAnimator = ValueAnimator.ofInt(0);
					final float remainingFloat = remaining;
					final float percentLeft = 1.0f - percent;
					halfTimeAnimator.setStartDelay((long) ((0.5f - percent) * remainingFloat / percentLeft));
					halfTimeAnimator.addListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationStart(Animator animation) {
						}
					});
					final Animator threeQuartersTimeAnimator = ValueAnimator.ofInt(0);
					threeQuartersTimeAnimator.setStartDelay((long) (remainingFloat * (0.75f - percent) / percentLeft));
					threeQuartersTimeAnimator.addListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationStart(Animator animation) {
						}
					});
					timeLeftAnimatorSet.playTogether(countingAnimator, opacityAnimator, timeLeftAnimator, secondsLeftAnimator, countdownAnimator, threeQuartersTimeAnimator, halfTimeAnimator);
				}
				else if (percent <= 0.75f) {
					final Animator threeQuartersTimeAnimator = ValueAnimator.ofInt(0);
					threeQuartersTimeAnimator.setStartDelay((long) (remaining * (0.75f - percent) / (1.0f - percent)));
					threeQuartersTimeAnimator.addListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationStart(Animator animation) {
							RouletteVibrationManager.playRouletteVibration(RouletteVibrationManager.VibrationType.BETTING);
						}
					});
					timeLeftAnimatorSet.playTogether(countingAnimator, opacityAnimator, timeLeftAnimator, secondsLeftAnimator, threeQuartersTimeAnimator);
				}
				else {
					timeLeftAnimatorSet.playTogether(countingAnimator, opacityAnimator, timeLeftAnimator, secondsLeftAnimator);
				}
				// Delays the set by however much remaining exceeds the global betting time, 0
				// otherwise.
				timeLeftAnimatorSet.setStartDelay(compareToBettingTime > 0 ? remaining - globalBettingTime : 0L);
				circleTimeLeftAnimator = timeLeftAnimatorSet;
				// Cancel shows the banner when the round is BETTING_END; the end callback, which
				// Android also delivers after a cancel, sends message code 8237, clears the table
				// highlight and shows the banner if the seconds reached 0, a second call that is
				// dropped while the first banner runs. The total bet line appears only when
				// something was staked.
				timeLeftAnimatorSet.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationCancel(Animator animation) {
						if (bettingRound == BettingRound.BETTING_END) {
							playRoundEndMessageAnimator(65546, CommonApplication.getInstance().getString(R.string.no_more_bets) + (betBalance > 0 ? "\n" + CommonApplication.getInstance().getString(R.string.total_bet) + " " + FormatMoney.formatAbbreviated(betBalance) : ""));
						}
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						Message.obtain(messageSenderHandler, 8237, null).sendToTarget();
						bettingTable.reset();
						if (timeLeft.getSecondsLeft() == 0) {
							playRoundEndMessageAnimator(65546, CommonApplication.getInstance().getString(R.string.no_more_bets) + (betBalance > 0 ? "\n" + CommonApplication.getInstance().getString(R.string.total_bet) + " " + FormatMoney.formatAbbreviated(betBalance) : ""));
						}
					}

					@Override
					public void onAnimationStart(Animator animation) {
						RouletteVibrationManager.playRouletteVibration(RouletteVibrationManager.VibrationType.BETTING);
						// The starting sound plays only when under 5% of the betting time had
						// elapsed, that is when counting from at or near the full time.
						if (percent < 0.05) {
							RouletteResources.getSoundManager().play(65547);
						}
					}
				});
				circleTimeLeftAnimator.start();
			}
		}
	}

	/**
	 * True when every seat is EMPTY. For seat states set through mapPlayerStateToSeatState, empty
	 * seats become INVISIBLE while the local user is seated, so this is only true when nobody, the
	 * local user included, is seated.
	 */
	private boolean isEmpty() {
		for (final Seat seat : seats) {
			if (seat.getState() != Seat.State.EMPTY) {
				return false;
			}
		}
		return true;
	}

	/**
	 * EMPTY becomes INVISIBLE while the local user is seated and EMPTY otherwise; any value
	 * without a case falls back to PLAYING.
	 */
	private Seat.State mapPlayerStateToSeatState(PlayerState playerState, boolean isSeated) {
		switch (playerState) {
		case EMPTY:
			if (isSeated) {
				return Seat.State.INVISIBLE;
			}
			else {
				return Seat.State.EMPTY;
			}
		case PLAYING:
			return Seat.State.PLAYING;
		case WAITING:
			return Seat.State.WAITING;
		case WINNER:
			return Seat.State.WINNER;
		}

		return Seat.State.PLAYING;
	}

	/**
	 * Counts a frame per call and, once more than FPS_CALC_INTERVAL has passed, divides: 58 frames
	 * in 1020 ms give 58 * 1000 / 1020 = 56 in integer arithmetic.
	 */
	private void measureFps() {
		frameCounter++;
		final long current = SystemClock.uptimeMillis();
		long delta = current - lastFpsCalcUptime;
		if (delta > FPS_CALC_INTERVAL) {
			fps = frameCounter * 1000 / delta;
			frameCounter = 0;
			lastFpsCalcUptime = current;
		}
	}

	/**
	 * Maps numbers 0 to 36 to consecutive sound ids and 37 to an id of its own; any other number
	 * is silent.
	 */
	private void playNumberSound(final int number) {
		switch (number) {
		case 0:
			RouletteResources.getSoundManager().play(65552);
			break;
		case 1:
			RouletteResources.getSoundManager().play(65553);
			break;
		case 2:
			RouletteResources.getSoundManager().play(65554);
			break;
		case 3:
			RouletteResources.getSoundManager().play(65555);
			break;
		case 4:
			RouletteResources.getSoundManager().play(65556);
			break;
		case 5:
			RouletteResources.getSoundManager().play(65557);
			break;
		case 6:
			RouletteResources.getSoundManager().play(65558);
			break;
		case 7:
			RouletteResources.getSoundManager().play(65559);
			break;
		case 8:
			RouletteResources.getSoundManager().play(65560);
			break;
		case 9:
			RouletteResources.getSoundManager().play(65561);
			break;
		case 10:
			RouletteResources.getSoundManager().play(65562);
			break;
		case 11:
			RouletteResources.getSoundManager().play(65563);
			break;
		case 12:
			RouletteResources.getSoundManager().play(65564);
			break;
		case 13:
			RouletteResources.getSoundManager().play(65565);
			break;
		case 14:
			RouletteResources.getSoundManager().play(65566);
			break;
		case 15:
			RouletteResources.getSoundManager().play(65567);
			break;
		case 16:
			RouletteResources.getSoundManager().play(65568);
			break;
		case 17:
			RouletteResources.getSoundManager().play(65569);
			break;
		case 18:
			RouletteResources.getSoundManager().play(65570);
			break;
		case 19:
			RouletteResources.getSoundManager().play(65571);
			break;
		case 20:
			RouletteResources.getSoundManager().play(65572);
			break;
		case 21:
			RouletteResources.getSoundManager().play(65573);
			break;
		case 22:
			RouletteResources.getSoundManager().play(65574);
			break;
		case 23:
			RouletteResources.getSoundManager().play(65575);
			break;
		case 24:
			RouletteResources.getSoundManager().play(65576);
			break;
		case 25:
			RouletteResources.getSoundManager().play(65577);
			break;
		case 26:
			RouletteResources.getSoundManager().play(65578);
			break;
		case 27:
			RouletteResources.getSoundManager().play(65579);
			break;
		case 28:
			RouletteResources.getSoundManager().play(65580);
			break;
		case 29:
			RouletteResources.getSoundManager().play(65581);
			break;
		case 30:
			RouletteResources.getSoundManager().play(65582);
			break;
		case 31:
			RouletteResources.getSoundManager().play(65583);
			break;
		case 32:
			RouletteResources.getSoundManager().play(65584);
			break;
		case 33:
			RouletteResources.getSoundManager().play(65585);
			break;
		case 34:
			RouletteResources.getSoundManager().play(65586);
			break;
		case 35:
			RouletteResources.getSoundManager().play(65587);
			break;
		case 36:
			RouletteResources.getSoundManager().play(65588);
			break;
		case 37:
			RouletteResources.getSoundManager().play(65551);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the banner once: held transparent, faded in over 333 ms, held 2500 ms, faded out over
	 * 333 ms and hidden, about 3.2 s in all. A call while one is started is dropped, text
	 * included. The sound plays immediately rather than with the fade.
	 */
	private void playRoundEndMessageAnimator(final int sound, final String text) {
		if (roundEndMessageAnimator == null || !roundEndMessageAnimator.isStarted()) {
			roundEndMessage.setMessageText(text);
			final Animator showAnimator = ObjectAnimator.ofObject(roundEndMessage, "state", TypeEvaluators.inGameMessageStateEvaluator, RoundEndMessage.State.VISIBLE).setDuration(0);
			final AnimatorSet fadeInAnimatorSet = new AnimatorSet();

			final ObjectAnimator transparentAnimator = ObjectAnimator.ofFloat(roundEndMessage, "progress", new float[] { 0.0f, 0.0f }).setDuration(0);
			final Animator fadeInAnimatorSet1 = ObjectAnimator.ofFloat(roundEndMessage, "progress", new float[] { 0.0f, 1.0f }).setDuration(333L);
			final ObjectAnimator visibleAnimator = ObjectAnimator.ofFloat(roundEndMessage, "progress", new float[] { 1.0f, 1.0f }).setDuration(2500L);
			final Animator fadeOutAnimatorSet1 = ObjectAnimator.ofFloat(roundEndMessage, "progress", new float[] { 1.0f, 0.0f }).setDuration(333L);
			fadeInAnimatorSet1.setInterpolator(new LinearInterpolator());
			fadeOutAnimatorSet1.setInterpolator(new LinearInterpolator());
			fadeInAnimatorSet.playSequentially(transparentAnimator, fadeInAnimatorSet1, visibleAnimator, fadeOutAnimatorSet1);

			final Animator hideAnimator = ObjectAnimator.ofObject(roundEndMessage, "state", TypeEvaluators.inGameMessageStateEvaluator, RoundEndMessage.State.INVISIBLE).setDuration(0);
			final AnimatorSet midAnimatorSet = new AnimatorSet();
			midAnimatorSet.playSequentially(showAnimator, fadeInAnimatorSet, hideAnimator);

			roundEndMessageAnimator = midAnimatorSet;

			midAnimatorSet.start();
			RouletteResources.getSoundManager().play(sound);
		}
	}

	/**
	 * Brings the other seats' chip rows in line with gameState. With no previous state each row is
	 * rebuilt without animation; otherwise each position's change since lastGameState is
	 * classified and animated on the existing chip. The loop variable playerSeat shadows the
	 * field.
	 */
	private void setBetChips(final GameStateKnownByPlayer gameState) {
		if (lastGameState == null) {
			for (int playerSeat = 0; playerSeat < gameState.bets.length; playerSeat++) {
				chips[playerSeat] = new Chip[chips[playerSeat].length];
				if (gameState.bets[playerSeat] != null && playerSeat != this.playerSeat) {
					for (int betRect = 0; betRect < gameState.bets[playerSeat].position.length; betRect++) {
						// A position listed twice in one snapshot keeps one chip whose value ends
						// as the later entry's, not the sum.
						if (chips[playerSeat][gameState.bets[playerSeat].position[betRect]] == null) {
							chips[playerSeat][gameState.bets[playerSeat].position[betRect]] = Chip.getBetChip(playerSeat, gameState.bets[playerSeat].value[betRect], gameState.bets[playerSeat].position[betRect], AllPrecomputations.CHIPS_ALPHA);
							chips[playerSeat][gameState.bets[playerSeat].position[betRect]].setState(Chip.State.BET);
						}
						else {
							chips[playerSeat][gameState.bets[playerSeat].position[betRect]].setChipValue(gameState.bets[playerSeat].value[betRect]);
						}
					}
				}
			}
		}
		else {
			for (int playerSeat = 0; playerSeat < gameState.bets.length; playerSeat++) {
				// The local seat as of the previous state is skipped; its chips live in
				// playerChips.
				if (lastGameState.seatOfPlayer == playerSeat) {
					continue;
				}
				// Keyed by position: positions only in the old bets keep end 0 and become REMOVE,
				// positions only in the new bets keep start 0 and become ADD.
				final Map<Integer, BetDifference> betDiffMap = new HashMap<Integer, BetDifference>();

				final BetPosition lastBetPosition = lastGameState.bets[playerSeat];
				if (lastBetPosition != null) {
					for (int betRect = 0; betRect < lastBetPosition.position.length; betRect++) {
						final BetDifference betDifference = new BetDifference(lastBetPosition.position[betRect]);
						betDifference.setStartAmount(lastBetPosition.value[betRect]);
						betDiffMap.put(lastBetPosition.position[betRect], betDifference);
					}
				}
				final BetPosition betPosition = gameState.bets[playerSeat];
				if (betPosition != null) {
					for (int betRect = 0; betRect < betPosition.position.length; betRect++) {
						BetDifference betDifference = betDiffMap.get(betPosition.position[betRect]);
						if (betDifference == null) {
							betDifference = new BetDifference(betPosition.position[betRect]);
							betDiffMap.put(betPosition.position[betRect], betDifference);
						}
						betDifference.setEndAmount(betPosition.value[betRect]);
					}
				}

				// Group tallies are per seat, so they are reset before each seat's differences are
				// counted.
				for (final BetDifferenceGroup betDifferenceGroup : betDifferenceGroups) {
					betDifferenceGroup.clearCounter();
					betDifferenceGroup.clearSum();
					betDifferenceGroup.clearDelay();
				}

				// First pass: sum becomes the number of changed positions in each group; the
				// second pass numbers them 1, 2 and so on through counter, so each chip animator
				// sees its rank within its group and the group's total. Unchanged positions get a
				// null group.
				for (final BetDifference betDifference : betDiffMap.values()) {
					if (betDifference.getType() != BetDifference.Type.ZERO) {
						getBetDifferenceGroupByPositionIndex(betDifference.getPosition()).incrementSum();
					}
				}

				for (final BetDifference betDifference : betDiffMap.values()) {
					try {

						final BetDifferenceGroup betDifferenceGroup = betDifference.getType() != BetDifference.Type.ZERO ? getBetDifferenceGroupByPositionIndex(betDifference.getPosition()).incrementCounter() : null;

						// A missing chip is created at the end amount; for a REMOVE that chip
						// starts at 0.
						if (chips[playerSeat][betDifference.getPosition()] == null) {
							chips[playerSeat][betDifference.getPosition()] = Chip.getBetChip(playerSeat, betDifference.getEndAmount(), betDifference.getPosition(), AllPrecomputations.CHIPS_ALPHA);
						}
						chips[playerSeat][betDifference.getPosition()].otherPlayerChipOperationsAnimator(playerSeat, betDifference, betDifferenceGroup, timeLeft.getSecondsLeft());

						// The slot is nulled only when the chip reports its clear finished, so it
						// stays drawable while it fades.
						if (betDifference.getType() == BetDifference.Type.REMOVE) {
							final int seatNo = playerSeat;
							chips[playerSeat][betDifference.getPosition()].setChipClearListener(new Chip.ChipClearListener() {

								@Override
								public void removeChip() {
									chips[seatNo][betDifference.getPosition()] = null;
								}
							});
						}

					} catch (Exception e) {
						// One failing position is logged and skipped so the rest of the seat's
						// chips are still updated.
						e.printStackTrace();
						CommonApplication.getInstance().logException(e);
						AppLog.exception(TAG, "--+-- setBetChips: ", e);
					}
				}
			}
		}
	}

	/**
	 * Places the bet controls, wires their click listeners and picks the four chip values from the
	 * small bet. Must run before any code reads controlChipButtons.
	 */
	private void setControlButtons() {
		undoButton.rectangle = AllPrecomputations.BUTTON_UNDO_POSITION;
		undoButton.setOnClickListener(new ClickListener() {

			@Override
			public void onClick(MotionEvent event) {
				// Ending, not cancelling, a running clear lets its end listener replace the
				// containers and stacks before this undo reads them.
				if (chipsClearAnim != null) {
					chipsClearAnim.end();
				}
				// Example: a square built from 10 then 25 holds 35; the first undo pops 25 and
				// shrinks the chip to 10, the second pops 10, matches the chip's value and removes
				// it. Each pop refunds its amount.
				if (lastChipIndex.size() > 0) {
					int index = lastChipIndex.pop();
					long value = lastChipValue.pop();
					Chip chip = playerChips[index];
					// A popped entry whose square no longer has a chip changes nothing, balance
					// included.
					if (chip != null) {
						if (chip.getChipValue() == value) {
							chipsClearAnim = animatorClearPlayersChip(chip);
							chipsClearAnim.start();
							playerChips[index] = null;
						}
						else {
							playerChips[index].setAmountAnimator(chip.getChipValue() - value, true).start();
						}
						playerBalance += value;
						betBalance -= value;
						strategyTextOnTable = new StrategiesTextOnTable();
						strategyTextOnTable.setVisible(false);
						seats[playerSeat].updateMoney(playerBalance);
						betMeter.betMeterCalculator(betBalance, playerBalance, playerChips, gameRouletteType);
					}

				}
				else {
					// Empty history: if a rebet is on the table (replay false) its lastBetBalance
					// is refunded and rebet re-enabled, then every chip container and the undo
					// stacks are replaced.
					if (!replay) {
						playerBalance += lastBetBalance;
						betBalance = 0;
						seats[playerSeat].updateMoney(playerBalance);
						replay = true;
					}
					playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
					clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
					winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
					strategyPlayChips = new ArrayList<Chip>();
					betMeter = new BetMeter();
					lastChipIndex = new Stack<Integer>();
					lastChipValue = new Stack<Long>();
					strategyTextOnTable = new StrategiesTextOnTable();
					strategyTextOnTable.setVisible(false);
					betMeter.betMeterCalculator(betBalance, playerBalance, playerChips, gameRouletteType);
				}
			}
		});

		strategiesButton.rectangle = AllPrecomputations.BUTTON_STRATEGIES_POSITION;

		frenchBetsButton.rectangle = AllPrecomputations.BUTTON_FRENCHBETS_POSITION;

		rebetButton.rectangle = AllPrecomputations.BUTTON_REPLAY_POSITION;
		rebetButton.setOnClickListener(new ClickListener() {

			@Override
			public void onClick(MotionEvent event) {
				// Rebet only while betting, with a snapshot, rebet enabled and the user seated;
				// the whole previous stake must fit in the balance.
				if (lastGameState.bettingRound == BettingRound.BETTING && lastPlayerChips != null && replay && playerSeat != -1) {
					if (playerBalance - lastBetBalance >= 0) {

						if (chipsClearAnim != null) {
							chipsClearAnim.cancel();
						}
						replay = false;
						playerBalance -= lastBetBalance;
						betBalance = lastBetBalance;
						seats[playerSeat].updateMoney(playerBalance);
						for (int i = 0; i < lastPlayerChips.length; i++) {
							if (lastPlayerChips[i] != null) {
								// Clones start hidden and are revealed by
								// animatorPlayersRebetChips; the stacks are emptied below so the
								// next undo takes the refund-all path.
								playerChips[i] = (Chip)lastPlayerChips[i].clone();
								playerChips[i].setState(Chip.State.HIDE);
							}
							else {
								playerChips[i] = null;
							}
						}
						lastChipIndex = new Stack<Integer>();
						lastChipValue = new Stack<Long>();
						chipsClearAnim = animatorPlayersRebetChips();
						chipsClearAnim.start();
						betMeter.betMeterCalculator(betBalance, playerBalance, playerChips, gameRouletteType);
					}
					else {
						CommonApplication.getInstance().postToast(CommonApplication.getInstance().getString(R.string.you_dont_have_enough_chips), false, Gravity.TOP, 0, (int) (AllPrecomputations.HEIGHT * 0.2f));
					}
				}
			}
		});

		clearButton.rectangle = AllPrecomputations.BUTTON_CLEAR_POSITION;
		clearButton.setOnClickListener(new ClickListener() {

			@Override
			public void onClick(MotionEvent event) {
				// Refunds the full stake at once, then fades the chips; the containers and undo
				// stacks are replaced only when the fade ends.
				if (chipsClearAnim != null) {
					chipsClearAnim.cancel();
				}
				bettingTable.reset();
				playerBalance += betBalance;
				betBalance = 0;
				if (playerSeat != -1) {
					seats[playerSeat].updateMoney(playerBalance);
				}
				if (lastPlayerChips != null) {
					replay = true;
				}
				chipsClearAnim = animatorClearPlayersChips();
				chipsClearAnim.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {

						playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
						clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
						winningPlayerChips = new ArrayList<Chip>();
						strategyPlayChips = new ArrayList<Chip>();
						strategyTextOnTable = new StrategiesTextOnTable();
						betMeter = new BetMeter();
						lastChipIndex = new Stack<Integer>();
						lastChipValue = new Stack<Long>();
						betMeter.betMeterCalculator(betBalance, playerBalance, playerChips, gameRouletteType);
					}
				});
				chipsClearAnim.start();
			}
		});

		chipsOffButton.setOnClickListener(new ClickListener() {

			@Override
			public void onClick(MotionEvent event) {
				if (hideOthersChips) {
					hideOthersChips = false;
				}
			}
		});

		betMeterAreaButton.rectangle = AllPrecomputations.BET_METER_AREA;
		betMeterAreaButton.setOnClickListener(new ClickListener() {

			@Override
			public void onClick(MotionEvent event) {
				// Gold members (gold_member 1) get the meter recomputed; everyone else has the
				// balloon dismissed, its preference saved as false and message code 8229 sent.
				if (CommonApplication.getInstance().getMainResponse().gold_member == 1) {
					betMeter.betMeterCalculator(betBalance, playerBalance, playerChips, gameRouletteType);

				}
				else {
					betMeterBalloon.visible = false;
					CommonApplication.getInstance().putBooleanPreference(CommonApplication.getInstance().getString(R.string.show_bet_meter_balloon_preference_key), false);
					messageSenderHandler.sendEmptyMessage(8229);
				}
			}
		});

		spinButton.rectangle = AllPrecomputations.BUTTON_SPIN_POSITION;
		spinButton.text = CommonApplication.getInstance().getString(R.string.SPIN);

		// falls back to the last chip value index when the small bet is not found
		boolean init = true;
		int index = 0;
		// Looks for smallBet in CHIP_VALUES_I, then at the same index in CHIP_VALUES_II; init
		// records which table the buttons will use.
		for (int i = 0; i < AllPrecomputations.CHIP_VALUES_I.length; i++) {
			if (AllPrecomputations.CHIP_VALUES_I[i] == gameConfiguration.smallBet) {
				index = i;
				break;
			}
			else if (AllPrecomputations.CHIP_VALUES_II[i] == gameConfiguration.smallBet) {
				init = false;
				index = i;
				break;
			}
			index = i;
		}

		for (int i = 0; i < controlChipButtons.length; i++) {
			if (!init || index + i < AllPrecomputations.CHIP_VALUES_I.length) {
				if (index + i < AllPrecomputations.CHIP_VALUES_II.length) {
					controlChipButtons[i] = new ButtonChip(i, this);
					controlChipButtons[i].setPosition(AllPrecomputations.CONTROL_CHIPS_POSITIONS[i]);
					controlChipButtons[i].setValue(init ? AllPrecomputations.CHIP_VALUES_I[index + i] : AllPrecomputations.CHIP_VALUES_II[index + i]);
				}
				else {
					break;
				}
			}
			else {
				break;
			}
		}
	}

	/**
	 * Starts the spin locally: shows everyone's chips, animates the wheel to winningNumber and,
	 * when something was staked, snapshots playerChips and betBalance for rebet; a spin without a
	 * stake keeps the previous snapshot. updateWheel errors are logged so the snapshot is still
	 * taken.
	 */
	private void startWheel(final int winningNumber) {
		if (rouletteAnimation != null) {
			if (!rouletteAnimation.isRunning()) {
				rouletteAnimation.start();
			}
		}
		if (winningNumberPanel == null) {
			winningNumberPanel = new WinningNumberPanel();
		}
		winningNumberPanel.setWinningNumber(winningNumber);
		hideOthersChips = false;
		try {
			updateWheel(winningNumber);
		} catch (Exception e) {
			CommonApplication.getInstance().logException(e);
		}
		if (lastPlayerChips == null) {
			lastPlayerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
		}
		if (betBalance != 0) {
			lastBetBalance = betBalance;
			for (int i = 0; i < playerChips.length; i++) {
				if (playerChips[i] != null) {
					lastPlayerChips[i] = (Chip)playerChips[i].clone();
				}
				else {
					lastPlayerChips[i] = null;
				}
			}
		}

		startWheelTime = System.currentTimeMillis();
	}

	/**
	 * Applies one game action: adjusts seating and controls, the local round, touchability and the
	 * chip rows, then plays seats, gift buttons and any round end as one main animation. Steps
	 * that diff against lastGameState all run before it is replaced near the end.
	 */
	private void update(final GameAction message) {

		lastFpsCalcUptime = SystemClock.uptimeMillis();
		frameCounter = 0;

		// Only BET sets this here; round changes below may set it again.
		canPlayStrategy = message.type == GameAction.Type.BET;

		final GameStateKnownByPlayer gameStateKnownByPlayer = message.state;

		if (message.type == GameAction.Type.SIT_IN) {
			if (message.playerId != null) {
				RouletteApplication.avatarExecutor.submit(new AvatarLoadTask(message.playerId, (int) AllPrecomputations.SEAT_HEIGHT, message.getPlayerSeat(), this));
				// The controls are revealed only when the local user was unseated and the state
				// now gives a seat; other sit-ins only load their avatar.
				if (playerSeat == -1) {
					if (message.state.seatOfPlayer != -1) {
						playerSeat = message.state.seatOfPlayer;
						isPlayerSeated = true;
						for (int i = 0; i < controlChipButtons.length; i++) {
							if (controlChipButtons[i] == null) {
								break;
							}
							controlChipButtons[i].setBitmap(playerSeat);
							controlChipButtons[i].setVisible(true);
						}
						controlsBottom.setVisible(true);
						undoButton.setVisible(true);
						strategiesButton.setVisible(true);
						frenchBetsButton.setVisible(true);
						timeLeft.setVisible(true);
						clearButton.setVisible(true);
						rebetButton.setVisible(true);
						chipsOffButton.setVisible(true);
						spinButton.setVisible(true);
						betMeterAreaButton.setVisible(true);
						playerBalance = message.state.balance[playerSeat];
						seats[playerSeat].updateMoney(playerBalance);
						sit_in = true;
						// The balloon is shown once to non-gold members: the preference is
						// switched off right after showing, and tapping the balloon also sends
						// message code 8229.
						if (CommonApplication.getInstance().getMainResponse().gold_member == 0 && CommonApplication.getInstance().getPreferences().getBoolean(CommonApplication.getInstance().getString(R.string.show_bet_meter_balloon_preference_key), true)) {
							betMeterBalloon.setVisible(true);
							ObjectAnimator animator = ObjectAnimator.ofFloat(betMeterBalloon, "scale", new float[] { 0f, 1f }).setDuration(800L);
							animator.setInterpolator(new BounceInterpolator());
							animator.start();
							betMeterBalloon.listener = new ClickListener() {

								@Override
								public void onClick(final MotionEvent event) {
									betMeterBalloon.setVisible(false);
									CommonApplication.getInstance().putBooleanPreference(CommonApplication.getInstance().getString(R.string.show_bet_meter_balloon_preference_key), false);
									messageSenderHandler.sendEmptyMessage(8229);
								}
							};
							CommonApplication.getInstance().putBooleanPreference(CommonApplication.getInstance().getString(R.string.show_bet_meter_balloon_preference_key), false);
						}
					}
				}
			}
		}
		else if (message.type == GameAction.Type.SIT_OUT) {
			if (message.playerId != null) {
				RouletteApplication.avatarCache.remove(message.playerId);
				// Two ways the local user leaves: the state no longer gives a seat, or the seat
				// still listed for the user now names the leaving player id; the second also sends
				// message code 8201.
				if (gameStateKnownByPlayer.seatOfPlayer == -1) {
					playerSeat = -1;
					isPlayerSeated = false;
					playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
					clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
					winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
					strategyPlayChips = new ArrayList<Chip>();
					strategyTextOnTable = new StrategiesTextOnTable();
					betMeter = new BetMeter();
					for (int i = 0; i < controlChipButtons.length; i++) {
						if (controlChipButtons[i] == null) {
							break;
						}
						controlChipButtons[i].setVisible(false);
					}
					controlsBottom.setVisible(false);
					undoButton.setVisible(false);
					strategiesButton.setVisible(false);
					frenchBetsButton.setVisible(false);
					timeLeft.setVisible(false);
					clearButton.setVisible(false);
					rebetButton.setVisible(false);
					chipsOffButton.setVisible(false);
					spinButton.setVisible(false);
					betMeterAreaButton.setVisible(false);
				}
				else if (seats[gameStateKnownByPlayer.seatOfPlayer].playerId.equals(message.playerId)) {
					playerSeat = -1;
					isPlayerSeated = false;
					messageSenderHandler.sendEmptyMessage(8201);
					playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
					clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
					winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
					strategyPlayChips = new ArrayList<Chip>();
					strategyTextOnTable = new StrategiesTextOnTable();
					betMeter = new BetMeter();
					for (int i = 0; i < controlChipButtons.length; i++) {
						if (controlChipButtons[i] == null) {
							break;
						}
						controlChipButtons[i].setVisible(false);
					}
					controlsBottom.setVisible(false);
					undoButton.setVisible(false);
					strategiesButton.setVisible(false);
					frenchBetsButton.setVisible(false);
					timeLeft.setVisible(false);
					clearButton.setVisible(false);
					betMeterAreaButton.setVisible(false);
					rebetButton.setVisible(false);
					chipsOffButton.setVisible(false);
					spinButton.setVisible(false);
				}
			}
		}
		// Whether setBetChips should diff the other seats' chips after the state change.
		boolean drawChips = false;
		if (message.type == GameAction.Type.BETTING_ROUND_CHANGED) {
			bettingRound = gameStateKnownByPlayer.bettingRound;
			if (bettingRound == BettingRound.ROULETTE_END) {
				endWheel();
				canPlayStrategy = false;
				for (int i = 0; i < touchNodes.length; i++) {
					if (touchNodes[i] != null) {
						touchNodes[i].setTouchable(true);
					}
				}
			}
			else if (bettingRound == BettingRound.BETTING || bettingRound == BettingRound.WAITING) {
				// A round that starts after a spin or a sit-in begins with every chip row empty
				// and a fresh countdown; only the sit-in also diffs in the other seats' current
				// bets, and any other BETTING or WAITING change diffs normally.
				if (message.roundEnded || sit_in) {
					playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
					clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
					winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
					strategyPlayChips = new ArrayList<Chip>();
					strategyTextOnTable = new StrategiesTextOnTable();
					betMeter = new BetMeter();

					chips = new Chip[chips.length][AllPrecomputations.BETTING_SQUARES.length];
					winningChips = new ArrayList<ArrayList<Chip>>();
					for (int i = 0; i < gameConfiguration.numberOfSeats; i++) {
						winningChips.add(new ArrayList<Chip>());
					}
					canPlayStrategy = true;
					drawChips = sit_in;
					for (int i = 0; i < touchNodes.length; i++) {
						if (touchNodes[i] != null) {
							touchNodes[i].setTouchable(true);
						}
					}
					initTimeLeft(gameStateKnownByPlayer);
					sit_in = false;
				}
				else {
					drawChips = true;
				}
			}
			else {
				if (bettingRound == BettingRound.BETTING_END) {
					// From index 3 on every target stops taking touches, leaving sit out, buy and
					// chat usable; cancelling the countdown now fires its cancel listener with
					// bettingRound already BETTING_END, which shows the no-more-bets banner.
					for (int i = 3; i < touchNodes.length; i++) {
						if (touchNodes[i] != null) {
							touchNodes[i].setTouchable(false);
						}
					}
					if (circleTimeLeftAnimator != null) {
						circleTimeLeftAnimator.cancel();
					}
					bettingTable.reset();
				}
				drawChips = true;
			}
		}
		else if (message.type == GameAction.Type.ROULETTE_START) {
			bettingRound = BettingRound.ROULETTE_START;
			startWheel(message.state.winningNumber);
			// Same lock-out as BETTING_END while the wheel spins; ROULETTE_END re-enables all
			// targets.
			for (int i = 3; i < touchNodes.length; i++) {
				if (touchNodes[i] != null) {
					touchNodes[i].setTouchable(false);
				}
			}
		}
		else if (message.type == GameAction.Type.BET) {
			// A BET after a finished round or while waiting opens a new round: every chip
			// container is replaced and touches from index 3 are restored instead of diffing.
			if (lastGameState.bettingRound == BettingRound.ROULETTE_END || lastGameState.bettingRound == BettingRound.WAITING) {
				playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];

				clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
				winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
				strategyPlayChips = new ArrayList<Chip>();
				strategyTextOnTable = new StrategiesTextOnTable();
				betMeter = new BetMeter();

				chips = new Chip[chips.length][AllPrecomputations.BETTING_SQUARES.length];
				winningChips = new ArrayList<ArrayList<Chip>>();
				for (int i = 0; i < gameConfiguration.numberOfSeats; i++) {
					winningChips.add(new ArrayList<Chip>());
				}
				for (int i = 3; i < touchNodes.length; i++) {
					if (touchNodes[i] != null) {
						touchNodes[i].setTouchable(true);
					}
				}
			}
			else {
				drawChips = true;
			}
			// initTimeLeft only acts in BETTING and only when no countdown is running, so repeated
			// BET messages do not restart it.
			if (bettingRound != BettingRound.BETTING_END) {
				initTimeLeft(gameStateKnownByPlayer);
			}

		}
		else {
			drawChips = true;
		}
		historyPanel.setPreviousNumbers(gameStateKnownByPlayer.previousNumbers);
		spin = gameStateKnownByPlayer.spin;
		// Runs before lastGameState is replaced, so the diff is old state to new.
		if (drawChips) {
			setBetChips(gameStateKnownByPlayer);
		}

		final AnimatorSet mainAnimationSet = new AnimatorSet();

		final Animator seats = updateSeats(message);
		final Animator giftsButton = updateSendGift(message);
		// handleRoundEnd reads lastGameState as the previous state, so it has to be built before
		// the assignment below.
		final AnimatorSet rouletteEndTransformation = handleRoundEnd(message);
		mainAnimationSet.playTogether(seats, giftsButton, rouletteEndTransformation);

		mainAnimation = mainAnimationSet;
		mainAnimationSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!gameMessages.isEmpty()) {
					mainAnimation = null;
					handleGameAction(gameMessages.poll());
				}
			}
		});
		mainAnimationSet.start();
		lastGameState = gameStateKnownByPlayer;
		// With no seat occupied the countdown is stopped.
		if (isEmpty()) {
			if (circleTimeLeftAnimator != null) {
				circleTimeLeftAnimator.cancel();
			}
		}
		betMeter.betMeterCalculator(betBalance, playerBalance, playerChips, this.gameRouletteType);
	}

	/**
	 * Rebuilds every seat through initSeats with an all-false mask; a SIT_OUT first cancels and
	 * hides that seat's gift.
	 */
	private Animator updateSeats(final GameAction message) {
		final AnimatorSet animatorTogetherSet = new AnimatorSet();

		final Collection<Animator> animatorCollection = new ArrayList<Animator>();
		final GameStateKnownByPlayer gameState = message.state;
		boolean[] b = new boolean[] { false, false, false, false, false, false };
		switch (message.type) {
		case SIT_OUT:
			final Animator a = giftAnimators[message.playerSeat];
			if (a != null) {
				a.cancel();
			}
			giftsReceived[message.playerSeat].setState(GiftReceived.State.INVISIBLE);
			break;
		default:
			break;
		}
		animatorCollection.add(initSeats(gameState, b));
		animatorTogetherSet.playTogether(animatorCollection);
		return animatorTogetherSet;
	}

	private Animator updateSendGift(final GameAction message) {
		final GameStateKnownByPlayer gameState = message.state;
		return initSendGift(gameState);
	}

	/**
	 * Builds a full spin once per finishAnimation: a new wheel and ball physics, a 12 s
	 * ValueAnimator that steps the ball each frame, the winning panel fading in over 999 ms after
	 * 5500 ms, and a 9000 ms table shift. Both the wheel animator and the set clear
	 * finishAnimation when they stop, allowing the next spin to be built.
	 */
	private void updateWheel(final int winningNumber) {
		AppLog.debug(TAG, "updateWheel: " + winningNumber);
		if (finishAnimation == null) {
			finishAnimation = new AnimatorSet();
			wheel = null;
			wheel = new Wheel();

			if (wheelBall != null) {
				wheelBall.destroyWheelView();
			}

			wheelBall = new WheelBall(wheel);
			wheelBall.init(winningNumber);
			wheelBall.start(winningNumber);
			ValueAnimator wheelAnimator = ValueAnimator.ofFloat(0f, 1f);
			wheelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					wheelBall.update();
				}
			});
			wheelAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					finishAnimation = null;
				}
			});
			wheelAnimator.setDuration(12000L);
			final AnimatorSet wheelAnimatorSet = new AnimatorSet();
			if (winningNumberPanel != null) {
				winningNumberPanel.setWinningNumber(winningNumber);
				final Animator winningPanelAnimator = ObjectAnimator.ofFloat(winningNumberPanel, "progress", new float[] { 0f, 1f }).setDuration(999L);
				winningPanelAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
				wheelAnimatorSet.playSequentially(winningPanelAnimator);
				wheelAnimatorSet.setStartDelay(5500L);
			}
			table.tableTransformAnimation(false, 9000L);
			finishAnimation.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationCancel(Animator animation) {
					finishAnimation = null;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					finishAnimation = null;
				}

			});
			finishAnimation.playTogether(wheelAnimator, table.getTransformationAnimator(), wheelAnimatorSet);
			finishAnimation.start();
		}
	}

	/**
	 * Shows an already decided spin: only in ROULETTE_START and with no finishAnimation, the wheel
	 * and panel jump to the number, the panel appears at once and the table shifts over 3000 ms.
	 * The overlay is hidden on end and force-hidden on cancel.
	 */
	private void updateWheelNoBounce(final int winningNumber) {
		AppLog.debug(TAG, "updateWheelNoBounce: " + winningNumber);
		if (finishAnimation == null && bettingRound == BettingRound.ROULETTE_START) {
			finishAnimation = new AnimatorSet();

			wheel.simpleSetWinNo(winningNumber);
			winningNumberPanel.setWinningNumber(winningNumber);

			final AnimatorSet wheelAnimatorSet = new AnimatorSet();
			if (winningNumberPanel != null) {
				winningNumberPanel.setWinningNumber(winningNumber);
				final Animator winningPanelAnimator = ObjectAnimator.ofFloat(winningNumberPanel, "progress", new float[] { 0f, 1f }).setDuration(0);
				wheelAnimatorSet.playSequentially(winningPanelAnimator);
				wheelAnimatorSet.setStartDelay(0);
			}
			table.tableTransformAnimation(false, 3000L);
			finishAnimation.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationCancel(Animator animation) {
					tableOverlay.forceHide();
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					finishAnimation = null;
					tableOverlay.hide();
				}

			});
			finishAnimation.playTogether(wheel.getRotationAnimator(), table.getTransformationAnimator(), wheelAnimatorSet);
			finishAnimation.start();
		}
	}

	/**
	 * Stakes controlChipsBetValue on the table's current position after two checks: the balance
	 * must cover it, and the square's total must stay within its per-position factor times bigBet.
	 * With factor 1, bigBet 500, 450 already staked and a 100 chip, 550 exceeds 500 and only a
	 * toast appears. Each accepted stake pushes one undo pair and lowers the balance; the bet
	 * meter is recomputed in every case.
	 */
	public void addBetChip() {
		int positionIndex = bettingTable.positionIndex;
		if (playerBalance - controlChipsBetValue >= 0) {
			// A game type other than EUROPEAN or AMERICAN fails both limit checks and always gets
			// the limit toast.
			if ((gameRouletteType == GameRouletteType.EUROPEAN && controlChipsBetValue <= (AllPrecomputations.BETTING_MAX_EUROPEAN[positionIndex] * gameConfiguration.bigBet))
					|| (gameRouletteType == GameRouletteType.AMERICAN && controlChipsBetValue <= (AllPrecomputations.BETTING_MAX_AMERICAN[positionIndex] * gameConfiguration.bigBet))) {
				// A new square gets a new chip; an existing one grows at once by the chip value.
				if (playerChips[positionIndex] == null) {
					playerChips[positionIndex] = Chip.getBetChip(playerSeat, controlChipsBetValue, positionIndex, AllPrecomputations.PLAYER_CHIPS_ALPHA);
					playerChips[positionIndex].setState(Chip.State.BET);
					playerBalance -= controlChipsBetValue;
					betBalance += controlChipsBetValue;
					lastChipIndex.add(new Integer(positionIndex));
					lastChipValue.add(new Long(controlChipsBetValue));
					seats[playerSeat].updateMoney(playerBalance);
					if (strategyTextOnTable != null && strategyTextOnTable.getVisible()) {
						strategyTextOnTable.setVisible(false);
					}
					RouletteResources.getSoundManager().play(65591);
				}
				else {
					if ((gameRouletteType == GameRouletteType.EUROPEAN && playerChips[positionIndex].getChipValue() + controlChipsBetValue <= (AllPrecomputations.BETTING_MAX_EUROPEAN[positionIndex] * gameConfiguration.bigBet))
							|| (gameRouletteType == GameRouletteType.AMERICAN && playerChips[positionIndex].getChipValue() + controlChipsBetValue <= (AllPrecomputations.BETTING_MAX_AMERICAN[positionIndex] * gameConfiguration.bigBet))) {
						playerChips[positionIndex].setAmountInstant(playerChips[positionIndex].getChipValue() + controlChipsBetValue);
						playerBalance -= controlChipsBetValue;
						betBalance += controlChipsBetValue;
						lastChipIndex.add(new Integer(positionIndex));
						lastChipValue.add(new Long(controlChipsBetValue));
						seats[playerSeat].updateMoney(playerBalance);
						if (strategyTextOnTable != null && strategyTextOnTable.getVisible()) {
							strategyTextOnTable.setVisible(false);
						}
						RouletteResources.getSoundManager().play(65591);
					}
					else {
						CommonApplication.getInstance().showCenteredToast(CommonApplication.getInstance().getString(R.string.the_single_bet_limit_is) + FormatMoney.formatAbbreviated(gameConfiguration.bigBet), false);
					}
				}
			}
			else {
				CommonApplication.getInstance().showCenteredToast(CommonApplication.getInstance().getString(R.string.the_single_bet_limit_is) + FormatMoney.formatAbbreviated(gameConfiguration.bigBet), false);
			}
		}
		else {
			CommonApplication.getInstance().postToast(CommonApplication.getInstance().getString(R.string.you_dont_have_enough_chips), false, Gravity.TOP, 0, (int) (AllPrecomputations.HEIGHT * 0.2f));
		}
		betMeter.betMeterCalculator(betBalance, playerBalance, playerChips, gameRouletteType);
	}

	/**
	 * Cancels animations through stopAnims, then asks the runtime for a collection.
	 */
	public void cleanUpSceneToBecomeReadyForGC() {
		stopAnims();
		System.gc();
	}

	/**
	 * Marks the scene dead under lock, resets the table shift and drops references to the scene's
	 * animators without cancelling them; stopAnims is the method that cancels.
	 */
	public void destroy() {
		synchronized (lock) {
			this.setAlive(false);
			if (table != null) {
				table.setTransformation(0.0f);
			}
			if (mainAnimation != null) {
				mainAnimation = null;
			}
			if (circleTimeLeftAnimator != null) {
				circleTimeLeftAnimator = null;
			}
			if (rouletteAnimation != null) {
				rouletteAnimation = null;
			}
			if (ballAnimation != null) {
				ballAnimation = null;
			}
			if (finishAnimation != null) {
				finishAnimation = null;
			}
			if (chipsClearAnim != null) {
				chipsClearAnim = null;
			}
			for (Animator a : speakAnimators) {
				a = null;
			}
		}
	}

	/**
	 * Paints one frame in fixed order from bottom to top: table, controls, chips, winning number,
	 * seats and chip buttons, then either the wheel or the social layer and particles, the FPS
	 * text, and the overlay last. Any exception ends the frame after logging it.
	 */
	public void drawMyCanvas(final Canvas canvas) {
		try {
			if (showFPS) {
				measureFps();
			}
			long now = System.currentTimeMillis();
			// A held touch zooms by 1.4 and translates by zx, zy after 200 ms; otherwise during
			// ROULETTE_START the canvas is shifted sideways by the table's transformation, whose
			// animation is started once if the table is still unshifted.
			if (zoom && (now - touchTime) > 200) {
				canvas.save();
				canvas.scale(1.4f, 1.4f);
				canvas.translate(zx, zy);
			}
			else if (bettingRound == BettingRound.ROULETTE_START) {
				if (rouletteStartAnim == false) {
					rouletteStartAnim = true;
					if (table.getTransformation() == 0) {
						table.tableTransformAnimation(true, 0L);
						table.getTransformationAnimator().start();
					}
				}
				canvas.save();
				canvas.translate(table.getTransformation(), 0);
			}
			else {
				rouletteStartAnim = false;
			}
			canvas.drawColor(Color.BLACK);
			table.draw(canvas);
			bettingTable.draw(canvas);
			controlsTop.draw(canvas);
			controlsBottom.draw(canvas);
			chatBubble.draw(canvas);
			buyButton.draw(canvas);
			sitOutButton.draw(canvas);
			historyPanel.draw(canvas);
			betMeter.draw(canvas);
			undoButton.draw(canvas);
			clearButton.draw(canvas);
			rebetButton.draw(canvas);
			chipsOffButton.draw(canvas);
			spinButton.draw(canvas);
			strategiesButton.draw(canvas);
			frenchBetsButton.draw(canvas);
			timeLeft.draw(canvas);

			// Chips in strategyPlayChips are drawn from here only while in DROPCHIPTOTABLE state;
			// an exception is printed and the frame goes on.
			try {
				if (strategyPlayChips != null) {
					for (final Chip chip : strategyPlayChips) {
						if (chip != null) {
							if (chip.state == Chip.State.DROPCHIPTOTABLE) {
								chip.draw(canvas);
							}
						}
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}

			// Other seats' chips, each with its virt companion first, unless hidden; the local
			// seat's row is skipped because playerChips is drawn below.
			if (!hideOthersChips) {
				if (chips != null) {
					for (int j = 0; j < chips.length; j++) {
						if (j == playerSeat) {
							continue;
						}
						for (final Chip chip : chips[j]) {
							if (chip != null) {
								if (chip.state != Chip.State.DROPCHIPTOTABLE) {
									if (chip.getVirt() != null) {
										chip.getVirt().draw(canvas);
									}
									chip.draw(canvas);
								}
							}
						}
					}
				}
			}
			for (Chip c : playerChips) {
				if (c != null) {
					c.draw(canvas);
				}
			}

			for (int j = 0; j < winningChips.size(); j++) {
				for (final Chip chip : winningChips.get(j)) {
					if (chip != null) {
						chip.draw(canvas);
					}
				}
			}

			// Locks each list for the iteration; only ANIMATED chips are drawn.
			synchronized (winningPlayerChips) {
				for (final Chip chip : winningPlayerChips) {
					if (chip != null) {
						if (chip.state == Chip.State.ANIMATED) {
							chip.draw(canvas);
						}
					}
				}
			}

			synchronized (clearPlayerChips) {
				for (final Chip chip : clearPlayerChips) {
					if (chip != null) {
						if (chip.state == Chip.State.ANIMATED) {
							chip.draw(canvas);
						}
					}
				}
			}

			winningNumber.draw(canvas);

			for (final Seat seat : seats) {
				seat.draw(canvas);
			}

			for (final ButtonChip button : controlChipButtons) {
				if (button != null) {
					button.draw(canvas);
				}
			}

			// The wheel is drawn only outside WAITING, BETTING, BETTING_END and ROULETTE_END and
			// while the table is shifted. Past the wheel timeout with every seat empty the round
			// falls back to WAITING, endWheel runs and every target is touchable again.
			if (!(bettingRound == BettingRound.WAITING || bettingRound == BettingRound.BETTING || bettingRound == BettingRound.BETTING_END || bettingRound == BettingRound.ROULETTE_END || table.getTransformation() == 0)) {

				wheel.draw(canvas);
				winningNumberPanel.draw(canvas);
				if (System.currentTimeMillis() - AllPrecomputations.WHEEL_TIMEOUT_DURATION > startWheelTime) {
					if (isEmpty()) {
						bettingRound = BettingRound.WAITING;
						endWheel();
						for (int i = 0; i < touchNodes.length; i++) {
							if (touchNodes[i] != null) {
								touchNodes[i].setTouchable(true);
							}
						}
					}
				}
			}
			else {
				// Gift buttons, gifts, chat bubbles, the bet meter and balloon, strategy text, the
				// round-end banner and particles are drawn only when the wheel is not.
				for (final SendGiftButton sendGiftButton : sendGiftButtons) {
					sendGiftButton.draw(canvas);
				}
				for (final GiftReceived giftReceived : giftsReceived) {
					giftReceived.draw(canvas);
				}
				for (final Speak speak : speaks) {
					speak.draw(canvas);
				}
				// The bet meter and balloon are skipped on canvases of height 321 or less.
				if (AllPrecomputations.HEIGHT > 321) {
					if (betMeter != null && betMeter.getEnabled()) {
						betMeter.draw(canvas);
					}
					if (betMeterBalloon != null && betMeter.getEnabled()) {
						betMeterBalloon.draw(canvas);
					}
				}
				if (strategyTextOnTable != null && strategyTextOnTable.getVisible()) {
					strategyTextOnTable.draw(canvas);
				}
				roundEndMessage.draw(canvas);
				if (specialCanvas) {
					special.draw(canvas);
				}
				// Each particle moves and rotates, and NORMAL ones also scale, inside its own save
				// and restore. SPECIAL ones cycle red, yellow and orange by list index with the
				// special's alpha.
				synchronized (mParticleList) {
					for (int idx = 0; idx < mParticleList.size(); ++idx) {
						final Particle particle = mParticleList.get(idx);
						particle.move();
						particle.rotate();
						if (particle.type == Particle.Type.NORMAL) {
							particle.scale();
						}
						canvas.save();
						if (particle.type == Particle.Type.NORMAL) {
							canvas.scale(particle.scale, particle.scale, particle.x, particle.y);
						}
						canvas.rotate(particle.rotation, particle.x, particle.y);
						if (particle.type == Particle.Type.NORMAL) {
							final Paint p = new Paint();
							canvas.drawBitmap(sparkImage, particle.x - sparkImage.getScaledWidth(canvas) / 2, particle.y - sparkImage.getScaledHeight(canvas) / 2, p);
						}
						else {
							final Paint p = new Paint();
							p.setAlpha(special.getAlpha());
							switch (idx % 3) {
							case 0:
								canvas.drawBitmap(redStarImage, particle.x - redStarImage.getScaledWidth(canvas) / 2, particle.y - redStarImage.getScaledHeight(canvas) / 2, p);
								break;
							case 1:
								canvas.drawBitmap(yellowStarImage, particle.x - yellowStarImage.getScaledWidth(canvas) / 2, particle.y - yellowStarImage.getScaledHeight(canvas) / 2, p);
								break;
							case 2:
								canvas.drawBitmap(orangeStarImage, particle.x - orangeStarImage.getScaledWidth(canvas) / 2, particle.y - orangeStarImage.getScaledHeight(canvas) / 2, p);
								break;
							default:
								canvas.drawBitmap(yellowStarImage, particle.x - yellowStarImage.getScaledWidth(canvas) / 2, particle.y - yellowStarImage.getScaledHeight(canvas) / 2, p);
							}
						}
						canvas.restore();
						// A particle leaves the list when off screen, past startTime plus
						// lifespan, or scaled to 0; idx steps back so the element shifted into its
						// place is not skipped.
						if (particle.x < 0 || particle.x > AllPrecomputations.WIDTH || particle.y < 0 || particle.y > AllPrecomputations.HEIGHT) {
							mParticleList.remove(idx);
							--idx;
							continue;
						}
						if (System.currentTimeMillis() > (particle.startTime + particle.lifespan)) {
							mParticleList.remove(idx);
							--idx;
						}
						else if (particle.scale == 0.0f) {
							mParticleList.remove(idx);
							--idx;
						}
					}
				}
			}

			if (showFPS) {
				final Paint p = new Paint();
				p.setAntiAlias(true);
				p.setColor(Color.WHITE);
				p.setTextSize(AllPrecomputations.get720(20));
				canvas.drawText(" fps(" + fps + ")", 10, AllPrecomputations.HEIGHT * .97f, p);
			}
			// Drawn last so it covers everything else.
			tableOverlay.draw(canvas);
		} catch (final Exception ex) {
			AppLog.error(TAG, "drawMyCanvas ex: " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Drops a bitmap whose seat now holds another player, as happens when the load finishes after
	 * the seat changed hands.
	 */
	public void getAvatarRequestGotBitmap(final int seatNo, final Bitmap bitmap, final long playerId) {
		if (seats[seatNo].getPlayerId().longValue() != playerId) {
			return;
		}
		seats[seatNo].setAvatarBitmap(playerId, bitmap);
	}

	/**
	 * Returns the single group containing position; the four ranges built in the constructor cover
	 * every int, so null is not reached with them.
	 */
	public BetDifferenceGroup getBetDifferenceGroupByPositionIndex(final int position) {
		for (final BetDifferenceGroup betDifferenceGroup : betDifferenceGroups) {
			if (betDifferenceGroup.isInGroup(position)) {
				return betDifferenceGroup;
			}
		}
		return null;
	}

	public BettingRound getBettingRound() {
		return bettingRound;
	}

	public BuyButton getBuyButton() {
		return buyButton;
	}

	public ImgBtn getChatBubble() {
		return chatBubble;
	}

	public ButtonChip[] getControlChipButtons() {
		return controlChipButtons;
	}

	public long getControlChipsBetValue() {
		return controlChipsBetValue;
	}

	public ImgBtn getFrenchBetsButton() {
		return frenchBetsButton;
	}

	public GameConfiguration getGameConfiguration() {
		return gameConfiguration;
	}

	public HistoryPanel getHistoryPanel() {
		return historyPanel;
	}

	public Boolean getIsPlayerSeated() {
		return isPlayerSeated;
	}

	public long getPlayerBalance() {
		return playerBalance;
	}

	public int getPlayerSeat() {
		return playerSeat;
	}

	public int getSeatColor(int seatNo) {
		return Seat.colorSeatSet(seatNo);
	}

	public Seat[] getSeats() {
		return seats;
	}

	public SendGiftButton[] getSendGiftButtons() {
		return sendGiftButtons;
	}

	public ImgBtn getSitOutButton() {
		return sitOutButton;
	}

	public boolean[] getSpin() {
		return spin;
	}

	public ImgBtn getSpinButton() {
		return spinButton;
	}

	public ImgBtn getStrategiesButton() {
		return strategiesButton;
	}

	public TouchNode[] getTouchNodes() {
		return touchNodes;
	}

	/**
	 * Builds the local bets for sending at most every 2000 ms and only in BETTING or BETTING_END;
	 * other calls return null without touching the timer. Only chips worth more than 0 are listed,
	 * and with none the BetPosition is returned with its arrays left unset.
	 */
	public UpdateMessage getUpdateMessage() {
		if (System.currentTimeMillis() - lastUpdateMessageTime > 2000L) {
			if (bettingRound == BettingRound.BETTING || bettingRound == BettingRound.BETTING_END) {
				final ArrayList<Integer> position = new ArrayList<Integer>();
				final ArrayList<Long> value = new ArrayList<Long>();
				for (int i = 0; i < playerChips.length; i++) {
					Chip chip = playerChips[i];
					if (chip != null)
						if (chip.getChipValue() > 0) {
							position.add(new Integer(i));
							value.add(new Long(playerChips[i].getChipValue()));
						}
				}
				final BetPosition betPosition = new BetPosition();
				if (!position.isEmpty() && !value.isEmpty()) {
					betPosition.position = new Integer[position.size()];
					betPosition.value = new Long[value.size()];
					position.toArray(betPosition.position);
					value.toArray(betPosition.value);
				}
				lastUpdateMessageTime = System.currentTimeMillis();
				return new UpdateMessage(betPosition);
			}
		}
		return null;
	}

	public float getZx() {
		return zx;
	}

	public float getZy() {
		return zy;
	}

	public ArrayList<Particle> getmParticleList() {
		return mParticleList;
	}

	/**
	 * Plays one chat message per seat at a time. A started animation queues the message; an
	 * invisible bubble fades in with the text, otherwise the bubble switches from the current
	 * text. Both then hold, fade out and hide.
	 */
	public void handleChatMessage(final ChatMessage chatMessage) {

		if (chatMessage == null) {
			return;
		}
		final int seatNo = chatMessage.seat;
		final Speak speak = speaks[seatNo];
		final Animator a = speakAnimators[seatNo];

		if (a != null && a.isStarted()) {
			chatMessages[seatNo].offer(chatMessage);
		}
		else if (speak.state == Speak.State.INVISIBLE) {// fade in
			final Animator prepareFadeIn = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.FADE_IN).setDuration(0L);
			final Animator prepareVisible = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.VISIBLE).setDuration(0L);
			final Animator prepareFadeOut = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.FADE_OUT).setDuration(0L);
			final Animator prepareInvisible = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.INVISIBLE).setDuration(0L);
			final Animator changeText = ObjectAnimator.ofObject(speak, "currentText", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, chatMessage.message).setDuration(0L);
			final Animator fadeIn = ObjectAnimator.ofFloat(speak, "progress", new float[] { 0, 1 }).setDuration(CHAT_FADE_IN_ANIMATION_DURATION);
			final Animator fadeOut = ObjectAnimator.ofFloat(speak, "progress", new float[] { 0, 1 }).setDuration(CHAT_FADE_OUT_ANIMATION_DURATION);

			final AnimatorSet fadeInAnimatorSet = new AnimatorSet();
			fadeInAnimatorSet.playTogether(prepareFadeIn, fadeIn, changeText);

			final AnimatorSet fadeInAnimatorSet2 = new AnimatorSet();
			fadeInAnimatorSet2.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(android.animation.Animator animation) {
					RouletteResources.getSoundManager().play(65538);
				}
			});
			fadeInAnimatorSet2.playSequentially(fadeInAnimatorSet, prepareVisible);
			final AnimatorSet fadeOutAnimatorSet = new AnimatorSet();
			fadeOutAnimatorSet.playTogether(prepareFadeOut, fadeOut);
			final Animator dummyAnimator = ValueAnimator.ofInt(0).setDuration(CHAT_FADE_OUT_DELAY_ANIMATION_DURATION);

			final AnimatorSet mainAnimatorSet = new AnimatorSet();
			// After the hold, a waiting message cuts the rest short; listeners are removed before
			// cancel, because cancel also reports end and mainAnimatorSet's end listener would
			// otherwise poll a second message.
			dummyAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(android.animation.Animator animation) {
					if (!chatMessages[seatNo].isEmpty()) {
						mainAnimatorSet.removeAllListeners();
						mainAnimatorSet.cancel();
						speakAnimators[seatNo] = null;
						handleChatMessage(chatMessages[seatNo].poll());
					}
				}
			});
			// Without a cut, the next queued message, if any, starts when the bubble has fully
			// faded.
			mainAnimatorSet.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(android.animation.Animator animation) {
					if (!chatMessages[seatNo].isEmpty()) {
						speakAnimators[seatNo] = null;
						handleChatMessage(chatMessages[seatNo].poll());
					}
				}
			});
			mainAnimatorSet.playSequentially(fadeInAnimatorSet2, dummyAnimator, fadeOutAnimatorSet, prepareInvisible);
			speakAnimators[seatNo] = mainAnimatorSet;
			mainAnimatorSet.start();
		}
		else {
			final Animator prepareChangeText = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.CHANGE_TEXT).setDuration(0L);
			final Animator changePreviousText = ObjectAnimator.ofObject(speak, "previousText", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, speaks[seatNo].getCurrentText()).setDuration(0L);
			final Animator changeText = ObjectAnimator.ofObject(speak, "currentText", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, chatMessage.message).setDuration(0L);
			final Animator fadeIn = ObjectAnimator.ofFloat(speak, "progress", new float[] { 0, 1 }).setDuration(CHAT_FADE_IN_ANIMATION_DURATION);
			final Animator fadeOut = ObjectAnimator.ofFloat(speak, "progress", new float[] { 0, 1 }).setDuration(CHAT_FADE_OUT_ANIMATION_DURATION);
			final Animator prepareFadeOut = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.FADE_OUT).setDuration(0L);
			final Animator prepareVisible = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.VISIBLE).setDuration(0L);
			final Animator prepareInvisible = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.INVISIBLE).setDuration(0L);

			final AnimatorSet fadeInChanceTextAnimatorSet = new AnimatorSet();
			fadeInChanceTextAnimatorSet.playTogether(prepareChangeText, changePreviousText, changeText, fadeIn);

			final AnimatorSet fadeInChanceTextSet = new AnimatorSet();

			fadeInChanceTextSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(android.animation.Animator animation) {
					RouletteResources.getSoundManager().play(65538);
				}
			});
			fadeInChanceTextSet.playSequentially(fadeInChanceTextAnimatorSet, prepareVisible);
			final AnimatorSet fadeOutAnimatorSet = new AnimatorSet();
			fadeOutAnimatorSet.playTogether(prepareFadeOut, fadeOut);
			final Animator dummyAnimator = ValueAnimator.ofInt(0).setDuration(CHAT_FADE_OUT_DELAY_ANIMATION_DURATION);

			final AnimatorSet mainAnimatorSet = new AnimatorSet();

			dummyAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(android.animation.Animator animation) {
					if (!chatMessages[seatNo].isEmpty()) {
						mainAnimatorSet.removeAllListeners();
						mainAnimatorSet.cancel();
						speakAnimators[seatNo] = null;
						handleChatMessage(chatMessages[seatNo].poll());
					}
				}
			});
			mainAnimatorSet.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(android.animation.Animator animation) {
					if (!chatMessages[seatNo].isEmpty()) {
						speakAnimators[seatNo] = null;
						handleChatMessage(chatMessages[seatNo].poll());
					}
				}
			});
			mainAnimatorSet.playSequentially(fadeInChanceTextSet, dummyAnimator, fadeOutAnimatorSet, prepareInvisible);
			speakAnimators[seatNo] = mainAnimatorSet;
			mainAnimatorSet.start();
		}
	}

	/**
	 * Highlights a French bet's positions while it is dragged; failures are logged and ignored.
	 */
	public void handleDragFrenchBets(final FrenchBetsWheelView.BetPositions betPositions) {
		try {
			final int[] positions = betPositions.positions;
			bettingTable.highlightPositions(positions);
		} catch (final Exception ex) {
			AppLog.error(TAG, "handleDragFrenchBets ex: " + ex);
		}
	}

	/**
	 * Applies a game action now or, while the current main animation is started, queues it; null
	 * is ignored.
	 */
	public void handleGameAction(final GameAction message) {
		if (message != null) {
			if (mainAnimation == null || !mainAnimation.isStarted()) {
				update(message);
			}
			else {
				gameMessages.offer(message);
			}
		}
	}

	/**
	 * For each recipient, finds sender and recipient seats in lastGameState; a gift involving an
	 * unseated player is dropped. A busy recipient queues it; otherwise the gift fades in, or
	 * replaces the current one, which is kept as oldGift.
	 */
	public void handleGift(final GiftWrapper giftWrapper) {
		if (giftWrapper != null) {
			final GameStateKnownByPlayer gameStateKnownByPlayer = lastGameState;
			for (int j = 0; j < giftWrapper.gift.toPlayerIds.length; j++) {
				int fromSeatNo = -1;
				int toSeatNo = -1;
				for (int i = 0; i < gameConfiguration.numberOfSeats; i++) {
					if (gameStateKnownByPlayer.seats[i] == giftWrapper.gift.fromPlayerId) {
						fromSeatNo = i;
					}
					if (gameStateKnownByPlayer.seats[i] == giftWrapper.gift.toPlayerIds[j]) {
						toSeatNo = i;
					}
				}
				if (fromSeatNo != -1 && toSeatNo != -1) {
					final GiftReceived giftReceived = giftsReceived[toSeatNo];
					try {
						final Animator a = giftAnimators[toSeatNo];
						if (a != null && (a.isStarted() || giftReceived == null)) {
							giftMessages[toSeatNo].offer(giftWrapper);
						}
						else {
							final Animator prepareFadeIn = ObjectAnimator.ofObject(giftReceived, "state", TypeEvaluators.giftReceivedStateEvaluator, GiftReceived.State.FADE_IN).setDuration(0L);
							final Animator prepareVisible = ObjectAnimator.ofObject(giftReceived, "state", TypeEvaluators.giftReceivedStateEvaluator, GiftReceived.State.VISIBLE).setDuration(0L);
							final Animator changeGift = ObjectAnimator.ofObject(giftReceived, "currentGift", com.brisaro.common.graphics.TypeEvaluators.bitmapEvaluator, giftWrapper.bitmap).setDuration(0L);
							final Animator changeFrom = ObjectAnimator.ofInt(giftReceived, "from", new int[] { fromSeatNo }).setDuration(0L);
							final Animator fadeIn = ObjectAnimator.ofFloat(giftReceived, "progress", new float[] { 0, 1 }).setDuration(GIFT_ANIMATION_DURATION);

							final AnimatorSet mainAnimatorSet = new AnimatorSet();
							if (giftReceived.getState() == GiftReceived.State.INVISIBLE) {
								final AnimatorSet fadeInAnimatorSet = new AnimatorSet();
								fadeInAnimatorSet.playTogether(prepareFadeIn, fadeIn, changeGift, changeFrom);
								mainAnimatorSet.playSequentially(fadeInAnimatorSet, prepareVisible);
							}
							else {
								final Animator changeOldGift = ObjectAnimator.ofObject(giftReceived, "oldGift", com.brisaro.common.graphics.TypeEvaluators.bitmapEvaluator, giftReceived.getCurrentGift()).setDuration(0L);
								final AnimatorSet changeGiftSet = new AnimatorSet();
								changeGiftSet.playTogether(prepareFadeIn, fadeIn, changeGift, changeFrom, changeOldGift);
								mainAnimatorSet.playSequentially(changeGiftSet, prepareVisible);
							}
							final int _toSeatNo = toSeatNo;
							giftAnimators[_toSeatNo] = mainAnimatorSet;
							mainAnimatorSet.addListener(new AnimatorListenerAdapter() {

								// When a gift ends the slot is freed and the next queued gift for
								// that seat is tried; polling an empty queue yields null, which
								// handleGift ignores.
								@Override
								public void onAnimationEnd(android.animation.Animator animation) {
									RouletteResources.getSoundManager().play(65548);
									giftAnimators[_toSeatNo] = null;
									handleGift(giftMessages[_toSeatNo].poll());
								}
							});
							mainAnimatorSet.start();
						}
					} catch (Exception e) {
						CommonApplication.getInstance().logException(e);
					}
				}
			}
		}
	}

	/**
	 * Places the selected chip on every position of a French bet during BETTING. The total must
	 * fit first: 5 positions with a 100 chip need 500, so a balance of 400 gets a toast and
	 * nothing is placed. Each position then passes the same limit checks as addBetChip and pushes
	 * its own undo pair; the sound and meter update happen once, and the highlight is always
	 * cleared.
	 */
	public void handlePlayFrenchBets(final FrenchBetsWheelView.BetPositions betPositions) {
		final int[] positions = betPositions.positions;
		if (lastGameState.bettingRound == BettingRound.BETTING) {
			long betValueTmp = 0;
			for (int i = 0; i < controlChipButtons.length; i++) {
				if (controlChipButtons[i] == null) {
					break;
				}
				if (controlChipButtons[i].isSelected()) {
					betValueTmp = controlChipButtons[i].value;
					break;
				}
			}
			if (positions.length * betValueTmp > playerBalance) {
				CommonApplication.getInstance().postToast(CommonApplication.getInstance().getString(R.string.you_dont_have_enough_chips), false, Gravity.TOP, 0, (int) (AllPrecomputations.HEIGHT * 0.2f));
			}
			else {
				for (int i = 0; i < positions.length; i++) {
					if (playerBalance - controlChipsBetValue >= 0) {
						int positionIndex = positions[i];
						if ((gameRouletteType == GameRouletteType.EUROPEAN && controlChipsBetValue <= (AllPrecomputations.BETTING_MAX_EUROPEAN[positionIndex] * gameConfiguration.bigBet))
								|| (gameRouletteType == GameRouletteType.AMERICAN && controlChipsBetValue <= (AllPrecomputations.BETTING_MAX_AMERICAN[positionIndex] * gameConfiguration.bigBet))) {
							if (playerChips[positionIndex] == null) {
								playerChips[positionIndex] = Chip.getBetChip(playerSeat, controlChipsBetValue, positionIndex, AllPrecomputations.PLAYER_CHIPS_ALPHA);
								playerChips[positionIndex].setState(Chip.State.BET);
								playerBalance -= controlChipsBetValue;
								betBalance += controlChipsBetValue;
								lastChipIndex.add(new Integer(positionIndex));
								lastChipValue.add(new Long(controlChipsBetValue));
								seats[playerSeat].updateMoney(playerBalance);
							}
							else {
								if ((gameRouletteType == GameRouletteType.EUROPEAN && playerChips[positionIndex].getChipValue() + controlChipsBetValue <= (AllPrecomputations.BETTING_MAX_EUROPEAN[positionIndex] * gameConfiguration.bigBet))
										|| (gameRouletteType == GameRouletteType.AMERICAN && playerChips[positionIndex].getChipValue() + controlChipsBetValue <= (AllPrecomputations.BETTING_MAX_AMERICAN[positionIndex] * gameConfiguration.bigBet))) {
									playerChips[positionIndex].setChipValue(playerChips[positionIndex].getChipValue() + controlChipsBetValue);
									playerBalance -= controlChipsBetValue;
									betBalance += controlChipsBetValue;
									lastChipIndex.add(new Integer(positionIndex));
									lastChipValue.add(new Long(controlChipsBetValue));
									seats[playerSeat].updateMoney(playerBalance);
								}
								else {
									CommonApplication.getInstance().showCenteredToast(CommonApplication.getInstance().getString(R.string.the_single_bet_limit_is) + String.valueOf(gameConfiguration.bigBet), false);
								}
							}
						}
						else {
							CommonApplication.getInstance().showCenteredToast(CommonApplication.getInstance().getString(R.string.the_single_bet_limit_is) + String.valueOf(gameConfiguration.bigBet), false);
						}
					}
					else {
						CommonApplication.getInstance().postToast(CommonApplication.getInstance().getString(R.string.you_dont_have_enough_chips), false, Gravity.TOP, 0, (int) (AllPrecomputations.HEIGHT * 0.2f));
					}

				}
				RouletteResources.getSoundManager().play(65591);
				betMeter.betMeterCalculator(betBalance, playerBalance, playerChips, gameRouletteType);
			}
			bettingTable.reset();
		}
	}

	/**
	 * Swaps the current bets for a strategy's: the stake is refunded and all containers replaced,
	 * then each strategy bet value times multiplier (10 times 3 gives 30) is placed hidden,
	 * charged and dropped onto the table in sequence. The strategy name bounces in over 400 ms
	 * and, if the chat preference is on, a chat line is posted through message code 8207.
	 */
	public void handlePlayStrategy(final PlayStrategyDetails playStrategyDetails) {
		if (playerSeat == -1) {
			return;
		}
		if (lastGameState.bettingRound == BettingRound.BETTING) {
			playerBalance += betBalance;
			betBalance = 0;
			seats[playerSeat].updateMoney(playerBalance);
			if (lastPlayerChips != null) {
				replay = true;
			}
			playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
			clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
			winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
			strategyPlayChips = new ArrayList<Chip>();
			lastChipIndex = new Stack<Integer>();
			lastChipValue = new Stack<Long>();
			strategyPlayChips = new ArrayList<Chip>();
			for (final StrategyBetResponse strategyBetResponse : playStrategyDetails.strategyBetsResponse) {
				playerBalance -= strategyBetResponse.value * playStrategyDetails.multiplier;
				betBalance += strategyBetResponse.value * playStrategyDetails.multiplier;
				playerChips[strategyBetResponse.position] = Chip.getBetChip(playerSeat, strategyBetResponse.value * playStrategyDetails.multiplier, strategyBetResponse.position, AllPrecomputations.PLAYER_CHIPS_ALPHA);
				playerChips[strategyBetResponse.position].setState(Chip.State.HIDE);
			}
			final Animator strategyChipsAnimator = animatorPlayersStrategyChips();
			strategyChipsAnimator.start();
			seats[playerSeat].updateMoney(playerBalance);
			strategyTextOnTable.setText(playStrategyDetails.strategyName);
			strategyTextOnTable.setVisible(true);
			final Animator scaleAnimation = ObjectAnimator.ofFloat(strategyTextOnTable, "scale", new float[] { 0f, 1f }).setDuration(400);
			scaleAnimation.setInterpolator(new BounceInterpolator());
			scaleAnimation.start();
			betMeter.betMeterCalculator(betBalance, playerBalance, playerChips, gameRouletteType);
			if (CommonApplication.getInstance().getPreferences().getBoolean(CommonApplication.getInstance().getString(R.string.quick_settings_strategy_actionsinchat_preference_key), true)) {
				Message.obtain(messageSenderHandler, 8207, "Just trying the " + playStrategyDetails.strategyName.replace("Strategy", "") + " Strategy!").sendToTarget();
			}
		}
	}

	/**
	 * Read under lock, matching setAlive and the writes made by destroy and stopAnims.
	 */
	public boolean isAlive() {
		synchronized (lock) {
			return alive;
		}
	}

	public boolean isCanPlayStrategy() {
		return canPlayStrategy;
	}

	public boolean isZoom() {
		return zoom;
	}

	public void setAlive(boolean alive) {
		synchronized (lock) {
			this.alive = alive;
		}
	}

	public void setControlChipsBetValue(long controlChipsBetValue) {
		this.controlChipsBetValue = controlChipsBetValue;
	}

	public void setTouchTime(long touchTime) {
		this.touchTime = touchTime;
	}

	public void setZoom(boolean zoom) {
		this.zoom = zoom;
	}

	public void setZx(float zx) {
		this.zx = zx;
	}

	public void setZy(float zy) {
		this.zy = zy;
	}

	/**
	 * Marks the scene dead and cancels every running animator under lock; cancelled Android
	 * animators still deliver their end callbacks, and any exception is logged rather than thrown.
	 */
	public void stopAnims() {
		AppLog.error(TAG, "RouletteScene.stopAnims");
		synchronized (lock) {
			this.setAlive(false);
			try {
				if (table != null) {
					table.setTransformation(0.0f);
				}
				if (mainAnimation != null) {
					mainAnimation.cancel();
				}
				if (circleTimeLeftAnimator != null) {
					circleTimeLeftAnimator.cancel();
				}
				if (rouletteAnimation != null) {
					rouletteAnimation.cancel();
				}
				if (ballAnimation != null) {
					ballAnimation.cancel();
				}
				if (finishAnimation != null) {
					finishAnimation.cancel();
				}
				if (chipsClearAnim != null) {
					chipsClearAnim.cancel();
				}
				for (Animator a : speakAnimators) {
					if (a != null) {
						a.cancel();
					}
				}
			} catch (Exception e) {
				CommonApplication.getInstance().logException(e);
			}
		}
	}

	/**
	 * Running tallies for one range of positions, reset per seat by setBetChips: sum counts the
	 * changed positions in the range and counter numbers them as they are processed. The increment
	 * methods return this so the result can be passed straight on.
	 */
	public static abstract class BetDifferenceGroup {
		private int counter = 0;
		private int sum = 0;
		private float delay = 0;

		public BetDifferenceGroup addDelay(final float amount) {
			this.delay += amount;
			return this;
		}

		public void clearCounter() {
			this.counter = 0;
		}

		public void clearDelay() {
			this.delay = 0;
		}

		public void clearSum() {
			this.sum = 0;
		}

		public int getCounter() {
			return this.counter;
		}

		public float getDelay() {
			return this.delay;
		}

		public int getSum() {
			return this.sum;
		}

		public BetDifferenceGroup incrementCounter() {
			this.counter += 1;
			return this;
		}

		public BetDifferenceGroup incrementSum() {
			this.sum += 1;
			return this;
		}

		public abstract int getGroupIndex();

		public abstract boolean isInGroup(int positionIndex);
	}
	
	/**
	 * A position's stake before and after a state change; an amount missing from either side stays
	 * 0.
	 */
	public static class BetDifference {
		public enum Type {
			ADD, INCREASE, DECREASE, REMOVE, ZERO
		}
		private long endAmount, startAmount;
		private final int position;

		public BetDifference(final int position) {
			this.position = position;
		}

		public long getDifference() {
			return getEndAmount() - getStartAmount();
		}

		public long getEndAmount() {
			return this.endAmount;
		}

		public int getPosition() {
			return this.position;
		}

		public long getStartAmount() {
			return this.startAmount;
		}

		/**
		 * ZERO is checked first, so equal amounts, 0 to 0 included, never count as REMOVE or ADD.
		 * 0 to 50 is ADD, 50 to 0 REMOVE, 50 to 80 INCREASE and 80 to 50 DECREASE.
		 */
		public Type getType() {
			if (getDifference() == 0) {
				return BetDifference.Type.ZERO;
			}
			else if (getEndAmount() == 0) {
				return BetDifference.Type.REMOVE;
			}
			else if (getStartAmount() == 0) {
				return BetDifference.Type.ADD;
			}
			else if (getStartAmount() < getEndAmount()) {
				return BetDifference.Type.INCREASE;
			}
			else {
				return BetDifference.Type.DECREASE;
			}
		}

		public void setEndAmount(final long endAmount) {
			this.endAmount = endAmount;
		}

		public void setStartAmount(final long startAmount) {
			this.startAmount = startAmount;
		}

		@Override
		public String toString() {
			return "BetDifference [position=" + position + ", startAmount=" + startAmount + ", endAmount=" + endAmount + ", getType()=" + getType() + "]";
		}
	}
}
