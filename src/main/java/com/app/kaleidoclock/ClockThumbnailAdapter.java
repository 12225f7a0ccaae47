/*
 * Shows one tappable thumbnail per clock frame in a RecyclerView list. Each row inflates the
 * thumbnail layout and shows the frame's image and label, with a text color chosen by useDarkText.
 * A tap on a row hands that frame's position to the option callback through a
 * ThumbnailClickListener.
 */
package com.app.kaleidoclock;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClockThumbnailAdapter extends RecyclerView.Adapter {
  ClockFrame[] frames;
  OptionCallback listener;
  /**
   * Read on every bind, so a change shows only on rows bound after it; the constructor always
   * overwrites this default.
   */
  public boolean useDarkText = true;
  Context context;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createThumbnailViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because every holder comes from createThumbnailViewHolder.
    bindThumbnail((ThumbnailViewHolder) holder, position);
  }

  public ClockThumbnailAdapter(Context context, final ClockFrame[] frames, final OptionCallback listener, final boolean useDarkText) {
    this.frames = frames;
    this.listener = listener;
    this.context = context;
    this.useDarkText = useDarkText;
  }

  public ThumbnailViewHolder createThumbnailViewHolder(ViewGroup parent, int viewType) {
    // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clock_thumbnail_layout, parent, false);
    return new ThumbnailViewHolder(view);
  }

  public void bindThumbnail(ThumbnailViewHolder holder, int position) {
    TextView labelView = holder.labelView;
    if(useDarkText) {
      labelView.setTextColor(context.getResources().getColor(R.color.black));
    } else {
      labelView.setTextColor(context.getResources().getColor(R.color.white));
    }
    holder.thumbnailView.setBackgroundResource(frames[position].thumbResId);
    labelView.setText(frames[position].label);
    // Each bind creates a new listener holding this row's position, which replaces the one left
    // from the holder's earlier use.
    holder.layoutView.setOnClickListener(new ThumbnailClickListener(this, position));
  }

  @Override
  public int getItemCount() {
    return frames.length;
  }

  public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

    public ImageView thumbnailView;
    public TextView labelView;
    public RelativeLayout layoutView;

    public ThumbnailViewHolder(View itemView) {
      super(itemView);
      thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
      labelView = (TextView) itemView.findViewById(R.id.clock_label);
      layoutView = (RelativeLayout) itemView.findViewById(R.id.thumb_layout);
    }
  }
}
