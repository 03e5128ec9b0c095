/*
 * Binds a tab's question papers to cards and opens the detail screen on a tap. setList replaces
 * the list and the reply's timezone together, and every tap passes that one timezone and the tab's
 * fixed status.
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
import com.seldavio.parents.activities.QuestionPaperDetailActivity;
import com.seldavio.parents.model.QuestionPaper;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Question papers of one tab. The status given at construction ("pending", "upcoming",
 * "attempted" or "not_attempted") is passed on to the detail screen with the tapped paper and the
 * timezone of the last reply.
 */
public class QuestionPaperListAdapter extends RecyclerView.Adapter<QuestionPaperListAdapter.ViewHolder> {
    /**
     * Used only to start the detail screen from a row tap.
     */
    private Context context;
    /**
     * Fixed for the adapter's life, so every paper in this tab is sent with the same status.
     */
    private String status;
    /**
     * Null until the first setList, so a tap before that sends a null timezone.
     */
    private String timezone;
    /**
     * Starts empty, so getItemCount is zero before the first reply.
     */
    private List<QuestionPaper> papers = new ArrayList<>();

    public QuestionPaperListAdapter(Context context, String status) {
        this.context = context;
        this.status = status;
    }

    /**
     * Replaces the whole list, so each reply shows only what it carries.
     */
    public void setList(List<QuestionPaper> papers, String timezone) {
        // The given list is held by reference, not copied.
        this.papers = papers;
        // One timezone per reply, shared by all rows.
        this.timezone = timezone;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_paper, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QuestionPaper paper = papers.get(position);
        holder.tvTitle.setText(paper.getTitle());
        // Start and end times use the pattern dd-MMM-yyyy hh:mm a, a 12-hour clock with an AM/PM
        // marker.
        holder.tvStartAt.setText("Start : " + Util.formatDateWithMonthNameAndTime(paper.getStart_at(), "dd-MMM-yyyy hh:mm a"));
        holder.tvEndAt.setText("End : " + Util.formatDateWithMonthNameAndTime(paper.getEnd_at(), "dd-MMM-yyyy hh:mm a"));
        // Max marks are joined to the label as they are, so a null value prints as "null".
        holder.tvMarks.setText("Max. Marks : " + paper.getMax_marks());
    }

    @Override
    public int getItemCount() {
        return papers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tvTitle, tvStartAt, tvEndAt, tvMarks;

        ViewHolder(View itemView) {
            super(itemView);
            // The whole card is clickable, not just one view.
            itemView.setOnClickListener(this);
            tvTitle = itemView.findViewById(R.id.tv_paper_title);
            tvStartAt = itemView.findViewById(R.id.tv_paper_start_at);
            tvEndAt = itemView.findViewById(R.id.tv_paper_end_at);
            tvMarks = itemView.findViewById(R.id.tv_paper_marks);
        }

        /**
         * Opens the detail screen with the extras it reads: question_paper, timezone and status.
         */
        @Override
        public void onClick(View view) {
            // The position is NO_POSITION while the row has no place in the current data.
            // Returning then avoids reading a wrong or missing paper.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            Intent intent = new Intent(context, QuestionPaperDetailActivity.class);
            intent.putExtra("question_paper", papers.get(position));
            intent.putExtra("timezone", timezone);
            intent.putExtra("status", status);
            // Starts the detail screen through the context given at construction.
            context.startActivity(intent);
        }
    }
}
