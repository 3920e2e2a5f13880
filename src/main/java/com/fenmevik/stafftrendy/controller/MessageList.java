/*
 * Controller for one question's message thread. run takes a QuestionItem from its MVC data. With a
 * "push" tag it reloads the thread from the server (code 1); otherwise it shows the question's own
 * messages and posts a "seen" command. Text, picture and file messages from the fragment are added
 * to the adapter at once and sent with code 0, and onResult puts the server's copy into the row
 * whose position travelled with the request. Pushes for this question are appended on the UI
 * thread, and the messageAdapter field is shared by all these paths and created lazily by
 * getMessageAdapter.
 */
package com.fenmevik.stafftrendy.controller;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.fenmevik.stafftrendy.MainActivity;
import com.fenmevik.stafftrendy.PushMessage;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.adapter.MessageAdapter;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.AttackPicker;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.ControllerTask;
import com.fenmevik.stafftrendy.base.HTTP;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.ModelManager;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.base.OnConEvent;
import com.fenmevik.stafftrendy.base.push.Push;
import com.fenmevik.stafftrendy.base.push.PushManager;
import com.fenmevik.stafftrendy.fragment.FMessageList;
import com.fenmevik.stafftrendy.model.MessageItem;
import com.fenmevik.stafftrendy.model.QuestionItem;

import java.io.File;
import java.util.ArrayList;

public class MessageList extends Controller {

    /**
     * Compared with File.length(), so the unit is bytes; larger pictures or files skip the base64
     * conversion and the create request.
     */
    private static final int ATTACH_MAX_SIZE=10240000; // 10 mb

    /**
     * Set in run; its id is used in every request and to match incoming pushes.
     */
    QuestionItem questionItem;
    /**
     * Null until a load, the non-push branch of run or getMessageAdapter creates it; positions
     * sent with create requests are row indexes into it.
     */
    MessageAdapter messageAdapter;

    public MessageList() {
    }

    public MessageList(OnConEvent conEventListener) {
        super(conEventListener);
    }

    @Override
    public MyFragment setFragment() {
        FMessageList fragment=new FMessageList();
        fragment.setResultListener(this);
        return fragment;
    }

    @Override
    public void run() {
         // The MVC data must hold a QuestionItem; in the push branch only its id is used.
         questionItem=(QuestionItem) MVCData().getData();
        // A "push" tag means the thread is fetched fresh (code 1) instead of being taken from the
        // question's own message list.
        if(MVCData().isSet("push")){
            App.getInstance().getModelManager().getModelTransaction(MessageItem.class                    ,true,this).addUrl("question_id",questionItem.getId()).setCode(1).load();
        }else{
            // Code 2 has no case in onResult, so apart from a cancel status its reply has no
            // effect.
            App.getInstance().getModelManager().getModelTransaction(QuestionItem.class                    ,false,this).addUrl("id",questionItem.getId()).setMethod(HTTP.POST).setCode(2).command("seen");
            ArrayList<MessageItem> models=questionItem.getMessageItems();
            messageAdapter=new MessageAdapter(getActivity(),models);
            ((FMessageList)getFragment()).setAdapter(messageAdapter);
            // The question's notification is removed on this branch only.
            App.getInstance().getPushManager().removeMessageNotif(questionItem.getId());
        }

        App.getInstance().getQuestionManager().showQuestion(questionItem.getId());
        resume();
    }

    @Override
    public void close() {
        // Changes only the local item; the server gets the "seen" command in run on the non-push
        // branch.
        questionItem.setSeen(true);
    }

    @Override
    public void resume() {
        ((Toolbar) App.getInstance().getObject("toolbar")).setTitle(getString(R.string.title_messagelist));
    }

    @Override
    public void onTask(ControllerTask task) {
        // Code -1 carries a push delivered while this screen is active; other codes are ignored.
        switch (task.getCode()){
            case -1: //push
                Push push=(Push) task.getData().getData();
                if(push.getType()==Push.MESSAGE_QUESTION){
                    MessageItem messageItem=(MessageItem) new MessageItem().parseOne(push.getJObject("message"));
                    // Compares the push's question id with the unboxed id of the shown question;
                    // other questions and other push types go to PushMessage instead.
                    if(  messageItem.getQuestionId()==questionItem.getId().intValue() ){
                        addMessage(messageItem);
                        PushManager.playSount(getActivity());
                        App.getInstance().getQuestionManager().showQuestion(questionItem.getId());
                    }else{
                        PushMessage.sendMessage(getActivity(), push);
                    }
                }else PushMessage.sendMessage(getActivity(), push);
                break;
        }
    }

