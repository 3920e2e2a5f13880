/*
 * Drives the screen for asking a new question. The fragment reports a filled-in QuestionItem as
 * event 0, and onFragEvent posts its user name, text and title to the server's "create" command
 * under code 0. onResult then puts the returned item at the top of the shared question list,
 * closes the screen and shows a confirmation. When the screen is opened from a product page,
 * onViewCreated prefills the fragment with that product's id and name.
 */
package com.fenmevik.stafftrendy.controller;

import android.support.v7.widget.Toolbar;

import com.fenmevik.stafftrendy.AlertMessage;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.HTTP;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.fragment.FAddQuestion;
import com.fenmevik.stafftrendy.model.Product;
import com.fenmevik.stafftrendy.model.QuestionItem;

public class AddQuestion extends Controller{

    @Override
    public MyFragment setFragment() {
        FAddQuestion frag=new FAddQuestion();
        // Registering this controller as the fragment's result listener is what routes the
        // fragment's events into onFragEvent.
        frag.setResultListener(this);
        return frag;
    }

    @Override
    public void run() {
        resume();
    }

    @Override
    public void onViewCreated() {
        // Without MVC data no prefill happens; with it, the "from" entry is cast to Controller.
        if (MVCData() != null){
            Controller controller = (Controller)MVCData().get("from");
            // The class is compared exactly, so only a ProductPage itself triggers the prefill;
            // for example, product id 42 named "Shirt" gives the text "[42] Shirt".
            if (controller.getClass() == ProductPage.class){
                Product model = ((ProductPage)controller).model;
                ((FAddQuestion)getFragment()).setData("["+model.getId()+"] " + model.getName());
            }
        }
    }

    @Override
    public void resume() {
        final Toolbar toolbar = (Toolbar) App.getInstance().getObject("toolbar");
        toolbar.setTitle(getString(R.string.title_addquestionlist));
    }


    @Override
    public void onResult(int code, int result, MVCData data) {
        switch (code){
            case 0:
                // Only a successful create changes state; any other result leaves the screen open
                // and the list unchanged.
                if (result==STATUS_OK){
                    QuestionItem item =(QuestionItem)data.getData();
                    // Index 0 puts the new question first in the in-memory list, so it shows ahead
                    // of older ones without a reload.
                    App.getInstance().getQuestionManager().getQuestions().add(0,item);
                    App.getInstance().getControllerManager().close();
                    AlertMessage.askConfirmed(getActivity());
                }
                break;
        }
    }

    @Override
    public void onFragEvent(int code, int result, MVCData data) {
        switch (code){
            case 0:
                QuestionItem item =(QuestionItem)data.getData();
                // The question body is the text of the item's last message, while the item's title
                // travels separately as "question".
                String text = item.getLastMes().getText();


                // The code set here (0) is the one that comes back in onResult, linking this
                // request to its handling there.
                App.getInstance().getModelManager().getModelTransaction(QuestionItem.class,true,this)
                        .addPost("user_name", item.getUserName())
                        .addPost("text", text)
                        .addPost("question", item.getTitle())
                        .setMethod(HTTP.POST)
                        .setCode(0)
                        .command("create");
                break;
        }
    }
}
