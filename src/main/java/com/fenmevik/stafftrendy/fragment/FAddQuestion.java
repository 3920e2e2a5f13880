/*
 * Form for writing a new feedback question. Three TextFields wrap the title, name and message
 * inputs, each with a minimum length of 1 and an error drawable. When the create button is pressed
 * and all three pass, it builds a QuestionItem with the name, the title and one first MessageItem.
 * It then sends that item to the controller as fragment event 0. setData pre-fills the title.
 */
package com.fenmevik.stafftrendy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.base.TextField;
import com.fenmevik.stafftrendy.model.MessageItem;
import com.fenmevik.stafftrendy.model.QuestionItem;

public class FAddQuestion extends MyFragment {
    View view;
    TextField title,name,message;
    QuestionItem questionItem;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so the fields and the listener are built
        // once and any typed text survives.
        if(view==null) {
            view = inflater.inflate(R.layout.f_addquestion, container, false);
            title=new TextField(getActivity(),(EditText)view.findViewById(R.id.question_title)).setErrorDrawable(getResources().getDrawable(R.drawable.edit_feil)).setMin(1);
            name=new TextField(getActivity(),(EditText)view.findViewById(R.id.user_name)).setErrorDrawable(getResources().getDrawable(R.drawable.edit_feil)).setMin(1);
            message=new TextField(getActivity(),(EditText)view.findViewById(R.id.message)).setErrorDrawable(getResources().getDrawable(R.drawable.edit_feil)).setMin(1);
            view.findViewById(R.id.btn_create_question).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks short-circuit: a later field is not checked until the earlier
                    // ones pass.
                    if(title.check() && name.check() && message.check()){
                        questionItem=new QuestionItem();
                        questionItem.setUserName(name.getText());
                        questionItem.setTitle(title.getText());
                        MessageItem messageItem=new MessageItem();
                        // The question's message text goes in as its first MessageItem, created
                        // with status STATUS_LOADED.
                        questionItem.addMessage(messageItem.create(0, message.getText(), "", MessageItem.STATUS_LOADED, true));
                        FragmentEvent(0,0,new MVCData(questionItem));
                    }
                }
            });
        }
        return view;
    }
    /**
     * Works only after onCreateView has run, because title is null until the view is built.
     */
    public void setData(String title){
        this.title.setText(title);
    }
}
