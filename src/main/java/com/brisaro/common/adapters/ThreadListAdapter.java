package com.brisaro.common.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.ThreadListAdapterListener;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.PrivateMessageResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import unnamed.ScreenUtils;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

/** A simple adapter for private message threads.
 * 
 */
public class ThreadListAdapter extends BaseAdapter {

	public final Context context;
	public LayoutInflater inflater;
	
	public ThreadListAdapterListener listener;
	public PrivateMessageThreadResponse thread; // the results we're currently displaying
	
	/** Creates a new adapter.
	 * 
	 * @param ctx the context
	 * @param listener the listener
	 */
	public ThreadListAdapter(Context ctx, ThreadListAdapterListener listener) {
		this.context = ctx;
		this.listener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** Resets the results to the given PrivateMessageThreadResponse.
	 * 
	 * @param thread the thread to display
	 */
	public void setThread(PrivateMessageThreadResponse thread){
		this.thread = thread;
		notifyDataSetChanged();
	}
	
	/** Appends the given thread with anew results.
	 * @param threadResult the results to be appended to same thread
	 */
	public void appendMessages(PrivateMessageThreadResponse threadResult){
		// A null result or a null message list is ignored. New messages get the highest indices,
		// so getItem shows them at the lowest positions.
		if (threadResult != null && threadResult.privateMessagesResponse != null){
			thread.privateMessagesResponse.addAll(threadResult.privateMessagesResponse);
			notifyDataSetChanged();
		}
	}
	
	/** Empties the list.
	 * 
	 */
	public void clear(){
		this.thread = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (thread != null){
			// With no thread the list is empty.
			return thread.privateMessagesResponse.size();
		}
		return 0;
	}

	@Override
	public PrivateMessageResponse getItem(int position) {
		// Positions are served in reverse of the stored order: with 5 messages, position 0 reads
		// index 4 and position 4 reads index 0.
		return thread.privateMessagesResponse.get(getCount()-1-position); // make them reversed
	}
	

	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position){
		int listPosition = position;

		// Type 0 means the sender's general_uid matches the current user's, otherwise 1.
		// getViewTypeCount must stay 2 and types must stay in 0..1, or view recycling breaks.
		return getItem(listPosition).from_general_uid == CommonApplication.getInstance().getMainResponse().general_uid ? 0 : 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final PrivateMessageResponse response = getItem(position);
		
		int viewType = getItemViewType(position);
		final ViewHolder holder;
		if (view == null){
			
			if (viewType == 0){ // current user's message
				view = inflater.inflate(R.layout.thread_message_own, parent, false);
			}else{ // others' message
				view = inflater.inflate(R.layout.thread_message_other, parent, false);
			}

			holder = new ViewHolder();
			holder.replyButton = (Button) view.findViewById(R.id.reply_button);
			holder.avatarImage = (ImageView) view.findViewById(R.id.avatar_image);
			holder.messageText = (MyTextView) view.findViewById(R.id.message_text);
			holder.dateText = (MyTextView) view.findViewById(R.id.date_text);
			view.setTag(holder);
		}else{
			// A recycled view only comes from the same view type, so it already has the matching
			// own/other layout and holder.
			holder = (ViewHolder) view.getTag();
		}
		
		// hide avatar image for current user's message
		if (viewType == 0){
			holder.avatarImage.setVisibility(View.GONE);
		}else{ // show the avatar for others messages
			holder.avatarImage.setVisibility(View.VISIBLE);
			// The avatar's width is 0 until layout, so loading waits until then. The request uses
			// that width and the last argument is half of it (a width of 96 gives 48).
			Utilities.runAfterLayout(holder.avatarImage, new Runnable() {
				
				@Override
				public void run() {
					int avatarSize = holder.avatarImage.getWidth();
					ScreenUtils.loadRounded(context, holder.avatarImage, new GetGeneralUserProfileImageRequest(response.from_general_uid, avatarSize), (int) (avatarSize * 0.5f));
				}
			});
		}
		
		holder.messageText.setText(response.message);
		holder.dateText.setText(Utilities.formatDate(response.date_reg));
		holder.replyButton.setPaintFlags(holder.replyButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // underline
		// The listener is set on every bind because a recycled view would otherwise keep the
		// previous message's response.
		holder.replyButton.setOnClickListener(v -> onReplyButtonClicked(response, v));

		// Messages carrying the marker have it stripped and "Click here" underlined through HTML.
		// Other messages reset clickability and the listener, which a recycled view may still
		// carry.
		if (response.message.contains("tableIdLinkIncluded:")) { // check if we need to add a link clicker
			holder.messageText.setText(Html.fromHtml(
					response.message.replace("tableIdLinkIncluded:", "")
							.replace("Click here", "<u>Click here</u>")));
			holder.messageText.setClickable(true);
			holder.messageText.setOnClickListener(v -> onMessageTextClicked(response, v));
		}else {
			holder.messageText.setClickable(false);
			holder.messageText.setOnClickListener(null);
		}
		return view;
	}

	/** Called when a link inside the message has been clicked.
	 * @param privateMessageResponse the message that was clicked
	 * @param v the View which was clicked
	 */
	private void onMessageTextClicked(PrivateMessageResponse privateMessageResponse, View v){
		// The full message text is passed, marker included.
		listener.onMessageTextClicked(privateMessageResponse.message);
	}

	/** Called when the reply button has been clicked.
	 * @param response PrivateMessageResponse
	 * @param v the View which was clicked
	 */
	private void onReplyButtonClicked(PrivateMessageResponse response, View v){
		listener.onReplyClicked(response.id);
	}
	
	public static class ViewHolder {
		public Button replyButton;
		public ImageView avatarImage;
		public MyTextView messageText, dateText;
	}

	public PrivateMessageThreadResponse getThread() {
		return thread;
	}
}
