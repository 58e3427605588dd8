package com.brisaro.roulette.graphics;

import android.content.Context;
import android.os.Vibrator;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.RouletteApplication;

/***
 * Manager for easy plays roulette vibrations
 *
 */
class RouletteVibrationManager 
{
	//
	// PRIVATE
	//
	
	private static Vibrator vibrator;
	
	
	//
	// PACKAGE
	//
	
	public static enum VibrationType
	{
		BETTING, STOP_BETTING, RUNNING
	}
	
	/***
	 * Vibrates in a special way depending on its game state
	 */
	public static void playRouletteVibration(VibrationType vibrationType)
	{
		//check if vibrator enabled
		if(!RouletteApplication.isVibrationEnabled())
			return;
		
		// The vibrator service is looked up once and cached on first use.
		if(vibrator == null)
			vibrator = (Vibrator) CommonApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		// Longer pulses for later game phases: 200, 300 and 400 ms.
		switch (vibrationType) {
			case BETTING: vibrator.vibrate(200); break;
			case STOP_BETTING: vibrator.vibrate(300); break;
			case RUNNING: vibrator.vibrate(400); break;
			default: break;
		}
	}
	
	
}
