/*
 * Loads the roulette screen's sounds, images, localized strings and font once, and keeps them in
 * static fields that drawing code reads. specificLoad first builds a sound manager from
 * integer-keyed raw clips. It then picks one of three height buckets for the table and wheel art
 * and decodes every button and panel image. If the decoded table already matches the screen
 * exactly, all images are used as decoded; otherwise each is drawn into a new bitmap sized to a
 * layout rectangle from AllPrecomputations. Chips, small images, strings and the typeface follow,
 * with ++loadStep and publishProgress after each step, and AllPrecomputations.HEIGHT and its rects
 * must be set before the load.
 */
package com.brisaro.roulette.graphics;

import com.brisaro.common.util.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.sounds.SoundPoolManager;
import com.brisaro.roulette.R;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.engine.structures.PlayerState;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;
import java.util.Map;

import com.brisaro.common.graphics.ResourceLoader;

/**
 * Extends ResourceLoader, which supplies publishProgress, loadStep and totalResources. Every asset
 * sits in a static field, so it is shared by all instances and stays null until specificLoad has
 * run.
 */
public class RouletteResources extends ResourceLoader {
	/**
	 * Also used as the name of the Firebase performance trace that wraps the whole load.
	 */
	protected static final String TAG = "RouletteResources";
	
	public enum LuckyImage {
		CONSOLE, BOTTOM_GLASS, GLOW_1, GLOW_2, GLOW_3, GLOW_4, GLOW_5, GLOW_6, GLOW_7, GLOW_8, GLOW_9, GLOW_10, TITLE, CENTER_GLASS
	}

	/**
	 * Height thresholds for the asset buckets, in ascending order. The selection loop in
	 * specificLoad relies on this order to find the smallest bucket that is not below the screen
	 * height.
	 */
	static float heights[] = { 320, 480, 720};
	/**
	 * Indexed in step with heights: entry k is the table art for bucket heights[k]. heights,
	 * tableIds and wheelIdsEuropean must keep the same length and order, or the chosen index
	 * points at the wrong art or past the end.
	 */
	private static int tableIds[] = { R.drawable.table_320, R.drawable.table_480,
		R.drawable.table_720};

	/**
	 * Uses the same index as tableIds. Only the table and wheel have per-height variants; every
	 * other image below has a single resource that is scaled at load time when needed.
	 */
	private static int wheelIdsEuropean[] = { R.drawable.wheel_320, R.drawable.wheel_480, R.drawable.wheel_720};

    /**
     * Each button has a normal and a pressed resource. In the scaling path both are drawn into the
     * same layout rect, so the two states come out the same size.
     */
    private static int btn_BuyNormal_Id = R.drawable.button_buy;
    private static int btn_BuyPressed_Id = R.drawable.button_buy_pressed;
    
    private static int btn_ChatNormal_Id = R.drawable.button_chat;
    private static int btn_ChatPressed_Id = R.drawable.button_chat_pressed;
    
    private static int btn_StrategyNormal_Id = R.drawable.button_strategy;
    private static int btn_StrategyPressed_Id = R.drawable.button_strategy_pressed;
    
    private static int btn_FrenchBetsNormal_Id = R.drawable.button_frenchbets;
    private static int btn_FrenchBetsPressed_Id = R.drawable.button_frenchbets_pressed;
    
    private static int btn_ClearNormal_Id = R.drawable.button_clear;
    private static int btn_ClearPressed_Id = R.drawable.button_clear_pressed;
    
    private static int btn_UndoNormal_Id = R.drawable.button_undo;
    private static int btn_UndoPressed_Id = R.drawable.button_undo_pressed;
    
    private static int btn_RebetNormal_Id = R.drawable.button_rebet;
    private static int btn_RebetPressed_Id = R.drawable.button_rebet_pressed;
    
    private static int btn_SpinNormal_Id = R.drawable.button_spin;
    private static int btn_SpinPressed_Id = R.drawable.button_spin_pressed;

    private static int btn_ExitNormal_Id = R.drawable.button_exit;
    private static int btn_ExitPressed_Id = R.drawable.button_exit_pressed;

    private static int controlsUp_Id = R.drawable.controls_up;
    private static int controlsDown_Id = R.drawable.controls_down;
    private static int timerBack_Id = R.drawable.timer_back;

    private static int winning_number_panel_Id = R.drawable.winning_number_panel;
    private static int no_more_bets_Id = R.drawable.no_more_bets_panel;
    
    private static int btn_ChipsOffNormal_Id = R.drawable.button_chips_off;
    /**
     * The second ChipsOff resource is the disable drawable, but it is stored as the pressed state.
     */
    private static int btn_ChipsOffPressed_Id = R.drawable.button_chips_off_disable;
    /**
     * A single ball resource is the source for both ball_big and ball_sm.
     */
    private static int ball_id = R.drawable.ball;    
    
    /**
     * Loaded with 1.3 times the size factor used for the control chips.
     */
    private static int chip_selected_effect_Id = R.drawable.chip_selected_effect;
    
