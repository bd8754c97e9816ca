/*
 * Shows a list of logistics entries as timeline rows in a RecyclerView. getItemViewType labels
 * each row as first, last, middle or sole. onCreateViewHolder uses that label to hide the line
 * stub above the first dot and below the last. onBindViewHolder then fills in the text and gives
 * row 0 the highlight colour and dot.
 */
package com.cynevia.haimao.widgets.stepview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.LogisticsBean;

import java.util.List;

/**
 * 物流时间轴：每条轨迹一行，第一条（最新）高亮，首尾行只画一半的线
 */
public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.TimeLineHolder> {

    private List<LogisticsBean.ListBean> list;
    private Orientation orientation;

    public TimeLineAdapter(List<LogisticsBean.ListBean> list, Orientation orientation) {
        this.list = list;
        this.orientation = orientation;
    }

    @Override
    public int getItemViewType(int position) {
        // A single entry gets its own type so that both stubs are hidden. With two entries,
        // position 0 is BEGIN and position 1 is END.
        if (getItemCount() == 1) {
            return LineType.ONLYONE;
        } else if (position == 0) {
            return LineType.BEGIN;
        } else if (position == getItemCount() - 1) {
            return LineType.END;
        }
        return LineType.NORMAL;
    }

    @Override
    public TimeLineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_line_item_layout, parent, false);
        // Line visibility is set only once per holder. This works because RecyclerView reuses a
        // holder only for rows of the same view type.
        TimeLineHolder holder = new TimeLineHolder(view);
        // 首行上半段、末行下半段不画线
        holder.lineTop.setVisibility(viewType == LineType.BEGIN || viewType == LineType.ONLYONE ? View.INVISIBLE : View.VISIBLE);
        holder.lineBottom.setVisibility(viewType == LineType.END || viewType == LineType.ONLYONE ? View.INVISIBLE : View.VISIBLE);
        return holder;
    }

    @Override
    public void onBindViewHolder(TimeLineHolder holder, int position) {
        LogisticsBean.ListBean item = list.get(position);
        holder.content.setText(item.getRemark());
        holder.time.setText(item.getDatetime());
        // Colour and dot are set on every bind, for highlighted and plain rows alike. Without
        // this, a reused holder could keep an earlier row's yellow highlight.
        int color = holder.itemView.getResources().getColor(position == 0 ? R.color.yellow2 : R.color.text_subtitle_color);
        holder.content.setTextColor(color);
        holder.dot.setBackgroundResource(position == 0 ? R.drawable.circle_yellow : R.drawable.circle_gray);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created.
        return list == null ? 0 : list.size();
    }

    static class TimeLineHolder extends RecyclerView.ViewHolder {
        View lineTop;
        View lineBottom;
        View dot;
        TextView content;
        TextView time;

        TimeLineHolder(View itemView) {
            super(itemView);
            lineTop = itemView.findViewById(R.id.time_line_top);
            lineBottom = itemView.findViewById(R.id.time_line_bottom);
            dot = itemView.findViewById(R.id.time_line_dot);
            content = itemView.findViewById(R.id.time_line_content);
            time = itemView.findViewById(R.id.time_line_time);
        }
    }
}
