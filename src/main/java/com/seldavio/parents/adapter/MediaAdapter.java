/*
 * Shows media gallery posts as cards in a RecyclerView through the shared base adapter. Each card
 * has a headline, an HTML description, date, source and an image loaded by Glide. Both the card
 * and its image open MediaDetailActivity, passing the tapped item whole as the "media" extra.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import com.seldavio.parents.activities.MediaDetailActivity;
import com.seldavio.parents.model.MediaGallery;
import com.seldavio.parents.scroll.AbstractRecyclerViewFooterAdapter;
import com.seldavio.parents.util.Util;

import java.util.List;

public class MediaAdapter extends AbstractRecyclerViewFooterAdapter<MediaGallery> {
    public MediaAdapter(Context context, RecyclerView recyclerView, List<MediaGallery> data) {
        super(context, recyclerView, data);
    }

    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_list_item_card, parent, false);
        return new MyViewHolder(v);
    }

    public void onBindBasicItemView(RecyclerView.ViewHolder rvholder, int position) {
        MyViewHolder holder = (MyViewHolder) rvholder;
        MediaGallery gallery =  getItem(position);
        holder.subjectView.setText(gallery.getHeadline());
        // The description is parsed as HTML so its markup shows as styled text. A null description
        // becomes an empty string instead of reaching Html.fromHtml.
        holder.descriptionView.setText(gallery.getDescription() == null ? "" : Html.fromHtml(gallery.getDescription()));
        // Applied on every bind, after this item's description text is in place.
        Util.restrictTextViewContent(holder.descriptionView, 5);
        // A null date or source becomes empty text, so a reused card never keeps the previous
        // item's values.
        holder.dateView.setText( gallery.getDate() != null ? gallery.getDate() : "" );
        holder.sourceView.setText( gallery.getSource() != null ? gallery.getSource() : "" );

        // Glide shows an 80% size preview first (thumbnail 0.8f) and the no_thumbnail placeholder
        // while loading. It caches both the source and the resized image on disk.
        Glide
                .with(context)
                .load(gallery.getImage_path())
                .thumbnail(0.8f)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.no_thumbnail))
                .into(holder.imageView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final TextView subjectView;
        private final TextView descriptionView;
        private final TextView dateView;
        private final TextView sourceView;

        MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            imageView = itemView.findViewById(R.id.image);
            subjectView = itemView.findViewById(R.id.title);
            descriptionView = itemView.findViewById(R.id.description);
            dateView = itemView.findViewById(R.id.date);
            sourceView = itemView.findViewById(R.id.source);

            // The image gets the same listener, so a tap on the image opens the detail screen just
            // as a tap elsewhere on the card does.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            MediaGallery mediaGallery = getItem(position);

            Intent intent = new Intent(context, MediaDetailActivity.class);
            // putExtra accepts the object because MediaGallery is Parcelable or Serializable; the
            // detail screen reads it back under the "media" key.
            intent.putExtra("media", mediaGallery );
            context.startActivity(intent);
        }

    }
}
