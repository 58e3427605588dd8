/*
 * Computes, for one screen size, the pixel geometry of a landscape roulette table and stores it in
 * public static fields that drawing and touch code read. Sizes are given in a design space 64
 * units tall, and get/unget scale between that space and pixels through the short screen side
 * HEIGHT. precompute(w, h) sets WIDTH, HEIGHT and RATIO, then calls init. init picks the nearest
 * supported aspect ratio, sets the betting-table offsets and runs the upper-controls, seats, table
 * and lower-controls steps in a fixed order, because later steps read rects that earlier steps
 * fill. It also builds the bet-spot tables (hit rects, odds, per-spot counts, covered cells) and
 * the ball's finishing path into a wheel pocket.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.engine.structures.GameRouletteType;

import java.util.HashMap;
import java.util.Random;

import unnamed.AppLog;
import com.brisaro.common.util.ImmersiveUtilities;

public class AllPrecomputations {
	private static String TAG = "AllPrecomputations";
	private static Boolean debug = false;

	/**
	 * Height of the design space. Every *_DIMENSION value is in these units, so dividing by 64
	 * gives a fraction of HEIGHT, which get() turns into pixels.
	 */
	public static final float HEIGHT_DIMENSION = 64f;
	/**
	 * Set in init to 64 * RATIO. For a 1920x1080 screen this is 64 * 1.7778 ≈ 113.8 units.
	 */
	public static float WIDTH_DIMENSION;
	/**
	 * Long side in pixels, as set by precompute. It includes the navigation bar height when one is
	 * reported.
	 */
	public static int 	WIDTH;
	/**
	 * Short side in pixels. Every get()/unget() uses it, so it must be set before any precompute
	 * step runs.
	 */
	public static int 	HEIGHT;
	
	/**
	 * WIDTH / HEIGHT as computed in precompute, so it is at least 1 for any non-empty screen.
	 */
	public static float RATIO;
	/**
	 * The entry of init's five supported ratios that lies closest to RATIO. init chooses the
	 * betting-table layout branch by this value.
	 */
	public static float resourcesRatio;
	/**
	 * Half the design width as a fraction of height. For example, 113.8 / 2 / 64 ≈ 0.889, so
	 * CENTER_OF_TABLE.x becomes 0.889 * HEIGHT.
	 */
	public static float HORIZONTAL_CENTER_OF_TABLE_REL;
	public static final float VERTICAL_CENTER_OF_TABLE_REL = 0.484375f;				//31/64
	public static PointF CENTER_OF_TABLE;
	
	public static float BUTTON_HEIGHT = 7f;
	public static float BUTTON_WIDTH_SQUARE = 8.5f;
	public static float BUTTON_WIDTH_WIDE = 11.5f;
	public static float BUTTON_RADIUS;
	public static float GENERAL_STROKE;
	
	static long 		WHEEL_TIMEOUT_DURATION = 5000;
	public static int 		WHEEL_DURATION = 6000;
	public static int 		BALL_DURATION = 4000;
	static long 		ROULETTE_TRANSFORMATION_LEFT_DURATION = 500;
	static long 		ROULETTE_TRANSFORMATION_RIGHT_DURATION = 888;
	static long 		WINNING_NUMBER_WAIT_DURATION = 2500;

	public static final float BUY_BUTTON_SIZE_REL = 7f/64f;
	public static final float BUY_BUTTON_DIMENSION = 7f;
	public static float BUY_BUTTON_SIZE;
	public static float BUY_BUTTON_RADIUS_SIZE;

	
	
	/**
	 * All SEAT_* arrays below are sized SEAT_NUMBER and indexed by seat. precompute_Seats replaces
	 * them on each call.
	 */
	public static PointF[] SEAT_POSITIONS;
	public static PointF[] SEAT_CENTER;
	public static RectF[] 	SEAT_RECT;
	public static Path[] 	SEAT_PATH;
	public static RectF[] 	SEAT_WINNER_RECT;
	public static RectF[]	SEAT_UP_TEXT_RECT;
	public static RectF[] 	SEAT_UP_ROUND_RECT;
	public static RectF[] 	SEAT_AVATAR_RECT;
	public static RectF[] 	SEAT_RANKING_RECT;
	public static RectF[] 	SEAT_DOWN_TEXT_RECT;
	public static RectF[] 	SEAT_DOWN_ROUND_RECT;
	public static LinearGradient[] 	SEAT_WINNER_GRADIENT;
	/**
	 * These four clip rects are created with zero width: left equals right, at the seat's left or
	 * right edge. Each is one segment tall, at the top segment or just below the avatar.
	 */
	public static RectF[] 	SEAT_UP_LEFT_CLOZED_CLIP_RECT; 
	public static RectF[] 	SEAT_UP_RIGHT_CLOZED_CLIP_RECT; 
	public static RectF[] 	SEAT_DOWN_LEFT_CLOZED_CLIP_RECT;
	public static RectF[] 	SEAT_DOWN_RIGHT_CLOZED_CLIP_RECT;
	public static Path[] 	SEAT_EMPTY_ARROW;
	public static RectF[] 	SEAT_EMPTY_TEXT_RECT;
	public static PointF[] 	SEAT_CHIP_POSITION;
	public static RectF[] 	SEAT_CHIP_BALANCE_RECT;
	public static PointF[] 	SEAT_SPARKLE_START_POSITION;
	public static PointF[] 	SEAT_SPARKLE_END_POSITION;
	public static float		SEAT_SPARKLE_SIZE;
	
	
	public static RectF[]	SPEAK_CLOSED_RECT;
	/**
	 * One row per seat with six floats laid out as x0,y0,x1,y1,x2,y2 (see setXY). They hold pixels
	 * after precompute_Seats converts them.
	 */
	public static float[][]	SPEAK_TRIANGLE;
	public static float		SPEAK_CORNER_RADIUS;
	public final static float SPEAK_CORNER_RADIUS_REL = 1f / 64f;
	public final static float SPEAK_HEIGHT_REL = 3f / 64f;

	
	/**
	 * Four equal chip slots in the lower controls bar, left to right. Slots 1 to 3 copy slot 0's
	 * width.
	 */
	public static RectF[]	CONTROL_CHIPS_POSITIONS;
	public static float 	CHIP_CONTROL_SIZE_REL;

	public static RectF WINNING_NUMBER_PANEL_OUTER_RECT;
	public static RectF WINNING_NUMBER_PANEL_RECT;
	public static float WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x;
	public static RectF WINNING_NUMBER_PANEL_BALL_BITMAP_RECT;

	public static RectF CONTROLS_BACKGROUND_UP;
	public static RectF CONTROLS_BACKGROUND_DOWN;
	public static RectF BUTTON_SPIN_POSITION; 
	public static RectF BUTTON_REPLAY_POSITION; 
	public static RectF BUTTON_UNDO_POSITION; 
	public static RectF BUTTON_CLEAR_POSITION; 
	public static RectF BUTTON_STRATEGIES_POSITION; 
	public static RectF BUTTON_FRENCHBETS_POSITION; 
	public static RectF BUTTON_CHIPSOFF_POSITION; 

	public static RectF TABLE_RECT;
	public static RectF TIME_LEFT_RECT;
	public static float TIME_LEFT_SIZE;
	public final static float TIME_LEFT_REL = 8f/64f;
	public final static float TIME_LEFT_DIMENSION = 8f;


	public static RectF BETTING_TABLE_RECT;
	/**
	 * Hit rects for every bet spot. The same index selects the odds, the per-spot count arrays and
	 * the COMBINATION_MAP entry.
	 */
	public static RectF[] BETTING_SQUARES;
	
	public static RectF   BUY_BUTTON_RECT;
	//chat button
	public static PointF  CHAT_BUTTON_POSITION;
	public static RectF   CHAT_BUTTON_RECT;
	public static float	  CHAT_BUTTON_SIZE;

	public final static float SIT_OUT_BUTTON_SIZE_REL = 8f/64f;
	public static RectF   SIT_OUT_BUTTON_RECT;
	public static Path    SIT_OUT_BUTTON_x1;
	public static Path    SIT_OUT_BUTTON_x2;
	public static float	  SIT_OUT_BUTTON_SIZE;
	public final static float SIT_OUT_BUTTON_DIMENSION = 8f;

	
	
	public final static float UPPER_ITEMS_NORMAL_SHADOW_SIZE_REL = 1f/64f;
	public final static float UPPER_ITEMS_PRESSED_SHADOW_SIZE_REL = 0.5f/64f;
	public final static float UPPER_ITEMS_NORMAL_SHADOW_DIMENSION = 1f;
	public final static float UPPER_ITEMS_PRESSED_SHADOW_DIMENSION = 0.5f;
	public static float UPPER_ITEMS_NORMAL_SHADOW_SIZE;
	public static float UPPER_ITEMS_PRESSED_SHADOW_SIZE;
	
	public final static float UPPER_ITEMS_DISTANCE_FROM_CORNERS_DIMENSION = 1.1f;
	public final static float UPPER_ITEMS_DIMENSION = 8f;

	//gift
	public final static float GIFT_SIZE_REL = 6f/64f;
	public final static float GIFT_SIZE_DIMENSION = 6f;
	public static PointF[] 	GIFT_POSITIONS;
	public static float 	GIFT_SIZE;
	public static RectF[] 	GIFT_RECTANGLE;
	public static PointF[] 	GIFT_CENTERS;
	public final static float GIFT_BUTTON_SIZE_REL = 5f/64f;
	public final static float GIFT_BUTTON_SIZE_DIMENSION = 5f;
	public static PointF[] 	GIFT_BUTTON_POSITION;
	public static float 	GIFT_BUTTON_SIZE;
	public static RectF[]   GIFT_BUTTON_RECT;
	
	
	public static RectF NO_MORE_BETS_RECT;
	
	public static final float SEAT_HEIGHT_DIMENSION = 14f;
	public static final float SEAT_WIDTH_DIMENSION = 10.5f;
	public static final float SEAT_DISTANCE_FROM_BORDER_DIMENSION = 1f;
	public static final float SEAT_TEXT_SIZE = 13.5f;
	public static final float SEAT_WINS_TEXT_SIZE = 18.0f;
	public static final float SEAT_HEIGHT_REL = 14f / 64f;
	public static final float SEAT_WIDTH_REL = 21f / 128f;
	public static final float SEAT_CORNER_RADIUS_REL = 1f / 64f;
	public static final float SEAT_SEGMENTS_HEIGHT_REL = 2f / 64f;
	public static final float SEAT_AVATAR_HEIGHT_REL = 10f / 64f;
	public static final float SEAT_WINNER_RECT_THICKNESS_REL = 1 / 64f;
	public static final float SEAT_WINNER_RECT_THICKNESS_DIMENSION = 1f;
	public static final float SEAT_SPARKLE_SIZE_REL = 4f / 64f;
	public static float SEAT_WIDTH;
	public static float SEAT_HEIGHT;
	public static float SEAT_CORNER_RADIUS;
	public static float SEAT_SEGMENTS_HEIGHT;
	public static float SEAT_AVATAR_HEIGHT;
	public static float SEAT_AVATAR_BEZEL;
	public static float SEAT_WINNER_RECT_THICKNESS;
	/**
	 * The default 6 is replaced by the seat count passed to precompute_Seats. Every seat array
	 * length follows it.
	 */
	public static int SEAT_NUMBER = 6;

	
	public static PointF ROULETTE_WHEEL_POSITION;
	public static RectF  ROULETTE_WINNING_NUMBER_RECT;
	public static float ROULETTE_WINNING_NUMBER_RADIUS;
	public static float ROULETTE_CENTER_FROM_EDGE;
	public static PointF ROULETTE_CENTER;
	public static float EUROPEAN_ROULETTE_SLOT_SIZE;
	public static float AMERICAN_ROULETTE_SLOT_SIZE;
	public static Float BALL_SIZE;
	public static PointF BALL_INIT_POSITION;
	/**
	 * Five points that end exactly on the chosen pocket. BALL_FINISH_DURATION holds four values,
	 * one fewer than the point count.
	 */
	public static PointF[] BALL_FINISH_PATH;
	public static int[]  BALL_FINISH_DURATION;
	/**
	 * Indexed by pocket number, not by position around the wheel. The precompute loop maps through
	 * the ROULETTE_SEQUENCE arrays to fill them.
	 */
	public static PointF[] EUROPEAN_ROULETTE_SLOT_POSITIONS;
	public static Float[] EUROPEAN_ROULETTE_SLOT_ANGLES;
	public static PointF[] AMERICAN_ROULETTE_SLOT_POSITIONS;
	public static Float[] AMERICAN_ROULETTE_SLOT_ANGLES;

	public static float CHIP_BET_SIZE_REL;
	
	
	public final static float ROUNDED_TEXT_HEIGHT_DIMENSION = 3f;
	public final static float ROUNDED_TEXT_WIDTH_DIMENSION = 20f;
	public final static float ROUNDED_TEXT_TEXT_SIZE = 14f;
	public final static float ROUNDED_TEXT_TOP_REL = 20f/64f;
	public static float 	ROUNDED_TEXT_LEFT_REL;
	public static RectF 	ROUNDED_TEXT_RECT;
	public static float 	ROUNDED_TEXT_RADIUS;

	
	//BETTING TABLE

	public static float BETTING_CANVAS_TRANSFORMATION;
	public static float ROULETTE_WHEEL_POSITION_X;
	
	public static float BET_SQUARE_X;
	public static float BET_SQUARE_Y;
	/**
	 * One number cell is 6.1 x 6.2 design units. Dozen and half widths below are whole multiples
	 * of the cell width.
	 */
	public static float BET_SINGLE_WIDTH_DIMENTION = 6.1f;
	public static float BET_SINGLE_HEIGHT_DIMENTION = 6.2f;

	
	public static float BET_ZERO_I_WIDTH_DIMENTION = 6f;
	public static float BET_ZERO_II_WIDTH_DIMENTION = 6f;

	public static float BET_ZERO_I_HEIGHT_DIMENTION = 18.6f;
	public static float BET_ZERO_II_HEIGHT_DIMENTION = 10.5f;
	
	/**
	 * Four cells wide, 24.4 units, so three dozens span 12 columns.
	 */
	public static float BET_DOUZIN_WIDTH_DIMENTION = 4 * BET_SINGLE_WIDTH_DIMENTION;
	public static float BET_DOUZIN_HEIGHT_DIMENTION = 7f;
	
	/**
	 * Two cells wide, 12.2 units, so six halves also span 12 columns.
	 */
	public static float BET_HALF_WIDTH_DIMENTION = 2 * BET_SINGLE_WIDTH_DIMENTION;
	public static float BET_HALF_HEIGHT_DIMENTION = 8.6f;
	
	public static Path[] BET_ZERO_PATHS;
	public static RectF[] BET_ZERO_POSITIONS;
	public static RectF[] BET_SINGLE_POSITIONS;
	public static RectF[] BET_DOUZIN_POSITIONS;
	public static RectF[] BET_HALF_POSITIONS;
	
	public static RectF BET_METER_AREA;
	public static RectF HISTORY_PANEL_ITEMS[];
	public static RectF HISTORY_PANEL_ITEM_SEPERATORS[];
	public static RectF HISTORY_PANEL_RECT;
	public static float HISTORY_PANEL_RECT_Left_SideSpace;
	public static float HISTORY_PANEL_RECT_Right_SideSpace;
	public static float HISTORY_PANEL_ITEMS_Left;
	public static float HISTORY_PANEL_ITEMS_Right;
	

	public static int BET_OVAL = 4;
			

	public static float COMBINATION_MARGIN;
	
	/**
	 * The spot count made by the 0+00 spot plus the single-cell loop. The loop yields 72 spots
	 * from bottom-row cells (6 each), 48 from middle-row cells (4 each) and 24 from top-row cells
	 * (2 each), which is 144, plus 1 for 0+00 makes 145. Adding 3 zeros, 3 dozens, 6 halves and
	 * the 3 column spots gives 160 entries in BETTING_SQUARES.
	 */
	public static final int BET_COMBINATIONS_SIZE = 145; 
	
	/**
	 * Start indices into BETTING_SQUARES, set while it is filled. Zeros start at 0, singles at 4,
	 * dozens at 151 and halves at 154, after the 3 column spots at 148 to 150.
	 */
	public static int BET_ZERO_POSITIONS_OFFSET;
	public static int BET_SINGLE_POSITIONS_OFFSET;
	public static int BET_DOUZIN_POSITIONS_OFFSET;
	public static int BET_HALF_POSITIONS_OFFSET;
	
	/**
	 * Payout per spot. The two variants differ only on spots that touch the zero area.
	 */
	public static float[] BETTING_ODDS_EUROPEAN;
	public static float[] BETTING_ODDS_AMERICAN;
	
	/**
	 * Per-spot counts that grow with how many cells a spot touches: 1 for a cell centre, 2 for an
	 * edge, 3 for a street, 4 for a corner and 6 for the six-line points.
	 */
	public static int[] BETTING_MAX_EUROPEAN;
	public static int[] BETTING_MAX_AMERICAN;
	
		
	public static int BLACK_SQUARES[] =      new int[]{ 2,4,6,8,10,11,13,15,17, 20,22,24,26,28,29,31,33,35 };
	public static int RED_SQUARES[]   =      new int[]{ 1,3,5,7, 9,12,14,16,18, 19,21,23,25,27,30,32,34,36 };
	/**
	 * Indexed by number - 1; true marks the numbers listed in RED_SQUARES, for example index 0 for
	 * 1 and index 11 for 12.
	 */
	public static boolean RED_BLACK_ARRAY[] =  new boolean[]{true,false,true,false,true,false,true,false,true,false,false,true,false,true,false,true,false,true,true,false,true,false,true,false,true,false,true,false,false,true,false,true,false,true,false,true};
	
	/**
	 * Returns false for 0 and for anything outside 1 to 36, so 0 counts as neither red nor black.
	 */
	public static boolean isRed(int number){
		if(number <= 0 || number > 36)
			return false;
		
		return RED_BLACK_ARRAY[number-1];
	}
	
	/**
	 * Uses the same range check as isRed, so it is not simply !isRed: for 0 both return false.
	 */
	public static boolean isBlack(int number){
		if(number <= 0 || number > 36)
			return false;
		
		return !RED_BLACK_ARRAY[number-1];
	}
	
	/**
	 * The 37 pockets in wheel order. Index n is the position around the wheel and the value is the
	 * pocket number placed there.
	 */
	public static int ROULETTE_SEQUENCE_EU[] = new int[]{ 12,35,3,26,0,32,15,19,4,21,2,25,17,34,6,27,13,36,11,30,8,23,10,5,24,16,33,1,20,14,31,9,22,18,29,7,28 };
	/**
	 * The same cycle as ROULETTE_SEQUENCE_EU, rotated by four places so that it starts at pocket
	 * 0.
	 */
	public static int ROULETTE_SEQUENCE_EU_ADJUSTED[] = new int[]{   0,32,15,19,4,21,2,25,17,34,6,27,13,36,11,30,8,23,10,5,24,16,33,1,20,14,31,9,22,18,29,7,28,  12,35,3,26 };

	/**
	 * 38 entries whose values run from 0 to 37, so each value can index the 38-slot American
	 * arrays directly.
	 */
	public static int ROULETTE_SEQUENCE_USA[] = new int[]{ 23,35,14,2,0,28,9,26,30,11,7,20,32,17,5,22,34,15,3,24,36,13,1,37,27,10,25,29,12,8,19,31,18,6,21,33,16,4 };

	/**
	 * Ascending chip denominations. The largest value in either array, 1000000000, still fits in
	 * an int.
	 */
	public static int[] CHIP_VALUES_I = new int[]{ 5,20,100,500,2000,10000,50000,200000,1000000,5000000,20000000,100000000,500000000 };
	public static int[] CHIP_VALUES_II = new int[]{ 10,50,200,1000,5000,20000,100000,500000,2000000,10000000,50000000,200000000,500000000,1000000000 };
	public static int PLAYER_CHIPS_ALPHA = 0xFF;
	public static int CHIPS_ALPHA = 0xF0;
	
	
	/**
	 * Returns one of 11 evenly spaced values from b to a: nextInt(11) gives 0 to 10, so with a =
	 * 10 and b = 0 the results are 0, 1, ..., 10. The seed is the current millisecond, so calls
	 * within the same millisecond return the same value.
	 */
	private static float myRnd(float a, float b){
		return new Random(System.currentTimeMillis()).nextInt(11) * 0.1F * (a - b) + b;
	}
	
	/**
	 * The parity of the current millisecond picks which range is used. Within the chosen array,
	 * element 1 is the starting value and element 0 is the far end, stepped in tenths as in the
	 * two-float version.
	 */
	private static float myRnd(float[] a, float[] b){
		long millis = System.currentTimeMillis();
		Random generator = new Random(millis);

		if (millis % 2 == 0)
			return a[1] + generator.nextInt(11) * 0.1F * (a[0] - a[1]);
		else
			return b[1] + generator.nextInt(11) * 0.1F * (b[0] - b[1]);
		
	}
	
	/**
	 * Inverse of get: turns pixels into a fraction of HEIGHT. For example, 270 px at HEIGHT 1080
	 * gives 0.25.
	 */
	public static float unget(float f){
		return f / HEIGHT; 
	}

	/**
	 * Scales a value given against a 720-pixel reference height. For example, 36 on a 1080-pixel
	 * screen gives 54.
	 */
	public static float get720(float f){
		return HEIGHT * (f/720); 
	}
	
	/**
	 * Turns a fraction of HEIGHT into pixels. For example, 7/64 at HEIGHT 1080 gives 118.125.
	 */
	public static float get(float f){
		return HEIGHT * f; 
	}
	/**
	 * Returns a new RectF and leaves the argument unchanged. The PointF and unget overloads below
	 * work the same way.
	 */
	public static RectF get(RectF rect){
		return new RectF(HEIGHT * rect.left, HEIGHT * rect.top, HEIGHT * rect.right, HEIGHT * rect.bottom); 
	}
	public static RectF unget(RectF rect){
		return new RectF( rect.left / HEIGHT, rect.top / HEIGHT, rect.right / HEIGHT, rect.bottom / HEIGHT); 
	}
	public static PointF get(PointF point){
		return new PointF(HEIGHT * point.x, HEIGHT * point.y); 
	}
	public static PointF unget(PointF point){
		return new PointF(point.x / HEIGHT, point.y / HEIGHT); 
	}

	/**
	 * Multiplies every entry by HEIGHT in place. Rows may have different lengths because each
	 * row's own length bounds the inner loop.
	 */
	public static void inplaceConversionFromRelativeToAbsolute(float[][] matrix){
		for(int i=0; i < matrix.length; i++){
			for(int j=0; j < matrix[i].length; j++){
				matrix[i][j] = HEIGHT * matrix[i][j];
			}
		}
	}
	
	/**
	 * init uses this overload, so after init the finish path targets the European wheel until the
	 * typed overload is called again.
	 */
	public static void fixFinishPath(){
		fixFinishPath(GameRouletteType.EUROPEAN);		
	}
	/**
	 * Stores point i at indices 2i and 2i+1 of a flat array. Point 2 therefore needs an array of
	 * at least 6 floats.
	 */
	public static void setXY(float[] floatArray, int i, float x, float y){
		floatArray[2*i+0] = x;
		floatArray[2*i+1] = y;
	}
	/**
	 * Must run after precompute_TableHistoryBetMeter because it reads ROULETTE_CENTER and the slot
	 * arrays. The target pocket is 12 for European and 23 for American. If the matching slot array
	 * is null or the type is neither, pit keeps its (0,0) default and the path is built toward the
	 * origin.
	 */
	public static void fixFinishPath(GameRouletteType type){
		BALL_SIZE = get(14.375f/1000f);
		// The ball starts above the canvas top, at the wheel centre's x and 1.2 ball sizes above y
		// = 0.
		BALL_INIT_POSITION = new PointF(ROULETTE_CENTER.x , -1.2f * BALL_SIZE);
		
		PointF pit = new PointF(); 
		if(EUROPEAN_ROULETTE_SLOT_POSITIONS != null && type == GameRouletteType.EUROPEAN)
			pit = EUROPEAN_ROULETTE_SLOT_POSITIONS[12];
		else if(AMERICAN_ROULETTE_SLOT_POSITIONS != null && type == GameRouletteType.AMERICAN)
			pit = AMERICAN_ROULETTE_SLOT_POSITIONS[23];
		
		if(pit != null){
			BALL_FINISH_DURATION =  new int[]{350, 370, 333, 365};
			
			// Four alternative approach shapes, one per row, in 64ths of HEIGHT. x values are
			// subtracted from the pit and y values added. Every row starts at (10.5, 8) and ends
			// near the pit before the final point lands on it.
			float xc[][] = new float[][]{
			{10.5f,10.5f,	7,3.5f},
			{10.5f,10.5f,		7,3.5f},
			{10.5f,10.5f,		7,3.5f},
			{10.5f,14,			3.5f,0}};
			
			float yc[][] = new float[][]{
			{8f,0.5f,0,1.0f},
			{8f,3.5f,		-2,5},
			{8f,3.5f,0f,2.5f},
			{8f,3.5f,2f,3}};
			
			// Picks one of the four shape rows at random, seeded by the current millisecond.
			int index = new Random(System.currentTimeMillis()).nextInt(4);

			// For example, with row 0 and HEIGHT 1080 the first point is (pit.x - 177.19, pit.y +
			// 135), from 10.5/64 * 1080 and 8/64 * 1080. The fifth point is the pit itself.
			BALL_FINISH_PATH = new PointF[]{
				new PointF(pit.x - get(xc[index][0]/64f), pit.y + get(yc[index][0]/64f) ),  
				new PointF(pit.x - get(xc[index][1]/64f), pit.y + get(yc[index][1]/64f) ),  
				new PointF(pit.x - get(xc[index][2]/64f), pit.y + get(yc[index][2]/64f) ),
				new PointF(pit.x - get(xc[index][3]/64f), pit.y + get(yc[index][3]/64f) ),
				new PointF(pit.x, pit.y)
			};

		}
	}
	
	/**
	 * Needs HEIGHT, WIDTH and RATIO already set, as precompute does before calling it. maxSeats
	 * becomes SEAT_NUMBER through precompute_Seats.
	 */
	public static void init(int maxSeats){
		WIDTH_DIMENSION =  HEIGHT_DIMENSION * RATIO;
		HORIZONTAL_CENTER_OF_TABLE_REL = (WIDTH_DIMENSION / 2) / HEIGHT_DIMENSION;

		BUTTON_RADIUS = get(14f/896f);
		GENERAL_STROKE = get(1f/640f);
		//get best ratio
		float[] resourcesRatios = {1.3333334f, 1.5f, 1.6666666f, 1.7021277f, 1.7777778f};
		float ratio = RATIO;

		float curDist = Float.MAX_VALUE;
		int bestRatioIndex = -1;
		// Keeps the first ratio with the strictly smallest distance, so on a tie the earlier,
		// narrower entry wins. A 2160x1080 screen (RATIO 2.0) lands on 1.7777778. A NaN RATIO
		// never beats Float.MAX_VALUE and leaves the index at -1.
		for(int i = 0; i < resourcesRatios.length; i++){
			float abs = Math.abs(resourcesRatios[i] - ratio);
			if( abs < curDist){
				curDist = abs;
				bestRatioIndex = i;
			}
		}
		resourcesRatio = resourcesRatios[bestRatioIndex];
		BET_SQUARE_Y = 15f;
		
		// Comparing floats with == works here because resourcesRatio was copied from this same
		// array, so exactly one branch matches. Each branch sets the betting-canvas shift, the
		// wheel x offset, the panel translate and the table's left edge BET_SQUARE_X.
		if(resourcesRatio == resourcesRatios[4]){		// 16 / 9
			BETTING_CANVAS_TRANSFORMATION = get(51 / 64f);
			ROULETTE_WHEEL_POSITION_X = 47.1f;
			
			// Centres a grid of 12.2 cell widths: for 16:9, (113.78 - 74.42) / 2 ≈ 19.68 design
			// units from the left.
			BET_SQUARE_X = (WIDTH_DIMENSION - BET_SINGLE_WIDTH_DIMENTION * 12.2f) / 2;
			WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x = 1.99f;
			
		}else if(resourcesRatio == resourcesRatios[3]){		// ~1.70
			BETTING_CANVAS_TRANSFORMATION = get( 53 / 64f);
			ROULETTE_WHEEL_POSITION_X = 49.1f;
			BET_SQUARE_X = (WIDTH_DIMENSION - BET_SINGLE_WIDTH_DIMENTION * 12.2f) / 2;
			WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x = 2.03f;
			
		}else if(resourcesRatio == resourcesRatios[2]){		// 5 / 3
			BETTING_CANVAS_TRANSFORMATION = get((57 / 64f)); 
			ROULETTE_WHEEL_POSITION_X = 53.1f; 
			BET_SQUARE_X = (WIDTH_DIMENSION - BET_SINGLE_WIDTH_DIMENTION * 12.7f) / 2;
			WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x = 2.123f;
			
		}else if(resourcesRatio == resourcesRatios[1]){		// 3 / 2
			BETTING_CANVAS_TRANSFORMATION = get( 63 / 64f); 
			ROULETTE_WHEEL_POSITION_X = 59.1f; 
			BET_SQUARE_X = (WIDTH_DIMENSION - BET_SINGLE_WIDTH_DIMENTION * 13) / 2;
			WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x = 2.25f;
			
		}else if(resourcesRatio == resourcesRatios[0]){		// 4 / 3

			BETTING_CANVAS_TRANSFORMATION = get(    (66 / 64f)); 
			ROULETTE_WHEEL_POSITION_X = 62.1f; 
			BET_SQUARE_X = (WIDTH_DIMENSION - BET_SINGLE_WIDTH_DIMENTION * 12) / 2;
			WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x = 2.3f;
			
		}



		// Centre of the whole screen in pixels: half of WIDTH horizontally and 31/64 of HEIGHT
		// vertically.
		CENTER_OF_TABLE = new PointF(HORIZONTAL_CENTER_OF_TABLE_REL * HEIGHT, VERTICAL_CENTER_OF_TABLE_REL * HEIGHT);		
		TABLE_RECT      = new RectF(0, 0, WIDTH, HEIGHT);
		CHIP_BET_SIZE_REL = 4f/64f;
		if(debug)
			AppLog.log(TAG, "ResourcesRatio: " + resourcesRatio + " w: " + WIDTH + " h: "  + HEIGHT + " rr:" + bestRatioIndex);
		
		// The order matters. precompute_Seats reads CONTROLS_BACKGROUND_UP.left. fixFinishPath
		// reads ROULETTE_CENTER and the slot arrays built in precompute_TableHistoryBetMeter.
		// precompute_Controls_Down reads BET_HALF_POSITIONS.
		precompute_Controls_Up();
		precompute_Seats(maxSeats);
		precompute_TableHistoryBetMeter();

		fixFinishPath();
		
		precompute_Controls_Down();
	}
	
	/**
	 * Requires the zero, single, dozen and half rects from precompute_TableHistoryBetMeter. It
	 * walks one running index i, and each spot writes its hit rect, both odds, both counts and a
	 * COMBINATION_MAP entry at the same i before i advances.
	 */
	private static void initBettingCombinations(){
		// 145 + 3 + 3 + 6 + 3 = 160 slots; the final 3 hold the column spots.
		BETTING_SQUARES = new RectF[BET_COMBINATIONS_SIZE + BET_ZERO_POSITIONS.length + BET_DOUZIN_POSITIONS.length + BET_HALF_POSITIONS.length + 3];
		BETTING_ODDS_EUROPEAN = new float[BETTING_SQUARES.length];
		BETTING_ODDS_AMERICAN = new float[BETTING_SQUARES.length];
		BETTING_MAX_EUROPEAN = new int[BETTING_SQUARES.length];
		BETTING_MAX_AMERICAN = new int[BETTING_SQUARES.length];
		COMBINATION_MAP = new HashMap<Integer, int[]>();
		// Each spot is a band 2 * margin wide around a cell edge or corner, or a cell shrunk by
		// that margin: 1.5/64 of HEIGHT, about 25.3 px at HEIGHT 1080.
		COMBINATION_MARGIN = get(1.5f/64f);
		int i = 0;
		
		
		//ZEROS
		BET_ZERO_POSITIONS_OFFSET = i;
		// Each zero rect is shrunk by the margin on its top, right and bottom sides but not its
		// left. Its map entry is its own index 0 to 2.
		for(RectF zero : BET_ZERO_POSITIONS){
			BETTING_SQUARES[i] = new RectF(
					zero.left       , zero.top              + COMBINATION_MARGIN,
					zero.right      - COMBINATION_MARGIN, zero.bottom - COMBINATION_MARGIN);
			BETTING_ODDS_EUROPEAN[i] = 35.0f;
			BETTING_ODDS_AMERICAN[i] = 35.0f;
			BETTING_MAX_EUROPEAN[i] = 1;
			BETTING_MAX_AMERICAN[i] = 1;
			COMBINATION_MAP.put(new Integer(i), new int[]{i});
			i++;
		}
		
		//0 + 00
		BETTING_SQUARES[i] = new RectF(
				BET_ZERO_POSITIONS[2].left, BET_ZERO_POSITIONS[2].top - COMBINATION_MARGIN,
				BET_ZERO_POSITIONS[2].right  - COMBINATION_MARGIN, BET_ZERO_POSITIONS[2].top + COMBINATION_MARGIN);
		BETTING_ODDS_EUROPEAN[i] = 35.0f;
		BETTING_ODDS_AMERICAN[i] = 17.0f;
		BETTING_MAX_EUROPEAN[i] = 1;
		BETTING_MAX_AMERICAN[i] = 2;
		COMBINATION_MAP.put(new Integer(i), new int[]{1,2});

		
		i++;
		
		//SINGLE
		BET_SINGLE_POSITIONS_OFFSET = i;
		// c = column * 3 + row, with row 0 the lowest of the three rows (see
		// precompute_TableHistoryBetMeter). Map values c - 3 and c - 2 refer to the column to the
		// left. Spots on the top edge join cell c with c + 1 above it. Spots on the bottom edge or
		// bottom-left corner of a bottom-row cell cover the whole column c..c+2.
		for(int c = 0; c < 3*12; c++){
			RectF single = BET_SINGLE_POSITIONS[c];
			int mod = c % 3;
			switch(mod){
				case 0: 
					
					// Bottom-row cells make six spots: top-left corner, top edge, centre, bottom
					// edge, bottom-left corner and left edge. For c = 0 they take indices 4 to 9,
					// so its straight-up spot is index 6. The else branch, for c = 33, makes the
					// same six without the first-column checks.
					if(c < 3*11){
						BETTING_SQUARES[i] = new RectF(
								single.left - COMBINATION_MARGIN, single.top - COMBINATION_MARGIN,
								single.left + COMBINATION_MARGIN, single.top + COMBINATION_MARGIN);
						// When c is 0 there is no column to the left, so the corner covers only c
						// and c + 1 and is scored like a 3-count spot.
						if(c > 0){
							BETTING_ODDS_EUROPEAN[i] = 8.0f;
							BETTING_ODDS_AMERICAN[i] = 8.0f;
							BETTING_MAX_EUROPEAN[i] = 4;
							BETTING_MAX_AMERICAN[i] = 4;
							COMBINATION_MAP.put(new Integer(i),  new int[]{c,c+1, c-3,c-2});
						}else{
							BETTING_ODDS_EUROPEAN[i] =  11.0f;
							BETTING_ODDS_AMERICAN[i] =  11.0f;
							BETTING_MAX_EUROPEAN[i] = 3;
							BETTING_MAX_AMERICAN[i] = 3;
							COMBINATION_MAP.put(new Integer(i),  new int[]{c,c+1});
						}
						i++;
		
						BETTING_SQUARES[i] = new RectF(
								single.left + COMBINATION_MARGIN, single.top - COMBINATION_MARGIN,
								single.right - COMBINATION_MARGIN, single.top + COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 17.0f;
						BETTING_ODDS_AMERICAN[i] = 17.0f;
						BETTING_MAX_EUROPEAN[i] = 2;
						BETTING_MAX_AMERICAN[i] = 2;
						COMBINATION_MAP.put(new Integer(i),  new int[]{c,c+1});

						i++;
						
						BETTING_SQUARES[i] = new RectF(
								single.left + COMBINATION_MARGIN, single.top + COMBINATION_MARGIN,
								single.right - COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 35.0f;
						BETTING_ODDS_AMERICAN[i] = 35.0f;
						BETTING_MAX_EUROPEAN[i] = 1;
						BETTING_MAX_AMERICAN[i] = 1;
						COMBINATION_MAP.put(new Integer(i), new int[]{c});
						i++;
		
						BETTING_SQUARES[i] = new RectF(
								single.left + COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN,
								single.right - COMBINATION_MARGIN, single.bottom + COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 11.0f;
						BETTING_ODDS_AMERICAN[i] = 11.0f;
						BETTING_MAX_EUROPEAN[i] = 3;
						BETTING_MAX_AMERICAN[i] = 3;
						COMBINATION_MAP.put(new Integer(i), new int[]{c,c+1,c+2});
						i++;
		
						// The bottom-left corner of a bottom-row cell joins this column with the
						// previous one, {c, c+1, c+2, c-1, c-2, c-3}, paying 5.
						BETTING_SQUARES[i] = new RectF(
								single.left - COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN,
								single.left + COMBINATION_MARGIN, single.bottom + COMBINATION_MARGIN);
						if(c > 0){
							BETTING_ODDS_EUROPEAN[i] =  5.0f;
							BETTING_ODDS_AMERICAN[i] =  5.0f;
							BETTING_MAX_EUROPEAN[i] = 6;
							BETTING_MAX_AMERICAN[i] = 6;
							COMBINATION_MAP.put(new Integer(i),  new int[]{c,c+1,c+2, c-1, c-2, c-3});

						}else{
							// For c = 0 the bottom-left corner covers only 0 to 2, with different
							// European and American values: odds 8 vs 6 and count 4 vs 5.
							BETTING_ODDS_EUROPEAN[i] =  8.0f;
							BETTING_ODDS_AMERICAN[i] =  6.0f;
							BETTING_MAX_EUROPEAN[i] = 4;
							BETTING_MAX_AMERICAN[i] = 5;
							COMBINATION_MAP.put(new Integer(i),  new int[]{c,c+1,c+2});
						}
						i++;
						
						
						
						// Left edge: it joins c with the same row one column left. For c = 0 the
						// map holds only {c}, and the European and American values differ.
						BETTING_SQUARES[i] = new RectF(
								single.left - COMBINATION_MARGIN, single.top + COMBINATION_MARGIN,
								single.left + COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN);
						if(c > 0){
							BETTING_ODDS_EUROPEAN[i] = 17.0f;
							BETTING_ODDS_AMERICAN[i] = 17.0f;
							BETTING_MAX_EUROPEAN[i] = 2;
							BETTING_MAX_AMERICAN[i] = 2;
							COMBINATION_MAP.put(new Integer(i),  new int[]{c,c-3});
						}
						else{
							BETTING_ODDS_EUROPEAN[i] = 17.0f;
							BETTING_ODDS_AMERICAN[i] = 11.0f;
							BETTING_MAX_EUROPEAN[i] = 2;
							BETTING_MAX_AMERICAN[i] = 3;
							COMBINATION_MAP.put(new Integer(i),  new int[]{c});
						}
						i++;
						
					}else{
						
						BETTING_SQUARES[i] = new RectF(
								single.left - COMBINATION_MARGIN, single.top - COMBINATION_MARGIN,
								single.left + COMBINATION_MARGIN, single.top + COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 8.0f;
						BETTING_ODDS_AMERICAN[i] = 8.0f;
						BETTING_MAX_EUROPEAN[i] = 4;
						BETTING_MAX_AMERICAN[i] = 4;
						COMBINATION_MAP.put(new Integer(i),  new int[]{c,c+1, c-3,c-2});
						i++;
		
						BETTING_SQUARES[i] = new RectF(
								single.left + COMBINATION_MARGIN, single.top - COMBINATION_MARGIN,
								single.right - COMBINATION_MARGIN, single.top + COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 17.0f;
						BETTING_ODDS_AMERICAN[i] = 17.0f;
						BETTING_MAX_EUROPEAN[i] = 2;
						BETTING_MAX_AMERICAN[i] = 2;
						COMBINATION_MAP.put(new Integer(i),  new int[]{c,c+1});

						i++;
						
						BETTING_SQUARES[i] = new RectF(
								single.left + COMBINATION_MARGIN, single.top + COMBINATION_MARGIN,
								single.right - COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 35.0f;
						BETTING_ODDS_AMERICAN[i] = 35.0f;
						BETTING_MAX_EUROPEAN[i] = 1;
						BETTING_MAX_AMERICAN[i] = 1;
						COMBINATION_MAP.put(new Integer(i),  new int[]{c});
						i++;
		
						BETTING_SQUARES[i] = new RectF(
								single.left + COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN,
								single.right - COMBINATION_MARGIN, single.bottom + COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 11.0f;
						BETTING_ODDS_AMERICAN[i] = 11.0f;
						BETTING_MAX_EUROPEAN[i] = 3;
						BETTING_MAX_AMERICAN[i] = 3;
						COMBINATION_MAP.put(new Integer(i), new int[]{c,c+1,c+2});
						i++;
		
						BETTING_SQUARES[i] = new RectF(
								single.left - COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN,
								single.left + COMBINATION_MARGIN, single.bottom + COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] =  5.0f;
						BETTING_ODDS_AMERICAN[i] =  5.0f;
						BETTING_MAX_EUROPEAN[i] = 6;
						BETTING_MAX_AMERICAN[i] = 6;
						COMBINATION_MAP.put(new Integer(i),  new int[]{c,c+1,c+2, c-1, c-2, c-3});
						i++;
		
						BETTING_SQUARES[i] = new RectF(
								single.left - COMBINATION_MARGIN, single.top + COMBINATION_MARGIN,
								single.left + COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 17.0f;
						BETTING_ODDS_AMERICAN[i] = 17.0f;
						BETTING_MAX_EUROPEAN[i] = 2;
						BETTING_MAX_AMERICAN[i] = 2;
						COMBINATION_MAP.put(new Integer(i),  new int[]{c,c-3});

						i++;
						
					}
					
					
					break;
				// Middle-row cells make four spots (top-left corner, top edge, centre, left edge).
				// c = 1 takes indices 10 to 13, and the else branch serves c = 34.
				case 1: 
					if(c < 3*11){
						BETTING_SQUARES[i] = new RectF(
								single.left - COMBINATION_MARGIN, single.top - COMBINATION_MARGIN,
								single.left + COMBINATION_MARGIN, single.top + COMBINATION_MARGIN);
						// c = 1 is the first column, so its top-left corner and left edge fall
						// back to the narrower entries, like c = 0.
						if(c > 1){
							BETTING_ODDS_EUROPEAN[i] = 8.0f;
							BETTING_ODDS_AMERICAN[i] = 8.0f;
							BETTING_MAX_EUROPEAN[i] = 4;
							BETTING_MAX_AMERICAN[i] = 4;
							COMBINATION_MAP.put(new Integer(i), new int[]{c,c+1, c-2,c-3});
	
						}else{
							BETTING_ODDS_EUROPEAN[i] =  11.0f;
							BETTING_ODDS_AMERICAN[i] =  11.0f;
							BETTING_MAX_EUROPEAN[i] = 3;
							BETTING_MAX_AMERICAN[i] = 3;
							COMBINATION_MAP.put(new Integer(i), new int[]{c,c+1});
						}
						
						i++;
		
						BETTING_SQUARES[i] = new RectF(
								single.left + COMBINATION_MARGIN, single.top - COMBINATION_MARGIN,
								single.right - COMBINATION_MARGIN, single.top + COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 17.0f;
						BETTING_ODDS_AMERICAN[i] = 17.0f;
						BETTING_MAX_EUROPEAN[i] = 2;
						BETTING_MAX_AMERICAN[i] = 2;
						int[] comb = new int[]{c,c+1};
						COMBINATION_MAP.put(new Integer(i), comb);
						i++;
						
						BETTING_SQUARES[i] = new RectF(
								single.left + COMBINATION_MARGIN, single.top + COMBINATION_MARGIN,
								single.right - COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 35.0f;
						BETTING_ODDS_AMERICAN[i] = 35.0f;
						BETTING_MAX_EUROPEAN[i] = 1;
						BETTING_MAX_AMERICAN[i] = 1;
						COMBINATION_MAP.put(new Integer(i), new int[]{c});
						i++;
		
						BETTING_SQUARES[i] = new RectF(
								single.left - COMBINATION_MARGIN, single.top + COMBINATION_MARGIN,
								single.left + COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN);
						
						if(c > 1){
							BETTING_ODDS_EUROPEAN[i] = 17.0f;
							BETTING_ODDS_AMERICAN[i] = 17.0f;
							BETTING_MAX_EUROPEAN[i] = 2;
							BETTING_MAX_AMERICAN[i] = 2;
							COMBINATION_MAP.put(new Integer(i), new int[]{c,c-3});
						}
						else{
							BETTING_ODDS_EUROPEAN[i] =  17.0f;
							BETTING_ODDS_AMERICAN[i] =  11.0f;
							BETTING_MAX_EUROPEAN[i] = 2;
							BETTING_MAX_AMERICAN[i] = 3;
							COMBINATION_MAP.put(new Integer(i), new int[]{c});

						}
						i++;
					}else{
						BETTING_SQUARES[i] = new RectF(
								single.left - COMBINATION_MARGIN, single.top - COMBINATION_MARGIN,
								single.left + COMBINATION_MARGIN, single.top + COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 8.0f;
						BETTING_ODDS_AMERICAN[i] = 8.0f;
						BETTING_MAX_EUROPEAN[i] = 4;
						BETTING_MAX_AMERICAN[i] = 4;
						COMBINATION_MAP.put(new Integer(i), new int[]{c,c+1, c-2,c-3});
						i++;
		
						BETTING_SQUARES[i] = new RectF(
								single.left + COMBINATION_MARGIN, single.top - COMBINATION_MARGIN,
								single.right - COMBINATION_MARGIN, single.top + COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 17.0f;
						BETTING_ODDS_AMERICAN[i] = 17.0f;
						BETTING_MAX_EUROPEAN[i] = 2;
						BETTING_MAX_AMERICAN[i] = 2;
						COMBINATION_MAP.put(new Integer(i),  new int[]{c,c+1});
						i++;
		
						BETTING_SQUARES[i] = new RectF(
								single.left + COMBINATION_MARGIN, single.top + COMBINATION_MARGIN,
								single.right - COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 35.0f;
						BETTING_ODDS_AMERICAN[i] = 35.0f;
						BETTING_MAX_EUROPEAN[i] = 1;
						BETTING_MAX_AMERICAN[i] = 1;
						COMBINATION_MAP.put(new Integer(i),  new int[]{c});
		
						i++;
		
						BETTING_SQUARES[i] = new RectF(
								single.left - COMBINATION_MARGIN, single.top + COMBINATION_MARGIN,
								single.left + COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 17.0f;
						BETTING_ODDS_AMERICAN[i] = 17.0f;
						BETTING_MAX_EUROPEAN[i] = 2;
						BETTING_MAX_AMERICAN[i] = 2;
						COMBINATION_MAP.put(new Integer(i),  new int[]{c,c-3});
	
						i++;
					}
					break;
				// Top-row cells make only two spots, left edge and centre, because the edges above
				// and below them are built by the rows already handled. c = 2 takes indices 14 and
				// 15.
				case 2: 
					if(c < 3*11){
						BETTING_SQUARES[i] = new RectF(
								single.left - COMBINATION_MARGIN, single.top + COMBINATION_MARGIN,
								single.left + COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN);
						// For c = 2 the left edge maps only {c}. Unlike the lower rows, its odds
						// and counts are the same as every other left edge.
						if(c > 2){
							BETTING_ODDS_EUROPEAN[i] = 17.0f;
							BETTING_ODDS_AMERICAN[i] = 17.0f;
							BETTING_MAX_EUROPEAN[i] = 2;
							BETTING_MAX_AMERICAN[i] = 2;
							COMBINATION_MAP.put(new Integer(i),  new int[]{c,c-3});
						}else{
							BETTING_ODDS_EUROPEAN[i] = 17.0f;
							BETTING_ODDS_AMERICAN[i] = 17.0f;
							BETTING_MAX_EUROPEAN[i] = 2;
							BETTING_MAX_AMERICAN[i] = 2;
							COMBINATION_MAP.put(new Integer(i),  new int[]{c});
						}
						i++;
		
						BETTING_SQUARES[i] = new RectF(
								single.left + COMBINATION_MARGIN, single.top + COMBINATION_MARGIN,
								single.right - COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 35.0f;
						BETTING_ODDS_AMERICAN[i] = 35.0f;
						BETTING_MAX_EUROPEAN[i] = 1;
						BETTING_MAX_AMERICAN[i] = 1;
						COMBINATION_MAP.put(new Integer(i), new int[]{c});
						i++;
					}else{
						BETTING_SQUARES[i] = new RectF(
								single.left - COMBINATION_MARGIN, single.top + COMBINATION_MARGIN,
								single.left + COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 17.0f;
						BETTING_ODDS_AMERICAN[i] = 17.0f;
						BETTING_MAX_EUROPEAN[i] = 2;
						BETTING_MAX_AMERICAN[i] = 2;
						COMBINATION_MAP.put(new Integer(i),  new int[]{c,c-3});
						i++;
		
						BETTING_SQUARES[i] = new RectF(
								single.left + COMBINATION_MARGIN, single.top + COMBINATION_MARGIN,
								single.right - COMBINATION_MARGIN, single.bottom - COMBINATION_MARGIN);
						BETTING_ODDS_EUROPEAN[i] = 35.0f;
						BETTING_ODDS_AMERICAN[i] = 35.0f;
						BETTING_MAX_EUROPEAN[i] = 1;
						BETTING_MAX_AMERICAN[i] = 1;
						COMBINATION_MAP.put(new Integer(i),  new int[]{c});
						i++;
					}
					break;
				
			}
		}
		
		//COLUMNS
		for(int c = 3*12; c < 39; c++){
			// Cells 36 to 38 form the 13th grid column. Each is used whole as a spot with odds 2
			// and maps to its own cell index.
			BETTING_SQUARES[i] = BET_SINGLE_POSITIONS[c];
			BETTING_ODDS_EUROPEAN[i] =  2.0f; 
			BETTING_ODDS_AMERICAN[i] =  2.0f; 
			BETTING_MAX_EUROPEAN[i] =  1; 
			BETTING_MAX_AMERICAN[i] =  1; 
			COMBINATION_MAP.put(new Integer(i), new int[]{c});
			i++;
		}
		
		//DOUZIN
		BET_DOUZIN_POSITIONS_OFFSET = i;
		// Map values here are the dozen index 0 to 2, not cell indices, so the meaning of a
		// COMBINATION_MAP value depends on which offset range its key falls in.
		for(int j = 0; j < BET_DOUZIN_POSITIONS.length;j++){
			BETTING_SQUARES[i] = BET_DOUZIN_POSITIONS[j]; 
			BETTING_ODDS_EUROPEAN[i] =  2.0f; 
			BETTING_ODDS_AMERICAN[i] =  2.0f; 
			BETTING_MAX_EUROPEAN[i] =  1; 
			BETTING_MAX_AMERICAN[i] =  1; 
			COMBINATION_MAP.put(new Integer(i), new int[]{j});

			i++;
		}
			
		//HALF
		BET_HALF_POSITIONS_OFFSET = i;
		// Six spots at odds 1, each mapped to its half index 0 to 5.
		for(int j = 0; j < BET_HALF_POSITIONS.length;j++){
			BETTING_SQUARES[i] = BET_HALF_POSITIONS[j]; 
			BETTING_ODDS_EUROPEAN[i] =  1.0f; 
			BETTING_ODDS_AMERICAN[i] =  1.0f; 
			BETTING_MAX_EUROPEAN[i] =  1; 
			BETTING_MAX_AMERICAN[i] =  1; 
			COMBINATION_MAP.put(new Integer(i), new int[]{j});
			i++;
		}
			
		
	}
	
	/**
	 * Lays out the betting grid, zero areas, dozens, halves and table bounds, then the bet spots,
	 * the wheel and its pocket positions, the bet meter, the history panel and the winning-number
	 * panel. init must have set BET_SQUARE_X and BET_SQUARE_Y first.
	 */
	private static void precompute_TableHistoryBetMeter(){
		 
		BET_SINGLE_POSITIONS = new RectF[39];
		// 13 columns by 3 rows of cells. With w = 0 and h = 0 the cell spans y from 15 + 2 * 6.2 =
		// 27.4 to 33.6 units, and h = 2 starts at y = 15, so higher row values sit higher on
		// screen.
		for(int w = 0; w < 13; w++){
			for(int h=0; h < 3; h++){
				BET_SINGLE_POSITIONS[w * 3 + h] =  	get(new RectF((BET_SQUARE_X + (w*BET_SINGLE_WIDTH_DIMENTION))/HEIGHT_DIMENSION,  
												 		  (BET_SQUARE_Y + ((2-h)*BET_SINGLE_HEIGHT_DIMENTION))/HEIGHT_DIMENSION,                     
												 		  (BET_SQUARE_X + BET_SINGLE_WIDTH_DIMENTION*(w+1))/HEIGHT_DIMENSION,     
												 		  (BET_SQUARE_Y + BET_SINGLE_HEIGHT_DIMENTION*(3-h))/HEIGHT_DIMENSION));
			}
				
		}
		
		
		// Three pentagons to the left of the grid. Path 0 spans the full 18.6-unit grid height,
		// and paths 1 and 2 each span 10.5 units starting at BET_SQUARE_Y and 10.5 units below it.
		BET_ZERO_PATHS = new Path[3];
		BET_ZERO_POSITIONS = new RectF[3];
		
		{
			//[0]
			//Zero I
			BET_ZERO_PATHS[0] = new Path();
			BET_ZERO_PATHS[0].moveTo(get(BET_SQUARE_X/                                   HEIGHT_DIMENSION), get( BET_SQUARE_Y/                                 HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[0].lineTo(get((BET_SQUARE_X-BET_SINGLE_WIDTH_DIMENTION/2.0f) /HEIGHT_DIMENSION), get( BET_SQUARE_Y/                                 HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[0].lineTo(get((BET_SQUARE_X-BET_ZERO_I_WIDTH_DIMENTION)      /HEIGHT_DIMENSION), get((BET_SQUARE_Y+BET_ZERO_I_HEIGHT_DIMENTION/2.0f)/HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[0].lineTo(get((BET_SQUARE_X-BET_SINGLE_WIDTH_DIMENTION/2.0f) /HEIGHT_DIMENSION), get((BET_SQUARE_Y+BET_ZERO_I_HEIGHT_DIMENTION)      /HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[0].lineTo(get(BET_SQUARE_X/                                   HEIGHT_DIMENSION), get((BET_SQUARE_Y+BET_ZERO_I_HEIGHT_DIMENTION)      /HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[0].close();
	
			// One cell wide and three cells tall, starting at the top-row cell of column 0.
			BET_ZERO_POSITIONS[0] =  new RectF(
					BET_SINGLE_POSITIONS[2].left-BET_SINGLE_POSITIONS[2].width(), BET_SINGLE_POSITIONS[2].top, 
					BET_SINGLE_POSITIONS[2].left, BET_SINGLE_POSITIONS[2].bottom + 2*BET_SINGLE_POSITIONS[2].height());
	
			//[1]
			//Zero II
			BET_ZERO_PATHS[1] = new Path();
			BET_ZERO_PATHS[1].moveTo(get(BET_SQUARE_X/                                   HEIGHT_DIMENSION), get( BET_SQUARE_Y/                                  HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[1].lineTo(get((BET_SQUARE_X-BET_SINGLE_WIDTH_DIMENTION*0.7f) /HEIGHT_DIMENSION), get( BET_SQUARE_Y/                                  HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[1].lineTo(get((BET_SQUARE_X-BET_ZERO_I_WIDTH_DIMENTION)     /HEIGHT_DIMENSION), get((BET_SQUARE_Y+BET_ZERO_II_HEIGHT_DIMENTION/2.0f)/HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[1].lineTo(get((BET_SQUARE_X-BET_SINGLE_WIDTH_DIMENTION*0.7f) /HEIGHT_DIMENSION), get((BET_SQUARE_Y+BET_ZERO_II_HEIGHT_DIMENTION)     /HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[1].lineTo(get(BET_SQUARE_X/                                   HEIGHT_DIMENSION), get((BET_SQUARE_Y+BET_ZERO_II_HEIGHT_DIMENTION)     /HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[1].close();
			
			// Rects 1 and 2 are each 0.75 cell wide and 10.5 units tall, aligned to the grid's top
			// and bottom. Over the 18.6-unit height they overlap by 2.4 units, and the 0+00 spot
			// lies along rect 2's top edge.
			BET_ZERO_POSITIONS[1] =  new RectF(
					BET_SINGLE_POSITIONS[2].left-0.75f*BET_SINGLE_POSITIONS[2].width(), BET_SINGLE_POSITIONS[2].top, 
					BET_SINGLE_POSITIONS[2].left, BET_SINGLE_POSITIONS[2].top + get(BET_ZERO_II_HEIGHT_DIMENTION/HEIGHT_DIMENSION));
	
			//[2]
			//Zero III
			BET_ZERO_PATHS[2] = new Path();
			BET_ZERO_PATHS[2].moveTo(get(BET_SQUARE_X/                                   HEIGHT_DIMENSION), get( (BET_SQUARE_Y+BET_ZERO_II_HEIGHT_DIMENTION)/                                  HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[2].lineTo(get((BET_SQUARE_X-BET_SINGLE_WIDTH_DIMENTION*0.7f) /HEIGHT_DIMENSION), get((BET_SQUARE_Y+BET_ZERO_II_HEIGHT_DIMENTION)/                                  HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[2].lineTo(get((BET_SQUARE_X-BET_ZERO_I_WIDTH_DIMENTION)    /HEIGHT_DIMENSION), get((BET_SQUARE_Y+BET_ZERO_II_HEIGHT_DIMENTION*3/2.0f)/HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[2].lineTo(get((BET_SQUARE_X-BET_SINGLE_WIDTH_DIMENTION*0.7f) /HEIGHT_DIMENSION), get((BET_SQUARE_Y+BET_ZERO_II_HEIGHT_DIMENTION*2)     /HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[2].lineTo(get(BET_SQUARE_X/                                   HEIGHT_DIMENSION), get((BET_SQUARE_Y+BET_ZERO_II_HEIGHT_DIMENTION*2)     /HEIGHT_DIMENSION) ); 
			BET_ZERO_PATHS[2].close();
	
			BET_ZERO_POSITIONS[2] =  new RectF(
					BET_SINGLE_POSITIONS[0].left-0.75f*BET_SINGLE_POSITIONS[0].width(), BET_SINGLE_POSITIONS[0].bottom - get(BET_ZERO_II_HEIGHT_DIMENTION/HEIGHT_DIMENSION),	 
					BET_SINGLE_POSITIONS[0].left, BET_SINGLE_POSITIONS[0].bottom);		
		}
		
		// Three rects, each four cells wide, directly under the grid's bottom row.
		BET_DOUZIN_POSITIONS = new RectF[3];
		for(int i=0; i < BET_DOUZIN_POSITIONS.length;i++){
			BET_DOUZIN_POSITIONS[i] = 	get(new RectF(  (BET_SQUARE_X +  i   *BET_DOUZIN_WIDTH_DIMENTION)/HEIGHT_DIMENSION,  
			                                        (BET_SQUARE_Y +  3 * BET_SINGLE_HEIGHT_DIMENTION)/HEIGHT_DIMENSION,                     
			                                        (BET_SQUARE_X +  (i+1) * BET_DOUZIN_WIDTH_DIMENTION)/HEIGHT_DIMENSION,     
			                                        (BET_SQUARE_Y +  3 * BET_SINGLE_HEIGHT_DIMENTION + BET_DOUZIN_HEIGHT_DIMENTION)/HEIGHT_DIMENSION));
		}
		
		// Six rects, each two cells wide and 8.6 units tall, directly under the dozens.
		BET_HALF_POSITIONS = new RectF[6];
		for(int i=0; i < BET_HALF_POSITIONS.length;i++){
			BET_HALF_POSITIONS[i] = 	get(new RectF(  (BET_SQUARE_X +  i   *BET_HALF_WIDTH_DIMENTION)/HEIGHT_DIMENSION,  
			                                        (BET_SQUARE_Y +  3 * BET_SINGLE_HEIGHT_DIMENTION + BET_DOUZIN_HEIGHT_DIMENTION)/HEIGHT_DIMENSION,                     
			                                        (BET_SQUARE_X +  (i+1) * BET_HALF_WIDTH_DIMENTION)/HEIGHT_DIMENSION,     
			                                        (BET_SQUARE_Y +  3 * BET_SINGLE_HEIGHT_DIMENTION + BET_DOUZIN_HEIGHT_DIMENTION + BET_HALF_HEIGHT_DIMENTION)/HEIGHT_DIMENSION));
		}
		
		// Starts two cell widths left of the grid, covering the zero area, and ends at the right
		// of the 13th column and the bottom of the halves.
		BETTING_TABLE_RECT = new RectF(
				BET_SINGLE_POSITIONS[2].left - 2*BET_SINGLE_POSITIONS[2].width(), BET_SINGLE_POSITIONS[2].top    , 
				get((BET_SQUARE_X + BET_SINGLE_WIDTH_DIMENTION*13)/HEIGHT_DIMENSION), BET_HALF_POSITIONS[0].bottom);
		
		// Must follow every bet rect above, since the spot bands are derived from them.
		initBettingCombinations();
		
		// The wheel's top-left corner: the negative x puts it left of the screen's left edge,
		// ROULETTE_WHEEL_POSITION_X design units out, and 0.15 of HEIGHT down.
		ROULETTE_WHEEL_POSITION =  new PointF(get(-ROULETTE_WHEEL_POSITION_X/HEIGHT_DIMENSION), get(0.15f));
		ROULETTE_CENTER_FROM_EDGE = get(24f/64f);
		EUROPEAN_ROULETTE_SLOT_SIZE = get(1/64f);
		AMERICAN_ROULETTE_SLOT_SIZE = get(1/64f);
		
		ROULETTE_WINNING_NUMBER_RECT = new RectF(ROULETTE_WHEEL_POSITION.x, ROULETTE_WHEEL_POSITION.y, ROULETTE_WHEEL_POSITION.x + 2*ROULETTE_CENTER_FROM_EDGE, ROULETTE_WHEEL_POSITION.y + 2*ROULETTE_CENTER_FROM_EDGE);
		ROULETTE_WINNING_NUMBER_RADIUS = get(0.1953125f);
		
		EUROPEAN_ROULETTE_SLOT_POSITIONS = new PointF[37];
		EUROPEAN_ROULETTE_SLOT_ANGLES = new Float[37];
		
		AMERICAN_ROULETTE_SLOT_POSITIONS = new PointF[38];
		AMERICAN_ROULETTE_SLOT_ANGLES = new Float[38];
		
		// 24/64 in from the wheel corner on both axes, which is the centre of the 48/64-wide
		// ROULETTE_WINNING_NUMBER_RECT.
		ROULETTE_CENTER = new PointF(ROULETTE_WHEEL_POSITION.x + ROULETTE_CENTER_FROM_EDGE, ROULETTE_WHEEL_POSITION.y + ROULETTE_CENTER_FROM_EDGE);
		float distFromWheel = get(0.2484375f);

		// Wheel position n sits at a fixed angle step from a 0.88-radian start, on a circle around
		// ROULETTE_CENTER. Subtracting cos and sin measures the angle from the negative x and y
		// directions. The result is stored under the pocket number taken from the sequence.
		for(int n = 0; n < EUROPEAN_ROULETTE_SLOT_POSITIONS.length; n++){
			double angle = n*0.16981581911296179;
			EUROPEAN_ROULETTE_SLOT_POSITIONS[ROULETTE_SEQUENCE_EU[n]] =  
				new PointF(ROULETTE_CENTER.x - (float)(distFromWheel * Math.cos(0.88f+angle)),
						   ROULETTE_CENTER.y - (float)(distFromWheel * Math.sin(0.88f+angle)));
			// European angles are stored negated in degrees, while the American loop below stores
			// them positive.
			EUROPEAN_ROULETTE_SLOT_ANGLES[ROULETTE_SEQUENCE_EU[n]] = (float) -Math.toDegrees(angle);
		}

		// The American pockets sit on a smaller circle, 0.234375 of HEIGHT against 0.2484375 for
		// European, and start at 0.81 radians.
		distFromWheel = get(0.234375f);
		
		for(int n = 0; n < AMERICAN_ROULETTE_SLOT_POSITIONS.length; n++){
			double angle = n*0.16534698176788384;
			AMERICAN_ROULETTE_SLOT_POSITIONS[ROULETTE_SEQUENCE_USA[n]] =  
				new PointF(ROULETTE_CENTER.x - (float)(distFromWheel * Math.cos(0.81f+angle)),
						   ROULETTE_CENTER.y - (float)(distFromWheel * Math.sin(0.81f+angle)));
			AMERICAN_ROULETTE_SLOT_ANGLES[ROULETTE_SEQUENCE_USA[n]] = (float) Math.toDegrees(angle);
		}
		
		// Sits right of the third dozen, inset by 1/64 of HEIGHT, 2.2 cell widths wide and down to
		// the halves' bottom.
		BET_METER_AREA = new RectF(
				BET_DOUZIN_POSITIONS[2].right    + get(1f/64f), 
				BET_DOUZIN_POSITIONS[2].top      + get(1f/64f), 
				BET_DOUZIN_POSITIONS[2].right	 + BET_SINGLE_POSITIONS[0].width() *2.2f,
				BET_HALF_POSITIONS[2].bottom
		);
			
		
		// Runs from just right of the betting table to the bet meter's right edge, over the full
		// three-row grid height.
		HISTORY_PANEL_RECT = new RectF(
				BETTING_TABLE_RECT.right + get(1f/64f), 
						  BET_SINGLE_POSITIONS[2].top  , 
				BET_METER_AREA.right                   , 
				BET_SINGLE_POSITIONS[0].bottom
		);
			
			
		// Points 40% of the panel width in from each side.
		HISTORY_PANEL_RECT_Left_SideSpace = HISTORY_PANEL_RECT.left + HISTORY_PANEL_RECT.width() * 0.4f;
		HISTORY_PANEL_RECT_Right_SideSpace = HISTORY_PANEL_RECT.right - HISTORY_PANEL_RECT.width() * 0.4f;
		
		HISTORY_PANEL_ITEMS_Left = HISTORY_PANEL_RECT.left;
		HISTORY_PANEL_ITEMS_Right = HISTORY_PANEL_RECT.right;
		
		HISTORY_PANEL_ITEMS = new RectF[7];
		HISTORY_PANEL_ITEM_SEPERATORS = new RectF[7];
		// Seven equal rows. Each row is inset by 0.1/64 of HEIGHT per side and gets a 0.2/64-wide
		// separator strip along its right edge.
		float h = (HISTORY_PANEL_RECT.height() / HISTORY_PANEL_ITEMS.length);
		for(int i = 0; i < HISTORY_PANEL_ITEMS.length;i++){
			HISTORY_PANEL_ITEMS[i] = new RectF(HISTORY_PANEL_RECT.left, HISTORY_PANEL_RECT.top + i * h, HISTORY_PANEL_RECT.right, HISTORY_PANEL_RECT.top +(i+1) * h);
			HISTORY_PANEL_ITEMS[i].inset(get(0.1f/64f), get(0.1f/64f));
			HISTORY_PANEL_ITEM_SEPERATORS[i] = new RectF(HISTORY_PANEL_ITEMS[i].right, HISTORY_PANEL_ITEMS[i].top, HISTORY_PANEL_ITEMS[i].right + get(0.2f/64f), HISTORY_PANEL_ITEMS[i].bottom);
		}
		
		
		
		
		// Left edge at minus BETTING_CANVAS_TRANSFORMATION. The panel is 0.7 HEIGHT wide and runs
		// from 0.2 to 0.8 HEIGHT vertically.
		WINNING_NUMBER_PANEL_OUTER_RECT = new RectF(
				0f - BETTING_CANVAS_TRANSFORMATION, 
				HEIGHT * 0.2f, 
				0f - BETTING_CANVAS_TRANSFORMATION + HEIGHT * 0.7f, 
				HEIGHT * 0.8f);
		

		// The inner rect keeps the outer left edge, takes 90% of its width and the band from 21.7%
		// to 78.3% of its height.
		WINNING_NUMBER_PANEL_RECT = new RectF(
				WINNING_NUMBER_PANEL_OUTER_RECT.left,
				WINNING_NUMBER_PANEL_OUTER_RECT.top + 0.217f *  WINNING_NUMBER_PANEL_OUTER_RECT.height(),
				WINNING_NUMBER_PANEL_OUTER_RECT.left + 0.900f * WINNING_NUMBER_PANEL_OUTER_RECT.width(),
				WINNING_NUMBER_PANEL_OUTER_RECT.top  + 0.783f * WINNING_NUMBER_PANEL_OUTER_RECT.height());

		// A square of side 2r, with r at 9% of the inner panel height, centred at 8.6% of the
		// panel width and on its vertical centre.
		float r = WINNING_NUMBER_PANEL_RECT.height() *  0.0900f;
		WINNING_NUMBER_PANEL_BALL_BITMAP_RECT = new RectF(WINNING_NUMBER_PANEL_RECT.left + WINNING_NUMBER_PANEL_RECT.width()*0.086f - r, WINNING_NUMBER_PANEL_RECT.centerY() - r ,
				                                          WINNING_NUMBER_PANEL_RECT.left + WINNING_NUMBER_PANEL_RECT.width()*0.086f + r, WINNING_NUMBER_PANEL_RECT.centerY() + r);

	}
	
	/**
	 * Builds a strip in the top-right corner that is 0.19 HEIGHT tall and 2.45 times that wide.
	 * The sit-out, buy and chat squares are placed right to left, each margin apart. At HEIGHT
	 * 1080 the strip is 205.2 px tall and 502.7 px wide, and each square is 106.7 px.
	 */
	private static void precompute_Controls_Up() {

			float w = 0.19f * HEIGHT;
			float w3 = 2.45f * w;
			float bigSeperator = get(3.5f/64f);
			float smallStartY = get(1.1f/64f); 
			
			// precompute_Seats later uses this rect's left edge as the limit for seat layout.
			CONTROLS_BACKGROUND_UP = new RectF(WIDTH - w3,0,WIDTH,w);
			float sitOutSize = w * 0.52f;
			float margin = get(1.9f/64f);
			
			// The rightmost square is 0.52 of the strip height and sits 3.5/64 of HEIGHT in from
			// the strip's right and 1.1/64 down.
			SIT_OUT_BUTTON_RECT = new RectF(
					CONTROLS_BACKGROUND_UP.right - sitOutSize - bigSeperator,
					smallStartY,
					CONTROLS_BACKGROUND_UP.right - bigSeperator, 
					smallStartY + sitOutSize);

			BUY_BUTTON_SIZE = get(BUY_BUTTON_SIZE_REL);
			BUY_BUTTON_RECT = new RectF(
					SIT_OUT_BUTTON_RECT.left - margin - SIT_OUT_BUTTON_RECT.width(),
					SIT_OUT_BUTTON_RECT.top,
					SIT_OUT_BUTTON_RECT.left - margin, 
					SIT_OUT_BUTTON_RECT.bottom);
			BUY_BUTTON_RADIUS_SIZE = get(0.016666668f); //16.6666 / 1000
			UPPER_ITEMS_NORMAL_SHADOW_SIZE = get(UPPER_ITEMS_NORMAL_SHADOW_SIZE_REL);
			UPPER_ITEMS_PRESSED_SHADOW_SIZE = get(UPPER_ITEMS_PRESSED_SHADOW_SIZE_REL);

			BUY_BUTTON_RECT = new RectF(
					SIT_OUT_BUTTON_RECT.left - margin - SIT_OUT_BUTTON_RECT.width(),
					SIT_OUT_BUTTON_RECT.top,
					SIT_OUT_BUTTON_RECT.left - margin, 
					SIT_OUT_BUTTON_RECT.bottom);
			
			// Same size and row as the buy button, placed one margin to its left.
			CHAT_BUTTON_RECT = new RectF(
			BUY_BUTTON_RECT.left - margin - BUY_BUTTON_RECT.width(),
			BUY_BUTTON_RECT.top,
			BUY_BUTTON_RECT.left - margin, 
			BUY_BUTTON_RECT.bottom);
	
	}
	

	/**
	 * Builds the lower controls bar and its buttons, chips, timer, the two tabs above it and the
	 * no-more-bets area. It reads BET_HALF_POSITIONS, so it runs after the table step.
	 */
	private static void precompute_Controls_Down(){
		// The bar is 0.16 HEIGHT tall and 8.74 times that wide, centred horizontally: at HEIGHT
		// 1080 that is 172.8 by about 1510 px. Buttons are inset 15.6% of the bar height top and
		// bottom.
		float h = HEIGHT*0.16f; 
		float distFromEdge = h * 0.156f;
		float buttonTop = HEIGHT - h + distFromEdge;
		float buttonBottom = HEIGHT - distFromEdge; 
		
		CONTROLS_BACKGROUND_DOWN = new RectF(WIDTH/2f - 8.74f*h/2f,HEIGHT-h,WIDTH/2f + 8.74f*h/2f, HEIGHT);
		float buttonW = h*0.800f;
		float margin  = CONTROLS_BACKGROUND_DOWN.width() * 0.038f;  
		// Spin is flush right, inset by 3.8% of the bar width. Replay is the same size, 0.3 of
		// that margin to its left.
		BUTTON_SPIN_POSITION = new RectF(CONTROLS_BACKGROUND_DOWN.right - buttonW - margin, buttonTop, CONTROLS_BACKGROUND_DOWN.right - margin, buttonBottom);
		BUTTON_REPLAY_POSITION = new RectF(BUTTON_SPIN_POSITION.left - BUTTON_SPIN_POSITION.width() - margin * 0.3f, buttonTop, BUTTON_SPIN_POSITION.left - margin * 0.3f, buttonBottom);
		BUTTON_CHIPSOFF_POSITION = new RectF();
		BUTTON_CHIPSOFF_POSITION.right = BET_HALF_POSITIONS[0].left - get(1.2f/64f);
		// 0.62 of the replay height wide and 1.93 times its own width tall. It is centred
		// vertically on the first half spot, 1.2/64 of HEIGHT to its left.
		BUTTON_CHIPSOFF_POSITION.left = BUTTON_CHIPSOFF_POSITION.right - BUTTON_REPLAY_POSITION.height()*0.62f;
		BUTTON_CHIPSOFF_POSITION.top = BET_HALF_POSITIONS[0].centerY() - BUTTON_CHIPSOFF_POSITION.width()*1.93f/2f;
		BUTTON_CHIPSOFF_POSITION.bottom = BET_HALF_POSITIONS[0].centerY() + BUTTON_CHIPSOFF_POSITION.width()*1.93f/2f;
		
		
		float chip_control_bottom = HEIGHT - h*0.078f;
		float chip_margin  = CONTROLS_BACKGROUND_DOWN.width() * 0.0188f;  
        

		// Slot 0 starts at 36% of the bar width and is 0.95 times as wide as it is tall. Each next
		// slot follows at a gap of 1.88% of the bar width.
		CHIP_CONTROL_SIZE_REL = 15/128f;
		CONTROL_CHIPS_POSITIONS = new RectF[4];
		CONTROL_CHIPS_POSITIONS[0] = new RectF();
		CONTROL_CHIPS_POSITIONS[0].top = buttonTop;
		CONTROL_CHIPS_POSITIONS[0].bottom = chip_control_bottom;
		CONTROL_CHIPS_POSITIONS[0].left = CONTROLS_BACKGROUND_DOWN.left + 0.360f*CONTROLS_BACKGROUND_DOWN.width();
		CONTROL_CHIPS_POSITIONS[0].right = CONTROL_CHIPS_POSITIONS[0].left + (CONTROL_CHIPS_POSITIONS[0].bottom-CONTROL_CHIPS_POSITIONS[0].top)*0.950f;
		for(int i = 1; i <= 3; i++){
			CONTROL_CHIPS_POSITIONS[i] = new RectF(
					CONTROL_CHIPS_POSITIONS[ i-1 ].right + chip_margin,
					buttonTop, 
					CONTROL_CHIPS_POSITIONS[ i-1 ].right + chip_margin + CONTROL_CHIPS_POSITIONS[0].width(),
					chip_control_bottom); 
		}
		
		
		// A square as tall as the buttons, 4.4% of the bar width in from the bar's left.
		TIME_LEFT_RECT = new RectF(
				CONTROLS_BACKGROUND_DOWN.left + CONTROLS_BACKGROUND_DOWN.width() * 0.044f,
				buttonTop,
				CONTROLS_BACKGROUND_DOWN.left +  CONTROLS_BACKGROUND_DOWN.width() * 0.044f + (buttonBottom - buttonTop),
				buttonBottom);
		
		// Undo starts at 14% of the bar width, and clear follows 1.2/64 of HEIGHT to its right.
		// Both are the spin button's width.
		BUTTON_UNDO_POSITION = new RectF(CONTROLS_BACKGROUND_DOWN.left + CONTROLS_BACKGROUND_DOWN.width() * 0.14f, buttonTop, CONTROLS_BACKGROUND_DOWN.left + CONTROLS_BACKGROUND_DOWN.width() * 0.14f + buttonW, buttonBottom);
		float m = get(1.2f/64f);
		BUTTON_CLEAR_POSITION = new RectF(BUTTON_UNDO_POSITION.right + m, buttonTop,BUTTON_UNDO_POSITION.right + m + buttonW, buttonBottom);

		
		
		// buttons placed just above the lower controls background
		float w = HEIGHT*0.058f*8.07f;
		// Two tabs, each w wide and 0.058 HEIGHT tall, sit on the bar's top edge, one on each side
		// of the centre with a 2r gap between them.
		float r = 0.08f * w;
		BUTTON_STRATEGIES_POSITION = new RectF(
				CONTROLS_BACKGROUND_DOWN.centerX() - w - r, 
				CONTROLS_BACKGROUND_DOWN.top - HEIGHT*0.058f,
				CONTROLS_BACKGROUND_DOWN.centerX() - r ,
				CONTROLS_BACKGROUND_DOWN.top);
		BUTTON_FRENCHBETS_POSITION = new RectF(
				CONTROLS_BACKGROUND_DOWN.centerX() + r, 
				CONTROLS_BACKGROUND_DOWN.top - HEIGHT*0.058f,
				CONTROLS_BACKGROUND_DOWN.centerX() + w + r,
				CONTROLS_BACKGROUND_DOWN.top);
		NO_MORE_BETS_RECT = new RectF();
		NO_MORE_BETS_RECT.top = HEIGHT*0.00f + HEIGHT*0.25f;
		NO_MORE_BETS_RECT.bottom = NO_MORE_BETS_RECT.top + HEIGHT*0.46f;
		// Flush right, from 0.25 HEIGHT down and 0.46 HEIGHT tall, with a width 2.905 times that
		// height.
		NO_MORE_BETS_RECT.left = WIDTH - (NO_MORE_BETS_RECT.bottom - NO_MORE_BETS_RECT.top)*2.905f;
		NO_MORE_BETS_RECT.right = WIDTH; 
		
        
	}
	

	/**
	 * Needs CONTROLS_BACKGROUND_UP, so precompute_Controls_Up must run first. Seats are spread
	 * left to right in the space left of the upper controls, and all per-seat rects follow from
	 * SEAT_POSITIONS. Gift, speech and rounded-text geometry is rebuilt here too.
	 */
	public static void precompute_Seats( int seats){

		SEAT_WIDTH = get(SEAT_WIDTH_REL);
		SEAT_HEIGHT = get(SEAT_HEIGHT_REL);
		SEAT_CORNER_RADIUS = get(SEAT_CORNER_RADIUS_REL);
		SEAT_SEGMENTS_HEIGHT = get(SEAT_SEGMENTS_HEIGHT_REL);
		SEAT_AVATAR_HEIGHT = get(SEAT_AVATAR_HEIGHT_REL);
		
		SEAT_AVATAR_BEZEL = get(1f/128f);
		SEAT_WINNER_RECT_THICKNESS = get(SEAT_WINNER_RECT_THICKNESS_REL);
		SEAT_NUMBER = seats;
		SEAT_POSITIONS = new PointF[SEAT_NUMBER];

		// Free width is 1.02 times the controls' left edge minus one 0.1796875-HEIGHT step per
		// seat, split into SEAT_NUMBER + 1 gaps. At 1920x1080 with six seats: 1417.3 * 1.02 - 6 *
		// 194.06 ≈ 281.2, so each gap is about 40.2 px.
		float freeSpaceForMargins = CONTROLS_BACKGROUND_UP.left*1.02F - SEAT_NUMBER * get(0.1796875f);
		float w =  freeSpaceForMargins / (SEAT_NUMBER + 1);
		
		for(int i = 0; i < SEAT_NUMBER; i++){
			// Every seat's top is 0.0078125 of HEIGHT, 8.4 px at HEIGHT 1080. x is then
			// overwritten with the gap-plus-step position: 40.2, 274.4, ... px in the example
			// above.
			SEAT_POSITIONS[i] = get(new PointF(0, 0.0078125f));
			SEAT_POSITIONS[i].x =  (i+1)*w + i*get(0.1796875f);
		}
		
		SEAT_CENTER = new PointF[SEAT_NUMBER];
		SEAT_RECT = new RectF[SEAT_NUMBER];
		SEAT_PATH = new Path[SEAT_NUMBER];
		SEAT_WINNER_RECT = new RectF[SEAT_NUMBER];
		
		SEAT_UP_TEXT_RECT = new RectF[SEAT_NUMBER];
		
		SEAT_UP_ROUND_RECT = new RectF[SEAT_NUMBER];
		SEAT_AVATAR_RECT = new RectF[SEAT_NUMBER];
		SEAT_RANKING_RECT = new RectF[SEAT_NUMBER];
		SEAT_DOWN_TEXT_RECT = new RectF[SEAT_NUMBER];
		SEAT_DOWN_ROUND_RECT = new RectF[SEAT_NUMBER];
		SEAT_WINNER_GRADIENT = new LinearGradient[SEAT_NUMBER];
		SEAT_UP_LEFT_CLOZED_CLIP_RECT  = new RectF[SEAT_NUMBER];
		SEAT_UP_RIGHT_CLOZED_CLIP_RECT = new RectF[SEAT_NUMBER];
		SEAT_DOWN_LEFT_CLOZED_CLIP_RECT  = new RectF[SEAT_NUMBER];
		SEAT_DOWN_RIGHT_CLOZED_CLIP_RECT = new RectF[SEAT_NUMBER];
		SEAT_SPARKLE_START_POSITION = new PointF[SEAT_NUMBER];
		SEAT_SPARKLE_END_POSITION = new PointF[SEAT_NUMBER];
		SEAT_SPARKLE_SIZE = get(SEAT_SPARKLE_SIZE_REL);
		
		
		SEAT_EMPTY_TEXT_RECT = new RectF[SEAT_NUMBER];
		SEAT_EMPTY_ARROW = new Path[SEAT_NUMBER];
		SEAT_CHIP_POSITION = new PointF[SEAT_NUMBER];
		SEAT_CHIP_BALANCE_RECT = new RectF[SEAT_NUMBER];
		
		
		
		for(int i = 0; i < SEAT_NUMBER; i++){
			// Each seat stacks a top segment (2 units), the avatar (10 units) and a bottom segment
			// (2 units), which fills the 14-unit SEAT_HEIGHT.
			SEAT_CENTER[i] = new PointF( SEAT_POSITIONS[i].x + SEAT_WIDTH/2, SEAT_POSITIONS[i].y  + SEAT_HEIGHT/2);

			SEAT_RECT[i] = new RectF(SEAT_POSITIONS[i].x, SEAT_POSITIONS[i].y, SEAT_POSITIONS[i].x + SEAT_WIDTH, SEAT_POSITIONS[i].y + SEAT_HEIGHT);
			
			SEAT_PATH[i] = new Path();
			SEAT_PATH[i].addRoundRect(SEAT_RECT[i], SEAT_CORNER_RADIUS, SEAT_CORNER_RADIUS, Path.Direction.CCW);
			
			// Grows the seat rect by one thickness on every side, 1/64 of HEIGHT.
			SEAT_WINNER_RECT[i] = new RectF(
					SEAT_RECT[i].left - SEAT_WINNER_RECT_THICKNESS,
					SEAT_RECT[i].top - SEAT_WINNER_RECT_THICKNESS,
					SEAT_RECT[i].right + SEAT_WINNER_RECT_THICKNESS,
					SEAT_RECT[i].bottom + SEAT_WINNER_RECT_THICKNESS);
			

			
			// Text area in the top segment, inset by the bezel on both sides and by a quarter
			// corner radius from the top.
			SEAT_UP_TEXT_RECT[i]= new RectF(
					SEAT_POSITIONS[i].x + SEAT_AVATAR_BEZEL, 
					SEAT_POSITIONS[i].y + SEAT_CORNER_RADIUS/4, 
					SEAT_POSITIONS[i].x + SEAT_WIDTH - SEAT_AVATAR_BEZEL,
					SEAT_POSITIONS[i].y + SEAT_SEGMENTS_HEIGHT);
			
			SEAT_UP_ROUND_RECT[i] = new RectF(
					SEAT_POSITIONS[i].x,
					SEAT_POSITIONS[i].y,
					SEAT_POSITIONS[i].x + SEAT_WIDTH,
					SEAT_POSITIONS[i].y + 2*SEAT_SEGMENTS_HEIGHT
					);
			
			SEAT_UP_LEFT_CLOZED_CLIP_RECT[i] = new RectF(
					SEAT_POSITIONS[i].x,
					SEAT_POSITIONS[i].y,
					SEAT_POSITIONS[i].x,
					SEAT_POSITIONS[i].y + SEAT_SEGMENTS_HEIGHT);
			SEAT_UP_RIGHT_CLOZED_CLIP_RECT[i] = new RectF(
					SEAT_POSITIONS[i].x + SEAT_WIDTH,
					SEAT_POSITIONS[i].y,
					SEAT_POSITIONS[i].x + SEAT_WIDTH,
					SEAT_POSITIONS[i].y + SEAT_SEGMENTS_HEIGHT);


			// Full seat width, from the end of the top segment down one avatar height.
			SEAT_AVATAR_RECT[i] = new RectF(
					SEAT_POSITIONS[i].x,
					SEAT_POSITIONS[i].y + SEAT_SEGMENTS_HEIGHT,
					SEAT_POSITIONS[i].x + SEAT_WIDTH,
					SEAT_POSITIONS[i].y + SEAT_SEGMENTS_HEIGHT + SEAT_AVATAR_HEIGHT );
			
			

			// Starts one segment height right of the bezel, which leaves room for
			// SEAT_CHIP_BALANCE_RECT at the bottom-left.
			SEAT_DOWN_TEXT_RECT[i]= new RectF(
					SEAT_POSITIONS[i].x + SEAT_AVATAR_BEZEL + SEAT_SEGMENTS_HEIGHT, 
					SEAT_AVATAR_RECT[i].bottom, 
					SEAT_POSITIONS[i].x + SEAT_WIDTH - SEAT_AVATAR_BEZEL,
					SEAT_AVATAR_RECT[i].bottom + SEAT_SEGMENTS_HEIGHT);
			
			// Begins one segment above the avatar's bottom, so it overlaps the avatar and ends
			// with the bottom text rect.
			SEAT_DOWN_ROUND_RECT[i] = new RectF(
					SEAT_POSITIONS[i].x,
					SEAT_AVATAR_RECT[i].bottom - SEAT_SEGMENTS_HEIGHT,
					SEAT_POSITIONS[i].x + SEAT_WIDTH,
					SEAT_DOWN_TEXT_RECT[i].bottom
					);
			
			SEAT_DOWN_LEFT_CLOZED_CLIP_RECT[i] = new RectF(
					SEAT_POSITIONS[i].x,
					SEAT_AVATAR_RECT[i].bottom,
					SEAT_POSITIONS[i].x,
					SEAT_AVATAR_RECT[i].bottom + SEAT_SEGMENTS_HEIGHT);
			SEAT_DOWN_RIGHT_CLOZED_CLIP_RECT[i] = new RectF(
					SEAT_POSITIONS[i].x + SEAT_WIDTH,
					SEAT_AVATAR_RECT[i].bottom,
					SEAT_POSITIONS[i].x + SEAT_WIDTH,
					SEAT_AVATAR_RECT[i].bottom + SEAT_SEGMENTS_HEIGHT);
			
			
			// Horizontal ramp along the seat's vertical middle: transparent at both edges, opaque
			// at the centre, and clamped outside the seat.
			SEAT_WINNER_GRADIENT[i] = new LinearGradient(
					SEAT_POSITIONS[i].x,	SEAT_POSITIONS[i].y + SEAT_HEIGHT/2, 
					SEAT_POSITIONS[i].x + SEAT_WIDTH,	SEAT_POSITIONS[i].y + SEAT_HEIGHT/2,
					new int[]{Color.TRANSPARENT, 0xffffb400, Color.TRANSPARENT}, new float[]{0,0.5f,1}, 
					Shader.TileMode.CLAMP);
			
			// The sparkle moves along the bottom text band from its left to its right end. Half
			// the sparkle size is subtracted so these are top-left corners that centre the sparkle
			// on those points.
			SEAT_SPARKLE_START_POSITION[i] = new PointF(SEAT_DOWN_TEXT_RECT[i].left - SEAT_SPARKLE_SIZE / 2, (SEAT_DOWN_TEXT_RECT[i].top + SEAT_DOWN_TEXT_RECT[i].bottom)/2 -SEAT_SPARKLE_SIZE/2);
			SEAT_SPARKLE_END_POSITION[i] = new PointF(SEAT_DOWN_TEXT_RECT[i].right - SEAT_SPARKLE_SIZE / 2, (SEAT_DOWN_TEXT_RECT[i].top + SEAT_DOWN_TEXT_RECT[i].bottom)/2 -SEAT_SPARKLE_SIZE/2);

			// Band from 4/128 to 14/128 of HEIGHT below the seat top, across the full seat width.
			SEAT_EMPTY_TEXT_RECT[i] = new RectF(SEAT_RECT[i].left, SEAT_RECT[i].top+get(4f/128f), SEAT_RECT[i].right, SEAT_RECT[i].top+ get(14f/128f));

			SEAT_EMPTY_ARROW[i] = new Path();
			// The downward triangle's y offsets are fractions of SEAT_WIDTH, not SEAT_HEIGHT: 0.57
			// and 0.91 of the width below the seat top.
			SEAT_EMPTY_ARROW[i].moveTo(SEAT_RECT[i].left + 0.2f* SEAT_WIDTH, SEAT_RECT[i].top + 0.57f* SEAT_WIDTH); 
			SEAT_EMPTY_ARROW[i].lineTo(SEAT_RECT[i].left + 0.8f* SEAT_WIDTH, SEAT_RECT[i].top + 0.57f* SEAT_WIDTH); 
			SEAT_EMPTY_ARROW[i].lineTo(SEAT_RECT[i].left + 0.5f* SEAT_WIDTH, SEAT_RECT[i].top + 0.91f* SEAT_WIDTH);
			SEAT_EMPTY_ARROW[i].close();
			
			// Top-left corner of a bet chip (4/64 of HEIGHT) centred on the seat centre.
			SEAT_CHIP_POSITION[i] = new PointF(
					SEAT_CENTER[i].x - get(CHIP_BET_SIZE_REL)/2f, 
					SEAT_CENTER[i].y - get(CHIP_BET_SIZE_REL)/2f); 
			// A square one segment high at the bottom-left, inside the bezel, just below the
			// avatar.
			SEAT_CHIP_BALANCE_RECT[i] = new RectF( 
					SEAT_POSITIONS[i].x + SEAT_AVATAR_BEZEL, 
					SEAT_AVATAR_RECT[i].bottom, 
					SEAT_POSITIONS[i].x + SEAT_AVATAR_BEZEL + SEAT_SEGMENTS_HEIGHT,
					SEAT_AVATAR_RECT[i].bottom + SEAT_SEGMENTS_HEIGHT);
					
		}
			
		
		// Centres a 20-unit-wide band. At 16:9 the left edge is (113.78 - 20) / 2 / 64 ≈ 0.733 of
		// HEIGHT.
		ROUNDED_TEXT_LEFT_REL = ((WIDTH_DIMENSION - ROUNDED_TEXT_WIDTH_DIMENSION)/2)/HEIGHT_DIMENSION;
		ROUNDED_TEXT_RECT = get(new RectF(
				ROUNDED_TEXT_LEFT_REL,  
				ROUNDED_TEXT_TOP_REL, 
				ROUNDED_TEXT_LEFT_REL + ROUNDED_TEXT_WIDTH_DIMENSION/HEIGHT_DIMENSION, 
				ROUNDED_TEXT_TOP_REL + ROUNDED_TEXT_HEIGHT_DIMENSION/HEIGHT_DIMENSION
			));
		// Half the band height, so rounded corners of this radius give fully round ends.
		ROUNDED_TEXT_RADIUS = (ROUNDED_TEXT_RECT.bottom - ROUNDED_TEXT_RECT.top)/2f;
		
		//GIFT
		GIFT_SIZE = get(GIFT_SIZE_REL);
		// Seat x and y are turned back into fractions with unget and offset by 7.5/64 right and
		// 2.2/64 down, then scaled back to pixels.
		GIFT_POSITIONS = new PointF[SEAT_NUMBER];		
		for(int i = 0; i < SEAT_POSITIONS.length;i++){
			GIFT_POSITIONS[i] = get(new PointF(unget(SEAT_POSITIONS[i].x) + 7.5f/64f, unget(SEAT_POSITIONS[i].y) + 2.2f/64f));  
		}
		
		GIFT_CENTERS = new PointF[SEAT_NUMBER]; 
		for(int i = 0; i < GIFT_CENTERS.length; i++){
			GIFT_CENTERS[i] = new PointF(GIFT_POSITIONS[i].x + GIFT_SIZE/2f, GIFT_POSITIONS[i].y + GIFT_SIZE/2f);
		}

		GIFT_RECTANGLE = new RectF[SEAT_NUMBER]; 
		for(int i = 0; i < GIFT_RECTANGLE.length; i++){
			GIFT_RECTANGLE[i] = new RectF(GIFT_POSITIONS[i].x, GIFT_POSITIONS[i].y, GIFT_POSITIONS[i].x + GIFT_SIZE, GIFT_POSITIONS[i].y + GIFT_SIZE);
		}

		// GIFT_BUTTON_SIZE_REL is 5/64, so this is 5/64 of HEIGHT. The button rects below use
		// get(5f/64f) for their size.
		GIFT_BUTTON_SIZE = get(GIFT_BUTTON_SIZE_REL);
		GIFT_BUTTON_POSITION = new PointF[SEAT_NUMBER];		
		for(int i = 0; i < SEAT_POSITIONS.length;i++){
			// Placed 2.5/64 of HEIGHT left of the seat's left edge and 4.5/64 below its top.
			GIFT_BUTTON_POSITION[i] = get(new PointF(unget(SEAT_POSITIONS[i].x) - 2.5f/64f, unget(SEAT_POSITIONS[i].y) + 4.5f/64f));
		}
		
		GIFT_BUTTON_RECT = new RectF[SEAT_NUMBER];
		for(int i = 0; i < GIFT_BUTTON_RECT.length; i++){
			GIFT_BUTTON_RECT[i] = new RectF(GIFT_BUTTON_POSITION[i].x, GIFT_BUTTON_POSITION[i].y, GIFT_BUTTON_POSITION[i].x + get(5f/64f), GIFT_BUTTON_POSITION[i].y + get(5f/64f));
		}
		
		// Offsets are in 1280ths of HEIGHT added to the seat position as fractions. The whole
		// array becomes pixels only at the in-place conversion after the loop, so every row must
		// be filled before that call.
		SPEAK_TRIANGLE = new float[SEAT_NUMBER][6];
		for(int i = 0; i < SEAT_POSITIONS.length;i++){
			setXY(SPEAK_TRIANGLE[i], 0, unget(SEAT_POSITIONS[i].x)+65/1280f, unget(SEAT_POSITIONS[i].y)+300/1280f);
			setXY(SPEAK_TRIANGLE[i], 1, unget(SEAT_POSITIONS[i].x)+75/1280f, unget(SEAT_POSITIONS[i].y)+320/1280f);
			setXY(SPEAK_TRIANGLE[i], 2, unget(SEAT_POSITIONS[i].x)+55/1280f, unget(SEAT_POSITIONS[i].y)+320/1280f);
		}
		inplaceConversionFromRelativeToAbsolute(SPEAK_TRIANGLE);

		// Both variants span 320/1280 to 380/1280 of HEIGHT below the seat top and start at the
		// seat's left. The width is 60 or 120 of those units depending on which half of WIDTH the
		// seat starts in.
		SPEAK_CLOSED_RECT = new RectF[SEAT_NUMBER];
		for(int i = 0; i < SEAT_POSITIONS.length;i++){
			if(SEAT_POSITIONS[i].x <= WIDTH/2)		// seats on the left half get a narrower rect
				SPEAK_CLOSED_RECT[i] = get(new RectF( unget(SEAT_POSITIONS[i].x), unget(SEAT_POSITIONS[i].y)+320/1280f, unget(SEAT_POSITIONS[i].x)+60/1280f, unget(SEAT_POSITIONS[i].y)+380/1280f));
			else
				SPEAK_CLOSED_RECT[i] = get(new RectF( unget(SEAT_POSITIONS[i].x), unget(SEAT_POSITIONS[i].y)+320/1280f, unget(SEAT_POSITIONS[i].x)+120/1280f, unget(SEAT_POSITIONS[i].y)+380/1280f));
		}
		SPEAK_CORNER_RADIUS = get(SPEAK_CORNER_RADIUS_REL);
		
	}
	
	/**
	 * Takes the size in either orientation: the long side becomes WIDTH and the short side HEIGHT.
	 * For example, (1080, 1920) gives WIDTH 1920 and HEIGHT 1080.
	 */
	public static void precompute(int w, int h){
		WIDTH = Math.max(w, h);
		HEIGHT = Math.min(w, h);
		// When the helper reports a navigation bar, its height is added to the long side before
		// RATIO is taken.
		if(ImmersiveUtilities.hasNavigationBar(CommonApplication.getInstance().getDisplay()))
			WIDTH += ImmersiveUtilities.getNavigationBarHeight(CommonApplication.getInstance().getResources());
		
		RATIO = (float)WIDTH / (float)HEIGHT;
		
		// This entry point always lays out six seats; other seat counts need a direct call to init
		// or precompute_Seats.
		init(6);
	}

	
	/**
	 * Keys are BETTING_SQUARES indices, and values list what each spot covers. For the zero, dozen
	 * and half ranges the values are indices local to those groups; for the other spots they are
	 * cell indices into BET_SINGLE_POSITIONS. initBettingCombinations replaces the map on each
	 * call.
	 */
	public static HashMap<Integer, int[]> COMBINATION_MAP;

}
