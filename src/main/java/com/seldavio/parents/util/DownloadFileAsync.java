/*
 * Runs one download as an AsyncTask. onPreExecute either opens an existing copy and cancels the
 * task, or shows a cancellable progress dialog and starts the notification's bar. doInBackground
 * streams the URL into the target file, publishing a percentage per chunk, and onProgressUpdate
 * mirrors it into the dialog and notification. onPostExecute marks the notification complete and
 * opens the file. The steps share the dialog, the notification builder and id, the versioned name
 * and newFile, and getFileFor, doInBackground and isInsideDownloadFolder must agree on one base
 * path.
 */
package com.seldavio.parents.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into the public Downloads folder under "seldavio_" (or a subfolder given by
 * folder), with a progress dialog and a notification, then opens it in a viewer. If the file
 * already exists, it is opened without downloading.
 */
public class DownloadFileAsync extends AsyncTask<String, String, String> {
    private ProgressDialog pd;
    private Context activity;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Notification id; each notify call in this task reuses it, so every update replaces the same
     * notification.
     */
    private int id;
    private String fileName;
    /**
     * Set only by the dialog's cancel paths; it tells onCancelled that a partial file should be
     * deleted.
     */
    private boolean isCancelledByUser = false;
    /**
     * Turns true on the first progress update, so onPostExecute can tell whether any chunk was
     * read.
     */
    private boolean fileDownloaded;
    /**
     * Set only after the target passes the folder check, and reset to null when the download
     * fails; onPostExecute builds the viewer intent from it.
     */
    private File newFile;
    private String fileType;
    private final String folder;

    public DownloadFileAsync( Context ctx,String fileName,String fileType, NotificationManager mNotifyManager, NotificationCompat.Builder mBuilder, int id,long version,String folder) {
        this.activity=ctx;
        // The versioned name is computed once, so the existence check, the written file and the
        // viewer all use the same name.
        this.fileName = generateFileName(fileName,version);
        this.fileType=fileType;
        this.mNotifyManager = mNotifyManager;
        this.mBuilder = mBuilder;
        this.id = id;
        this.folder = folder;
    }


