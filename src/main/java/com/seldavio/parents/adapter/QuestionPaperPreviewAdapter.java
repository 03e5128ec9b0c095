package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Question;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview of every question with whether it has an answer. Tapping a row saves the answers so far
 * and hands its position back, so the screen shows that question again.
 */
public class QuestionPaperPreviewAdapter extends RecyclerView.Adapter<QuestionPaperPreviewAdapter.ViewHolder> {
    private Context context;
    private QuestionPaperPreviewListener listener;
    private List<Question> questions = new ArrayList<>();

    public QuestionPaperPreviewAdapter(Context context, QuestionPaperPreviewListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setQuestion(List<Question> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_preview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Question question = questions.get(position);
        holder.tvIndex.setText("Q" + (position + 1));
        holder.tvTitle.setText(question.getTitle());
        // The same rule as the screen's counts: a null or blank answer is not attempted.
        if (question.getAnswer() == null || question.getAnswer().trim().length() <= 0) {
            holder.tvStatus.setText("Not Attempted");
            holder.tvStatus.setTextColor(Util.getColor(context, R.color.material_red_500));
        } else {
            holder.tvStatus.setText("Attempted");
            holder.tvStatus.setTextColor(Util.getColor(context, R.color.material_green_500));
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tvIndex, tvTitle, tvStatus;

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvIndex = itemView.findViewById(R.id.tv_preview_index);
            tvTitle = itemView.findViewById(R.id.tv_preview_title);
            tvStatus = itemView.findViewById(R.id.tv_preview_status);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            listener.submitAttempt();
            listener.index(position);
        }
    }

    /**
     * Implemented by the attempt screen: index shows the question at a position, submitAttempt
     * saves the answers as an intermediate attempt.
     */
    public interface QuestionPaperPreviewListener {
        void index(int position);

        void submitAttempt();
    }
}
