/*
 * Lists live classes by title and opens a class's streaming URL when its row is tapped. The array
 * arrives through setLiveClasses, which replaces the whole set and redraws the list; until then
 * getItemCount reports zero rows.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.LiveClass;

public class LiveClassesListAdapter extends RecyclerView.Adapter<LiveClassesListAdapter.ViewHolder> {
    Context context;
    LiveClass[] liveClasses;

    public LiveClassesListAdapter(Context context) {
        this.context = context;
    }

    public void setLiveClasses(LiveClass[] liveClasses) {
        this.liveClasses = liveClasses;
        // A full refresh is needed because the new array may differ from the old one in both size
        // and content.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtTeacherName;

        public ViewHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txt_title);
            txtTeacherName = itemView.findViewById(R.id.txt_teacher_name);

            // The listener is attached once per holder and looks up the class by the holder's
            // current adapter position at tap time. This lets it follow rebinding and array
            // replacement.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri myUri = Uri.parse(liveClasses[getAdapterPosition()].getStreaming_url());

                    // The intent names no target class, so Android picks the activity from the
                    // action and from the URL set as data.
                    Intent intent = new Intent();
                    intent.setData(myUri).setAction("high" );

                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_classes_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LiveClass liveClass = liveClasses[position];

        holder.txtTitle.setText(liveClass.getTitle());
    }

    @Override
    public int getItemCount() {
        return liveClasses == null ? 0 : liveClasses.length;
    }

    public long getItemId(int position) {
        return position;
    }
}
