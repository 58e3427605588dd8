/*
 * Sets up the roulette game's process-wide state. onCreate fills the shared Constants and
 * registers the game's activity and response classes. Once the display size is known, the layout
 * precomputation runs and starting the shared client is handed to a background pool. Static fields
 * expose slots for strategies and tables responses, a five-entry bitmap cache, a twelve-entry
 * avatar cache, and the executors.
 */
package com.brisaro.roulette;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.PlatformId;
import com.brisaro.common.platform.RestServer;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteResources;
import com.brisaro.roulette.responses.StatisticsResponse_2;
import com.brisaro.roulette.responses.StrategiesResponse;
import com.brisaro.roulette.responses.TablesResponse_2;
import com.brisaro.roulette.views.StatisticsSpecificView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RouletteApplication extends CommonApplication {
	
	public static StrategiesResponse strategiesResponse; 
	public static TablesResponse_2 tablesResponse;
	public static final RouletteResources client = new RouletteResources();
	/*
	 * Cache de bitmaps que conserva como maximo 5 entradas.
	 */
	public static Map bitmapCache = Collections.synchronizedMap(new LinkedHashMap<Long, Bitmap>(){
		private static final long serialVersionUID = 1L;

		@Override
		public boolean removeEldestEntry(Map.Entry<Long, Bitmap> eldest) {
			// The map keeps insertion order because no access-order flag is passed, so putting a
			// sixth entry evicts the entry inserted first, even if it was read recently.
			if (size() > 5) {
				return true;
			}
			
			return false;
		}
	});
			
	/**
	 * Ejecutor de hilos reutilizables para tareas en segundo plano.
	 * Si no hay ningun hilo libre, la tarea se descarta.
	 */
	public static ExecutorService executor = new ThreadPoolExecutor(0, 10, 1,
			TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
			new ThreadPoolExecutor.DiscardPolicy());
	
	/**
	 * Loads the avatars of the players at the table, one at a time; Seat keeps them, already
	 * cropped, in avatarCache by player id.
	 */
	public static ExecutorService avatarExecutor = Executors.newSingleThreadExecutor();
	/**
	 * LruCache counts each entry as one unit unless sizeOf is overridden, so this holds 12 avatars
	 * and drops the least recently used one beyond that.
	 */
	public static LruCache<Long, Bitmap> avatarCache = new LruCache<Long, Bitmap>(12);

	/**
	 * Falls back to the bool resource default until the user toggles the switch; SettingsActivity
	 * binds its vibration checkbox to the same key.
	 */
	public static boolean isVibrationEnabled()
	{
		return CommonApplication.instance.getPreferences().getBoolean(
				CommonApplication.instance.getString(R.string.quick_settings_vibration_preference_key),
				CommonApplication.instance.getResources().getBoolean(
		    			R.bool.quick_settings_vibration_preference_default_value));
		
	}
	
	/**
	 * The client is started only while its thread state is still NEW, so calls after the first
	 * start do nothing instead of making Thread.start throw IllegalThreadStateException.
	 */
	public static void loadRouletteResources()
	{
		CommonApplication.cachedRequest = client;
		
		if (CommonApplication.cachedRequest.getState() == Thread.State.NEW)
		{
			CommonApplication.cachedRequest.start();
		}
	}
	
	public final void configureServer()
	{
		Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;
		
		initialized = true;
	}
	
	@Override
	public void onCreate() {
		
		configureServer();
				
		PlatformId platform = PlatformId.ANDROID;
		Constants.PLATFORM = platform;
		Constants.GAME_ID = GameId.ROULLETE;
		Constants.GAME_SUB_ID = GameSubId.valueOf(getString(R.string.game_sub_id));
		Constants.DEVICE_MODEL = Build.MODEL;
		
		Constants.OS_VERSION = Build.VERSION.RELEASE;
		
		Constants.GAME_PACKAGE = getPackageName();
		
		Constants.API_VERSION_NAME = "2.0";
		Constants.API_VERSION_NUMBER = getString(R.string.api_version_number);
		Constants.DEFAULT_NORMAL_TIME_OUT = 7000;
		Constants.DEFAULT_DELAYED_TIME_OUT = 20000; 
		
		// Every Constants field above is assigned before this call, so the values are already in
		// place for anything the base class does here.
		super.onCreate();
		
		// All lookups share one try, so if one named class is missing, the stack trace is printed
		// and every setter after it is skipped.
		try 
		{
			setStatisticsViewClass(StatisticsSpecificView.class);
			setStatisticsResponseType(StatisticsResponse_2.class);
			setMainResponseType(Class.forName(getString(R.string.main_response_class))); 
			setLobbyActivityClass(Class.forName(getString(R.string.main_menu_activity_class)));
			setLoginActivityClass(Class.forName(getString(R.string.login_activity_class)));
			setSplashActivityClass(Class.forName(getString(R.string.splash_screen_activity_class)));
			setSettingsActivityClass(Class.forName(getString(R.string.settings_activity_class)));
		} 
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		initAdjust(Constants.REST_SERVER == RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER);
	}

	@Override
	public void onDisplayInitialized() 
	{
		AllPrecomputations.precompute(Constants.DEVICE_SCREEN_WIDTH, Constants.DEVICE_SCREEN_HEIGHT);
		
    	// Precomputation above runs synchronously first. If this callback fires again, the
    	// NEW-state check in loadRouletteResources keeps the client from being started twice.
    	executor.submit(() -> {
    		RouletteApplication.loadRouletteResources();
    	});
		
	}

	@Override
	public void configureSounds(Map sounds) {
	}

	@Override
	public boolean isTestBuild() {
		return true;
	}
}
