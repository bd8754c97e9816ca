package com.cynevia.haimao.mine;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.cynevia.haimao.R;
import com.cynevia.haimao.fragments.mine.MinePaperFragment;
import com.cynevia.haimao.ui.mine.MyTextActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** U9: my published topics and the topics I commented on. */
public class MyTextTest extends MineTestCase {

    @Test
    public void myTopicsAndMyCommentsAreListed() throws Exception {
        login();
        android.content.Intent intent = new android.content.Intent().putExtra("userId", 1).putExtra("targetId", 1);
        MyTextActivity activity = Robolectric.buildActivity(MyTextActivity.class, intent).setup().get();
        activity.getSupportFragmentManager().executePendingTransactions();
        RecyclerView topics = null;
        RecyclerView joined = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MinePaperFragment) {
                RecyclerView list = f.getView().findViewById(R.id.mine_text_recycler_view);
                if ("mine_paper".equals(f.getArguments().getString("paper"))) {
                    topics = list;
                } else {
                    joined = list;
                }
            }
        }
        final RecyclerView mine = topics;
        final RecyclerView comments = joined;
        waitFor(() -> mine.getAdapter().getItemCount() == 1 && comments.getAdapter().getItemCount() == 1);
        layout(comments);
        assertTrue(text(comments.getChildAt(0), R.id.notice_item_answer_content).startsWith("评论了"));
        assertEquals("我发布的", ((RadioButton) activity.findViewById(R.id.mine_paper)).getText().toString());
    }
}
