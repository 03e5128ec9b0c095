/*
 * Shows one media item passed in the intent. The title is set before the extra is read, so the
 * screen is titled even when the extra is missing.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.seldavio.parents.R;
import com.seldavio.parents.model.MediaGallery;

/**
 * One media item passed as the "media" Serializable extra: headline, date, image and the HTML
 * description. Nothing is filled in when the extra is missing.
 */
public class MediaDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_detail);
        setTitle("Media Gallery");
        // getSerializableExtra gives null for a missing extra, and the cast of null passes.
        MediaGallery media = (MediaGallery) getIntent().getSerializableExtra("media");
        if (media == null) {
            return;
        }
        ((TextView) findViewById(R.id.media_title)).setText(media.getHeadline());
        ((TextView) findViewById(R.id.media_date)).setText(media.getDate() != null ? media.getDate() : "");
        ((TextView) findViewById(R.id.media_description)).setText(media.getDescription() == null ? "" : Html.fromHtml(media.getDescription()));
        // Loads the item's image path into the image view, with no_thumbnail as the placeholder
        // while it loads.
        Glide.with(this)
                .load(media.getImage_path())
                .apply(new RequestOptions().placeholder(R.drawable.no_thumbnail))
                .into((ImageView) findViewById(R.id.media_image));
    }
}
