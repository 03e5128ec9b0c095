/*
 * Lists saved accounts held as JSON objects, one row per account showing its name. Each row has a
 * settings control that opens a popup menu. Its remove action deletes the account through Util by
 * its "authorization_key", then drops it from the backing list and refreshes the rows.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;

public class AccountAdapter extends ArrayAdapter<JsonObject>
{
    Context context;
    /**
     * This is the same list handed to the superclass, so removing from it changes what the adapter
     * shows.
     */
    ArrayList<JsonObject> accounts;
    public AccountAdapter(Context context, ArrayList<JsonObject> accounts) {
        super(context, 0, accounts);
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final JsonObject object = accounts.get(position);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.manage_account_listview, parent, false);

        // Lookup view for data population
        TextView txt_account = rowView.findViewById(R.id.txt_account);
        TextView txt_account_settings = rowView.findViewById(R.id.txt_account_settings);
        // Populate the data into the template view using the data object
        String accountName = Util.validateResponseKey(object, "name") ? object.get("name").getAsString() : "No Name";
        txt_account.setText(accountName);

        txt_account_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, view);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.remove_account:
                                Util.removeAccount(context, object.get("authorization_key").getAsString());
                                // The position was captured when the row was built.
                                // notifyDataSetChanged then rebinds every row, so later rows pick
                                // up their shifted positions.
                                accounts.remove(position);
                                notifyDataSetChanged();
                                break;
                        }
                        // Returns true for any menu item, so every click counts as handled.
                        return true;
                    }
                });

                popup.inflate(R.menu.account_menu);
                popup.show();
            }
        });
        // Return the completed view to render on screen
        return rowView;
    }
}
