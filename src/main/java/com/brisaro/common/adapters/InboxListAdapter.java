package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.InboxResponse;
import com.brisaro.common.platform.responses.PrivateMessageResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import unnamed.ScreenUtils;
import com.brisaro.common.util.Utilities;
import unnamed.AppLog;
import com.brisaro.common.views.MyTextView;

import java.util.List;

public class InboxListAdapter extends BaseAdapter
{
	public final Context				context;
	public LayoutInflater				inflater;
	public InboxListAdapterListener	listener;
	public List<PrivateMessageThreadResponse>		threads;

	public InboxListAdapter(Context pContext, InboxListAdapterListener pListener)
	{
		this.context = pContext;
		this.listener = pListener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public interface InboxListAdapterListener
	{
		public void onOpenThread(long threadId, String title);

		public void onRowClicked(int position);
	}

	public void addThreads(InboxResponse inboxResponse)
	{
		if (inboxResponse.privateMessageThreadsResponse != null)
		{
			AppLog.debug("InboxListAdapter", "addList()");

			// This needs setThreads to have run first. After clearThreads, threads is null and
			// this throws.
			threads.addAll(inboxResponse.privateMessageThreadsResponse);
			notifyDataSetChanged();
		}
	}

	public void clearThreads()
	{
		threads = null;
		notifyDataSetChanged();
	}

	@Override
	public PrivateMessageThreadResponse getItem(int position)
	{
		return threads.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void setThreads(InboxResponse inboxResponse)
	{
		threads = inboxResponse.privateMessageThreadsResponse;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return threads == null ? 0 : threads.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.e0, parent, false);

			holder = new ViewHolder();
			holder.row = (LinearLayout) convertView.findViewById(R.id.j8);
			holder.avatar = (ImageView) convertView.findViewById(R.id.d8);
			holder.nameText = (MyTextView) convertView.findViewById(R.id.h8);
			holder.messageText = (MyTextView) convertView.findViewById(R.id.g8);
			TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.messageText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
			holder.dateText = (MyTextView) convertView.findViewById(R.id.k8);
			holder.unreadCountText = (MyTextView) convertView.findViewById(R.id.i8);
			holder.openButton = (Button) convertView.findViewById(R.id.e8);

			convertView.setTag(holder);
		}

		// The holder is read back on both paths, so fresh and recycled views go through the same
		// code.
		holder = (ViewHolder) convertView.getTag();

		final PrivateMessageThreadResponse thread = getItem(position);

		// The first entry is treated as the newest message. An empty message list throws here.
		PrivateMessageResponse mostRecent = thread.privateMessagesResponse.get(0);

		// profile picture of the other participant
		long profilePictureId = mostRecent.from_general_uid == CommonApplication.getInstance().getMainResponse().general_uid ? mostRecent.to_general_uid : mostRecent.from_general_uid;

		// The width reads 0 before the first layout, so a 33dp fallback is used. At density 2.0
		// that gives 66px.
		int profileImageSize = holder.avatar.getWidth();

		if (profileImageSize == 0)
		{
			// 33dp
			float dp = 33f * CommonApplication.getInstance().getDisplayMetrics().density;
			profileImageSize = (int) dp;
		}
		GetGeneralUserProfileImageRequest p = new GetGeneralUserProfileImageRequest(profilePictureId, profileImageSize);
		// The corner radius is half the size, so the avatar comes out round.
		ScreenUtils.loadRounded(context, holder.avatar, p, (int) (profileImageSize * 0.50f));

		if (thread.new_private_messages == 0)
		{
			holder.row.setBackgroundResource(R.drawable.U0);
		}
		else
		{
			holder.row.setBackgroundResource(R.drawable.T0);
		}

		holder.nameText.setText(com.brisaro.common.util.UserName.getDisplayName(thread.generalUserLightResponse));
		holder.messageText.setText(mostRecent.message);
		holder.dateText.setText(Utilities.formatDate(mostRecent.date_reg));
		holder.unreadCountText.setVisibility(thread.new_private_messages > 0 ? View.VISIBLE : View.GONE);
		holder.unreadCountText.setText(thread.new_private_messages + " " + context.getString(R.string.f3));

		// Listeners are set on every bind because a recycled row would otherwise still point at
		// its old thread or position.
		holder.openButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				listener.onOpenThread(thread.thread_id, com.brisaro.common.util.UserName.getDisplayName(thread.generalUserLightResponse));
			}
		});

		holder.row.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				listener.onRowClicked(position);
			}
		});

		// The marker text is removed for display after the raw message was set above.
		if (mostRecent.message.contains("tableIdLinkIncluded:"))
		{
			holder.messageText.setText(mostRecent.message.replace("tableIdLinkIncluded:", ""));
		}

		return convertView;
	}

	public static class ViewHolder
	{
		// @formatter:off
		public LinearLayout	row;
		public MyTextView	nameText;
		public MyTextView	messageText;
		public MyTextView	dateText;
		public Button		openButton;
		public MyTextView	unreadCountText;
		public ImageView	avatar;
		// @formatter:on
	}
}
