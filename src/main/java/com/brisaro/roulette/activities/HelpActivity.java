/*
 * Help screen whose two buttons open game rules through one shared GameRulesDialog. The close
 * button and both rule buttons get listener objects built with this activity, and the dialog is
 * hidden, cancelled and dropped in onDestroy.
 */
package com.brisaro.roulette.activities;

import android.app.Activity;
import android.os.Bundle;

import com.brisaro.roulette.R;
import com.brisaro.common.dialogs.GameRulesDialog;

public class HelpActivity extends Activity {

    /**
     * Package-private so the rule button listeners built with this activity can reach the one
     * shared dialog.
     */
    GameRulesDialog helpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_activity_layout);

        helpDialog = new GameRulesDialog(this);

        findViewById(R.id.closeButton).setOnClickListener(new HelpCloseListener(this));

        findViewById(R.id.americanRulesButton).setOnClickListener(new AmericanRulesListener(this));

        findViewById(R.id.europeanRulesButton).setOnClickListener(new EuropeanRulesListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (helpDialog != null) {
            helpDialog.hide();
            helpDialog.cancel();
            helpDialog = null;
        }
    }
}
