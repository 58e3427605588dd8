package com.brisaro.roulette.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brisaro.roulette.R;
import com.brisaro.roulette.dialogs.ConfirmDialog;
import com.brisaro.roulette.dialogs.InfoDialog;
import com.brisaro.social.facebook.FacebookHelper;
import com.brisaro.util.ActivityTracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * User login. Handles all the following situations:
 * <li> Signing in using Facebook
 * <li> Signing in using Abzorba credentials
 * <li> Signing up as a new user
 * <li> Clicking 'send' on forgot password screen
 * <li> Logging in as a guest
 *
 */
public class LoginActivity extends Activity {

	/**
	 * Receives Facebook callbacks; onActivityResult attaches it to a newly created Facebook
	 * instance.
	 */
	private com.facebook.android.c facebookListener = new FacebookListener(this);
	private TextView copyrightView;
	private ImageView logoImage;
	private ViewAnimator screenAnimator;
	Button facebookLoginButton, abzorbaLoginButton, guestLoginButton;
	EditText loginUsernameField, loginPasswordField;
	private Button remindPasswordButton, loginButton, moveToSignUpButton;
	EditText signUpUsernameField, signUpPasswordField, signUpConfirmPasswordField, signUpEmailField;
	private Button signUpButton, alreadySignedUpButton;
	EditText forgotPasswordEmailField;
	private Button forgotPasswordSendButton;
	ProgressDialog progressDialog;
	InfoDialog confirmDialog;
	ConfirmDialog loadingDialog;
	ExecutorService executor;
	Runnable pendingTask;
	private final View.OnClickListener onFacebookLoginClick = new FacebookLoginClickListener(
			this);
	private final View.OnClickListener onAbzorbaLoginClick = new AbzorbaLoginClickListener(
			this);
	private final View.OnClickListener onGuestLoginClick = new GuestLoginClickListener(
			this);

