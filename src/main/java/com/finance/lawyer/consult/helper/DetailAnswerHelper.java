/*
 * Drives the "my answer" part of a detail view. With no answers its title, divider and body are
 * hidden; otherwise the first answer is shown alone, and taps on the arrow area switch between
 * that single line and a list of every answer. setAnswers resets the expanded and inflated flags
 * that toggleExpand reads, so each new list starts collapsed and gets its rows built afresh on its
 * first expand.
 */
package com.finance.lawyer.consult.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;

public class DetailAnswerHelper {
    private Context context;

    private View answerTitle;
    private View answerLine;
    private View answerRoot;
    private TextView oneAnswerView;
    private LinearLayout answerContainer;
    private View arrowRoot;
    private ImageView arrowView;
    /**
     * Holds the list passed to setAnswers as given; it is read on the first expand after each
     * setAnswers.
     */
    private List<String> answers;

    private boolean expanded = false;
    private boolean inflated = false;

    public DetailAnswerHelper(Context context, View view) {
        this.context = context;

        answerTitle = view.findViewById(R.id.ll_fast_detail_my_answer_title);
        answerLine = view.findViewById(R.id.view_fast_detail_my_answer_line);
        answerRoot = view.findViewById(R.id.ll_my_answer_root);
        oneAnswerView = view.findViewById(R.id.tv_my_answer_one_show);
        answerContainer = view.findViewById(R.id.ll_fast_detail_my_answer_container);
        arrowRoot = view.findViewById(R.id.fl_my_answer_arrow_root);
        arrowView = view.findViewById(R.id.iv_my_answer_arrow);

        // toggleExpand reads answers.size() when expanding, so a setAnswers call with a non-empty
        // list must come before the first tap.
        arrowRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand();
            }
        });
    }

    public void setAnswers(List<String> answers) {
        // An empty list only hides the block; answers and both flags keep their previous values.
        if (ExUtils.isEmpty(answers)) {
            answerTitle.setVisibility(View.GONE);
            answerLine.setVisibility(View.GONE);
            answerRoot.setVisibility(View.GONE);
            return;
        }

        this.answers = answers;
        answerTitle.setVisibility(View.VISIBLE);
        answerLine.setVisibility(View.VISIBLE);
        answerRoot.setVisibility(View.VISIBLE);

        // Clearing inflated makes the next expand rebuild rows from the new list instead of
        // showing rows from an older one.
        expanded = false;
        inflated = false;
        answerContainer.setVisibility(View.GONE);
        oneAnswerView.setVisibility(View.VISIBLE);
        oneAnswerView.setText(this.answers.get(0));
        arrowView.setImageResource(R.drawable.arrow_deep_blue_down);
    }

    private void toggleExpand() {
        if (expanded) {
            answerContainer.setVisibility(View.GONE);
            oneAnswerView.setVisibility(View.VISIBLE);
            arrowView.setImageResource(R.drawable.arrow_deep_blue_down);
            expanded = false;
        } else {
            // Rows are built on the first expand after setAnswers and reused on later expands.
            if (!inflated) {
                inflated = true;
                LayoutInflater inflater = LayoutInflater.from(context);
                // Removes rows left from an earlier list before the new ones are added.
                answerContainer.removeAllViews();

                int size = answers.size();
                for (int i = 0; i < size; i++) {
                    View item = inflater.inflate(R.layout.item_my_answer, answerContainer, false);
                    TextView contentView = item.findViewById(R.id.tv_content);
                    View line = item.findViewById(R.id.view_line);
                    // Only the last row hides its divider: for three answers, rows 0 and 1 keep
                    // their lines and row 2 does not.
                    if (i == size - 1) {
                        line.setVisibility(View.GONE);
                    }
                    contentView.setText(answers.get(i));
                    answerContainer.addView(item);
                }
            }
            oneAnswerView.setVisibility(View.GONE);
            arrowView.setImageResource(R.drawable.arrow_deep_blue_up);
            answerContainer.setVisibility(View.VISIBLE);
            expanded = true;
        }
    }
}