	/**
	 * Screen-sized table image, public like chips so code outside this package can draw it.
	 */
	public static Bitmap table;
	static Bitmap wheelEuropean;
	/**
	 * chips, buttonChips and buttonDisabledChips are parallel six-entry arrays that share one
	 * index per chip colour. chips holds the bet-size image; the other two hold control-size
	 * normal and disabled images.
	 */
	public static Bitmap chips[];
	static Bitmap buttonChips[];
	static Bitmap buttonDisabledChips[];
	
	/**
	 * Display-ready button images. Each is either the decoded resource itself or a scaled copy,
	 * depending on the table size check in specificLoad.
	 */
	static Bitmap btn_BuyNormal, btn_BuyPressed;
	static Bitmap btn_ChatNormal, btn_ChatPressed;
	static Bitmap btn_StrategyNormal, btn_StrategyPressed;
	static Bitmap btn_FrenchBetsNormal, btn_FrenchBetsPressed;
	static Bitmap btn_ClearNormal, btn_ClearPressed;
	static Bitmap btn_UndoNormal, btn_UndoPressed;
	static Bitmap btn_RebetNormal, btn_RebetPressed;
	static Bitmap btn_SpinNormal, btn_SpinPressed;
	static Bitmap btn_ExitNormal, btn_ExitPressed;
	static Bitmap controls_Up, controls_Down;
	static Bitmap timerBack;
	static Bitmap winning_number_panel;
	static Bitmap no_more_bets;
	static Bitmap btn_ChipsOffNormal, btn_ChipsOffPressed;
	static Bitmap sparkle;
	static Bitmap ball_big;
	static Bitmap chip_selected_effect;
	/**
	 * Same object as ball_big when the table matches the screen; otherwise a separate bitmap at
	 * 0.7 of its side.
	 */
	static Bitmap ball_sm;
	static Bitmap sendGift;
		
	/**
	 * Localized texts filled once near the end of specificLoad; getBettingRoundText hands out
	 * three of them.
	 */
	static String WAITING;
	static String WINNER;
	static String BETTING;
	static String ROULETTE_START;
	static String ROULETTE_END;
    static String SIT;
    
    /**
     * Built from a font file in the app's assets at the end of specificLoad.
     */
    static Typeface nomorebetsFont;

    /**
     * Created at the start of each specificLoad call, replacing any earlier manager; read through
     * getSoundManager.
     */
    private static SoundPoolManager soundManager;
	
	/**
	 * Does no work; every asset is filled in by specificLoad.
	 */
	public RouletteResources() { }
	
