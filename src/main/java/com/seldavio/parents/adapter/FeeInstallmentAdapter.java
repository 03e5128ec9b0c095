/*
 * Shows an array of fee installments, one row each. A row shows the amount after the rupee string,
 * the due date as a bold day over the month name, and the status in upper case. The status text is
 * coloured by its value.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.FeeInstallments;
import com.seldavio.parents.util.Util;

public class FeeInstallmentAdapter extends ArrayAdapter<FeeInstallments>
{
    public FeeInstallmentAdapter(Context context, FeeInstallments[] feeInstallments) {
        super(context, 0, feeInstallments);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final FeeInstallments feesInstallment = getItem(position);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.fee_installment_listview, parent, false);

        // Lookup view for data population
        TextView txt_installment_amount = rowView.findViewById(R.id.txt_installment_amount);
        TextView txt_due_day = rowView.findViewById(R.id.txt_due_day);
        // Populate the data into the template view using the data object
        txt_installment_amount.setText(getContext().getResources().getString(R.string.rupee) + " "+feesInstallment.getAmount());
        // Html.fromHtml makes only the day bold. TextUtils.concat keeps that styling while adding
        // the month on a new line.
        CharSequence spannedString = TextUtils.concat(Html.fromHtml("<strong>" + Util.dateCustomFormat(feesInstallment.getDueDate(),"dd")+ "</strong>"), "\n"+Util.dateCustomFormat(feesInstallment.getDueDate(),"MMM"));
        txt_due_day.setText(spannedString);
        TextView txt_installment_status = rowView.findViewById(R.id.txt_installment_status);
        // Status is matched ignoring case: "part paid" is blue, "paid" is green and "overdue" is
        // red. Any other status keeps the layout's default colour.
        if(feesInstallment.getStatus()!=null && feesInstallment.getStatus().equalsIgnoreCase("part paid")){
            txt_installment_status.setTextColor(getContext().getResources().getColor(R.color.material_blue_400));
        }else if(feesInstallment.getStatus()!=null && feesInstallment.getStatus().equalsIgnoreCase("paid")){
            txt_installment_status.setTextColor(getContext().getResources().getColor(R.color.material_green_400));
        }else if(feesInstallment.getStatus()!=null && feesInstallment.getStatus().equalsIgnoreCase("overdue")){
            txt_installment_status.setTextColor(getContext().getResources().getColor(R.color.material_red_400));
        }
        // An installment with no status shows an empty status.
        txt_installment_status.setText(feesInstallment.getStatus() != null ? feesInstallment.getStatus().toUpperCase() : "");
        // Return the completed view to render on screen
        return rowView;
    }


}
