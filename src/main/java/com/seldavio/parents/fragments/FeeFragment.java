/*
 * Builds one of three fee tabs from its arguments: "fee_tab" picks the tab and "fee_data" carries
 * the fee JSON as a string. The "Fee Detail" tab shows the outstanding amount and due date and
 * lists installments; "Receipts" and "Transactions" each list their own array through a matching
 * adapter. Arrays are turned into model arrays by serialising the JSON back to text and converting
 * it with Util. The pay button on the detail tab checks the amount field and hands it to
 * FeeTransaction.payFee.
 */
package com.seldavio.parents.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.FeeInstallmentAdapter;
import com.seldavio.parents.adapter.FeeReceiptAdapter;
import com.seldavio.parents.adapter.FeeTransactionAdapter;
import com.seldavio.parents.base.BaseFragment;
import com.seldavio.parents.model.FeeInstallments;
import com.seldavio.parents.model.FeeReceipts;
import com.seldavio.parents.model.FeeTransactions;
import com.seldavio.parents.util.FeeTransaction;
import com.seldavio.parents.util.Util;

public class FeeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Shared by all three tab layouts; only the adapter for the chosen tab is created.
     */
    public ListView listView;
    public FeeInstallmentAdapter feeInstallmentAdapter;
    public FeeReceiptAdapter feeReceiptAdapter;
    public FeeTransactionAdapter feeTransactionAdapter;
    private View view;
    Button btn_payFee;
    /**
     * An editable field prefilled with the outstanding amount, so the value read on payment may
     * differ from the server figure.
     */
    EditText txtOutstandingPay;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {



        Bundle bundle = getArguments();
        // Tab names are compared ignoring case, so "receipts" matches "Receipts".
        String tab = bundle.getString("fee_tab");
        String str_fee = bundle.getString("fee_data");

        // The whole fee string is parsed once; each branch reads only its own key from it.
        JsonObject jsonObject = new JsonParser().parse(str_fee).getAsJsonObject();

        if(tab.equalsIgnoreCase("Fee Detail"))
        {
            JsonObject fees =  jsonObject.get("fees").getAsJsonObject();
            view = inflater.inflate(R.layout.fragment_fee_detail, container, false);
            btn_payFee = view.findViewById(R.id.btn_fee_pay);
            btn_payFee.setOnClickListener(this);
            txtOutstandingPay = view.findViewById(R.id.txt_oustanding_amount);
            txtOutstandingPay.setText(fees.get("outstanding").getAsString());
            TextView txtDueDate = view.findViewById(R.id.fee_due_date);
            String due_date = fees.get("due_date").getAsString();
            // An empty due date gives a blank label instead of a bare "Due Date: ".
            txtDueDate.setText(due_date!=null && due_date.length()>0? "Due Date: "+fees.get("due_date").getAsString() : "");
            listView = view.findViewById(R.id.list);
            // The installments array is written back to JSON text and converted into
            // FeeInstallments objects for the adapter.
            FeeInstallments[] adapterList = Util.convert(Util.json(jsonObject.get("installments").getAsJsonArray()), FeeInstallments[].class);
            feeInstallmentAdapter = new FeeInstallmentAdapter(getContext(), adapterList);
            listView.setAdapter(feeInstallmentAdapter);
        }
        else if(tab.equalsIgnoreCase("Receipts"))
        {
            view = inflater.inflate(R.layout.fee_receipts, container, false);
            listView = view.findViewById(R.id.list);
            FeeReceipts[] adapterList = Util.convert(Util.json(jsonObject.get("receipts").getAsJsonArray()), FeeReceipts[].class);
            feeReceiptAdapter = new FeeReceiptAdapter(getContext(), adapterList);
            listView.setAdapter(feeReceiptAdapter);
        }
        else if(tab.equalsIgnoreCase("Transactions"))
        {
            view = inflater.inflate(R.layout.fee_transactions, container, false);
            listView = view.findViewById(R.id.list);
            FeeTransactions[] adapterList = Util.convert(Util.json(jsonObject.get("transactions").getAsJsonArray()), FeeTransactions[].class);
            feeTransactionAdapter = new FeeTransactionAdapter(getContext(), adapterList);
            listView.setAdapter(feeTransactionAdapter);
        }
        // When the tab name matches none of the three, no layout is inflated here and the field
        // keeps its earlier value, which on first creation is null.
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fee_pay:
                // Payment starts only for non-blank text that parses to a non-zero integer. For
                // example, "0", "" or "1500.50" shows the toast instead.
                try {
                    if(txtOutstandingPay.getText().toString().trim().length() > 0 && Integer.parseInt(txtOutstandingPay.getText().toString().trim()) != 0) {
                        // The amount is passed as typed, untrimmed, although the checks above used
                        // the trimmed text.
                        FeeTransaction.payFee(getContext(), txtOutstandingPay.getText().toString());
                    } else Toast.makeText(getContext(), "Please Enter Amount", Toast.LENGTH_LONG).show();
                } catch (NumberFormatException e) {
                    // Non-numeric text, decimals and numbers outside the int range, such as
                    // "3000000000", all land here.
                    Toast.makeText(getContext(), "Please Enter Amount", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
