/*
 * Lists questions and reports a tapped question as event 0 and the add button as event 1. It
 * starts in the loading state. The controller supplies the data with setList and later updates it
 * with refresh. After each, the loader shows the list or the empty label, depending on the
 * adapter's count.
 */
package com.fenmevik.stafftrendy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenmevik.stafftrendy.LoaderView;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.adapter.QuestionAddapter;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;

import java.util.ArrayList;

/**
 * The questions: event 0 opens the tapped question, 1 asks a new one.
 */
public class FQuestionList extends MyFragment {
    View view;
    LoaderView loaderView;
    ListView list;
    QuestionAddapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.f_questionlist, container, false);
            loaderView = new LoaderView(view);
            loaderView.setState(LoaderView.STATE_LOADING);
            list = (ListView) view.findViewById(R.id.list);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FragmentEvent(0, 0, new MVCData(parent.getAdapter().getItem(position)));
                }
            });
            view.findViewById(R.id.btn_add_question).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentEvent(1, 0, null);
                }
            });
        }
        return view;
    }

    /**
     * The parameter list shadows the field, hence this.list for the ListView. Needs onCreateView
     * to have run, since the ListView and loaderView are used.
     */
    public void setList(Activity activity, ArrayList list) {
        adapter = new QuestionAddapter(activity, list);
        this.list.setAdapter(adapter);
        showState();
    }

    public void refresh(ArrayList list) {
        // A refresh before setList is ignored, because there is no adapter to update yet.
        if (adapter != null) {
            adapter.refresh(list);
            showState();
        }
    }

    private void showState() {
        // Zero items shows the empty label; one or more shows the list.
        loaderView.setState(adapter.getCount() > 0 ? LoaderView.STATE_CONTAINER : LoaderView.STATE_EMPTY);
    }

    public QuestionAddapter getAdapter() {
        return adapter;
    }
}
