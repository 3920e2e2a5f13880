/*
 * Shows a dialog asking for one or two measured values and checks each against an inclusive range
 * set per type. The result goes to an OnResult as a string tag. Type 0 uses two integer fields;
 * types 1 and 2 use one decimal field with the second row hidden. The OK and cancel buttons live
 * inside the inflated layout rather than on the dialog, so a failed check can return early and
 * keep the dialog open while NumberField shows a toast.
 */
package com.fenmevik.stafftrendy;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.OnResult;

import java.text.DecimalFormat;

/**
 * Диалог "доп. параметр"
 */
public class DialogParametr {
    Activity activity;
    public DialogParametr(Activity activity){
        this.activity = activity;
    }

    /**
     * show
     * @param type - тип параметра 0-Height.  1-width. 2-foot.
     */
    public void show(final int type, final OnResult listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_parametr, null);
        final NumberField numb1 = new NumberField((EditText) view.findViewById(R.id.value1), (TextView) view.findViewById(R.id.label1));
        final NumberField numb2 = new NumberField((EditText) view.findViewById(R.id.value2), (TextView) view.findViewById(R.id.label2));
        switch (type) {
            case 0:
                numb1.setLabel(activity.getString(R.string.label_height));
                numb2.setLabel(activity.getString(R.string.label_weight));
                numb1.edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                numb2.edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Ranges are passed as max, min: height runs from 150 to 200 and weight from 45 to
                // 100.
                numb1.setState(200, 150);
                numb2.setState(100, 45);
                break;
            case 1:
                view.findViewById(R.id.row2).setVisibility(View.GONE);
                numb1.setLabel(activity.getString(R.string.label_width));
                numb1.edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                numb1.setState(60, 30);
                break;
            case 2:
                view.findViewById(R.id.row2).setVisibility(View.GONE);
                numb1.setLabel(activity.getString(R.string.label_foot));
                numb1.edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                numb1.setState(40, 25);
                break;
        }
        builder.setMessage(activity.getString(R.string.mes_product_add_cart_options))
                .setView(view)
                .setCancelable(false);

        final AlertDialog alert = builder.create();
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Any type other than 0, 1 or 2 skips validation and reports this empty string.
                 String parametr = "";
                switch(type){
                         case 0:
                          // The && stops at the first bad field, so only one error toast shows at
                          // a time.
                          if(!(numb1.check(activity) && numb2.check(activity)))return;
                           // Joins the raw texts; for example, 180 and 75 give "180-75".
                           parametr = numb1.getInt()+"-"+numb2.getInt();
                           break;
                         case 1:
                         if(!numb1.check(activity))return;
                         parametr = numb1.getDouble();
                           break;
                         case 2:
                          if(!numb1.check(activity))return;
                          parametr = numb1.getDouble();
                           break;
                 }
                // Reported with code 0 and status 0 under the tag "parametr". The dialog closes
                // only after this call, and cancel never calls the listener.
                listener.onResult(0,0,new MVCData().setTag("parametr",parametr));
                alert.cancel();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });
        alert.show();
    }

    /**
     * поле ввода с ограничен.
     */
    private class NumberField{
        EditText edit;
        TextView label;
        /**
         * Inclusive bounds; both stay 0 until setState runs.
         */
        int max;
        int min;
        String labelText;
        public NumberField(EditText edit,TextView label){
            this.edit = edit;
            this.label = label;
        }
        public void setLabel(String text){
            label.setText(text);
            labelText = text;
        }
        public NumberField setState(int max,int min){
            this.max = max;
            this.min = min;
            return this;
        }

        /**
         * Fails with a toast on empty text, on text that Double.parseDouble rejects, or on a value
         * outside min..max. For example, with 60,30 the text 30.5 passes and 61 fails.
         */
        public Boolean check(Activity activity){
            if(this.edit.getText().length() == 0){
                error(activity);
                return false;
            }
            Double num;
            try{
                num = Double.parseDouble(this.edit.getText().toString());
            }catch(Exception e){
                error(activity);
                return false;
            }
            Boolean isNum = false;
            if( num <= this.max && num >= this.min ) isNum = true;
            if(!isNum)error(activity);
            return isNum;
        }

        /**
         * Returns the text as typed, not parsed, so it is only meaningful after check succeeds.
         */
        public String getInt(){
            return edit.getText().toString();
        }

        public String getDouble(){
            // Keeps at most one decimal and drops a trailing zero: 35.47 gives "35.5" and 35.0
            // gives "35". The decimal separator follows the default locale.
            DecimalFormat formatter = new DecimalFormat("###.#");
            return formatter.format(Double.parseDouble(edit.getText().toString()));
        }

        private void error(Activity activity){
            // The value-error resource takes min, then max, as its format arguments.
            String text = activity.getString(R.string.mes_field_name)+ labelText +activity.getString(R.string.mes_value_error,this.min,this.max);
            Toast toast = Toast.makeText(activity,text,Toast.LENGTH_SHORT);
            toast.show();
        }
    }


}
