/*
 * Shows an array of fee receipts, one row each, with the receipt number, the amount after the
 * rupee string, the receipt date and the payment mode, each with a fixed text label.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.FeeReceipts;

public class FeeReceiptAdapter extends ArrayAdapter<FeeReceipts>
{
    public FeeReceiptAdapter(Context context, FeeReceipts[] feeReceipts) {
        super(context, 0, feeReceipts);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final FeeReceipts feeReceipt = getItem(position);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.fee_receipt_listview, parent, false);

        // Lookup view for data population
        TextView txt_receipt_no = rowView.findViewById(R.id.txt_receipt_no);
        txt_receipt_no.setText("Receipt No: #" + feeReceipt.getReceiptNo());
        TextView txt_receipt_amount = rowView.findViewById(R.id.txt_receipt_amount);
        // The amount is appended directly after the rupee string, with no space.
        txt_receipt_amount.setText(getContext().getResources().getString(R.string.rupee) +feeReceipt.getAmount());
        TextView text_receipt_date = rowView.findViewById(R.id.text_receipt_date);
        // A receipt with no date shows "--".
        text_receipt_date.setText("Date: "+(feeReceipt.getReceiptDate()!=null? feeReceipt.getReceiptDate():"--"));
        TextView text_payment_mode = rowView.findViewById(R.id.text_payment_mode);
        text_payment_mode.setText("Payment Mode: " + feeReceipt.getPaymentMethod());
        // Return the completed view to render on screen
        return rowView;
    }


}
