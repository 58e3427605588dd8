package com.brisaro.common.activities;

/**
 * Base of the screens the lobby opens on top of itself for a result (the lucky wheel, connecting
 * with Facebook): a BaseActivity, with its executor, progress, message and network dialogs and
 * retry.
 */
public class PopUpActivity extends BaseActivity {
}
