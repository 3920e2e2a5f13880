/*
 * Fills a product list from the base adapter's models, each cell showing an image sized from
 * MainActivity.WIDTH, a label shown for new products, the name and the price. Sizing runs only
 * when a cell is first inflated, since a recycled cell keeps its layout params, while all content
 * is rebound on every call. Discounted products get a red new price and the old price struck
 * through.
 */
package com.fenmevik.stafftrendy.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmevik.stafftrendy.MainActivity;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.Adapter;
import com.fenmevik.stafftrendy.base.C;
import com.fenmevik.stafftrendy.model.Product;
import com.squareup.picasso.Picasso;

public class ProductAdapter extends Adapter
{
	public ProductAdapter(Activity activity) 
	{
		super(activity);
	}

	@Override
	public Product getItem(int position) 
	{
		return (Product)getModels().get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Row ids are simply positions, so they change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{		
		View view = convertView;
		if(view == null)
		{
			view = getActivity().getLayoutInflater().inflate(R.layout.list_item_product, null);
			ImageView iv = (ImageView)view.findViewById(R.id.product_image);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)iv.getLayoutParams();
	        float scale = getActivity().getResources().getDisplayMetrics().density;
	        float margin = 40*scale;
			// Image height is half of MainActivity.WIDTH minus 40 dp, times 1.34; for WIDTH 1080
			// at density 2 the margin is 80 and the height is round((540 - 80) * 1.34) = 616. The
			// label's top margin is half that margin, 40.
			lp.height = (int)Math.round(((MainActivity.WIDTH/2)-margin)*1.34);
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)view.findViewById(R.id.product_label).getLayoutParams();
			rp.topMargin = Math.round(margin/2);
		}
		final Product model = getItem(position);
		final ImageView iv = (ImageView)view.findViewById(R.id.product_image);
		// A blank placeholder replaces whatever image a recycled cell held, and stays when the
		// product has no images.
		iv.setImageBitmap(Bitmap.createBitmap(720,1024,Bitmap.Config.ALPHA_8));
		if(model.getImages() != null && model.getImages().size()>0)
		{
			String image = C.IMAGE + model.getImages().get(0).getPath();
			Picasso.with(getActivity()).load(image).into(iv);
		}
		if(model.isNew())
			view.findViewById(R.id.product_label).setVisibility(View.VISIBLE);
		else
			view.findViewById(R.id.product_label).setVisibility(View.GONE);
		
		((TextView)view.findViewById(R.id.product_name)).setText(model.getName());
		final TextView price = (TextView)view.findViewById(R.id.product_price);
		final TextView oldPrice = ((TextView)view.findViewById(R.id.product_old_price));
		if(model.getNewPrice()>0)
		{
			price.setText(model.getNewPriceStr(getActivity()));
			price.setTextColor(getActivity().getResources().getColor(R.color.colorTextRed));
			oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			oldPrice.setText(model.getPriceStr(getActivity()));
			oldPrice.setVisibility(View.VISIBLE);
		}
		else
		{
			price.setText(model.getPriceStr(getActivity()));
			price.setTextColor(getActivity().getResources().getColor(R.color.colorTextBlack1));
			oldPrice.setVisibility(View.GONE);
		}
		return view;
	}
}