    /**
     * Wrapped in runOnUiThread because the caller may be off the UI thread, and the adapter and
     * fragment must be changed on it.
     */
    public void addMessage(final MessageItem model){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((FMessageList) getFragment()).setFirstMessage(true);
                getMessageAdapter().addItem(model);
            }
        });
    }

    /**
     * Before the messages are loaded, an empty adapter is shown to take a new one.
     */
    private MessageAdapter getMessageAdapter(){
        // Covers a push or a sent message that arrives before the code 1 load has created the
        // adapter.
        if(messageAdapter==null){
            messageAdapter=new MessageAdapter(getActivity(),new ArrayList<MessageItem>());
            ((FMessageList)getFragment()).setAdapter(messageAdapter);
            ((FMessageList)getFragment()).setFirstMessage(true);
        }
        return messageAdapter;
    }

    /**
     * Only stores the reference; the fragment is not given this adapter.
     */
    public void setMessageAdapter(MessageAdapter messageAdapter) {
        this.messageAdapter = messageAdapter;
    }

    @Override
    public void onResult(int code, int status, MVCData data) {
        // A cancel status from any request closes the screen before the code is looked at.
        if(status==STATUS_CANCEL){
            App.getInstance().getControllerManager().close();
            return;
        }
        switch (code){
            case 1: //get all
                // Replaces any adapter made earlier by getMessageAdapter with the loaded list.
                if(status==STATUS_ARRAY){
                    ArrayList<MessageItem> models=(ArrayList<MessageItem>) data.getData();
                    messageAdapter=new MessageAdapter(getActivity(),models);
                    ((FMessageList)getFragment()).setAdapter(messageAdapter);
                }

                // On a load error a new MainActivity is started, then closeApp and finish end the
                // current one.
                if(status==STATUS_ERROR) {
                    Intent intent=new Intent(getActivity(),MainActivity.class);
                    getActivity().startActivity(intent);
                    App.getInstance().closeApp(getActivity());
                    getActivity().finish();
                }
                break;

            case 0: //create element
                if(status==STATUS_OK){
                    MessageItem model=(MessageItem) data.getData();
                    // The "position" tag comes back with the reply from setData at request time,
                    // so the server's model replaces the row that was added when sending.
                    messageAdapter.setItemStatus(data.getInt("position"), model);
                    App.getInstance().getQuestionManager().moveToTop(questionItem.getId());
                }
                break;
        }
    }

    @Override
    public void onFragEvent(int code, int status, MVCData data) {
    switch (code){

        case 0: //создать элемент
            // The message is shown first and then sent; its row is the last one.
            final MessageItem model=(MessageItem) data.getData();
            getMessageAdapter().addItem(model);
            App.getInstance().getModelManager().getModelTransaction(MessageItem.class ,false ,this)
                    .addPost("text", model.getText())
                    .addPost("question_id", questionItem.getId().intValue())
                    .setCode(0) //create
                    .setMethod(HTTP.POST)
                    .setData(new MVCData().setTag("position",messageAdapter.getCount()-1))
                    .command("create");
            break;

        case 1: //send picture
            // Example: with 3 rows, imagePosition is 3, and addItem at the end of this case puts
            // the picture at index 3.
            final MessageItem modelImage=(MessageItem)data.getData();
            // The row added below takes this position.
            final int imagePosition=getMessageAdapter().getCount();
            File file=new File(modelImage.getImageUrl());
            if(file.length()<=ATTACH_MAX_SIZE){
                    // The request is built in the listener once the base64 string is ready, so it
                    // uses the captured imagePosition, not the current count.
                    AttackPicker.convertImageToBase64(modelImage.getImageUrl(), new AttackPicker.OnConvertListener() {
                        @Override
                        public void onConvertedImage(String base64) {
                            ModelManager.ModelTransaction tmodel=App.getInstance().getModelManager().getModelTransaction(MessageItem.class,false,MessageList.this)
                                    .addPost("image", base64)
                                    .addPost("question_id", questionItem.getId().intValue())
                                    .setCode(0) //create
                                    .setMethod(HTTP.POST)
                                    .setData(new MVCData().setTag("position",imagePosition));
                            // Text is optional and is posted only when non-empty.
                            if( modelImage.getText()!=null &&   modelImage.getText().length()>0 ) tmodel.addPost("text",modelImage.getText());
                            tmodel.command("create");
                        }
                    });
            }

            modelImage.setImageUrl("file://"+modelImage.getImageUrl());
            getMessageAdapter().addItem(modelImage);
            break;

        case 2: //send file
            final MessageItem modelFile=(MessageItem)data.getData();
            // Unlike the picture case, the row is added before conversion starts, so count - 1
            // points at it.
            getMessageAdapter().addItem(modelFile);
            final int filePosition=messageAdapter.getCount()-1;
            // Reuses the File variable declared in the picture case, since all cases of a switch
            // share one scope.
            file=new File(modelFile.getFileUrl());
            // Same byte limit as pictures; an over-limit file keeps its row but no request is
            // made.
            if(file.length()<=ATTACH_MAX_SIZE){
                 AttackPicker.convertFileToBase64(modelFile.getFileUrl(), new AttackPicker.OnConvertListener() {
                     @Override
                     public void onConvertedImage(String base64) {
                         ModelManager.ModelTransaction tmodel=App.getInstance().getModelManager().getModelTransaction(MessageItem.class,false,MessageList.this)
                                 .addPost("file", base64)
                                 .addPost("question_id", questionItem.getId().intValue())
                                 .setCode(0) //create
                                 .setMethod(HTTP.POST)
                                 .setData(new MVCData().setTag("position",filePosition));
                         // Optional text, as in the picture case.
                         if( modelFile.getText()!=null &&   modelFile.getText().length()>0 ) tmodel.addPost("text",modelFile.getText());
                         tmodel.command("create");
                     }
                 });
            }

            break;
    }
    }
}
