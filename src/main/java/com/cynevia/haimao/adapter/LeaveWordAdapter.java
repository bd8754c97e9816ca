/*
 * Backs a photo grid with one thumbnail cell per selected photo path plus a trailing upload cell.
 * updateData keeps the list reference it is given and redraws the grid. Cells report taps through
 * two optional listeners, one for photos and one for the upload cell. A tap does nothing while the
 * matching listener is unset.
 */
package com.cynevia.haimao.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;

import java.util.ArrayList;

public class LeaveWordAdapter extends RecyclerView.Adapter<LeaveWordAdapter.LeaveWordViewHolder> {

    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemUpLoadClickListener itemUpLoadClickListener;

    public void updateData(ArrayList<String> photos) {
        // The caller's list object is stored as is, so later changes to that list show up on the
        // next redraw.
        this.selectedPhotos = photos;
        notifyDataSetChanged();
    }

    @Override
    public LeaveWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_back_item_layout, parent, false);
        return new LeaveWordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LeaveWordViewHolder holder, final int position) {
        // The cell whose index equals the photo count is the upload tile. With 3 photos, positions
        // 0 to 2 show photos and position 3 shows the upload icon.
        if (holder.getLayoutPosition() == selectedPhotos.size()) {
            holder.imageView.setImageResource(R.mipmap.ic_photo_upload);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemUpLoadClickListener != null) {
                        itemUpLoadClickListener.onUpLoadItemClick(holder.getLayoutPosition());
                    }
                }
            });
        } else {
            // Both branches set their own image and click listener, so a recycled holder does not
            // keep the other cell kind's behavior.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The reported position is the one captured at bind time, while the URL is
                        // looked up by the holder's current layout position.
                        onItemClickListener.onItemClick(position, selectedPhotos.get(holder.getLayoutPosition()));
                    }
                }
            });
            Glide.with(holder.imageView.getContext())
                    .load(selectedPhotos.get(holder.getLayoutPosition()))
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 reserves the upload cell, so an empty selection still shows one cell.
        return selectedPhotos.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setItemUpLoadClickListener(OnItemUpLoadClickListener itemUpLoadClickListener) {
        this.itemUpLoadClickListener = itemUpLoadClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String url);
    }

    public interface OnItemUpLoadClickListener {
        void onUpLoadItemClick(int position);
    }

    class LeaveWordViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public LeaveWordViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_feed_back);
        }
    }
}
