/*
 * Lists the user's orders, one reused row per MyOrderModel, with a title formatted from the order
 * id, the creation date, the formatted price and a mail button.
 */
package com.fenmevik.stafftrendy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.Adapter;
import com.fenmevik.stafftrendy.model.MyOrderModel;

import java.util.ArrayList;

public class MyOrderAdapter extends Adapter
{
	LayoutInflater inflater;
	Activity activity;
	
	public MyOrderAdapter(Activity activity, ArrayList models) 
	{
		super(activity, models);
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}
	
	public View getView(final int position, View conView, ViewGroup parent) 
	{
		View view = conView;
		// Recycled rows are reused; every field below is overwritten, so no old order data
		// remains.
		if(view == null)
			view = inflater.inflate(R.layout.list_item_myorder, null);
		MyOrderModel model = (MyOrderModel)getItem(position);
		((TextView)view.findViewById(R.id.order_name)).setText(activity.getString(R.string.label_myorder_name, model.getId()));
		((TextView)view.findViewById(R.id.order_date)).setText(model.getCreated());
		((TextView)view.findViewById(R.id.order_price)).setText(model.getPriceStr(getActivity()));
		// The mail button shows while the order's question is unseen; INVISIBLE rather than GONE
		// keeps the row layout fixed. Needs a non-null question.
		if(model.getQuestion().getSeen() == false)
			view.findViewById(R.id.btn_mail).setVisibility(View.VISIBLE);
		else
			view.findViewById(R.id.btn_mail).setVisibility(View.INVISIBLE);
		return view;
	}
}
