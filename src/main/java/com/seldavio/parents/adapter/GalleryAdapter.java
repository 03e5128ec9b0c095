/*
 * Shows gallery items in a RecyclerView. Glide loads each thumbnail and the item's title is set as
 * text. A nested static touch listener turns single taps and long presses on item views into
 * ClickListener callbacks, passing the view and its child position. The listener is separate from
 * the adapter and is attached to the RecyclerView by the caller.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.seldavio.parents.R;
import com.seldavio.parents.model.Gallery;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {


    private Context mContext;
    /**
     * The adapter holds the list by reference, so getItemCount and binding always read its current
     * contents.
     */
    private List<Gallery> galleries;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            name = view.findViewById(R.id.myImageViewText);
        }
    }


    public GalleryAdapter(Context mContext, List<Gallery> galleries) {
        this.mContext = mContext;
        this.galleries = galleries;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Gallery gallery = galleries.get(position);

        // thumbnail(0.5f) first shows a half-size copy of the image while the full one loads.
        // DiskCacheStrategy.ALL caches both the source data and the transformed result.
        Glide.with(mContext).load(gallery.getThumbnail())
                .thumbnail(0.5f)
                .apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.thumbnail);

        holder.name.setText(gallery.getTitle());
    }

    @Override
    public int getItemCount() {
        return galleries.size();
    }

    /**
     * Handles gestures in onInterceptTouchEvent only, never taking over the event stream.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        Context context;
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes the detector's onTouchEvent return true on a tap's
                    // up event. That return value is what triggers onClick in
                    // onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long-pressed child is found from the event's coordinates, and the
                    // callback fires only when a child and a listener exist.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector is fed an event only when a child is under the touch and a listener is
            // set, because of the short-circuit order of this condition.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false lets the RecyclerView keep scrolling and lets children still receive
            // their touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Callbacks for the touch listener, each receiving the touched item view and its child
     * position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
