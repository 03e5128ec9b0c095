package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.QuickMenu;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.util.ContentProvider;
import com.seldavio.parents.util.Util;

/**
 * Dashboard tiles, one per permission that has a quick menu, in the order of the permissions.
 * Each tile shows the menu's icon glyph on the menu's colour, and its name below.
 */
public class QuickMenuAdapter extends ArrayAdapter<QuickMenu> {

    public QuickMenuAdapter(Context context, Student.AppPermission[] permissions) {
        super(context, 0, ContentProvider.getQuickMenus(context, permissions));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_quick_menu, parent, false);
        }
        QuickMenu menu = getItem(position);
        TextView iconView = convertView.findViewById(R.id.txt_quick_menu_icon);
        iconView.setText(getContext().getString(menu.getIcon()));
        iconView.setBackgroundColor(Util.getColor(getContext(), menu.getColor()));
        TextView nameView = convertView.findViewById(R.id.txt_quick_menu_name);
        nameView.setText(menu.getName());
        return convertView;
    }
}
