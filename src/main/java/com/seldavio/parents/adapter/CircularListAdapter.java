/*
 * Binds circulars into a paged RecyclerView through a footer adapter base class that takes the
 * load-more listener. Each row shows the circular's date, month, subject and description, plus an
 * attachment marker. Tapping a row opens CircularDetailActivity with the circular passed as the
 * "circular" extra.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.activities.CircularDetailActivity;
import com.seldavio.parents.model.Circular;
import com.seldavio.parents.scroll.AbstractRecyclerViewFooterAdapter;
import com.seldavio.parents.scroll.OnLoadMoreListener;

import java.util.List;

public class CircularListAdapter extends AbstractRecyclerViewFooterAdapter<Circular> {


    public CircularListAdapter(Context context, RecyclerView recyclerView, List<Circular> dataResponses, OnLoadMoreListener mOnLoadMoreListener) {
        super(context, recyclerView, dataResponses, mOnLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.circular_item, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rholder, int position) {
        MyViewHolder holder = (MyViewHolder) rholder;
        // getItem comes from the footer base class, which owns the data list.
        final Circular circular = getItem(position);
        holder.circularDateView.setText(circular.getDate());
        holder.circularMonthView.setText(circular.getMonth());
        holder.circularTitleView.setText(circular.getSubject());
        // A null description becomes an empty string, so a recycled row never keeps the previous
        // item's text.
        holder.circularDescriptionView.setText(circular.getDescription()==null?"":circular.getDescription());
        // The attachment marker appears only for a non-blank file path. Both branches set the
        // visibility because holders are recycled between items.
        if(circular.getFile_path()!=null && circular.getFile_path().trim().length()>0){
            holder.circularAttachmentView.setVisibility(View.VISIBLE);
        }else {
            holder.circularAttachmentView.setVisibility(View.GONE);
        }
    }

    /**
     * A non-static inner class, so that the click handler can reach the outer adapter's getItem
     * and context.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView circularDateView;
        private final TextView circularMonthView;
        private final TextView circularTitleView;
        private final TextView circularDescriptionView;
        private final TextView circularAttachmentView;
        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            circularDateView=itemView.findViewById(R.id.circular_date);
            circularMonthView=itemView.findViewById(R.id.circular_month);
            circularTitleView=itemView.findViewById(R.id.circular_title);
            circularDescriptionView=itemView.findViewById(R.id.circular_description);
            circularAttachmentView=itemView.findViewById(R.id.circular_attachment);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the item's position at click time, which stays correct
            // after the list shifts.
            int position = getAdapterPosition();
            Circular circular = getItem(position);
            Intent intent=new Intent(context,CircularDetailActivity.class);
            intent.putExtra("circular",circular);
            context.startActivity(intent);
        }
    }
}
