package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Options of the question on screen. A tap writes the selection straight into the question's
 * answer as comma-joined option ids: a "one" question keeps only the tapped id, any other
 * selection type toggles the tapped id in the list.
 */
public class QuestionOptionsAdapter extends RecyclerView.Adapter<QuestionOptionsAdapter.ViewHolder> {
    private Question question;

    /**
     * The screen that shows the options saves the answers, so neither argument is kept.
     */
    public QuestionOptionsAdapter(Context context, QuestionOptionsAdapterListener listener) {
    }

    /**
     * Shows the options of the given question. A subjective question has none, so the list is
     * empty.
     */
    public void setQuestion(Question question) {
        this.question = question;
        notifyDataSetChanged();
    }

    private List<String> selectedIds() {
        List<String> ids = new ArrayList<>();
        if (question.getAnswer() != null) {
            for (String id : question.getAnswer().split(",")) {
                if (id.trim().length() > 0)
                    ids.add(id.trim());
            }
        }
        return ids;
    }

    private void toggle(Question.Option option) {
        String id = String.valueOf(option.getId());
        List<String> ids = selectedIds();
        if ("one".equalsIgnoreCase(question.getSelection_type())) {
            ids = new ArrayList<>(Arrays.asList(id));
        } else if (ids.contains(id)) {
            ids.remove(id);
        } else {
            ids.add(id);
        }
        StringBuilder answer = new StringBuilder();
        for (String s : ids) {
            if (answer.length() > 0)
                answer.append(",");
            answer.append(s);
        }
        question.setAnswer(answer.toString());
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_option, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Question.Option option = question.getOptions()[position];
        holder.chkOption.setText(option.getTitle());
        holder.chkOption.setChecked(selectedIds().contains(String.valueOf(option.getId())));
    }

    @Override
    public int getItemCount() {
        if (question == null || question.getOptions() == null || !"objective".equalsIgnoreCase(question.getType()))
            return 0;
        return question.getOptions().length;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CheckBox chkOption;

        ViewHolder(View itemView) {
            super(itemView);
            chkOption = itemView.findViewById(R.id.chk_option);
            chkOption.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION)
                toggle(question.getOptions()[position]);
        }
    }

    /**
     * Implemented by the attempt screen that shows the options. The answers are kept on the
     * questions themselves and saved by that screen, so it has nothing to be told.
     */
    public interface QuestionOptionsAdapterListener {
    }
}
