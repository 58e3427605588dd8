/*
 * Shows the roulette tables from RouletteApplication.tablesResponse for one game type (European by
 * default) and lets the player join one. onCreate binds views, groups all tables by type and calls
 * populateTables. populateTables sets visibleTables, groups them by (smallBet, bigBet) and builds
 * the sorted betKeys that the buy-in seek bar indexes. A join comes from a list tap, from Play Now
 * after a seek bar choice, or from quickSit. Each path sets selectedTable and autoSit, hides the
 * dialog and passes type, id, server id and autoSit to every registered listener.
 */
package com.brisaro.roulette.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.GeneralBigDialog;
import com.brisaro.common.dialogs.dialogseffects.Effectstype;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.adapters.TablesAdapter;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.interfaces.ExploreTablesDialogListener;
import com.brisaro.roulette.responses.TableResponse_2;
import com.brisaro.roulette.responses.TablesResponse_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import unnamed.AppLog;
import com.brisaro.common.util.FormatMoney;

public class ExploreTablesDialog extends GeneralBigDialog {
	
	/**
	 * Built once in onCreate; populateTables reads a single type's list from it.
	 */
	public HashMap<GameRouletteType, List<TableResponse_2>> tablesByType;
	/**
	 * Maps each (smallBet, bigBet) pair to the visible tables with exactly those bets;
	 * android.util.Pair compares by its two values, so equal bets share one entry. Cleared and
	 * refilled on every populateTables.
	 */
	public HashMap<Pair<Long, Long>, List<TableResponse_2>> tablesByBetPair;

	/**
	 * The list the adapter shows; sortTables reorders it in place.
	 */
	public List<TableResponse_2> visibleTables;
	public TablesAdapter tablesAdapter;
	
	public MyTextView tableHeader, playersHeader, minBetHeader, minMaxValueText;
	public FrameLayout buyInContainer;
	public CheckBox autoSitBox;
	public RelativeLayout mainContainer;
	public ListView tablesList;
	public SeekBar buyInSeekBar;
	public MyButton playNowButton;
	public View notEnoughChipsView;
	
	/**
	 * Last order applied; the toggle methods read it to flip between ascending and descending.
	 */
	public SortBy sortOrder;
	/**
	 * Read by notifyListenersJoin, so it must be set before any join is notified.
	 */
	public TableResponse_2 selectedTable;
	public boolean autoSit;
	
	public Comparator<TableResponse_2> tableAscComparator = new Comparator<TableResponse_2>() {
        @Override
        public int compare(TableResponse_2 t1, TableResponse_2 t2) {
                return Long.valueOf(t1.id).compareTo(Long.valueOf(t2.id));
        }
	};
	
	public Comparator<TableResponse_2> tableDescComparator = new Comparator<TableResponse_2>() {
        @Override
        public int compare(TableResponse_2 t1, TableResponse_2 t2) {
                return Long.valueOf(t2.id).compareTo(Long.valueOf(t1.id));
        }
	};
	
	/**
	 * Both players comparators order by free seats (seats - seatsPlaying), not by seated players.
	 * For example, 6 seats with 2 playing gives 4, so ascending puts the fullest tables first.
	 */
	public Comparator<TableResponse_2> playersAscComparator = new Comparator<TableResponse_2>() {
        @Override
        public int compare(TableResponse_2 t1, TableResponse_2 t2) {
                return Long.valueOf(t1.seats - t1.seatsPlaying).compareTo(Long.valueOf(t2.seats - t2.seatsPlaying));
        }
	};
	
	public Comparator<TableResponse_2> playersDescComparator = new Comparator<TableResponse_2>() {
        @Override
        public int compare(TableResponse_2 t1, TableResponse_2 t2) {
                return Long.valueOf(t2.seats - t2.seatsPlaying).compareTo(Long.valueOf(t1.seats - t1.seatsPlaying));
        }
	};
	
