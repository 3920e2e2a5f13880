/*
 * Renders a chat thread as a list of MessageItem bubbles, reusing recycled rows. Each row shows
 * optional text and an optional image, is aligned and skinned by whether the message is the user's
 * own, is tinted by its seen flag, and shows either a spinner or the date depending on load
 * status. setItemStatus replaces one message in place and redraws the list.
 */
package com.fenmevik.stafftrendy.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenmevik.stafftrendy.MainActivity;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.Adapter;
import com.fenmevik.stafftrendy.model.MessageItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MessageAdapter extends Adapter 
{
	LayoutInflater inflater;
	Activity activity;
	/**
	 * Typed view of the list passed to the constructor, used by setItemStatus to swap entries.
	 */
	ArrayList<MessageItem> models;
	
	public MessageAdapter(Activity activity,ArrayList models)
	{
		super(activity, models);
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		this.models = models;
	}
	
	public void setItemStatus(int position,MessageItem messageItem)
	{
		models.set(position, messageItem);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View vi, ViewGroup parent) 
	{
		// Rows are recycled, so every branch below must set each visibility and background
		// explicitly or a previous message's state would show through.
		if (vi == null) 
			vi = inflater.inflate(R.layout.list_item_message, parent, false);
		MessageItem model =(MessageItem) getItem(position);
		View messagePanel = vi.findViewById(R.id.messagePanelLinearLayout);
		TextView mText = (TextView)vi.findViewById(R.id.mess_text);
        ImageView imageView = (ImageView)vi.findViewById(R.id.imageView);
        
        if(model.getText()!=null && model.getText().length()>0)
        	mText.setVisibility(View.VISIBLE);
        else
        	mText.setVisibility(View.GONE);
        
        // Image URLs are loaded as given, without the C.IMAGE prefix the other adapters add.
        if(model.getImageUrl()!=null)
        {
        	Picasso.with(parent.getContext()).load(model.getImageUrl()).into(imageView);
        	imageView.setVisibility(View.VISIBLE);
        }
        else
        	imageView.setVisibility(View.GONE);
        
		mText.setText(model.getText());
		// Caps the text width at 80% of MainActivity.WIDTH; with WIDTH 1080 the limit is
		// round(864.0) = 864 px.
		mText.setMaxWidth((int) Math.round(MainActivity.WIDTH * 0.8));

		ProgressBar pb;
		// Own messages align to the end and use the left spinner; others align to the start and
		// use the right one. The unused spinner is INVISIBLE, so both sides keep their space.
		if(model.isMyMes())
		{
			pb = (ProgressBar)vi.findViewById(R.id.activity_left);
			vi.findViewById(R.id.activity_right).setVisibility(View.INVISIBLE);
            ((LinearLayout) vi.findViewById(R.id.mess_panel)).setGravity(Gravity.END);
            ((LinearLayout) vi).setGravity(Gravity.END);
            messagePanel.setBackgroundResource(R.drawable.message_my);
		}
		else
		{
			pb = (ProgressBar)vi.findViewById(R.id.activity_right);
			vi.findViewById(R.id.activity_left).setVisibility(View.INVISIBLE);
			((LinearLayout) vi.findViewById(R.id.mess_panel)).setGravity(Gravity.START);
			((LinearLayout) vi).setGravity(Gravity.START);
			messagePanel.setBackgroundResource(R.drawable.message);
		}
		
		if(model.getSeen())
			vi.setBackgroundResource(R.color.backPanelWhite1);
		else
			vi.setBackgroundResource(R.color.backPanelRed1);
		
		// While a message is not loaded, the spinner takes the place of the date.
		if(model.getStatus() == MessageItem.STATUS_NO_LOADED)
		{
			pb.setVisibility(View.VISIBLE);
			vi.findViewById(R.id.mess_date).setVisibility(View.GONE);
		}
		else
		{
			pb.setVisibility(View.INVISIBLE);
			TextView tvDate = (TextView)vi.findViewById(R.id.mess_date);
			tvDate.setText((model.getDate()!=null)?model.getDate():"");
			// a recycled view may still have the date hidden
			tvDate.setVisibility(View.VISIBLE);
		}
		return vi;
	}

}
