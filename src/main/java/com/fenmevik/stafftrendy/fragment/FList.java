/*
 * General list fragment that controllers set up with a layout id, an adapter and a created-view
 * listener, and that also acts as a paginator callback. The LoaderView switches between loading,
 * empty and content states. Events all use code 0: an item click carries the item, and
 * loadNextPage carries the page number as an Integer.
 */
package com.fenmevik.stafftrendy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenmevik.stafftrendy.LoaderView;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.Adapter;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.base.PaginatorList;

public class FList extends MyFragment implements PaginatorList.PaginatorEvent{
    private Adapter adapter;
    LoaderView loaderView;
    ListView list;
    View view;
    /**
     * Must be changed before the first onCreateView, because the layout is inflated only once.
     */
    int listId=R.layout.f_list;
    OnCreatedViewListener onCreatedViewListener;
    public interface OnCreatedViewListener{
        void onCreated(View view);
    }
    public void setListId(int id){
        listId=id;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null) {
            view = inflater.inflate(listId, container,false);
            loaderView=new LoaderView(view);
            list=(ListView)view.findViewById(R.id.list);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FragmentEvent(0, 0, new MVCData(parent.getAdapter().getItem(position)));
                }
            });
            // An adapter set before the view existed is attached now; otherwise the loading state
            // shows until one arrives.
            if(adapter!=null) {
                setAdapter(adapter);
            }else{
                loaderView.setState(LoaderView.STATE_LOADING);
            }
        }
        // Runs on every onCreateView, not only the first, so the listener can adjust the view each
        // time it is shown.
        if(onCreatedViewListener!=null){
            onCreatedViewListener.onCreated(view);
        }
        return view;
    }
    public LoaderView getLoaderView(){
        return loaderView;
    }
    public ListView getList(){
        return list;
    }
    public void removeItem(int position){
        adapter.removeItem(position);
        if(adapter.getCount()==0){
            loaderView.setState(LoaderView.STATE_EMPTY);
        }
    }
    public void setAdapter(Adapter adapter){
        this.adapter=adapter;
        this.adapter.setAdapterEventListener(this);
        // Without a list yet the adapter is only stored; onCreateView attaches it later.
        if(list!=null){
            // An empty adapter shows the empty state and is not attached to the list.
            if(adapter.getCount()>0){
                list.setAdapter(adapter);
                loaderView.setState(LoaderView.STATE_CONTAINER);
            }else{
                loaderView.setState(LoaderView.STATE_EMPTY);
            }
        }
    }
    public Adapter getAdapter(){
        return adapter;
    }
    @Override
    public void loadNextPage(int page) {
        // Only the first page shows the full loading state; later pages keep the current rows
        // visible.
        if(page==0){
            loaderView.setState(LoaderView.STATE_LOADING);
        }
        FragmentEvent(0, 0, new MVCData(Integer.valueOf(page)));
    }
    @Override
    public void onLoaded(Boolean empty) {
        if(empty){
            loaderView.setState(LoaderView.STATE_EMPTY);
        }else{
            loaderView.setState(LoaderView.STATE_CONTAINER);
        }
    }
    public void setOnCreatedViewListener(OnCreatedViewListener listener){
        onCreatedViewListener=listener;
    }
}
