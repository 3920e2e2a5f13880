/*
 * Lists support conversations as QuestionItem rows showing title, last message date and text, with
 * unseen threads tinted red. addMessage and refreshItems each move the matching conversation to
 * the top of the list and redraw; only the first match is handled and an unmatched id changes
 * nothing.
 */
package com.fenmevik.stafftrendy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.Adapter;
import com.fenmevik.stafftrendy.model.MessageItem;
import com.fenmevik.stafftrendy.model.QuestionItem;

import java.util.ArrayList;

public class QuestionAddapter extends Adapter
{
	LayoutInflater inflater;
	
	public QuestionAddapter(Activity activity, ArrayList models)
	{
		super(activity, models);
		inflater = activity.getLayoutInflater();
	}
	
	public void addMessage(final MessageItem messageItem)
	{
		// Runs on the UI thread so the list change and the redraw happen where the list view reads
		// the data.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				for(int i=0;i<getModels().size();i++)
				{
					QuestionItem model = (QuestionItem)getModels().get(i);
					// A new message marks its conversation unseen and moves it to position 0.
					if(messageItem.getQuestionId() == model.getId())
					{
						model.addMessage(messageItem);
						model.setSeen(false);
						getModels().remove(i);
						getModels().add(0, model);
						notifyDataSetChanged();
						break;
					}
				}
			}
		});
	}

	public void refreshItems(QuestionItem questionItem)
	{
		for(int i=0;i<getCount();i++)
		{
			Integer id = ((QuestionItem)getItem(i)).getId();
		    // Compares ids with equals and treats two null ids as a match.
		    if(id == null ? questionItem.getId() == null : id.equals(questionItem.getId()))
		    {
		    	getModels().remove(i);
		    	getModels().add(0,questionItem);
		    	notifyDataSetChanged();
		    	break;
		    }
		}
	}
	
	@Override
	public View getView(final int position, View conView, ViewGroup parent)
	{
		View view = inflater.inflate(R.layout.list_item_question, null);
		QuestionItem model = (QuestionItem)getItem(position);
		((TextView)view.findViewById(R.id.question_title)).setText(model.getTitle());
		((TextView)view.findViewById(R.id.question_date)).setText("" + model.getLastMes().getDate());
		String text;
		// The prefix is the administrator label unless the last message is the user's own;
		// getLastMes must not return null.
		if(!model.getLastMes().isMyMes())
			text = getString(R.string.administartor);
		else
			text = getString(R.string.i_am);
		text+=": " + model.getLastMes().getText();
		((TextView)view.findViewById(R.id.question_text)).setText(text);
		if(!model.getSeen())
			view.setBackgroundResource(R.color.backPanelRed1);
		else
			view.setBackgroundResource(R.color.backPanelWhite1);
		return view;
	}

}
