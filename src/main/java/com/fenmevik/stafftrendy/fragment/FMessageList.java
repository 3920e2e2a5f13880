/*
 * Shows a message list and a text field, and sends each new message to the controller as an event.
 * The controller may call setAdapter before or after the view is inflated. Before, the adapter is
 * stored and attached in onCreateView; after, it is attached at once. Attachments start from
 * AttackPicker's dialog. onActivityResult hands the result to AttackPicker, and picked files come
 * back through the OnAttachListener callbacks.
 */
package com.fenmevik.stafftrendy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fenmevik.stafftrendy.LoaderView;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.adapter.MessageAdapter;
import com.fenmevik.stafftrendy.base.AttackPicker;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.model.MessageItem;

/**
 * A message thread with its send field: event 0 sends a text, 1 a photo, 2 a file, each as a new
 * MessageItem of our own that is not loaded yet.
 */
public class FMessageList extends MyFragment implements AttackPicker.OnAttachListener {
    View view;
    LoaderView loaderView;
    ListView list;
    EditText message;
    MessageAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.f_messagelist, container, false);
            loaderView = new LoaderView(view);
            list = (ListView) view.findViewById(R.id.container);
            message = (EditText) view.findViewById(R.id.message);
            view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty or whitespace-only text sends nothing. The field is cleared only after
                    // the event, because newMessage reads it.
                    if (message.getText().toString().trim().length() > 0) {
                        FragmentEvent(0, 0, new MVCData(newMessage()));
                        message.setText("");
                    }
                }
            });
            view.findViewById(R.id.btn_attach).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttackPicker.showDialog(FMessageList.this);
                }
            });
            // An adapter set before the view existed is attached now; without one the screen stays
            // loading until setAdapter.
            if (adapter != null) {
                setAdapter(adapter);
            } else {
                loaderView.setState(LoaderView.STATE_LOADING);
            }
        }
        return view;
    }

    private MessageItem newMessage() {
        // Built from the field's untrimmed text with status STATUS_NO_LOADED; the other arguments
        // are fixed.
        return new MessageItem().create(0, message.getText().toString(), "", MessageItem.STATUS_NO_LOADED, true);
    }

    public void setAdapter(MessageAdapter adapter) {
        this.adapter = adapter;
        // list is null until onCreateView runs, so an early call only stores the adapter.
        // loaderView is also null then, so setFirstMessage must not run yet.
        if (list != null) {
            list.setAdapter(adapter);
            setFirstMessage(adapter.getCount() > 0);
        }
    }

    /**
     * True once the thread holds a message: the list shows instead of the empty label.
     */
    public void setFirstMessage(Boolean hasMessage) {
        loaderView.setState(hasMessage ? LoaderView.STATE_CONTAINER : LoaderView.STATE_EMPTY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AttackPicker.getAttach(requestCode, resultCode, data, this);
    }

    @Override
    public void onAttachImageResult(String path) {
        MessageItem item = newMessage();
        // An image message also carries any text typed in the field, which is then cleared.
        item.setImageUrl(path);
        FragmentEvent(1, 0, new MVCData(item));
        message.setText("");
    }

    @Override
    public void onAttachFieldResult(String path) {
        MessageItem item = newMessage();
        // A file is sent the same way as an image, but under event 2 with the path as its file
        // URL.
        item.setFileUrl(path);
        FragmentEvent(2, 0, new MVCData(item));
        message.setText("");
    }
}
