/*
 * Shows gallery albums as cards in a RecyclerView through the shared base adapter, which supplies
 * the context and getItem used here. The base calls onCreateBasicItemViewHolder to inflate a card
 * and onBindBasicItemView to fill it with an album's title, optional description, image count and
 * thumbnail. Tapping a card opens AlbumImagesActivity for that album, passing its id and title as
 * extras.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.seldavio.parents.R;
import com.seldavio.parents.activities.AlbumImagesActivity;
import com.seldavio.parents.model.GalleryAlbums;
import com.seldavio.parents.scroll.AbstractRecyclerViewFooterAdapter;

import java.util.List;

public class GalleryAlbumsAdapter extends AbstractRecyclerViewFooterAdapter<GalleryAlbums> {
    public GalleryAlbumsAdapter(Context context, RecyclerView recyclerView, List<GalleryAlbums> data) {
        super(context, recyclerView, data);
    }

    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent (false) because the RecyclerView attaches the
        // row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_album_layout, parent, false);
        return new MyViewHolder(v);
    }

    public void onBindBasicItemView(RecyclerView.ViewHolder rvholder, int position) {
        MyViewHolder holder = (MyViewHolder) rvholder;
        GalleryAlbums album =  getItem(position);
        // A null, empty or whitespace-only description, such as "   " which trims to length 0,
        // hides the view so it takes no space. The text is also cleared because holders are reused
        // for other albums.
        if (album.getDescription() != null && album.getDescription().trim().length() > 0) {
            holder.descriptionView.setText(album.getDescription());
            holder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionView.setText("");
            holder.descriptionView.setVisibility(View.GONE);
        }
        // A count of 12 shows as "12 images".
        holder.imageCountView.setText( String.valueOf(album.getCount()) + " images") ;
        holder.titleView.setText(album.getTitle());

        // Glide first shows a copy at 80% of the size (thumbnail 0.8f) and shows the no_thumbnail
        // placeholder while loading. DiskCacheStrategy.ALL caches both the source and the resized
        // image.
        Glide
                .with(context)
                .load(album.getThumbnail())
                .thumbnail(0.8f)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.no_thumbnail))
                .into(holder.imageView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView descriptionView;
        private final TextView imageCountView;
        private final ImageView  imageView;
        private final TextView  titleView;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            descriptionView = itemView.findViewById(R.id.description);
            imageCountView = itemView.findViewById(R.id.image_count);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, not captured at bind, so it names the album the
            // card shows now even after the list has changed.
            int position = getAdapterPosition();
            GalleryAlbums galleryAlbums = getItem(position);

            Intent intent = new Intent(context, AlbumImagesActivity.class);
            intent.putExtra("album_id", galleryAlbums.getId() );
            intent.putExtra("album_title", galleryAlbums.getTitle());
            context.startActivity(intent);
        }
    }
}
