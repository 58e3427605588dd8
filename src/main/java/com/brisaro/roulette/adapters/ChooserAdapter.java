/*
 * Shows a list of ResolveInfo entries, the activities an intent can be sent to, as rows with an
 * icon and a label. setResolveInfos supplies the list along with the PackageManager that getView
 * uses to load each icon and label, then refreshes the list. Until then the count is zero. Each
 * row keeps its child views in a holder stored as the view's tag, so recycled rows skip the
 * lookups. In SPECIFIC_FOR_SHARE_APP_DIALOG mode, row 0 shows a fixed drawable and text instead of
 * its ResolveInfo data.
 */
package com.brisaro.roulette.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.roulette.R;

import java.util.List;

/**
 * Adapter for the apps where a resource can be sent.
 */
public final class ChooserAdapter extends BaseAdapter {
	/**
	 * GENERIC renders every row from its ResolveInfo, while SPECIFIC_FOR_SHARE_APP_DIALOG replaces
	 * only position 0 with a fixed icon and label.
	 */
	public enum Mode {
		GENERIC,
		SPECIFIC_FOR_SHARE_APP_DIALOG
	}
	
	private LayoutInflater inflater;
	private Mode mode;
	private List<ResolveInfo> resolveInfos;
	private PackageManager packageManager;
	/**
	 * Applied to the label on every getView call, so a recycled row cannot keep a color from
	 * elsewhere.
	 */
	private final int textColor;
	
	@Override
	public final Object getItem(final int position) {
		return getResolveInfo(position);
	}

	public ChooserAdapter(final Context context, final int textColor, final Mode mode) {
		this.textColor = textColor;
		this.mode = mode;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public final int getCount() {
		// A list that was never set counts as empty, so nothing reads resolveInfos while it is
		// null.
		return resolveInfos == null ? 0 : resolveInfos.size();
	}

	public final ResolveInfo getResolveInfo(final int position) {
		// No bounds check, so positions must stay below getCount.
		return resolveInfos.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The position doubles as the id, so ids change whenever setResolveInfos replaces the
		// list.
		return position;
	}
	
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View view; ChooserItemHolder holder;
		// A new row is inflated and its icon and label views are cached in a holder; a recycled
		// row reads that holder back from its tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.chooser_item, parent, false);
			view.setTag(holder = new ChooserItemHolder());
			holder.icon = (ImageView) view.findViewById(R.id.image);
			holder.label = (TextView) view.findViewById(R.id.text);
		} else {
			view = convertView;
			holder = (ChooserItemHolder) convertView.getTag();
		}
		
		view.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), AbsListView.LayoutParams.WRAP_CONTENT));
		
		final ChooserItemHolder itemHolder = holder;
		// This is read even for the fixed first row, so position 0 still needs an entry in the
		// list.
		final ResolveInfo resolveInfo = getResolveInfo(position);
		// In the share dialog the first entry is always Facebook
		if (mode == Mode.SPECIFIC_FOR_SHARE_APP_DIALOG && position == 0) {
			itemHolder.icon.setImageResource(R.drawable.facebook_share_icon);
			itemHolder.label.setText("Facebook");
		} else {
			itemHolder.icon.setImageDrawable(resolveInfo.activityInfo.loadIcon(packageManager));
			itemHolder.label.setText(resolveInfo.activityInfo.loadLabel(packageManager));
		}
		itemHolder.label.setTextColor(textColor);
		
		return view;
	}
	
	/**
	 * The PackageManager is stored with the list because getView loads icons and labels through
	 * it.
	 */
	public final void setResolveInfos(final List<ResolveInfo> resolveInfos, final PackageManager packageManager) {
		this.resolveInfos = resolveInfos;
		this.packageManager = packageManager;
		notifyDataSetChanged();
	}
}
