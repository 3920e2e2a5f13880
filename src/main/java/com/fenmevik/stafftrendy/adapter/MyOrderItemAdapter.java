/*
 * Shows the items of one order as read-only rows: product name, chosen parameter, first image and
 * price. Unlike the cart rows there is no delete button, and the parameter text is always set,
 * even when empty.
 */
package com.fenmevik.stafftrendy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.Adapter;
import com.fenmevik.stafftrendy.base.C;
import com.fenmevik.stafftrendy.model.OrderItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyOrderItemAdapter extends Adapter
{
	LayoutInflater inflater;
	
	public MyOrderItemAdapter(Activity activity, ArrayList models) 
	{
		super(activity, models);
		inflater = activity.getLayoutInflater();
	}
	
	public View getView(final int position, View conView, ViewGroup parent) 
	{
		// Inflates a new row on each call; conView is not reused.
		View view = inflater.inflate(R.layout.list_item_myorderitem, null);
		final OrderItem model = (OrderItem)getItem(position);
		((TextView)view.findViewById(R.id.name)).setText(model.getItem().getName());
		((TextView)view.findViewById(R.id.parametr)).setText(model.getParametr());
		ImageView iv = (ImageView)view.findViewById(R.id.image);
		Picasso.with(getActivity()).load(C.IMAGE + model.getItem().getImages().get(0).getPath()).into(iv);
		String price;
		// The new price is used when above zero, otherwise the regular price; the item needs at
		// least one image for the load above.
		if(model.getItem().getNewPrice()>0)
			price = model.getItem().getNewPriceStr(getActivity());
		else
			price = model.getItem().getPriceStr(getActivity());
		((TextView)view.findViewById(R.id.price)).setText(price);
		return view;
	}

}
