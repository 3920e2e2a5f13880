/*
 * Message thread for one order. run takes or builds a QuestionItem, loads the thread with
 * "ordermess" (code 1) and queues a resume task so MyOrderPage refreshes its message count. Until
 * a server reply brings the real question id, questionItem's id holds the order id; onResult
 * replaces it from the first loaded message or from a created one. Sent text is added at once and
 * posted with "createorder" and its row position, and pushes whose question id matches are
 * appended on the UI thread.
 */
package com.fenmevik.stafftrendy.controller;

import android.support.v7.widget.Toolbar;

import com.fenmevik.stafftrendy.PushMessage;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.adapter.MessageAdapter;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.ControllerTask;
import com.fenmevik.stafftrendy.base.HTTP;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.base.OnConEvent;
import com.fenmevik.stafftrendy.base.push.Push;
import com.fenmevik.stafftrendy.base.push.PushManager;
import com.fenmevik.stafftrendy.fragment.FMessageList;
import com.fenmevik.stafftrendy.model.MessageItem;
import com.fenmevik.stafftrendy.model.QuestionItem;

import java.util.ArrayList;

public class OrderMessageList extends Controller {

    QuestionItem questionItem;
    MessageAdapter messageAdapter;

    public OrderMessageList() {
    }

    public OrderMessageList(OnConEvent conEventListener) {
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
        // From a push, the QuestionItem comes with the data and the thread is loaded by its order
        // id.
        if(MVCData().isSet("push")){
            questionItem=(QuestionItem) MVCData().getData();
            App.getInstance().getModelManager().getModelTransaction(MessageItem.class     ,true,this).addUrl("order_id",questionItem.getOrderId()).setCode(1).commandArray("ordermess");
        }else{
            // Only an order id is known here: order 57 gives a QuestionItem with order id 57, id
            // 57 and seen false.
            questionItem=new QuestionItem();
            questionItem.setOrderId(MVCData().getInt("order_id"));
            questionItem.setId(questionItem.getOrderId());
            questionItem.setSeen(false);
            // getId equals the order id just set, so both branches load by order id.
            App.getInstance().getModelManager().getModelTransaction(MessageItem.class ,true,this).addUrl("order_id",questionItem.getId()).setCode(1).commandArray("ordermess");
        }
        // The EVENT_RESUME task makes MyOrderPage run its resume, which refreshes the message
        // count.
        App.getInstance().getControllerManager().getControllerTaskManager().setTask(MyOrderPage.class,new ControllerTask(ControllerTask.EVENT_RESUME,0,null));

        App.getInstance().getOrderMessageManager().showOrderQuestion(questionItem.getOrderId());
        resume();
    }

    @Override
    public void close() {
        // Changes only the local item; no request is sent.
        questionItem.setSeen(true);
    }

    @Override
    public void resume() {
        ((Toolbar) App.getInstance().getObject("toolbar")).setTitle(getString(R.string.label_myorder_name,questionItem.getOrderId()));
    }

    @Override
    public void onTask(ControllerTask task) {
        switch (task.getCode()){
            case -1: //push
                Push push=(Push) task.getData().getData();
                if(push.getType()==Push.MESSAGE_ORDER){
                    // The push's "message" object is parsed into a MessageItem to read its
                    // question id.
                    MessageItem messageItem=(MessageItem) new MessageItem().parseOne(push.getJObject("message"));
                    // Incoming messages are matched on question id, which is the real one only
                    // after a non-empty load or a sent message replaced the order id.
                    if(  messageItem.getQuestionId()==questionItem.getId().intValue() ){
                        addMessage(messageItem);
                        PushManager.playSount(getActivity());
                        App.getInstance().getOrderMessageManager().showOrderQuestion(questionItem.getOrderId());
                    }else{
                        PushMessage.sendMessage(getActivity(), push);
                    }
                }else PushMessage.sendMessage(getActivity(), push);
                break;
        }
    }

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
        if(messageAdapter==null){
            messageAdapter=new MessageAdapter(getActivity(),new ArrayList<MessageItem>());
            ((FMessageList)getFragment()).setAdapter(messageAdapter);
            ((FMessageList)getFragment()).setFirstMessage(true);
        }
        return messageAdapter;
    }


    @Override
    public void onResult(int code, int status, MVCData data) {
        if(status==STATUS_CANCEL){
            App.getInstance().getControllerManager().close();
            return;
        }
        switch (code){
            case 1: //get all
                if(status==STATUS_ARRAY){
                    ArrayList<MessageItem> models=(ArrayList<MessageItem>) data.getData();
                    // The first message's question id replaces the order-id placeholder; an empty
                    // list keeps the placeholder.
                    if(models.size()>0) questionItem.setId(models.get(0).getQuestionId());
                    messageAdapter=new MessageAdapter(getActivity(),models);
                    ((FMessageList)getFragment()).setAdapter(messageAdapter);
                }
                // An empty thread shows its empty state, unless a message was sent meanwhile.
                if(status==STATUS_NULL && messageAdapter==null){
                    messageAdapter=new MessageAdapter(getActivity(),new ArrayList<MessageItem>());
                    ((FMessageList)getFragment()).setAdapter(messageAdapter);
                }
                break;

            case 0: //create element
                if(status==STATUS_OK){
                    MessageItem model=(MessageItem) data.getData();
                    // The first message of an empty thread brings its question id.
                    questionItem.setId(model.getQuestionId());
                    // The "position" tag set when sending points at the row to replace with the
                    // server's copy.
                    messageAdapter.setItemStatus(data.getInt("position"), model);
                }
                break;
        }
    }

    @Override
    public void onFragEvent(int code, int status, MVCData data) {
        switch (code){
         case 0: //создать элемент
            final MessageItem model=(MessageItem) data.getData();
            ((FMessageList) getFragment()).setFirstMessage(true);
            getMessageAdapter().addItem(model);
            App.getInstance().getModelManager().getModelTransaction(MessageItem.class ,false,this)
                    .addPost("text", model.getText())
                    .addPost("order_id", questionItem.getOrderId())
                    .setCode(0) //create
                    .setMethod(HTTP.POST)
                    .setData(new MVCData().setTag("position",messageAdapter.getCount()-1))
                    .command("createorder");
            break;
        }
    }
}
