/*
 * Shows a title bar and a vertical list of five rows inflated from a fixed item layout. The
 * adapter binds nothing, so every row shows the layout as inflated; the list has no data source.
 * Only the back arrow has a click action, which closes the screen.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.BaseActivity;

public class DriedFishActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeft;
    private TextView title;
    private LinearLayout titleLayout;
    private TextView title_right;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dry_fish);
        init();
    }

    private void init() {
        titleLeft = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        title_right = findView(R.id.title_bar_text_right);
        title.setText("我的小鱼干");
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        // Made visible but given no text or listener here, so it shows the layout's own text and
        // taps do nothing.
        title_right.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(android.R.color.white);

        titleLeft.setOnClickListener(this);

        recyclerView = findView(R.id.dried_fish_recycler_view);
        //布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new DriedFishAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            default:break;
        }
    }

    /**
     * Opens the screen with no extras, since the list takes no input data.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, DriedFishActivity.class);
        context.startActivity(intent);
    }

    class DriedFishAdapter extends RecyclerView.Adapter<DriedFishAdapter.DriedFishViewHolder> {

        @Override
        public DriedFishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dried_fish_item_layout, parent, false);
            return new DriedFishViewHolder(view);
        }

        /**
         * Leaves each row as inflated, so reused rows keep whatever the layout shows.
         */
        @Override
        public void onBindViewHolder(DriedFishViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Fixed count: the list always has five rows, independent of any data.
            return 5;
        }

        /**
         * Caches the three text views of a row; the setters replace the cached references, not the
         * text shown.
         */
        class DriedFishViewHolder extends RecyclerView.ViewHolder {

            private TextView driedFishTitle;
            private TextView time;
            private TextView score;

            public DriedFishViewHolder(View itemView) {
                super(itemView);
                driedFishTitle = itemView.findViewById(R.id.dried_fish_item_title);
                time = itemView.findViewById(R.id.dried_fish_time);
                score = itemView.findViewById(R.id.dried_fish_score);
            }

            public TextView getDriedFishTitle() {
                return driedFishTitle;
            }

            public void setDriedFishTitle(TextView driedFishTitle) {
                this.driedFishTitle = driedFishTitle;
            }

            public TextView getTime() {
                return time;
            }

            public void setTime(TextView time) {
                this.time = time;
            }

            public TextView getScore() {
                return score;
            }

            public void setScore(TextView score) {
                this.score = score;
            }
        }
    }
}
