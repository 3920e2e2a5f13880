/*
 * Builds one favorites row per FavoriteItem with the product name, first image and regular price,
 * and a delete button. The delete tap raises adapter event 1 carrying the FavoriteItem itself, the
 * row position under "position" and the product's id, not the favorite entry's, under "id".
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
import com.fenmevik.stafftrendy.model.FavoriteItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavoritetemAdapter extends Adapter
{
	LayoutInflater inflater;
	Activity activity;
	
	public FavoritetemAdapter(Activity activity, ArrayList models) 
	{
		super(activity, models);
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}
	
	public View getView(final int position, View conView, ViewGroup parent) 
	{
		View view = inflater.inflate(R.layout.list_item_favorite, null);
		final FavoriteItem model = (FavoriteItem)getItem(position);
		((TextView)view.findViewById(R.id.name)).setText(model.getItem().getName());
		ImageView iv = (ImageView)view.findViewById(R.id.image);
		// Requires the product to have at least one image; only the first is shown.
		Picasso.with(activity).load(C.IMAGE + model.getItem().getImages().get(0).getPath()).into(iv);
		((TextView)view.findViewById(R.id.price)).setText(model.getItem().getPriceStr(getActivity()));
		view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AdapterEvent(1, 0, new MVCData(model).setTag("position", position).setTag("id",model.getItem().getId()));
			}
		});
		return view;
	}
}