	/**
	 * Runs the whole load in a fixed order: sounds, table and wheel, the other images, then direct
	 * use or scaling, chips, small images, strings and font. Each step ends with ++loadStep and
	 * publishProgress, so loadStep counts completed steps. The scaling branch publishes extra
	 * steps between its images, so the final loadStep depends on which branch ran.
	 */
	@Override
	public void specificLoad() {

		// Started here and stopped as the method's last action, so the trace spans the full load.
		Trace trace = FirebasePerformance.startTrace (TAG);
		
		// The progress total comes from an integer resource and is not counted from the
		// publishProgress calls below. The two are kept in line only by hand.
		totalResources = CommonApplication.getInstance().getResources().getInteger(R.integer.splash_screen_max);
		
		// Application-wide context from the common application singleton, used for every decode
		// below.
		Context context = CommonApplication.getInstance();

		// The first step is published before any loading, right after the total is set.
		publishProgress(++loadStep);
		// build sound manager

		Map<Integer, CommonSoundResource> map = new HashMap<Integer, CommonSoundResource>();
		// Each key is an integer sound id mapped to one raw clip. All keys here are distinct;
		// because HashMap.put overwrites, a repeated key would drop the earlier clip without any
		// error.
		map.put(65538, new CommonSoundResource( R.raw.chat_message ));
		map.put(65549, new CommonSoundResource( R.raw.red_wins ));
		map.put(65550, new CommonSoundResource( R.raw.black_wins ));
		map.put(65541, new CommonSoundResource( R.raw.chips_on_table ));
		map.put(65546, new CommonSoundResource( R.raw.no_more_bets ));
		map.put(65547, new CommonSoundResource( R.raw.place_your_bets ));
		map.put(65548, new CommonSoundResource( R.raw.glass_glink ));
		map.put(65551, new CommonSoundResource( R.raw.double_zero ));
		map.put(65593, new CommonSoundResource( R.raw.chip_add_1 ));
		map.put(65594, new CommonSoundResource( R.raw.chip_add_2 ));
		
		// winning number announcements
		map.put(65552, new CommonSoundResource( R.raw.zero ));
		// Number clips run on consecutive keys from the zero clip upward. The key for number n is
		// the zero key plus n, ending with thirty-six at the zero key plus 36.
		map.put(65553, new CommonSoundResource( R.raw.one ));
		map.put(65554, new CommonSoundResource( R.raw.two ));
		map.put(65555, new CommonSoundResource( R.raw.three ));
		map.put(65556, new CommonSoundResource( R.raw.four ));
		map.put(65557, new CommonSoundResource( R.raw.five ));
		map.put(65558, new CommonSoundResource( R.raw.six ));
		map.put(65559, new CommonSoundResource( R.raw.seven ));
		map.put(65560, new CommonSoundResource( R.raw.eight ));
		map.put(65561, new CommonSoundResource( R.raw.nine ));
		map.put(65562, new CommonSoundResource( R.raw.ten ));
		map.put(65563, new CommonSoundResource( R.raw.eleven ));
		map.put(65564, new CommonSoundResource( R.raw.twelve ));
		map.put(65565, new CommonSoundResource( R.raw.thirteen ));
		map.put(65566, new CommonSoundResource( R.raw.fourteen ));
		map.put(65567, new CommonSoundResource( R.raw.fifteen ));
		map.put(65568, new CommonSoundResource( R.raw.sixteen ));
		map.put(65569, new CommonSoundResource( R.raw.seventeen ));
		map.put(65570, new CommonSoundResource( R.raw.eigthteen ));
		map.put(65571, new CommonSoundResource( R.raw.nineteen ));
		map.put(65572, new CommonSoundResource( R.raw.twenty ));
		map.put(65573, new CommonSoundResource( R.raw.twentyone ));
		map.put(65574, new CommonSoundResource( R.raw.twentytwo ));
		map.put(65575, new CommonSoundResource( R.raw.twentythree ));
		map.put(65576, new CommonSoundResource( R.raw.twentyfour ));
		map.put(65577, new CommonSoundResource( R.raw.twentyfive ));
		map.put(65578, new CommonSoundResource( R.raw.twentysix ));
		map.put(65579, new CommonSoundResource( R.raw.twentyseven ));
		map.put(65580, new CommonSoundResource( R.raw.twentyeight ));
		map.put(65581, new CommonSoundResource( R.raw.twentynine ));
		map.put(65582, new CommonSoundResource( R.raw.thirty ));
		map.put(65583, new CommonSoundResource( R.raw.thirtyone ));
		map.put(65584, new CommonSoundResource( R.raw.thirtytwo ));
		map.put(65585, new CommonSoundResource( R.raw.thirtythree ));
		map.put(65586, new CommonSoundResource( R.raw.thirtyfour ));
		map.put(65587, new CommonSoundResource( R.raw.thirtyfive ));
		map.put(65588, new CommonSoundResource( R.raw.thirtysix ));
		// Win, chip-bet and ticking clips use the keys directly after the number block.
		map.put(65589, new CommonSoundResource( R.raw.win_regular ));
		map.put(65590, new CommonSoundResource( R.raw.win_special ));
		map.put(65591, new CommonSoundResource( R.raw.betting_a_chip ));
		map.put(65592, new CommonSoundResource( R.raw.tick_tock_loop ));

		// rolling the ball
		map.put(65596, new CommonSoundResource( R.raw.roll ));

		// ball sounds
		map.put(65597, new CommonSoundResource( R.raw.ball_sound_1 ));
		// Seven ball sound variants on consecutive keys, continuing from the first one above.
		map.put(65598, new CommonSoundResource( R.raw.ball_sound_2 ));
		map.put(65599, new CommonSoundResource( R.raw.ball_sound_3 ));
		map.put(65600, new CommonSoundResource( R.raw.ball_sound_4 ));
		map.put(65601, new CommonSoundResource( R.raw.ball_sound_5 ));
		map.put(65602, new CommonSoundResource( R.raw.ball_sound_6 ));
		map.put(65603, new CommonSoundResource( R.raw.ball_sound_7 ));
		// The finished map is handed to the manager and not touched again in this method.
		soundManager = new SoundPoolManager(map);
		
		// Setting up the sounds counts as one progress step.
		publishProgress(++loadStep);
		

		// Full-resolution decodes. In the scaling branch they serve only as sources and are never
		// stored in the static fields.
		Bitmap tableFull = null; 
		Bitmap wheelEuropeanFull = null; 
		
		Bitmap btn_BuyNormal_Large; 
		Bitmap btn_BuyPressed_Large; 
		
		Bitmap btn_ChatNormal_Large; 
		Bitmap btn_ChatPressed_Large; 

		Bitmap btn_StrategyNormal_Large; 
		Bitmap btn_StrategyPressed_Large; 

		Bitmap btn_FrenchBetsNormal_Large; 
		Bitmap btn_FrenchBetsPressed_Large; 

		Bitmap btn_ClearNormal_Large; 
		Bitmap btn_ClearPressed_Large; 

		Bitmap btn_UndoNormal_Large; 
		Bitmap btn_UndoPressed_Large; 

		Bitmap btn_RebetNormal_Large; 
		Bitmap btn_RebetPressed_Large; 

		Bitmap btn_SpinNormal_Large; 
		Bitmap btn_SpinPressed_Large; 

		Bitmap btn_ExitNormal_large; 
		Bitmap btn_ExitPressed_large; 

		Bitmap controls_Down_large; 
		Bitmap controls_Up_large; 
		Bitmap timer_back_large; 
		Bitmap winning_number_panel_large; 
		Bitmap no_more_bets_large; 
		
		Bitmap btn_ChipsOffNormal_large; 
		Bitmap btn_ChipsOffPressed_large; 
		
		Bitmap ball_bitmap_large;
		
		// picks the first size bucket that is not smaller than the screen height
		int i = 0; 
		// Example: HEIGHT 600 fails the 320 and 480 checks and matches 720, so i becomes 2. HEIGHT
		// 320 matches the first entry exactly, so i stays 0.
		for( int h = 0; h < heights.length; h++ )
			if( AllPrecomputations.HEIGHT <= heights[ h ] )
			{
					i = h;
					break;
			}

		// Needed because for a height above 720 the loop never breaks and i stays at 0, the
		// smallest bucket. This moves it to the largest: for example, HEIGHT 1080 takes the 720
		// art, which the scaling branch then enlarges.
		if( AllPrecomputations.HEIGHT > heights[ heights.length - 1 ] )
				i = heights.length - 1;

		
		// decodeResource applies Android's density scaling, so the decoded size is not fixed by
		// the bucket alone. The check further down compares this decoded result.
		tableFull = BitmapFactory.decodeResource( context.getResources(), tableIds[ i ] );

		publishProgress(++loadStep);

		// The wheel uses the same index i, so table and wheel always come from the same height
		// bucket.
		wheelEuropeanFull = BitmapFactory.decodeResource( context.getResources(), wheelIdsEuropean[ i ] );

		publishProgress(++loadStep);
		
		// The remaining images have one resource each and are decoded whatever the bucket.
		btn_StrategyNormal_Large  = BitmapFactory.decodeResource( context.getResources(), btn_StrategyNormal_Id);

		publishProgress(++loadStep);
		
		btn_StrategyPressed_Large  = BitmapFactory.decodeResource( context.getResources(), btn_StrategyPressed_Id);
		
		publishProgress(++loadStep);
		
		btn_FrenchBetsNormal_Large  = BitmapFactory.decodeResource( context.getResources(), btn_FrenchBetsNormal_Id);
		
		publishProgress(++loadStep);
		
		btn_FrenchBetsPressed_Large  = BitmapFactory.decodeResource( context.getResources(), btn_FrenchBetsPressed_Id);
		
		publishProgress(++loadStep);
		
		btn_ClearNormal_Large  = BitmapFactory.decodeResource( context.getResources(), btn_ClearNormal_Id);
		
		publishProgress(++loadStep);
		
		btn_ClearPressed_Large  = BitmapFactory.decodeResource( context.getResources(), btn_ClearPressed_Id);
		
		publishProgress(++loadStep);

		btn_BuyNormal_Large  = BitmapFactory.decodeResource( context.getResources(), btn_BuyNormal_Id);

		publishProgress(++loadStep);
		
		btn_BuyPressed_Large = BitmapFactory.decodeResource( context.getResources(), btn_BuyPressed_Id);

		publishProgress(++loadStep);
		
		btn_ChatNormal_Large  = BitmapFactory.decodeResource( context.getResources(), btn_ChatNormal_Id);

		publishProgress(++loadStep);
		
		btn_ChatPressed_Large  = BitmapFactory.decodeResource( context.getResources(), btn_ChatPressed_Id);

		publishProgress(++loadStep);
		
		btn_UndoNormal_Large  = BitmapFactory.decodeResource( context.getResources(), btn_UndoNormal_Id);

		publishProgress(++loadStep);
		
		btn_UndoPressed_Large  = BitmapFactory.decodeResource( context.getResources(), btn_UndoPressed_Id);

		publishProgress(++loadStep);
		
		btn_RebetNormal_Large  = BitmapFactory.decodeResource( context.getResources(), btn_RebetNormal_Id);

		publishProgress(++loadStep);
		
		btn_RebetPressed_Large  = BitmapFactory.decodeResource( context.getResources(), btn_RebetPressed_Id);

		publishProgress(++loadStep);
		
		btn_SpinNormal_Large  = BitmapFactory.decodeResource( context.getResources(), btn_SpinNormal_Id);

		publishProgress(++loadStep);
		
		btn_SpinPressed_Large  = BitmapFactory.decodeResource( context.getResources(), btn_SpinPressed_Id);

		publishProgress(++loadStep);
		
		btn_ExitNormal_large  = BitmapFactory.decodeResource( context.getResources(), btn_ExitNormal_Id);

		publishProgress(++loadStep);
		
		btn_ExitPressed_large  = BitmapFactory.decodeResource( context.getResources(), btn_ExitPressed_Id);

		publishProgress(++loadStep);
		
		controls_Down_large  = BitmapFactory.decodeResource( context.getResources(), controlsDown_Id);

		publishProgress(++loadStep);
		
		controls_Up_large  = BitmapFactory.decodeResource( context.getResources(), controlsUp_Id);

		publishProgress(++loadStep);
		
		timer_back_large  = BitmapFactory.decodeResource( context.getResources(), timerBack_Id);

		publishProgress(++loadStep);
		
		winning_number_panel_large  = BitmapFactory.decodeResource( context.getResources(), winning_number_panel_Id);

		publishProgress(++loadStep);
		
		no_more_bets_large  = BitmapFactory.decodeResource( context.getResources(), no_more_bets_Id);

		publishProgress(++loadStep);
		
		btn_ChipsOffNormal_large  = BitmapFactory.decodeResource( context.getResources(), btn_ChipsOffNormal_Id);

		publishProgress(++loadStep);
		
		btn_ChipsOffPressed_large  = BitmapFactory.decodeResource( context.getResources(), btn_ChipsOffPressed_Id);

		publishProgress(++loadStep);
		
		ball_bitmap_large = BitmapFactory.decodeResource( context.getResources(), ball_id);

		publishProgress(++loadStep); 
		
		// Direct use is chosen only when the decoded table is exactly (int)(HEIGHT * 2.6) by
		// HEIGHT, for example 1248 by 480 when HEIGHT is 480. One pixel off in either dimension
		// sends every image through scaling. Only the table is tested, so in this branch every
		// other image keeps its decoded size.
		if( (int)(AllPrecomputations.HEIGHT * 2.6f) == tableFull.getWidth() && AllPrecomputations.HEIGHT == tableFull.getHeight() )
		{
			// The decoded locals become the static images unchanged.
			table = tableFull;
			wheelEuropean = wheelEuropeanFull;
			btn_BuyNormal = btn_BuyNormal_Large;
			btn_BuyPressed = btn_BuyPressed_Large;
			
			btn_ChatNormal = btn_ChatNormal_Large;
			btn_ChatPressed = btn_ChatPressed_Large;

			btn_StrategyNormal = btn_StrategyNormal_Large;
			btn_StrategyPressed = btn_StrategyPressed_Large;

			btn_FrenchBetsNormal = btn_FrenchBetsNormal_Large;
			btn_FrenchBetsPressed = btn_FrenchBetsPressed_Large;

			btn_ClearNormal = btn_ClearNormal_Large;
			btn_ClearPressed = btn_ClearPressed_Large;

			btn_UndoNormal = btn_UndoNormal_Large;
			btn_UndoPressed = btn_UndoPressed_Large;

			btn_RebetNormal = btn_RebetNormal_Large;
			btn_RebetPressed = btn_RebetPressed_Large;

			btn_SpinNormal = btn_SpinNormal_Large;
			btn_SpinPressed = btn_SpinPressed_Large;

			btn_ExitNormal = btn_ExitNormal_large;
			btn_ExitPressed = btn_ExitPressed_large;
			
			btn_ChipsOffNormal = btn_ChipsOffNormal_large;
			btn_ChipsOffPressed = btn_ChipsOffPressed_large;

			controls_Up = controls_Up_large;
			controls_Down = controls_Down_large;
			timerBack = timer_back_large;
			winning_number_panel = winning_number_panel_large;
			no_more_bets = no_more_bets_large;
			ball_big = ball_bitmap_large;
			// ball_sm and ball_big are the same bitmap here, not a smaller copy.
			ball_sm = ball_bitmap_large;
		} else {
			// Every image in this branch follows one pattern. Create an ARGB_8888 bitmap the size
			// of its target, wrap it in a Canvas, and draw the whole source (null source rect)
			// into a rect covering the new bitmap. The source is stretched to fit whatever its
			// aspect ratio.
			table = Bitmap.createBitmap( (int)(AllPrecomputations.HEIGHT * 2.6f), AllPrecomputations.HEIGHT, Bitmap.Config.ARGB_8888 );
			Canvas c = new Canvas( table );
			Paint paint = new Paint();
			// Filtering and dithering smooth the resize; without them the stretched image shows
			// blocky pixels and colour banding.
			paint.setFilterBitmap(true);
			paint.setDither(true);

			c.drawBitmap( tableFull, null, new Rect( 0, 0, (int)(AllPrecomputations.HEIGHT * 2.6f), AllPrecomputations.HEIGHT ), paint );


			// Published between scaled images, which is why this branch reports more steps than
			// the direct one.
			publishProgress(++loadStep);
			
			// The wheel is a square with side (int)(HEIGHT * 0.75), for example 450 by 450 when
			// HEIGHT is 600. Wheel art that is not square would be stretched to fit.
			wheelEuropean = Bitmap.createBitmap( (int)( AllPrecomputations.HEIGHT * 0.75f), (int)( AllPrecomputations.HEIGHT * 0.75f), Bitmap.Config.ARGB_8888 );
			c = new Canvas( wheelEuropean );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);

			c.drawBitmap( wheelEuropeanFull, null, new Rect( 0, 0, (int)( AllPrecomputations.HEIGHT * 0.75f), (int)( AllPrecomputations.HEIGHT * 0.75f)), paint );

			publishProgress(++loadStep);
			
			// Button sizes come from the layout rects in AllPrecomputations, and the (int) casts
			// truncate to whole pixels. createBitmap throws when a width or height is zero, so
			// those rects must hold real sizes before this runs.
			btn_StrategyNormal = Bitmap.createBitmap( (int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.width()), (int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_StrategyNormal );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_StrategyNormal_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.width()), (int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.height()) ), paint );
			
			publishProgress(++loadStep);
			
			// The pressed image uses the same rect as the normal one, so both states come out the
			// same size.
			btn_StrategyPressed = Bitmap.createBitmap( (int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.width()), (int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_StrategyPressed );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_StrategyPressed_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.width()), (int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.height()) ), paint );

			publishProgress(++loadStep);
			
			btn_FrenchBetsNormal = Bitmap.createBitmap( (int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.width()), (int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_FrenchBetsNormal );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_FrenchBetsNormal_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.width()), (int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.height()) ), paint );

			publishProgress(++loadStep);
			
			btn_FrenchBetsPressed = Bitmap.createBitmap( (int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.width()), (int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_FrenchBetsPressed );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_FrenchBetsPressed_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.width()), (int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.height()) ), paint );

			publishProgress(++loadStep);
			
			btn_ClearNormal = Bitmap.createBitmap( (int)(AllPrecomputations.BUTTON_CLEAR_POSITION.width()), (int)(AllPrecomputations.BUTTON_CLEAR_POSITION.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_ClearNormal );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_ClearNormal_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUTTON_CLEAR_POSITION.width()), (int)(AllPrecomputations.BUTTON_CLEAR_POSITION.height()) ), paint );

			publishProgress(++loadStep);
			
			btn_ClearPressed = Bitmap.createBitmap( (int)(AllPrecomputations.BUTTON_CLEAR_POSITION.width()), (int)(AllPrecomputations.BUTTON_CLEAR_POSITION.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_ClearPressed );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_ClearPressed_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUTTON_CLEAR_POSITION.width()), (int)(AllPrecomputations.BUTTON_CLEAR_POSITION.height()) ), paint );

			publishProgress(++loadStep);
			
			// Buy, chat and sit-out buttons take their size from *_RECT fields, the others from
			// *_POSITION fields. Each normal/pressed pair still shares one rect.
			btn_BuyNormal = Bitmap.createBitmap( (int)(AllPrecomputations.BUY_BUTTON_RECT.width()), (int)(AllPrecomputations.BUY_BUTTON_RECT.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_BuyNormal );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_BuyNormal_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUY_BUTTON_RECT.width()), (int)(AllPrecomputations.BUY_BUTTON_RECT.height()) ), paint );

			publishProgress(++loadStep);

			btn_BuyPressed = Bitmap.createBitmap( (int)(AllPrecomputations.BUY_BUTTON_RECT.width()), (int)(AllPrecomputations.BUY_BUTTON_RECT.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_BuyPressed );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_BuyPressed_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUY_BUTTON_RECT.width()), (int)(AllPrecomputations.BUY_BUTTON_RECT.height()) ), paint );

			publishProgress(++loadStep);
			
			btn_ChatNormal = Bitmap.createBitmap( (int)(AllPrecomputations.CHAT_BUTTON_RECT.width()), (int)(AllPrecomputations.CHAT_BUTTON_RECT.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_ChatNormal );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_ChatNormal_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.CHAT_BUTTON_RECT.width()), (int)(AllPrecomputations.CHAT_BUTTON_RECT.height()) ), paint );

			publishProgress(++loadStep);
			
			btn_ChatPressed = Bitmap.createBitmap( (int)(AllPrecomputations.CHAT_BUTTON_RECT.width()), (int)(AllPrecomputations.CHAT_BUTTON_RECT.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_ChatPressed );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_ChatPressed_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.CHAT_BUTTON_RECT.width()), (int)(AllPrecomputations.CHAT_BUTTON_RECT.height()) ), paint );

			publishProgress(++loadStep);
			
			btn_UndoNormal = Bitmap.createBitmap( (int)(AllPrecomputations.BUTTON_UNDO_POSITION.width()), (int)(AllPrecomputations.BUTTON_UNDO_POSITION.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_UndoNormal );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_UndoNormal_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUTTON_UNDO_POSITION.width()), (int)(AllPrecomputations.BUTTON_UNDO_POSITION.height()) ), paint );

			publishProgress(++loadStep);
			
			btn_UndoPressed = Bitmap.createBitmap( (int)(AllPrecomputations.BUTTON_UNDO_POSITION.width()), (int)(AllPrecomputations.BUTTON_UNDO_POSITION.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_UndoPressed );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_UndoPressed_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUTTON_UNDO_POSITION.width()), (int)(AllPrecomputations.BUTTON_UNDO_POSITION.height()) ), paint );

			publishProgress(++loadStep);
			
			// Rebet images are sized by the REPLAY rect.
			btn_RebetNormal = Bitmap.createBitmap( (int)(AllPrecomputations.BUTTON_REPLAY_POSITION.width()), (int)(AllPrecomputations.BUTTON_REPLAY_POSITION.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_RebetNormal );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_RebetNormal_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUTTON_REPLAY_POSITION.width()), (int)(AllPrecomputations.BUTTON_REPLAY_POSITION.height()) ), paint );

			publishProgress(++loadStep);
			
			btn_RebetPressed = Bitmap.createBitmap( (int)(AllPrecomputations.BUTTON_REPLAY_POSITION.width()), (int)(AllPrecomputations.BUTTON_REPLAY_POSITION.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_RebetPressed );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_RebetPressed_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUTTON_REPLAY_POSITION.width()), (int)(AllPrecomputations.BUTTON_REPLAY_POSITION.height()) ), paint );

			publishProgress(++loadStep);
			
			btn_SpinNormal = Bitmap.createBitmap( (int)(AllPrecomputations.BUTTON_SPIN_POSITION.width()), (int)(AllPrecomputations.BUTTON_SPIN_POSITION.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_SpinNormal );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_SpinNormal_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUTTON_SPIN_POSITION.width()), (int)(AllPrecomputations.BUTTON_SPIN_POSITION.height()) ), paint );

			publishProgress(++loadStep);
			
			btn_SpinPressed = Bitmap.createBitmap( (int)(AllPrecomputations.BUTTON_SPIN_POSITION.width()), (int)(AllPrecomputations.BUTTON_SPIN_POSITION.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_SpinPressed );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_SpinPressed_Large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUTTON_SPIN_POSITION.width()), (int)(AllPrecomputations.BUTTON_SPIN_POSITION.height()) ), paint );

			publishProgress(++loadStep);
			
			// Exit images are sized by the sit-out button rect.
			btn_ExitNormal = Bitmap.createBitmap( (int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.width()), (int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_ExitNormal );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_ExitNormal_large, null, new Rect( 0, 0, (int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.width()), (int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.height()) ), paint );

			publishProgress(++loadStep);
			btn_ExitPressed = Bitmap.createBitmap( (int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.width()), (int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_ExitPressed );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_ExitPressed_large, null, new Rect( 0, 0, (int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.width()), (int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.height()) ), paint );

			publishProgress(++loadStep);
			// The pressed ChipsOff image is the disable drawable, scaled into the same rect as the
			// normal one.
			btn_ChipsOffNormal = Bitmap.createBitmap( (int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.width()), (int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_ChipsOffNormal );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_ChipsOffNormal_large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.width()), (int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.height()) ), paint );

			publishProgress(++loadStep);
			btn_ChipsOffPressed = Bitmap.createBitmap( (int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.width()), (int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( btn_ChipsOffPressed );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( btn_ChipsOffPressed_large, null, new Rect( 0, 0, (int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.width()), (int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.height()) ), paint );

			publishProgress(++loadStep);
			// The up and down control backgrounds have separate rects, so their sizes can differ.
			controls_Up = Bitmap.createBitmap( (int)(AllPrecomputations.CONTROLS_BACKGROUND_UP.width()), (int)(AllPrecomputations.CONTROLS_BACKGROUND_UP.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( controls_Up );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( controls_Up_large, null, new Rect( 0, 0, (int)(AllPrecomputations.CONTROLS_BACKGROUND_UP.width()), (int)(AllPrecomputations.CONTROLS_BACKGROUND_UP.height()) ), paint );

			publishProgress(++loadStep);
			controls_Down = Bitmap.createBitmap( (int)(AllPrecomputations.CONTROLS_BACKGROUND_DOWN.width()), (int)(AllPrecomputations.CONTROLS_BACKGROUND_DOWN.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( controls_Down );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( controls_Down_large, null, new Rect( 0, 0, (int)(AllPrecomputations.CONTROLS_BACKGROUND_DOWN.width()), (int)(AllPrecomputations.CONTROLS_BACKGROUND_DOWN.height()) ), paint );

			publishProgress(++loadStep);
			// The timer backdrop is sized to fill TIME_LEFT_RECT.
			timerBack = Bitmap.createBitmap( (int)(AllPrecomputations.TIME_LEFT_RECT.width()), (int)(AllPrecomputations.TIME_LEFT_RECT.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( timerBack );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( timer_back_large, null, new Rect( 0, 0, (int)(AllPrecomputations.TIME_LEFT_RECT.width()), (int)(AllPrecomputations.TIME_LEFT_RECT.height()) ), paint );

			publishProgress(++loadStep);
			// Scaled to the panel's outer rect; the ball drawn for this panel gets its own rect
			// below.
			winning_number_panel = Bitmap.createBitmap( (int)(AllPrecomputations.WINNING_NUMBER_PANEL_OUTER_RECT.width()), (int)(AllPrecomputations.WINNING_NUMBER_PANEL_OUTER_RECT.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( winning_number_panel );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( winning_number_panel_large, null, new Rect( 0, 0, (int)(AllPrecomputations.WINNING_NUMBER_PANEL_OUTER_RECT.width()), (int)(AllPrecomputations.WINNING_NUMBER_PANEL_OUTER_RECT.height()) ), paint );

			publishProgress(++loadStep);
			no_more_bets = Bitmap.createBitmap( (int)(AllPrecomputations.NO_MORE_BETS_RECT.width()), (int)(AllPrecomputations.NO_MORE_BETS_RECT.height()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( no_more_bets );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( no_more_bets_large, null, new Rect( 0, 0, (int)(AllPrecomputations.NO_MORE_BETS_RECT.width()), (int)(AllPrecomputations.NO_MORE_BETS_RECT.height()) ), paint );

			publishProgress(++loadStep);
			// The ball is made square using only the rect's width for both sides, so the rect's
			// height is ignored. For example, a width of 40 gives a 40 by 40 bitmap.
			ball_big = Bitmap.createBitmap( (int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width()), (int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width()), Bitmap.Config.ARGB_8888 );
			c = new Canvas( ball_big );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( ball_bitmap_large, null, new Rect( 0, 0, (int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width()), (int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width()) ), paint );

			publishProgress(++loadStep);
			// The small ball is 0.7 of that side, truncated: a width of 40 gives (int)28.0 = 28,
			// and a width of 45 gives (int)31.5 = 31.
			ball_sm = Bitmap.createBitmap( (int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width() * 0.7f), (int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width() * 0.7f), Bitmap.Config.ARGB_8888 );
			c = new Canvas( ball_sm );
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap( ball_bitmap_large, null, new Rect( 0, 0, (int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width() * 0.7f), (int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width() * 0.7f) ), paint );

			publishProgress(++loadStep);
		}

		// Published on both branches, once the table, wheel and button images are final.
		publishProgress(++loadStep);
		
		// Six slots per array, filled by index in the loop below.
		chips = new Bitmap[6];
		buttonChips = new Bitmap[6];
		buttonDisabledChips = new Bitmap[6];

		// Reuses i, since the bucket index is no longer needed once the table and wheel have been
		// decoded.
		for( i = 0; i < chips.length; i++ )
		{
			// Zero is only a starting value: every index reaches a case that sets both ids,
			// because default shares the black case.
			int resId_nor = 0, resId_dis = 0;
			// Index to colour: 0 blue, 1 green, 2 red, 4 yellow. Index 3 and any index not listed,
			// which here is 5, take the black images.
			switch(i){
			case 0:
				resId_nor = R.drawable.chip_blue;
				resId_dis = R.drawable.chip_blue_disable;
				break;
			case 1:
				resId_nor = R.drawable.chip_green;
				resId_dis = R.drawable.chip_green_disable;
				break;
			case 2:
				resId_nor = R.drawable.chip_red;
				resId_dis = R.drawable.chip_red_disable;
				break;
			case 3:
			default:
				resId_nor = R.drawable.chip_black;
				resId_dis = R.drawable.chip_black_disable;
				break;
			case 4:
				resId_nor = R.drawable.chip_yellow;
				resId_dis = R.drawable.chip_yellow_disable;
				break;
			}
			// The bet-size chip for the table and the control-size chip are decoded separately
			// from the same normal resource. Each call passes HEIGHT and its own relative size
			// factor.
			chips[i] = Utilities.loadScaledBitmapResource( AllPrecomputations.HEIGHT, CommonApplication.getInstance(), resId_nor, AllPrecomputations.CHIP_BET_SIZE_REL );

			publishProgress(++loadStep);
			buttonChips[i] = Utilities.loadScaledBitmapResource( AllPrecomputations.HEIGHT, CommonApplication.getInstance(), resId_nor, AllPrecomputations.CHIP_CONTROL_SIZE_REL );

			publishProgress(++loadStep);
			// Disabled chips use the same control size factor as buttonChips, so matching indexes
			// come out at the same size.
			buttonDisabledChips[i] = Utilities.loadScaledBitmapResource( AllPrecomputations.HEIGHT, CommonApplication.getInstance(), resId_dis, AllPrecomputations.CHIP_CONTROL_SIZE_REL );

			publishProgress(++loadStep);
			chip_selected_effect = Utilities.loadScaledBitmapResource( AllPrecomputations.HEIGHT, CommonApplication.getInstance(), chip_selected_effect_Id, AllPrecomputations.CHIP_CONTROL_SIZE_REL * 1.3f );

			publishProgress(++loadStep);
		}
		
		// Fixed size factors: 0.0625 is 1/16, and the gift's 0.078125 is 5/64.
		sparkle = Utilities.loadScaledBitmapResource( AllPrecomputations.HEIGHT, context, R.drawable.blue_sparkle, 0.0625f );

		publishProgress(++loadStep);
		sendGift = Utilities.loadScaledBitmapResource( AllPrecomputations.HEIGHT, context, R.drawable.gift, 0.078125f );

		publishProgress(++loadStep);
		
		// Read from the current locale's resources at load time. A language change afterwards is
		// not picked up until specificLoad runs again.
		WAITING = CommonApplication.getInstance().getString(R.string.waiting);
		WINNER = CommonApplication.getInstance().getString(R.string.winner);
		BETTING = CommonApplication.getInstance().getString( R.string.betting );
		ROULETTE_START = CommonApplication.getInstance().getString( R.string.roulette_start );
		ROULETTE_END = CommonApplication.getInstance().getString( R.string.roulette_end );
		SIT = CommonApplication.getInstance().getString(R.string.sit_all_caps);
		// The typeface comes from a font file bundled in assets, and the name given must match
		// that asset exactly.
		nomorebetsFont = Typeface.createFromAsset(CommonApplication.getInstance().getAssets(), "BPdotsUnicaseSquare.otf");
		publishProgress(++loadStep);

		trace.stop();
		
	}
	
	/**
	 * Maps a betting round to the cached text for BETTING, ROULETTE_START or ROULETTE_END. A null
	 * round, or any other round, gives an empty string. Before specificLoad has run, the three
	 * cached texts themselves are null.
	 */
	public static String getBettingRoundText(BettingRound br){
		if(br!=null){
			switch (br) {
			case BETTING:
				return BETTING;
			case ROULETTE_START:
				return ROULETTE_START;
			case ROULETTE_END:
				return ROULETTE_END;
			}
		}
		return "";
	}
	
	/**
	 * Returns null for WAITING. For any other state, including a null state, it returns reason,
	 * with a null reason turned into an empty string. Example: (WAITING, "x") gives null, and
	 * (null, null) gives "".
	 */
	public static String getPlayerStateText(PlayerState ps, String reason){
		if(ps!=null){
			// Only WAITING has a case; every other state falls through to the reason.
			switch (ps){
			case WAITING: return null;
			}
		}
		if(reason == null) reason = "";
		return reason;
	}

	/**
	 * Null until specificLoad has built the manager; each later load replaces it.
	 */
	public static SoundPoolManager getSoundManager() {
		return soundManager;
	}
	
}
