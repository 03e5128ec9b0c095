/*
 * Shows an array of online fee transactions, one row each. A row shows the amount, the reference
 * number, a formatted creation time and a status badge. The badge's text and rounded background
 * colour depend on the status.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.FeeTransactions;
import com.seldavio.parents.util.Util;

public class FeeTransactionAdapter extends ArrayAdapter<FeeTransactions>
{
    public FeeTransactionAdapter(Context context, FeeTransactions[] feeTransactions) {
        super(context, 0, feeTransactions);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final FeeTransactions feeTransactions = getItem(position);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.fee_transaction_listview, parent, false);

        // Lookup view for data population
        TextView txt_amount = rowView.findViewById(R.id.txt_amount);
        txt_amount.setText(getContext().getResources().getString(R.string.rupee) +" "+ feeTransactions.getAmount());
        TextView text_transaction_ref = rowView.findViewById(R.id.text_transaction_ref);
        text_transaction_ref.setText("Ref. No. "+feeTransactions.getTransactionReference());
        TextView text_transaction_datetime = rowView.findViewById(R.id.text_transaction_datetime);
        // Util.formatDateWithMonthNameAndTime is given the creation timestamp and the
        // day-month-year, 12-hour pattern shown.
        text_transaction_datetime.setText("Date: "+Util.formatDateWithMonthNameAndTime(feeTransactions.getCreatedAt(), "dd-MMM-yyyy hh:mm:ss a"));
        TextView txt_status = rowView.findViewById(R.id.txt_status);
        // Status is matched ignoring case: initiated is yellow, success is green and failed is
        // red. Any other status leaves the layout's own text and background in the badge.
        if(feeTransactions.getStatus()!=null && feeTransactions.getStatus().equalsIgnoreCase("initiated")){
            txt_status.setText("INITIATED");
            // The Resources.getDrawable overload that takes a theme exists from API 21. Older
            // devices use setBackgroundDrawable instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                txt_status.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_yellow,getContext().getTheme()));
            } else {
                txt_status.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.rounded_yellow));
            }
        }else if(feeTransactions.getStatus()!=null && feeTransactions.getStatus().equalsIgnoreCase("Success")){
            txt_status.setText("SUCCESS");
            txt_status.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_green));
        }else if(feeTransactions.getStatus()!=null && feeTransactions.getStatus().equalsIgnoreCase("failed")){
            txt_status.setText("FAILED");
            txt_status.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_red));
        }


        // Return the completed view to render on screen
        return rowView;
    }


}
