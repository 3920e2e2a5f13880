/*
 * Collects delivery details for an order. When all seven fields pass their checks, it copies them
 * into the cart model and sends the model to the controller as event 1. setData must supply the
 * model before the order button is pressed. Each field is a TextField with a minimum of one
 * character and an error drawable.
 */
package com.fenmevik.stafftrendy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.base.TextField;
import com.fenmevik.stafftrendy.model.CartModel;

/**
 * Checkout form; once every field is filled, event 1 carries the cart with the delivery details.
 */
public class FOrderPage extends MyFragment {
    View view;
    CartModel model;
    TextField fname, sname, mname, phone, city, warehouse, state;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates once; later calls return the same view with its filled fields.
        if (view == null) {
            view = inflater.inflate(R.layout.f_orderpage, container, false);
            fname = field(R.id.fname);
            sname = field(R.id.sname);
            mname = field(R.id.mname);
            phone = field(R.id.phone);
            city = field(R.id.city);
            warehouse = field(R.id.warehouse);
            state = field(R.id.state);
            view.findViewById(R.id.btn_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // && stops at the first failing field, so fields after it are not checked on
                    // this tap, and no field is copied until all pass.
                    if (fname.check() && sname.check() && mname.check() && phone.check()
                            && city.check() && warehouse.check() && state.check()) {
                        model.setFname(fname.getText());
                        model.setSname(sname.getText());
                        model.setMname(mname.getText());
                        model.setPhone(phone.getText());
                        model.setCity(city.getText());
                        model.setWarehouse(warehouse.getText());
                        model.setState(state.getText());
                        FragmentEvent(1, 0, new MVCData(model));
                    }
                }
            });
        }
        return view;
    }

    private TextField field(int id) {
        // Reads view, so it is only called after inflation; setMin(1) makes an empty field fail
        // its check.
        return new TextField(getActivity(), (EditText) view.findViewById(id))
                .setErrorDrawable(getResources().getDrawable(R.drawable.edit_feil)).setMin(1);
    }

    public void setData(CartModel model) {
        this.model = model;
    }
}
