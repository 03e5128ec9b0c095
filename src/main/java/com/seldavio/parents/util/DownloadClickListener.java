package com.seldavio.parents.util;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

/**
 * Click handler for an attachment. A tap downloads the file at url with DownloadFileAsync into
 * Downloads/seldavio_/folder, named with the version as DownloadFileAsync and FileFinder name it,
 * or opens it straight away when it is already there. Without storage permission the tap only asks
 * for it, and the next tap downloads.
 */
public class DownloadClickListener implements View.OnClickListener {
    private static final String CHANNEL_ID = "downloads";

    private final Context context;
    private final Activity activity;
    private final String fileName;
    private final String fileType;
    private final long version;
    private final String folder;
    private final String url;

    public DownloadClickListener(Context context, Activity activity, String fileName, String fileType, long version, String folder, String url) {
        this.context = context;
        this.activity = activity;
        this.fileName = fileName;
        this.fileType = fileType;
        this.version = version;
        this.folder = folder;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    Constants.Requests.READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE);
            return;
        }
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only through a channel. Creating an existing
        // channel again does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle("Downloading")
                .setContentText(fileName)
                .setSmallIcon(android.R.drawable.stat_sys_download);
        // The file name picks the notification, so two attachments downloading at once keep
        // their own progress.
        new DownloadFileAsync(context, fileName, fileType, notifyManager, builder, (fileName + version).hashCode(), version, folder).execute(url);
    }
}
