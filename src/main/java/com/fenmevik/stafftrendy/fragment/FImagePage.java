/*
 * Full-screen gallery of a product's images in a ViewPager with an "n/total" counter. The model
 * may arrive before or after the view: onCreateView calls init if the model is already set, and
 * setModel calls init only once onViewCreated has set inited. The start page comes from the
 * controller's MVC data under "pos".
 */
package com.fenmevik.stafftrendy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.adapter.ImagePagerAdapter;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.model.Product;

public class FImagePage extends MyFragment {
    View view;
    Product model;
    ViewPager pager;
    /**
     * Becomes true in onViewCreated, after the pager exists, so setModel knows init can run at
     * once.
     */
    Boolean inited=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null) {
            view = inflater.inflate(R.layout.f_imagepage, container, false);
            pager=(ViewPager)view.findViewById(R.id.pager);
            if(model!=null){
                init();
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inited=true;
    }
    private void init(){
        pager.setAdapter(new ImagePagerAdapter(getActivity(),model.getImagesStr()));
        // "pos" is zero-based, the same as the pager index.
        pager.setCurrentItem(getController().MVCData().getInt("pos"));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is one-based, e.g. page index 2 of 5 images shows "3/5".
                setImagePosition(position+1);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setImagePosition(getController().MVCData().getInt("pos")+1);
    }
    public void setModel(Product model){
        this.model=model;
        if(inited){
            init();
        }
    }
    public void setImagePosition(int pos){
        // With one image or none the counter is hidden instead of showing "1/1".
        if(model.getImages().size()>1) {
            ((TextView) view.findViewById(R.id.counter)).setText(pos + "/" + model.getImages().size());
        }else{
            view.findViewById(R.id.counter).setVisibility(View.GONE);
        }
    }
}
