/*
 * Shows private messages in one ListView that switches between an inbox list and a single message
 * thread, with all loading done off the main thread on a cached thread pool. onCreate sets up the
 * views, dialogs, one avatar cache and two adapters, then starts in inbox mode. showMode does not
 * load anything itself; it only submits the load task that matches the requested mode. Each
 * listener and task is built with this activity as its argument.
 */
package com.brisaro.roulette.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brisaro.roulette.R;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.adapters.InboxAdapter;
import com.brisaro.roulette.adapters.ThreadAdapter;
import com.brisaro.roulette.dialogs.ConfirmDialog;
import com.brisaro.util.ActivityTracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Private messaging activity. Shows the inbox and message threads and sends
 * messages.
 *
 */
public class MessagesActivity extends Activity {

	ListView messageList;
	ViewAnimator bottomAnimator;
	EditText messageInput;
	private Button sendButton;
	TextView titleView;
	ImageView avatarImage;

	/**
	 * Current list mode; onBackPressed reads it to decide whether back closes the activity or
	 * returns to the inbox.
	 */
	Mode mode;
	InboxAdapter inboxAdapter;
	ThreadAdapter threadAdapter;
	/**
	 * The same cache instance is handed to both adapters, keyed by a long id, and onDestroy
	 * empties it.
	 */
	private LruCache<Long, Bitmap> avatarCache;

	ProgressDialog progressDialog;
	ConfirmDialog loadingDialog;
	ExecutorService executor;
	Runnable pendingTask;
	long threadId;

	/**
	 * Sets up the views, dialogs and avatar cache and shows the inbox.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_activity_layout);
		// get references to views
		avatarImage = (ImageView) findViewById(R.id.avatar);
		messageList = (ListView) findViewById(R.id.list);
		titleView = (TextView) findViewById(R.id.title);
		bottomAnimator = (ViewAnimator) findViewById(R.id.bottomLayout);
		messageInput = (EditText) findViewById(R.id.editText);
		sendButton = (Button) findViewById(R.id.sendButton);
		executor = Executors.newCachedThreadPool();

		// The user is loaded in the background only when the application holds none yet. Nothing
		// here waits for that load, so in the cached pool it can run at the same time as the inbox
		// load that showMode submits below.
		if (RouletteApplication.getInstance().user == null) {
			executor.submit(loadUserTask);
		}
		// init progress dialog
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(getString(R.string.please_wait));
		loadingDialog = new ConfirmDialog(this);
		loadingDialog.setListener(new MessagesDialogListener(this));

		// getMemoryClass gives the per-app heap limit in megabytes. For a memory class of 64,
		// cacheSize is 1024 * 1024 * 64 / 8 = 8388608, in whatever unit AvatarCache measures its
		// entries.
		final int memClass = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = 1024 * 1024 * memClass / 8;
		avatarCache = new AvatarCache(this, cacheSize);

		// create the inbox and thread adapters
		inboxAdapter = new InboxAdapter(this, avatarCache);
		threadAdapter = new ThreadAdapter(this, avatarCache);

		messageList.setOnItemClickListener(new MessageItemClickListener(this));

		sendButton.setOnClickListener(new SendClickListener(this));

		messageList.setAdapter(inboxAdapter);

		findViewById(R.id.closeButton).setOnClickListener(new MessagesCloseClickListener(this));
		// The bottom animator starts hidden while the inbox is the first mode shown.
		bottomAnimator.setVisibility(View.GONE);
		showMode(Mode.INBOX);
	}

	/**
	 * Submits the load task for the requested mode and returns at once; the loading itself runs on
	 * a pool thread.
	 */
	final void showMode(Mode mode) {
		switch (mode) {
		case INBOX:
			executor.submit(loadInboxTask);
			break;
		case THREAD:
			executor.submit(loadThreadTask);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles activity cleanup - dialogs, etc.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		// Emptying the cache drops the bitmap references when the screen is destroyed. shutdown
		// then rejects new submissions but lets tasks already submitted finish, and it does not
		// wait for them.
		avatarCache.evictAll();
		if (executor != null) {
			executor.shutdown();
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves the activity only from the inbox; from any other mode it reloads the inbox
		// instead.
		if (mode == Mode.INBOX) {
			super.onBackPressed();
		} else {
			showMode(Mode.INBOX);
		}
	}

	/**
	 * Field initializers run when the activity object is constructed, before onCreate. Every task
	 * below therefore exists by the time onCreate or showMode submits it.
	 */
	private Runnable loadInboxTask = new LoadInboxTask(this);

	Runnable loadThreadTask = new LoadThreadTask(this);

	Runnable markReadTask = new MarkReadTask(this);

	Runnable deleteTask = new DeleteTask(this);

	Runnable refreshTask = new RefreshTask(this);

	private Runnable loadUserTask = new LoadUserTask(this);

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
	 * Used for the message list mode - inbox or thread.
	 */
	enum Mode {

		INBOX, THREAD
	}
}
