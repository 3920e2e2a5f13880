/*
 * Contact screen with four buttons. Each one opens a fixed web address through a VIEW intent. A
 * single listener serves all four and picks the address by the clicked view's id.
 */
package com.fenmevik.stafftrendy.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.MyFragment;

public class FContact extends MyFragment {
    View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null) {
            view = inflater.inflate(R.layout.f_contact, container, false);
            View.OnClickListener clickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts empty; each of the four ids wired below sets its own address.
                    String url="";
                    switch (v.getId()){
                        case R.id.btn_vk:
                            url="https://vk.com/example-shop";
                        break;
                        case R.id.btn_fb:
                            url="https://www.facebook.com/example-shop/";
                        break;
                        case R.id.btn_site:
                            url="http://shop.example/";
                        break;
                        case R.id.politic:
                            url="http://shop.example/files/privacy_policy.pdf";
                        break;
                    }
                    // ACTION_VIEW lets the system choose which app opens the address.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            };
            // All four buttons share the one listener, so a new button needs both a case above and
            // a line here.
            view.findViewById(R.id.btn_vk).setOnClickListener(clickListener);
            view.findViewById(R.id.btn_fb).setOnClickListener(clickListener);
            view.findViewById(R.id.btn_site).setOnClickListener(clickListener);
            view.findViewById(R.id.politic).setOnClickListener(clickListener);
        }
        return view;
    }

}
