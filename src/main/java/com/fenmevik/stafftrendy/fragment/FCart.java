/*
 * Cart screen: a list of cart items from a CartModel and a footer with the total, the delivery
 * price and an order button. setList may be called before or after the view exists; the model is
 * stored either way, and onCreateView shows it if it arrived first. An item click sends event 0
 * with the item, and the order button sends event 4 with the model. removeItem updates the prices,
 * drops one row, refreshes the footer and returns the number of rows left.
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
import android.widget.TextView;

import com.fenmevik.stafftrendy.LoaderView;
import com.fenmevik.stafftrendy.PriceFormat;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.adapter.CartItemAdapter;
import com.fenmevik.stafftrendy.base.Adapter;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.model.CartModel;

public class FCart extends MyFragment {
    View view;
    LoaderView loaderView;
    Adapter adapter;
    ListView list;
    View footer;
    CartModel model;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once; a second onCreateView returns the same view with its
        // adapter.
        if(view==null) {
            view = inflater.inflate(R.layout.f_list, null);
            ((ListView)view.findViewById(R.id.list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FragmentEvent(0, 0, new MVCData(parent.getAdapter().getItem(position)));
                }
            });
            loaderView=new LoaderView(view);//find views
            list=(ListView)view.findViewById(R.id.list);
            footer = inflater.inflate(R.layout.footer_cart, null);
            footer.findViewById(R.id.cart_btn_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentEvent(4,0,new MVCData(model));
                }
            });
            // The footer is added as not selectable, so taps on it never reach the item click
            // listener.
            list.addFooterView(footer,null,false);
            // Builds the list here only when setList ran earlier, before the view existed.
            if(adapter==null && model!=null) {
                setList(getActivity(),model);
            }
        }
        return view;
    }
    public void setList(Activity activity,CartModel model){
        this.model=model;
        // Without a view yet, onCreateView shows the stored model.
        if(loaderView==null) return;
        // An empty cart shows the empty state and leaves the adapter and footer unchanged.
        if(model.getItems().size()==0){
            loaderView.setState(LoaderView.STATE_EMPTY);
        }else {
            if (list != null) {
                adapter=new CartItemAdapter(activity,model.getItems()).setAdapterEventListener(this);
                list.setAdapter(adapter);
            }
            // The footer prices are refreshed whenever the list is rebuilt.
            setPriceText(activity);
            loaderView.setState(LoaderView.STATE_CONTAINER);
        }
    }
    public int removeItem(int id,CartModel model){
        // Only the price info is copied from the given model; the item is removed through the
        // adapter by id.
        this.model.setPriceInfo(model);
        adapter.removeItem(id);
        setPriceText(getActivity());
        // The last removed row switches to the empty state, and the returned count lets the caller
        // react to 0.
        if(adapter.getCount()==0){
            loaderView.setState(LoaderView.STATE_EMPTY);
        }
        return adapter.getCount();
    }
    private void setPriceText(Activity activity){
        ((TextView)footer.findViewById(R.id.cart_total)).setText(model.getTotalStr(activity));
        ((TextView)footer.findViewById(R.id.cart_delivery)).setText(PriceFormat.getDeliveryPrice(activity,model.getDelivery()));
    }
}
