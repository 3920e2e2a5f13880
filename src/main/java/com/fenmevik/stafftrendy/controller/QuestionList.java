/*
 * Controller for the list of feedback questions. onViewCreated loads QuestionItem models under
 * code 0. onResult stores the loaded list in the app's question manager and passes it to the
 * FQuestionList fragment, or closes this controller on cancel. resume titles the toolbar and, on
 * every call after the first, refreshes the fragment from the question manager, so a return from a
 * message list or a new question shows current data. onTask adds pushed question messages to the
 * adapter, and onFragEvent opens a question's messages or the add-question screen.
 */
package com.fenmevik.stafftrendy.controller;

import android.support.v7.widget.Toolbar;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.ControllerTask;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.base.push.Push;
import com.fenmevik.stafftrendy.fragment.FQuestionList;
import com.fenmevik.stafftrendy.model.MessageItem;
import com.fenmevik.stafftrendy.model.QuestionItem;

import java.util.ArrayList;

public class QuestionList extends Controller {
    /**
     * The first resume comes from run before any list has loaded, so it skips the refresh; all
     * later resumes refresh.
     */
    Boolean firstStart=true;
    @Override
    public MyFragment setFragment() {
        return new FQuestionList();
    }

    @Override
    public void run() {
        resume();
    }

    @Override
    public void onViewCreated() {
        App.getInstance().getModelManager().getModelTransaction(QuestionItem.class, false, this)
                .setCode(0)
                .load();
    }
    @Override
    public void resume() {
        ((Toolbar)App.getInstance().getObject("toolbar")).setTitle(getString(R.string.title_feedbacks));
        if(!firstStart){
            ((FQuestionList)getFragment()).refresh(App.getInstance().getQuestionManager().getQuestions());
        }else{
            firstStart=false;
        }

    }
    @Override
    public void onTask(ControllerTask task) {
        switch(task.getCode()) {
            // Task -1 carries a Push; only MESSAGE_QUESTION pushes are added to the list, and
            // others are ignored.
            case -1:
                //message receive on page list
                Push push=(Push) task.getData().getData();
                if(push.getType()==Push.MESSAGE_QUESTION){
                    ((FQuestionList)getFragment()).getAdapter().addMessage((MessageItem)new MessageItem().parseOne(push.getJObject("message")));
                }
            break;
        }
    }
    @Override
    public void onResult(int code, int status, MVCData mdata) {
        // Cancel closes the page, error is ignored, and any other status is handled by code.
        if(status==STATUS_CANCEL){
            App.getInstance().getControllerManager().close();
        }else if(status!=STATUS_ERROR) {
            switch(code) {
                case 0://set list
                    ArrayList list=(ArrayList)mdata.getData();
                    // Any status other than STATUS_ARRAY replaces the data with an empty list, so
                    // the manager and fragment always get a list.
                    if(status!=STATUS_ARRAY){
                        list=new ArrayList<>();
                    }
                    App.getInstance().getQuestionManager().setQuestions(list);
                    ((FQuestionList)getFragment()).setList(getActivity(), list);
                    break;
            }
        }
    }
    @Override
    public void onFragEvent(int code, int status, MVCData mdata) {
        switch(code){
            case 0://open question
                QuestionItem questionItem=(QuestionItem)mdata.getData();
                // The message list gets this controller as well as the chosen question.
                App.getInstance().getControllerManager().run(new MessageList(this).setMvcData(new MVCData(questionItem)), true);
                break;
            case 1://add question
                App.getInstance().getControllerManager().run(new AddQuestion(), true);
                break;
        }
    }
}
