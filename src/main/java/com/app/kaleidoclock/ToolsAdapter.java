/*
 * Binds each ToolType's icon into a row inflated from tool_item_layout and forwards taps to the
 * listener. A tap reports the tapped ToolType's own index field, which need not equal its position
 * in the array.
 */
package com.app.kaleidoclock;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows each tool's icon and reports the tapped tool's index to the listener.
 */
public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolViewHolder> {
  ToolType[] tools;
  ToolSelectListener listener;
  Context context;

  public ToolsAdapter(Context context, ToolType[] tools, ToolSelectListener listener) {
    this.context = context;
    this.tools = tools;
    this.listener = listener;
  }

  @Override
  public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.tool_item_layout, parent, false);
    return new ToolViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ToolViewHolder holder, int position) {
    holder.iconView.setImageResource(tools[position].iconResId);
  }

  @Override
  public int getItemCount() {
    return tools.length;
  }

  public class ToolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView iconView;

    public ToolViewHolder(View itemView) {
      super(itemView);
      iconView = (ImageView) itemView.findViewById(R.id.tool_icon);
      // The holder is its own click listener and looks up its row when tapped, so it stays correct
      // after being rebound to another position.
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      listener.onToolSelected(tools[getAdapterPosition()].index);
    }
  }
}