	private View.OnClickListener onMoveToSignUpClick = new MoveToSignUpClickListener(
			this);
	private View.OnClickListener onRemindPasswordClick = new RemindPasswordClickListener(
			this);
	private View.OnClickListener onLoginClick = new LoginClickListener(this);
	private View.OnClickListener onSignUpClick = new SignUpClickListener(this);
	private View.OnClickListener onAlreadySignedUpClick = new AlreadySignedUpClickListener(this);
	private View.OnClickListener onForgotPasswordSendClick = new ForgotPasswordSendClickListener(this);
	Runnable facebookLoginTask = new FacebookLoginTask(this);
	Runnable abzorbaLoginTask = new AbzorbaLoginTask(this);
	Runnable guestLoginTask = new GuestLoginTask(this);
	private Runnable initTask = new InitTask(this);
	Runnable signUpTask = new SignUpTask(this);
	Runnable remindPasswordTask = new RemindPasswordTask(this);
	Runnable showMenuTask = new ShowMenuTask(this);
	Runnable loginSucceededTask = new LoginSucceededTask(this);
	Runnable loginFailedTask = new LoginFailedTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen_layout);
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(getString(R.string.please_wait));
		loadingDialog = new ConfirmDialog(this);
		loadingDialog.setListener(new LoginDialogListener(this));
		confirmDialog = new InfoDialog(this);
		// A cached pool runs each submitted task on an idle thread or a new one, so init, login
		// and sign-up tasks can overlap.
		executor = Executors.newCachedThreadPool();
		// assign views to fields
		copyrightView = (TextView) findViewById(R.id.copyright);
		logoImage = (ImageView) findViewById(R.id.loginScreenLogoImageView);
		screenAnimator = (ViewAnimator) findViewById(R.id.viewAnimator);
		// start of main menu
		facebookLoginButton = (Button) findViewById(R.id.loginWithFacebookButton);
		abzorbaLoginButton = (Button) findViewById(R.id.loginWithAbzorbaButton);
		guestLoginButton = (Button) findViewById(R.id.loginAsGuestButton);
		// start of Abzorba login
		loginUsernameField = (EditText) findViewById(R.id.abzorbaLoginUsernameField);
		loginPasswordField = (EditText) findViewById(R.id.abzorbaLoginPasswordField);
		loginButton = (Button) findViewById(R.id.abzorbaLoginLoginButton);
		moveToSignUpButton = (Button) findViewById(R.id.abzorbaMoveToSignUp);
		remindPasswordButton = (Button) findViewById(R.id.abzorbaLoginRemindPassword);
		// start of sign up
		signUpUsernameField = (EditText) findViewById(R.id.abzorbaSignUpUsernameField);
		signUpPasswordField = (EditText) findViewById(R.id.abzorbaSignUpPasswordField);
		signUpConfirmPasswordField = (EditText) findViewById(R.id.abzorbaSignUpConfirmPasswordField);
		signUpEmailField = (EditText) findViewById(R.id.abzorbaSignUpEmailField);
		signUpButton = (Button) findViewById(R.id.abzorbaSignUpSignUpButton);
		alreadySignedUpButton = (Button) findViewById(R.id.abzorbaAlreadySignedUpButton);
		// start of forgot password
		forgotPasswordEmailField = (EditText) findViewById(R.id.abzorbaForgotPasswordEmailField);
		forgotPasswordSendButton = (Button) findViewById(R.id.abzorbaForgotPasswordSendButton);
		// set on click listeners
		facebookLoginButton.setOnClickListener(onFacebookLoginClick);
		abzorbaLoginButton.setOnClickListener(onAbzorbaLoginClick);
		guestLoginButton.setOnClickListener(onGuestLoginClick);
		remindPasswordButton.setOnClickListener(onRemindPasswordClick);
		moveToSignUpButton.setOnClickListener(onMoveToSignUpClick);
		loginButton.setOnClickListener(onLoginClick);
		signUpButton.setOnClickListener(onSignUpClick);
		alreadySignedUpButton.setOnClickListener(onAlreadySignedUpClick);
		forgotPasswordSendButton.setOnClickListener(onForgotPasswordSendClick);
		// initialization is submitted as a task
		executor.submit(initTask);
	}

	/**
	 * Handles back button functionality.
	 */
	@Override
	public void onBackPressed() {
		// The animator's child index is mapped straight to the enum, so the layout's children must
		// follow the DisplayedChild declaration order; an index past the last constant throws.
		DisplayedChild currentChild = DisplayedChild.values()[screenAnimator.getDisplayedChild()];
		switch (currentChild) {
		case EMPTY:
			finish();
			break;
		case MENU:
			// if on the main menu, finish to quit
			finish();
			break;
		case ABZORBA_LOGIN:
			// otherwise move back to main menu
			showChild(DisplayedChild.MENU);
			break;
		case ABZORBA_SIGN_UP:
			// otherwise move back to main menu
			showChild(DisplayedChild.MENU);
			break;
		// Unlike login and sign-up, which return to the menu, this screen steps back one level to
		// the login form.
		case REMIND_PASSWORD:
			// move back to the login screen
			showChild(DisplayedChild.ABZORBA_LOGIN);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles activity cleanup - dialogs, async tasks, etc.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each dialog is nulled after cancelling so later code can test for null to see that the
		// activity has been torn down.
		if (loadingDialog != null) {
			loadingDialog.hide();
			loadingDialog.cancel();
			loadingDialog = null;
		}
		// hide any visible progress dialogs
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.cancel();
			progressDialog = null;
		}
		if (confirmDialog != null) {
			confirmDialog.hide();
			confirmDialog.cancel();
			confirmDialog = null;
		}
		// shutdown async tasks
		try {
			// shutdown stops new submissions, but tasks already running keep going; this waits at
			// most 8 seconds for them and blocks the UI thread while it waits.
			executor.shutdown();
			executor.awaitTermination(8, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches between different UI modes.
	 *
	 * @param child
	 *            the child of the view animator to show
	 */
	final void showChild(DisplayedChild child) {
		switch (child) {
		case EMPTY:
			copyrightView.setVisibility(View.VISIBLE);
			logoImage.setVisibility(View.VISIBLE);
			break;
		case MENU:
			copyrightView.setVisibility(View.VISIBLE);
			logoImage.setVisibility(View.VISIBLE);
			break;
		case ABZORBA_LOGIN:
			copyrightView.setVisibility(View.GONE);
			logoImage.setVisibility(View.GONE);
			break;
		case ABZORBA_SIGN_UP:
			copyrightView.setVisibility(View.GONE);
			logoImage.setVisibility(View.GONE);
			break;
		case REMIND_PASSWORD:
			copyrightView.setVisibility(View.GONE);
			logoImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// finally, transition to the new screen
		screenAnimator.setDisplayedChild(child.ordinal());
	}

	/**
	 * Handles Facebook responses.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// create the Facebook instance if it is missing
		if (FacebookHelper.facebook == null) {
			FacebookHelper.facebook = new com.facebook.android.a("YOUR_FACEBOOK_APP_ID");
			FacebookHelper.initSession(FacebookHelper.facebook, this);
			FacebookHelper.facebook.e = facebookListener;
			FacebookHelper.facebook.d = 32665;
		}
		// read in the response
		FacebookHelper.facebook.a(requestCode, resultCode, data);
	}

	/**
	 * Notifies the activity tracker that this activity started.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onActivityStart(this);
	}

	/**
	 * Notifies the activity tracker that this activity stopped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		ActivityTracker.onActivityStop(this);
	}

	/**
	 * Read and written by the listener and task classes, which are given this activity.
	 */
	boolean loggingIn;
	boolean flagY, flagZ;

	/**
	 * Possible displayed 'screen's.
	 *
	 * @see LoginActivity#screenAnimator
	 */
	enum DisplayedChild {

		/**
		 * Initial screen.
		 */
		EMPTY,
		/**
		 * The main menu that offers Facebook, Abzorba and guest login options.
		 */
		MENU,
		/**
		 * The login screen.
		 */
		ABZORBA_LOGIN,
		/**
		 * The sign up screen.
		 */
		ABZORBA_SIGN_UP,
		/**
		 * The screen for completing a password reminder request.
		 */
		REMIND_PASSWORD
	}
}