    private String generateFileName(String fileName, long version) {
        // ID_NULL means the file name gets no version suffix
        if(version==Constants.App.ID_NULL){
            return fileName;
        }
        // Only the last dot splits off the extension: "a.b.pdf" with version 3 gives "a.b_3.pdf",
        // and "notes" with no dot gives "notes_3".
        int dotPos = fileName.lastIndexOf(".");

        if(dotPos!=-1) {
            return fileName.substring(0,fileName.lastIndexOf(".")) + "_" + version + "." + fileName.substring(fileName.lastIndexOf(".")+1);
        }else{
            return fileName + "_" + version;
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(isFileAlreadyDownloaded()){
            // Cancelling here makes doInBackground return at once and leads to onCancelled with
            // isCancelledByUser still false, so the existing file is kept and no dialog is
            // created.
            cancel(true);
            openViewer(getViewerIntent(getFileFor(fileName)));
            return;
        }

        pd = new ProgressDialog(activity);
        pd.setMessage("Downloading file. Please wait...");
        pd.setMax(100);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A back press fires the cancel listener below, which runs the same steps as the Cancel
        // button.
        pd.setCancelable(true);
        pd.setIndeterminate(false);
        // Null formats hide the numeric and percent labels, leaving only the bar.
        pd.setProgressNumberFormat(null);
        pd.setProgressPercentFormat(null);

        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mBuilder.setContentText(fileName);
                mBuilder.setContentTitle("Download Cancelled");
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                // The flag is set before cancel(true) so that onCancelled, which runs once the
                // background work stops, sees it and deletes the partial file.
                isCancelledByUser = true;
                cancel(true);
                Toast.makeText(activity, "Download Cancelled", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        pd.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mBuilder.setContentText(fileName);
                mBuilder.setContentTitle("Download Cancelled");
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                isCancelledByUser = true;
                cancel(true);
                Toast.makeText(activity, "Download Cancelled", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        pd.show();
        // A maximum of 100 matches the percentages doInBackground publishes.
        mBuilder.setProgress(100, 0, false);
        mNotifyManager.notify(id, mBuilder.build());
    }

    private boolean isFileAlreadyDownloaded() {
        File file = getFileFor(fileName);
        // A name that resolves outside the base never counts as downloaded, so such a task goes on
        // to doInBackground, which rejects it.
        return isInsideDownloadFolder(file) && file.exists();
    }

    /**
     * Canonical paths resolve ".." and links, so a name like "../x" lands outside the base and
     * fails. The trailing separator stops a sibling such as "seldavio_x" from matching. If the path
     * cannot be resolved, the file counts as outside.
     */
    private boolean isInsideDownloadFolder(File file) {
        File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + "seldavio_");
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A null or empty folder puts the file directly under "seldavio_". This must build the same
     * path as doInBackground.
     */
    private File getFileFor(String fileName) {
        File folderName;
        if(folder == null || folder.equals("")) {
            folderName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS+File.separator+ "seldavio_");
        }else{
            folderName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS+File.separator+ "seldavio_"+File.separator+folder);
        }
        return new File(folderName, fileName);
    }

    @Override
    protected void onCancelled(String s) {
        // Only a user cancel deletes the file; the cancel issued for an already present file
        // leaves it alone.
        if (isCancelledByUser) {
            File f = getFileFor(fileName);
            if (isInsideDownloadFolder(f)) {
                f.delete();
            }
        }
        super.onCancelled(s);
    }

    @Override
    protected String doInBackground(String... aurl) {

        // True when onPreExecute found the file and cancelled the task.
        if (isCancelled()) {
            return null;
        }

        int count;
        try {
            // Only spaces are encoded; every other character is passed as given.
            URL url = new URL(aurl[0].replace(" ","%20"));
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.connect();
            // The length comes from this connection, but the bytes are read below through
            // url.openStream(), a second request to the same URL.
            int lenghtOfFile = urlConnection.getContentLength();

            Log.d("ANDRO_ASYNC", "Length of file: " + lenghtOfFile);

            InputStream input = new BufferedInputStream(url.openStream());

            File folderName;

            if(folder == null || folder.equals("")) {
                folderName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + "seldavio_");

            }else{
                folderName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS+File.separator + "seldavio_" + File.separator + folder);
            }

            File target = new File(folderName, fileName);
            // The check runs before mkdirs and createNewFile, so no folder or file is made outside
            // the base; the thrown IOException reaches the catch with newFile still null.
            if (!isInsideDownloadFolder(target)) {
                input.close();
                urlConnection.disconnect();
                throw new IOException("Invalid file location: " + fileName);
            }

            if (!folderName.exists()) {
                folderName.mkdirs();
            }

            newFile = target;

            // An existing file of that name is kept here and then truncated when the
            // FileOutputStream opens it.
            newFile.createNewFile();

            //create output stream
            OutputStream output = new FileOutputStream(newFile);

            byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {

                // Checked after each read, so a cancel stops writing within one chunk; the streams
                // are still flushed and closed after the break.
                if (isCancelled()) {
                    break;
                }

                // total is a long, so total * 100 does not overflow for large files; 512 bytes
                // read of 2048 publishes "25".
                total += count;

                try {
                    // Each chunk of at most 1024 bytes waits at least 5 ms, which holds the rate
                    // to about 200 KB per second at most.
                    Thread.sleep(5);
                    // publishing the progress
                    publishProgress("" + (int) (total * 100 / lenghtOfFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // A download that breaks off leaves no partial file: the next tap downloads it again,
            // and onPostExecute, with newFile null, reports "Please try later".
            if (newFile != null) {
                newFile.delete();
                newFile = null;
            }
        }
        return null;
    }

    protected void onProgressUpdate(String... progress) {
        if (!isCancelled()) {
            // The percentage travels as a String because that is the task's progress type.
            int per = Integer.parseInt(progress[0]);
            pd.setProgress(per);
            mBuilder.setProgress(100, per, false);
            fileDownloaded = true;
            mNotifyManager.notify(id, mBuilder.build());
        }
    }

    @Override
    protected void onPostExecute(String unused) {
        if (!isCancelled()) {
            pd.dismiss();
            // When the loop is finished, updates the notification
            mBuilder.setContentText(fileName);
            mBuilder.setContentTitle("Download complete");
            // Removes the progress bar
            mBuilder.setProgress(0, 0, false);

            // newFile is null if doInBackground failed, which makes openIntent null.
            Intent openIntent = getViewerIntent(newFile);

            if (openIntent != null) {
                // Tapping the notification later opens the same file through this PendingIntent.
                PendingIntent openPIntent = PendingIntent.getActivity(activity, 0, openIntent, PendingIntent.FLAG_IMMUTABLE);
                mBuilder.setContentIntent(openPIntent);

                mNotifyManager.notify(id, mBuilder.build());

                // fileDownloaded is false when no progress was published, as for an empty
                // response, so the file still opens but the toast says to try later.
                if(fileDownloaded){
                    Toast.makeText(activity, "File Downloaded", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(activity, "Please try later", Toast.LENGTH_SHORT).show();
                }

                openViewer(openIntent);
            } else {
                Toast.makeText(activity, "Please try later", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openViewer(Intent openIntent) {
        try {
            // Without read permission the request is made with code 300 and the viewer is not
            // opened here; the cast needs activity to be an Activity.
            if(ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions((Activity)activity,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        300);
            } else {
                activity.startActivity(openIntent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "File is downloaded but viewer not found", Toast.LENGTH_LONG).show();
        }

    }

    public Intent getViewerIntent(File newFile) {
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        if (newFile != null) {
            // From Android N on, file URIs handed to other apps throw, so a FileProvider content
            // URI with authority package name plus ".provider" is used, and the viewer is granted
            // read access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri fileUri = FileProvider.getUriForFile(
                        activity, activity.getApplicationContext()
                                .getPackageName() + ".provider", newFile);
                openIntent.setDataAndType(fileUri, fileType==null?"*/*":fileType);
                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                openIntent.setDataAndType(Uri.fromFile(newFile), fileType==null?"*/*":fileType);
            }
            return openIntent;
        }
        return null;
    }

}
