/*
 * Binds a list of homework entries to RecyclerView rows showing the homework text, who posted it,
 * and its date formatted by Util.formatStringDate. RecyclerView sizes the list with getItemCount,
 * creates holders in onCreateViewHolder and fills them in onBindViewHolder.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Homework;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.List;

public class HomeworkListAdapter extends RecyclerView.Adapter<HomeworkListAdapter.ViewHolder> {
    private Context ctx;
    private List<Homework> items = new ArrayList<>();

    public HomeworkListAdapter(Context context, List<Homework> items) {
        ctx = context;
        // The caller's list is kept by reference, replacing the empty initial list, so later
        // changes to it show once the adapter is notified.
        this.items = items;
    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text_date, text_post, text_homework;

        public ViewHolder(View v) {
            super(v);
            text_date = v.findViewById(R.id.text_date);
            text_post = v.findViewById(R.id.text_post);
            text_homework = v.findViewById(R.id.text_homework);
        }
    }

    @Override
    public HomeworkListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_list, parent, false);
        return new HomeworkListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HomeworkListAdapter.ViewHolder holder, int position) {
        final Homework homework = items.get(position);

        // Visibility is set on every bind, so the text shows whatever state a reused holder had
        // before.
        holder.text_homework.setVisibility(View.VISIBLE);
        holder.text_homework.setText(homework.getHomework());
        holder.text_post.setText("Posted By: " + homework.getCreated_by());
        holder.text_date.setText(Util.formatStringDate(homework.getHomework_date(), "dd-MMM-yyyy"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ids equal positions, so an item's id changes when items before it are added or removed.
     */
    public long getItemId(int position) {
        return position;
    }
}
