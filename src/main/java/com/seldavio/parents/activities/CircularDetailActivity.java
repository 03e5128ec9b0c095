/*
 * Shows one circular passed in the launching intent under "circular": its date, subject and
 * description, with the description's text size set from its content, plus at most one attachment
 * row. The row gets an icon chosen from the MIME type and a folder or download glyph, depending on
 * whether FileFinder finds the file already stored under "Circulars". Tapping the row goes to a
 * DownloadClickListener built with the same name, type, id, folder and path.
 */
package com.seldavio.parents.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Circular;
import com.seldavio.parents.util.DownloadClickListener;
import com.seldavio.parents.util.FileFinder;
import com.seldavio.parents.util.Util;

public class CircularDetailActivity extends BaseActivity {

    private Circular circular;
    private TextView circularDateView;
    private TextView circularDescriptionView;
    private TextView circularTitleView;
    private LinearLayout attachments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular_detail);

        circularDateView = findViewById(R.id.circular_date);
        circularTitleView = findViewById(R.id.circular_title);
        circularDescriptionView = findViewById(R.id.circular_description);
        attachments = findViewById(R.id.attachments);
        // When the extra is missing, updateView is not called and the views keep their layout
        // defaults.
        circular = getIntent().getParcelableExtra("circular");
        if(circular!=null){
            updateView(circular);
        }
    }

    private void updateView(Circular payload) {
        circularDateView.setText(payload.getCircular_date());
        circularTitleView.setText(payload.getSubject());
        // A null description becomes "", so both setText and the font-size lookup get a non-null
        // string.
        String description = payload.getDescription()==null?"":payload.getDescription();
        circularDescriptionView.setText(description);
        circularDescriptionView.setTextSize(Util.getFontSizeAsPerContent(description));

        // Whether a file path is present decides if the attachment area is shown. removeAllViews
        // keeps it to a single row.
        if(payload.getFile_path()!=null) {
            attachments.setVisibility(View.VISIBLE);
            attachments.removeAllViews();
            LayoutInflater inflate = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent and attached explicitly by addView below.
            View attView = inflate.inflate(R.layout.circular_attachment, null, false);

            TextView docIconView = attView.findViewById(R.id.file_icon);
            TextView docNameView = attView.findViewById(R.id.file_name);
            TextView docDownloadView = attView.findViewById(R.id.download_file);
            final String mimeType = payload.getFile_type();
            updateResource(docIconView,payload.getFile_type());

            long id = payload.getId();
            final String fileName = payload.getFile_name();
            final String filePath = payload.getFile_path();
            docNameView.setText(fileName);
            // The glyph reflects whether this file name and id already exist in the "Circulars"
            // folder: an open folder if found, a download icon if not.
            if(FileFinder.findFile(this, fileName, id, "Circulars")) {
                docDownloadView.setText(R.string.seldavio_icon_folder_open);
            } else {
                docDownloadView.setText(R.string.seldavio_icon_download);
            }

            attachments.addView(attView);
            // The listener goes on the whole row, so a tap anywhere on it triggers download or
            // open.
            attView.setOnClickListener(new DownloadClickListener(this, this, fileName, mimeType, id, "Circulars", filePath));
        }else{
            attachments.setVisibility(View.GONE);
        }

    }

    /**
     * Tests run in order and the first match wins; null or unmatched types get the grey attach
     * icon, which spreadsheets share. The contains checks are case-sensitive, unlike
     * equalsIgnoreCase; for example, "image/png" takes the image branch but "IMAGE/PNG" falls
     * through to the default.
     */
    private void updateResource(TextView docIconView, String mimeType) {
        if(mimeType!=null && mimeType.equalsIgnoreCase("application/pdf")) {
            docIconView.setText(R.string.seldavio_icon_file_pdf);
            docIconView.setTextColor(Util.getColor(this, R.color.material_red_500));
        } else if(mimeType!=null && (mimeType.equalsIgnoreCase("application/vnd.ms-excel") ||
                mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))) {
            docIconView.setText(R.string.seldavio_icon_attach);
            docIconView.setTextColor(Util.getColor(this, R.color.material_grey_700));
        } else if(mimeType!=null && (mimeType.equalsIgnoreCase("application/msword") ||
                mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))) {
            docIconView.setText(R.string.seldavio_icon_file_word);
            docIconView.setTextColor(Util.getColor(this, R.color.material_teal_500));
        } else if(mimeType!=null && (mimeType.equalsIgnoreCase("application/x-gzip") || mimeType.equalsIgnoreCase("application/zip") ||
                mimeType.equalsIgnoreCase("application/x-compressed-zip") || mimeType.equalsIgnoreCase("application/zip, application/x-compressed-zip"))) {
            docIconView.setText(R.string.seldavio_icon_file_archive);
            docIconView.setTextColor(Util.getColor(this, R.color.material_blue_500));
        } else if(mimeType!=null && (mimeType.equalsIgnoreCase("application/vnd.ms-powerpointtd>") || mimeType.contains("powerpoint")||
                mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation"))) {
            docIconView.setText(R.string.seldavio_icon_file_powerpoint);
            docIconView.setTextColor(Util.getColor(this, R.color.material_teal_500));
        } else if(mimeType!=null && mimeType.contains("image")) {
            docIconView.setText(R.string.seldavio_icon_file_image);
            docIconView.setTextColor(Util.getColor(this, R.color.material_orange_700));
        } else {
            docIconView.setText(R.string.seldavio_icon_attach);
            docIconView.setTextColor(Util.getColor(this, R.color.material_grey_700));
        }
    }

}