	/**
	 * Only smallBet is compared; Collections.sort is stable, so tables with equal small bets keep
	 * their previous relative order.
	 */
	public Comparator<TableResponse_2> buyInAscComparator = new Comparator<TableResponse_2>() {
        @Override
        public int compare(TableResponse_2 t1, TableResponse_2 t2) {
                return Long.valueOf(t1.smallBet).compareTo(t2.smallBet);
        }
	};
	
	public Comparator<TableResponse_2> buyInDescComparator = new Comparator<TableResponse_2>() {
        @Override
        public int compare(TableResponse_2 t1, TableResponse_2 t2) {
                return Long.valueOf(t2.smallBet).compareTo(t1.smallBet);
        }
	};
	
	public enum SortBy {
		TABLE_ASC, TABLE_DESC, PLAYERS_ASC, PLAYERS_DESC, BUY_IN_ASC, BUY_IN_DESC;
	};
	
	/**
	 * A HashSet, so adding the same listener twice registers it once, and notification order is
	 * not insertion order.
	 */
	public Set<ExploreTablesDialogListener> listeners = new HashSet<ExploreTablesDialogListener>();
	/**
	 * Shared by selectBetLevel to pick one table among those with the same bet level.
	 */
	public Random random = new Random(); 
	
	public ExploreTablesDialog(final Context ctx) {
		super(ctx, R.layout.explore_tables_dialog_layout);
	}

	public void addListener(ExploreTablesDialogListener listener){
		listeners.add(listener);
	}
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		__bindViews();
		__bindClicks();
		
		setCancelable(true);
		
		autoSitBox.setTypeface(CommonApplication.getInstance().getBoldFont());		
		
		//list dialog config
		buyInContainer.setVisibility(View.GONE);
		
		final TablesResponse_2 tablesResponse = RouletteApplication.tablesResponse;
		// Fields from __bindViews must exist first, because populateTables writes to the seek bar,
		// headers and texts.
		tablesByType = ExploreTablesDialog.groupTablesByType(tablesResponse);
		
		tablesByBetPair = new HashMap<>();
		
		tablesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> listView, final View selectedItem, final int position, final long id) {
				// A direct tap always joins without auto-sit, whatever the checkbox shows.
				ExploreTablesDialog.this.autoSit = false;
				selectedTable = (TableResponse_2) listView.getItemAtPosition(position);
				hide();
				notifyListenersJoin();
			}
			
		});
		
		//creates list elements
		tablesAdapter = new TablesAdapter(getContext());
		// The adapter must exist before loadEuropeanTables, since populateTables hands it the
		// visible list.
		tablesList.setAdapter(tablesAdapter);
		
		//load default tables
		loadEuropeanTables();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on every start, so the fade-in replays each time the dialog is shown.
		Effectstype.FadeIn.getAnimator(500L).start(mainContainer);
		
		// Attached after onCreate's populateTables, which already called selectBetLevel for level
		// 0 itself; each later progress change picks a fresh random table at the new level.
		buyInSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				AppLog.log("VAG", "OnStopTrackingTouch");
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				AppLog.log("VAG", "OnStartTrackingTouch");
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				AppLog.log("VAG", "OnProgressChanged: " + progress);
				selectBetLevel(progress);
			}

		});
	}
	public final void notifyInsufficientChips(){
		for (ExploreTablesDialogListener listener : listeners) {
			listener.onInsufficientChips();
		}
	}
	
	public final void notifyNoFreeSeats(){
		for (ExploreTablesDialogListener listener : listeners) {
			listener.onNoFreeSeats();
		}
	}
	/**
	 * Sends the same selectedTable to every listener; with a null selectedTable and any listener
	 * registered this throws.
	 */
	public final void notifyListenersJoin(){
		for (ExploreTablesDialogListener listener : listeners)
			listener.onJoinTable(selectedTable.gameRouletteType, selectedTable.id , selectedTable.game_server_id, autoSit);
	}
	
	/**
	 * Keeps the response order inside each type's list; an empty tables list gives an empty map.
	 */
	public static HashMap<GameRouletteType, List<TableResponse_2>> groupTablesByType(final TablesResponse_2 tablesResponse) {
		final HashMap<GameRouletteType, List<TableResponse_2>> tablesListList = new 
				HashMap<GameRouletteType, List<TableResponse_2>>();
		for (TableResponse_2 tableResponse : tablesResponse.tables) {
			List<TableResponse_2> tables = tablesListList.get(tableResponse.gameRouletteType);
			if (tables == null){
				tables = new ArrayList<TableResponse_2>();
				tablesListList.put(tableResponse.gameRouletteType, tables);
			}
			tables.add(tableResponse);
		}
		return tablesListList;
	}

	/**
	 * position must lie in 0..betKeys.size()-1, which the seek bar max guarantees. Example: keys
	 * [(10,100),(50,500)] and position 1 select (50,500), then a random table with those bets. If
	 * the account has fewer chips than its smallBet, the warning shows and Play Now is disabled.
	 */
	public final void selectBetLevel(final int position){
		Pair<Long, Long> pair = betKeys.get(position);
		List<TableResponse_2> sameValueList = tablesByBetPair.get(pair);
		selectedTable = sameValueList.get(random.nextInt(sameValueList.size()));
		
		//chip value selector
		minMaxValueText.setText(FormatMoney.formatAbbreviated(selectedTable.smallBet) + "/" + FormatMoney.formatAbbreviated(selectedTable.bigBet));
	
		boolean insufficientChips = CommonApplication.getInstance().getMainResponse().chips < selectedTable.smallBet;
		notEnoughChipsView.setVisibility(insufficientChips ? View.VISIBLE : View.INVISIBLE);
		playNowButton.setEnabled(!insufficientChips);
	}
	
	/**
	 * Sorted bet levels; seek bar progress is an index into this list.
	 */
	public ArrayList<Pair<Long, Long>> betKeys;
	public final void populateTables(final GameRouletteType gameRouletteType, final HashMap<GameRouletteType, List<TableResponse_2>> tablesList) {
		// When the type has tables, this is the grouped list itself, not a copy, so sortTables reorders the lists held in
		// tablesByType and the adapter sees the same instance.
		visibleTables = tablesList.get(gameRouletteType);
		if (visibleTables == null)
			visibleTables = new ArrayList<TableResponse_2>();
		
		tablesAdapter.setItems(visibleTables, true);
		
		//creates a map to associate each set of values
		tablesByBetPair.clear();
		// Every visible table lands in exactly one bucket, so each key's list is non-empty, which
		// selectBetLevel's random pick relies on.
		for (TableResponse_2 tableResponse : visibleTables) {
			Pair<Long, Long> betPair = new Pair<Long, Long>(tableResponse.smallBet, tableResponse.bigBet);
			List<TableResponse_2> tables = tablesByBetPair.get(betPair);
			if (tables == null){
				tables = new ArrayList<TableResponse_2>();
				tablesByBetPair.put(betPair, tables);
			}
			tables.add(tableResponse);
		}
		
		//builds an sorted list of the map keys
		betKeys = new ArrayList<Pair<Long,Long>>(tablesByBetPair.keySet());
		// Orders by smallBet, then bigBet, e.g. (10,200), (10,100), (50,500) becomes (10,100),
		// (10,200), (50,500).
		Collections.sort(betKeys, new Comparator<Pair<Long, Long>>() {
			@Override
			public int compare(Pair<Long, Long> lhs, Pair<Long, Long> rhs) {
				int c = Long.valueOf(lhs.first).compareTo(rhs.first);
				return c == 0 ? Long.valueOf(lhs.second).compareTo(rhs.second) : c; 
			}
		});

		//config buyin container widgets
		buyInSeekBar.setMax(Math.max(betKeys.size() - 1, 0));
		buyInSeekBar.setProgress(0);
		// With no levels, Play Now is disabled and selectedTable keeps whatever it held before.
		if (betKeys.isEmpty())
			playNowButton.setEnabled(false);
		else
			selectBetLevel(buyInSeekBar.getProgress());		
		
		//sort default values
		sortTables(SortBy.PLAYERS_ASC);
	}
	
	/**
	 * All three headers are reset first so only the active column carries an arrow, ▲ for
	 * ascending and ▼ for descending.
	 */
	public final void sortTables(final SortBy sortBy) {
		
		//clear header text
		tableHeader.setText(R.string.table);
		playersHeader.setText(R.string.players);
		minBetHeader.setText(R.string.minbet);
		switch (sortBy) {
			case BUY_IN_ASC:
				minBetHeader.setText(getContext().getString(R.string.minbet) + " \u25B2");
				Collections.sort(visibleTables, buyInAscComparator);
				break;
			case BUY_IN_DESC:
				minBetHeader.setText(getContext().getString(R.string.minbet) + " \u25BC");
				Collections.sort(visibleTables, buyInDescComparator);
				break;
			case TABLE_ASC:
				tableHeader.setText(getContext().getString(R.string.table) + " \u25B2");
				Collections.sort(visibleTables, tableAscComparator);
				break;
			case TABLE_DESC:
				tableHeader.setText(getContext().getString(R.string.table) + " \u25BC");
				Collections.sort(visibleTables, tableDescComparator);
				break;
			case PLAYERS_ASC:
				playersHeader.setText(getContext().getString(R.string.players) + " \u25B2");
				Collections.sort(visibleTables, playersAscComparator);
				break;
			case PLAYERS_DESC:
				playersHeader.setText(getContext().getString(R.string.players) + " \u25BC");
				Collections.sort(visibleTables, playersDescComparator);
				break;
			default:
				break;
		}
		// The list was reordered in place, so the adapter must be told to redraw.
		tablesAdapter.notifyDataSetChanged();
		sortOrder = sortBy;			
	}
	
	public final void loadEuropeanTables() {
		populateTables(GameRouletteType.EUROPEAN, tablesByType);
	}
	
	/**
	 * Keeps autoSit in step with the checkbox so Play Now passes its current value.
	 */
	public void onAutoSitChanged(final CompoundButton _autoSitBox, boolean b) {
		autoSit = b;
	    
	}
	
	/**
	 * Undoes showBuyInDialog, re-enabling the table list behind the overlay.
	 */
	public void hideBuyInDialog() {
		buyInContainer.setVisibility(View.GONE);
		mainContainer.setClickable(true);
		mainContainer.setEnabled(true);
		tablesList.setEnabled(true);
	}

	/**
	 * Reloading resets the seek bar to the lowest level and the sort to players ascending each
	 * time the overlay opens.
	 */
	public void showBuyInDialog() {
		autoSit = autoSitBox.isChecked();
		loadEuropeanTables();
		buyInContainer.setVisibility(View.VISIBLE);
		mainContainer.setClickable(false);
		mainContainer.setEnabled(false);
		tablesList.setEnabled(false);
	}

	/**
	 * Among affordable visible tables, joins a random one that has players and a free seat,
	 * otherwise a random empty one. Example: 100 chips and tables at smallBet 50 (3/6 playing), 50
	 * (0/6) and 200 choose the first. Full but affordable tables only mean the free-seats notice
	 * instead of the chips notice.
	 */
	public void quickSit() {
		List<TableResponse_2> playingList = new ArrayList<TableResponse_2>();
		List<TableResponse_2> notPlayingList = new ArrayList<TableResponse_2>();
		boolean hasAffordableTable = false;
		for (TableResponse_2 table : visibleTables) {
			//avoid including tables that can't be afforded
			if (table.smallBet <= CommonApplication.getInstance().getMainResponse().chips){
				if (table.seatsPlaying < table.seats){
					if ( table.seatsPlaying > 0)
						playingList.add(table);
					else 
						notPlayingList.add(table);
				}
				// Set even when the table is full, so affordability is reported separately from
				// seat availability.
				hasAffordableTable = true;
			}
		}
		
		// The dialog stays open here and in the no-free-seats case; it hides only when a table is
		// joined.
		if (hasAffordableTable == false){
			notifyInsufficientChips();
			return;			
			
		}
	
		if (!playingList.isEmpty()){
			hide();
			//random sit in table
			autoSit = true;
			Random random = new Random();
			selectedTable =  playingList.get(random.nextInt(playingList.size()));
			notifyListenersJoin();
		}else if (!notPlayingList .isEmpty()){
			hide();
			//random sit in table
			autoSit = true;
			Random random = new Random();
			selectedTable =  notPlayingList.get(random.nextInt(notPlayingList.size()));
			notifyListenersJoin();
		}else {
			notifyNoFreeSeats();
		}
	}

	/**
	 * Joins the table chosen by selectBetLevel.
	 */
	public void playNow() {
		hide();
		notifyListenersJoin();
	}
	
	/**
	 * From any other order, including a different column, the first click sorts ascending.
	 */
	public void toggleTableSort(){
		sortTables(sortOrder == SortBy.TABLE_ASC ? SortBy.TABLE_DESC : SortBy.TABLE_ASC);
	}
	
	public void togglePlayersSort(){
		sortTables(sortOrder == SortBy.PLAYERS_ASC ? SortBy.PLAYERS_DESC : SortBy.PLAYERS_ASC);
	}
	public void toggleBuyInSort(){
		sortTables(sortOrder == SortBy.BUY_IN_ASC ? SortBy.BUY_IN_DESC : SortBy.BUY_IN_ASC);
	}
	
	public final void __bindViews() {
		mainContainer = (RelativeLayout) findViewById(R.id.tables_Container_MainDialog);
		minMaxValueText = (MyTextView) findViewById(R.id.tables_tvMinMaxBuyInValue);
		
		tableHeader = (MyTextView) findViewById(R.id.tables_tvHeader01_Tables);
		playersHeader = (MyTextView) findViewById(R.id.tables_tvHeader02_Players);
		minBetHeader = (MyTextView) findViewById(R.id.tables_tvHeader03_MinMax);
		tablesList = (ListView)findViewById(R.id.tables_ListView);
		buyInSeekBar = (SeekBar)findViewById(R.id.vagCustomSeekbar_seekbar);
		buyInContainer = (FrameLayout) findViewById(R.id.tables_Container_BuyInDialog);
		autoSitBox = (CheckBox) findViewById(R.id.tables_checkboxAutoSit);
		playNowButton = (MyButton)findViewById(R.id.tables_btnPlayNow);
		notEnoughChipsView = findViewById(R.id.tables_tvNotEnoughChipsText);
	}

	public final void __bindClicks() {
		// Opens the buy-in overlay, which reloads the tables.
		findViewById(R.id.tables_btnFilterTables).setOnClickListener( v -> showBuyInDialog());
		
		findViewById(R.id.tables_btnFindMeSeat).setOnClickListener( v -> quickSit());
		findViewById(R.id.tables_btnCloseBuyInDialog).setOnClickListener( v -> hideBuyInDialog());
		findViewById(R.id.tables_btnPlayNow).setOnClickListener( v -> playNow());
		findViewById(R.id.tables_tvHeader01_Tables).setOnClickListener( v -> toggleTableSort());
		findViewById(R.id.tables_tvHeader02_Players).setOnClickListener( v -> togglePlayersSort());
		findViewById(R.id.tables_tvHeader03_MinMax).setOnClickListener( v -> toggleBuyInSort());
		
		((CheckBox)findViewById(R.id.tables_checkboxAutoSit)).setOnCheckedChangeListener( (buttonView, isChecked) -> onAutoSitChanged(buttonView, isChecked));
	}
}
