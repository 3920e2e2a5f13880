/*
 * Builds one cart row per CartItem: the product name, first image, current price and an optional
 * parameter line, plus a delete button. Tapping delete does not change the list here; it raises
 * adapter event 1 with the cart item's id under "id" and the row position under "pos", leaving
 * removal to whoever handles the event.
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
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.model.CartItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CartItemAdapter extends Adapter
{
	LayoutInflater inflater;
	
	public CartItemAdapter(Activity activity, ArrayList models) 
	{
		super(activity, models);
		inflater = activity.getLayoutInflater();
	}
	
	public View getView(final int position, View conView, ViewGroup parent) 
	{
		// A fresh row is inflated on every call and conView is ignored, so nothing carries over
		// from a previously shown item.
		View view = inflater.inflate(R.layout.list_item_cart, null);
		final CartItem model = (CartItem)getItem(position);
		((TextView)view.findViewById(R.id.name)).setText(model.getItem().getName());
		ImageView iv = (ImageView)view.findViewById(R.id.image);
		// Needs at least one image on the item; the first path is appended to the C.IMAGE prefix.
		Picasso.with(getActivity()).load(C.IMAGE + model.getItem().getImages().get(0).getPath()).into(iv);
		String price;
		// A positive new price wins over the regular price; zero or less means no discount.
		if(model.getItem().getNewPrice()>0)
			price = model.getItem().getNewPriceStr(getActivity());
		else
			price = model.getItem().getPriceStr(getActivity());
		((TextView)view.findViewById(R.id.price)).setText(price);
		// An empty parameter hides the field with INVISIBLE, so the row keeps its space.
		if(model.getParametr().length()>0)
		{
			TextView parametr = ((TextView)view.findViewById(R.id.parametr));
			parametr.setText(model.getParametr());
			parametr.setVisibility(View.VISIBLE);
		}
		else
			view.findViewById(R.id.parametr).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AdapterEvent(1,0, new MVCData().setTag("id", model.getId()).setTag("pos", position));
			}
		});
		return view;
	}

}
