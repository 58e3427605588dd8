/*
 * Shows purchasable price points as list rows and keeps track of which row is selected. setItems
 * sorts the list by value, largest first, and triggers a redraw. getView then binds each row
 * through a ViewHolder kept in the row's tag. selectedPosition holds the selection, with -1
 * meaning none, and any row whose position matches it gets the highlight backgrounds. While
 * nothing is selected, drawing a users-choice row selects that row.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BuyItemAdapter extends BaseAdapter
{
	/**
	 * Used to get the inflater and to look up every drawable that getView sets.
	 */
	public final Context							context;
	public LayoutInflater							inflater;

	public List<CheckoutPricePointResponse>	items;
	/**
	 * -1 means no selection. getView can set this itself to a users-choice row without going
	 * through setSelectedPosition.
	 */
	public int										selectedPosition	= -1;

	public BuyItemAdapter(Context pContext)
	{
		this.context = pContext;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public CheckoutPricePointResponse getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so the same price point gets a different id after setItems
		// re-sorts.
		return position;
	}

	public List<CheckoutPricePointResponse> getItems()
	{
		return items;
	}

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	public void setItems(List<CheckoutPricePointResponse> items)
	{
		// The caller's list is kept by reference and sorted in place, so the caller sees the new
		// order too.
		this.items = items;

		// sort by chips, largest first
		Collections.sort(items, new Comparator<CheckoutPricePointResponse>()
		{
			@Override
			public int compare(CheckoutPricePointResponse lhs, CheckoutPricePointResponse rhs)
			{
				// Negating the comparison reverses the order: values 500, 2000, 1000 become 2000,
				// 1000, 500. Collections.sort is stable, so equal values keep their incoming
				// order.
				return -Long.valueOf(lhs.value).compareTo(Long.valueOf(rhs.value));
			}
		});

		notifyDataSetChanged();
	}

	public void setSelectedPosition(int selectedPosition)
	{
		this.selectedPosition = selectedPosition;
		// Notifies so that both the previously selected row and the new one redraw their
		// highlight.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// Before setItems is called this reports no rows, so getItem is never reached with a null
		// list.
		return items == null ? 0 : items.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		// A fresh row caches its child views in a holder stored as its tag, and a recycled row
		// reads them back. Every field is set again below, so nothing from the previous item
		// carries over.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.p, parent, false);

			holder = new ViewHolder();
			holder.setAmountText((MyTextView) convertView.findViewById(R.id.qe));
			holder.setBonusText((MyTextView) convertView.findViewById(R.id.U8));
			holder.setChipsText((MyTextView) convertView.findViewById(R.id.Ed));
			holder.setPriceText((MyTextView) convertView.findViewById(R.id.n9));
			holder.setLoyaltyText((MyTextView) convertView.findViewById(R.id.se));
			holder.setUsersChoiceBadge((ImageView) convertView.findViewById(R.id.p1));
			holder.setBestValueBadge((ImageView) convertView.findViewById(R.id.o1));
			holder.setIcon((ImageView) convertView.findViewById(R.id.u1));
			holder.setRow((LinearLayout) convertView.findViewById(R.id.u6));
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		CheckoutPricePointResponse item = getItem(position);

		// The amount is narrowed to int before abbreviation.
		holder.getAmountText().setText(FormatMoney.formatAbbreviated((int) item.amount));
		holder.getBonusText().setText(item.includes_bonus_percentage + "%");
		// Chips exclude the extra loyalty chips, while the sort uses the full value: value 12000
		// with 2000 extra shows the abbreviation of 10000.
		holder.getChipsText().setText(FormatMoney.formatAbbreviated(item.value - item.extra_loyalty_chips));
		holder.getLoyaltyText().setText(item.loyalty_points + " " + Utilities.getOptionLabel(item.loyalty_points));
		// Two decimals in the default locale: a price of 4.5 shows as "$4.50".
		holder.getPriceText().setText("$" + String.format("%.2f", item.price));

		// A CHIPS item gets one icon background and every other virtual good type gets the other.
		holder.getIcon().setBackgroundDrawable(item.virtual_good_type == VirtualGoodType.CHIPS ? context.getResources().getDrawable(R.drawable.G) : context.getResources().getDrawable(R.drawable.o));

		holder.getPriceText().setText("$" + String.format("%.2f", item.price));

		// Best value is checked first, so an item flagged both best value and users choice shows
		// only the best-value badge and is never auto-selected.
		if (item.best_value == 1)
		{
			holder.getBestValueBadge().setVisibility(View.VISIBLE);
			holder.getUsersChoiceBadge().setVisibility(View.GONE);
		}
		else if (item.users_choice == 1)
		{
			// auto select it.
			if (selectedPosition == -1)
			{
				// Because this is set during the same getView call, the highlight check below
				// already treats this row as selected. Once the value is no longer -1, later
				// users-choice rows are not auto-selected.
				selectedPosition = position;
				parent.setSelected(true);
			}

			holder.getBestValueBadge().setVisibility(View.GONE);
			holder.getUsersChoiceBadge().setVisibility(View.VISIBLE);
		}
		else
		{
			holder.getBestValueBadge().setVisibility(View.GONE);
			holder.getUsersChoiceBadge().setVisibility(View.GONE);
		}

		// Both branches set the row and bonus backgrounds, so a recycled row never keeps the
		// previous item's highlight.
		if (position == selectedPosition)
		{
			holder.getRow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.t));
			holder.getBonusText().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.r));
		}
		else
		{
			holder.getRow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.s));
			holder.getBonusText().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.q));
		}

		return convertView;
	}

	/**
	 * Caches one row's child views. It is created only in getView and stored as that row's tag.
	 */
	public class ViewHolder
	{
		// @formatter:off
		public MyTextView		amountText;
		public MyTextView		bonusText;
		public MyTextView		chipsText;
		public MyTextView		priceText;
		public MyTextView		loyaltyText;
		public ImageView		icon;
		public ImageView		usersChoiceBadge;
		public ImageView		bestValueBadge;
		public LinearLayout	row;
		// @formatter:on

		private ViewHolder()
		{
		}

		private MyTextView getAmountText()
		{
			return amountText;
		}

		private void setAmountText(MyTextView amountText)
		{
			this.amountText = amountText;
		}

		private MyTextView getBonusText()
		{
			return bonusText;
		}

		private void setBonusText(MyTextView bonusText)
		{
			this.bonusText = bonusText;
		}

		private MyTextView getChipsText()
		{
			return chipsText;
		}

		private void setChipsText(MyTextView chipsText)
		{
			this.chipsText = chipsText;
		}

		private MyTextView getPriceText()
		{
			return priceText;
		}

		private void setPriceText(MyTextView priceText)
		{
			this.priceText = priceText;
		}

		private MyTextView getLoyaltyText()
		{
			return loyaltyText;
		}

		private void setLoyaltyText(MyTextView loyaltyText)
		{
			this.loyaltyText = loyaltyText;
		}

		private ImageView getIcon()
		{
			return icon;
		}

		private void setIcon(ImageView icon)
		{
			this.icon = icon;
		}

		private ImageView getUsersChoiceBadge()
		{
			return usersChoiceBadge;
		}

		private void setUsersChoiceBadge(ImageView usersChoiceBadge)
		{
			this.usersChoiceBadge = usersChoiceBadge;
		}

		private ImageView getBestValueBadge()
		{
			return bestValueBadge;
		}

		private void setBestValueBadge(ImageView bestValueBadge)
		{
			this.bestValueBadge = bestValueBadge;
		}

		private LinearLayout getRow()
		{
			return row;
		}

		private void setRow(LinearLayout row)
		{
			this.row = row;
		}
	}
}
