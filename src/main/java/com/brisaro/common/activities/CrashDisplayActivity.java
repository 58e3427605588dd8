/*
 * Shows a crash screen with two buttons. Close hands over to the application's restartApp. Restart
 * schedules the splash screen through AlarmManager and then ends the process, so the app starts
 * fresh when the alarm fires.
 */
package com.brisaro.common.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.views.MyButton;
import com.brisaro.roulette.activities.SplashScreen;

import unnamed.LayoutIds;
import unnamed.ViewIds;

public class CrashDisplayActivity extends Activity {
    public MyButton closeButton;
    public MyButton restartButton;

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activity_crash_display);
        this.closeButton = (MyButton) this.findViewById(ViewIds.close_button);
        this.restartButton = (MyButton) this.findViewById(ViewIds.restart_button);

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonApplication.getInstance().restartApp();
            }
        });

        this.restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(CrashDisplayActivity.this.getApplicationContext(), SplashScreen.class);
                intent.setFlags(603979776);
                // FLAG_IMMUTABLE states the pending intent's mutability, which newer Android
                // versions require when creating it.
                final PendingIntent pendingIntent = PendingIntent.getActivity(CrashDisplayActivity.this.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                final AlarmManager mgr = (AlarmManager) CrashDisplayActivity.this.getSystemService(Context.ALARM_SERVICE);
                // The alarm is set 123 ms ahead and has to be registered before System.exit,
                // because the process ends on the next line.
                mgr.set(1, System.currentTimeMillis() + 123L, pendingIntent);
                System.exit(1);
            }
        });
    }
}
