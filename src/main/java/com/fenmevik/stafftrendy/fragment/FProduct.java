/*
 * Shows one product's details in a fragment: onCreateView inflates the layout once and returns
 * that same cached view on every later call, and setData then fills it from a Product. setData
 * must run after onCreateView, because it, setImagePosition and setFavoriteButton all look up
 * children of the cached view. Page changes in the image pager drive the "n/total" image counter.
 * One shared click listener turns the favorite, cart and three help buttons into FragmentEvent
 * calls with codes 1 to 5, and the cart call carries a CartItem wrapped in an MVCData.
 */
package com.fenmevik.stafftrendy.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmevik.stafftrendy.MainActivity;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.adapter.ImagePagerAdapter;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.model.CartItem;
import com.fenmevik.stafftrendy.model.Product;

public class FProduct extends MyFragment {

    View view;
    Product model;
    LayoutInflater layoutInflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in the host's options menu.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only when no view is cached means a fragment coming back from the back stack
        // gets its already filled view, so setData need not run again. The inflater is kept from
        // that first call.
        if (view == null) {
            layoutInflater = inflater;
            view = inflater.inflate(R.layout.f_product, container, false);
        }
        return view;
    }

    /**
     * pos is 1-based: with three images, the second page shows "2/3". A product with zero or one
     * image hides the counter instead.
     */
    public void setImagePosition(int pos){
        if(model.getImages().size()>1) {
            ((TextView) view.findViewById(R.id.image_counter)).setText(pos + "/" + model.getImages().size());
        }else{
            view.findViewById(R.id.image_counter).setVisibility(View.GONE);
        }
    }

    /**
     * true shows the button; false sets it to GONE, so it also takes no space in the layout.
     */
    public void setFavoriteButton(Boolean state){
        view.findViewById(R.id.btn_favorite).setVisibility(state ? View.VISIBLE : View.GONE);
    }

    public void setData(Product model) {
        this.model = model;

        // The pager gets image paths in the product's image order, so page index i shows
        // getImages().get(i). The adapter reports its events back to this fragment.
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getActivity(), model.getImagesStr());
        pagerAdapter.setOnAdapterEvent(this);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        lp.height = MainActivity.WIDTH;
        viewPager.setAdapter(pagerAdapter);

        // The page listener is attached after the adapter, so the first page's counter is set here
        // directly.
        setImagePosition(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions are 0-based, hence the +1: page 0 shows "1/n".
                setImagePosition(position+1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        ((TextView) view.findViewById(R.id.name)).setText(model.getName());
        // An empty description hides the whole description panel rather than leaving an empty text
        // view.
        if(model.getDescription().length()>0){
            ((TextView) view.findViewById(R.id.description)).setText(model.getDescription());
        }else{
            view.findViewById(R.id.description_panel).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.category)).setText(model.getCategoryName());
        ((TextView) view.findViewById(R.id.brand)).setText("Staff");

        TextView price = (TextView) view.findViewById(R.id.price);
        TextView oldPrice = (TextView) view.findViewById(R.id.old_price);
        // A positive new price marks a sale. With price 500 and new price 400, the main field
        // shows 400 in red and the old-price field shows 500 struck through. A new price of 0
        // shows 500 in black and hides the old-price field.
        if (model.getNewPrice() > 0) {
            price.setText(model.getNewPriceStr(getActivity()));
            price.setTextColor(getResources().getColor(R.color.colorTextRed));
            // OR-ing keeps the view's other paint flags while adding the strike-through.
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            oldPrice.setText(model.getPriceStr(getActivity()));
        } else {
            price.setText(model.getPriceStr(getActivity()));
            price.setTextColor(getResources().getColor(R.color.colorTextBlack1));
            oldPrice.setVisibility(View.GONE);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatches by the clicked view's id; this parameter shadows the fragment's view
                // field.
                switch (view.getId()) {
                    case R.id.btn_help_how_order:
                        FragmentEvent(3, 0, null);
                        break;
                    case R.id.btn_help_pay:
                        FragmentEvent(4, 0, null);
                        break;
                    case R.id.btn_help_shipping:
                        FragmentEvent(5, 0, null);
                        break;
                    case R.id.btn_favorite:
                        FragmentEvent(1, 0, null);
                        break;
                    case R.id.btn_cart:
                        // Only the product id is filled in; the cart item's id, parameters and
                        // price stay unset. FProduct.this.model is read at click time, so it
                        // follows the latest setData.
                        CartItem cartItem = new CartItem();
                        cartItem.setProductId(FProduct.this.model.getId());
                        FragmentEvent(2, 0, new MVCData(cartItem));
                        break;
                }
            }
        };
        // An already favorited product hides the button, so the favorite event can only fire for
        // a product that is not a favorite; the button shows again when the favorite is deleted.
        if(model.getFavorite()){
            setFavoriteButton(false);
        }
        view.findViewById(R.id.btn_favorite).setOnClickListener(listener);
        view.findViewById(R.id.btn_cart).setOnClickListener(listener);
        view.findViewById(R.id.btn_help_how_order).setOnClickListener(listener);
        view.findViewById(R.id.btn_help_shipping).setOnClickListener(listener);
        view.findViewById(R.id.btn_help_pay).setOnClickListener(listener);
    }
}
