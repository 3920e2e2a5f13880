/*
 * Feeds a ViewPager with one image page per path in models. Pages are inflated once per position
 * and kept in the pages array, so later instantiateItem calls reuse the same view and only reload
 * its image, while destroyItem merely detaches the view from the pager. A tap on any page reports
 * event 6 with the page position to the listener set through setOnAdapterEvent.
 */
package com.fenmevik.stafftrendy.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.C;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.OnAdapterEvent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter
{
	ArrayList<String> models;
	Activity activity;
	
	/**
	 * Sized once from models in the constructor, so the list must not grow afterwards or
	 * instantiateItem indexes past the end.
	 */
	View[] pages;
	
	public ImagePagerAdapter(Activity activity, ArrayList<String> models)
	{
		this.activity = activity;
		this.models = models;
		pages = new View[models.size()];
	}
	
	@Override
	public int getCount()
	{
		return models.size();
	}
	
	@Override
	public Object instantiateItem(View collection, final int position)
	{
		View page = pages[position];
		if(page == null)
		{
			page = activity.getLayoutInflater().inflate(R.layout.page_image, null);
			page.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Taps before a listener is set are ignored.
					if(onAdapterEvent != null)
						onAdapterEvent.onAdapterEvent(6,0,new MVCData().setTag("pos",position));
				}
			});
			pages[position] = page;
		}
		String url = models.get(position);
		ImageView iv = (ImageView)page.findViewById(R.id.image);
		Picasso.with(activity).load(C.IMAGE + url).into(iv);
		((ViewPager)collection).addView(page, 0);
		return page;
	}
	
	@Override
	public void destroyItem(View collection, int position, Object view)
	{
		((ViewPager)collection).removeView((View) view);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		return view.equals(object);
	}
	OnAdapterEvent onAdapterEvent;
	public void setOnAdapterEvent(OnAdapterEvent onAdapterEvent)
	{
		this.onAdapterEvent = onAdapterEvent;
	}
}
