/*
 * Answers whether a file, named the same way DownloadFileAsync names it, already exists under the
 * Downloads/seldavio_ base or a folder inside it. Each findFile overload fills in a missing
 * version or folder and calls the four-argument form. That form stores the context, versioned name
 * and folder in static fields, which the private helpers then read, so the helpers rely on
 * findFile having just set them.
 */
package com.seldavio.parents.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileFinder {

    private static Context mContext;
    private static String filename;
    private static String mFolder;

    /**
     * A version of Constants.App.ID_NULL leaves the name unchanged. A null or empty folder means
     * the base folder itself.
     */
    public static boolean findFile(Context ctx,String fileName, long version, String folder){
        mContext = ctx;
        filename = generateFileName(fileName,version);
        mFolder = folder;
        return isFileAlreadyDownloaded();
    }

    public static boolean findFile(Context ctx,String fileName, long version){
        return findFile(ctx,fileName,version,null);
    }

    public static boolean findFile(Context ctx,String fileName){
        return findFile(ctx,fileName, Constants.App.ID_NULL);
    }

    public static boolean findFile(Context ctx,String fileName, String folder){
        return findFile(ctx,fileName, Constants.App.ID_NULL,folder);
    }

    private static String generateFileName(String fileName, long version) {
        // ID_NULL means the file name gets no version suffix
        if(version==Constants.App.ID_NULL){
            return fileName;
        }
        // Same rule as DownloadFileAsync: "report.pdf" with version 7 gives "report_7.pdf", and
        // "notes" gives "notes_7".
        int dotPos = fileName.lastIndexOf(".");

        if(dotPos!=-1) {
            return fileName.substring(0,fileName.lastIndexOf(".")) + "_" + version + "." + fileName.substring(fileName.lastIndexOf(".")+1);
        }else{
            return fileName + "_" + version;
        }
    }

    private static boolean isFileAlreadyDownloaded() {
        File file = getFileFor(mContext,filename);
        // Only existence is tested; the path is not compared against the base folder.
        return file.exists();
    }

    private static File getFileFor(Context ctx,String fileName) {
        File folderName;

        // The same folder DownloadFileAsync writes to: Downloads/seldavio_, or the given folder
        // inside it.
        if(mFolder == null || mFolder.equals("")) {
            folderName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + "seldavio_");
        }else{
            folderName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS+File.separator + "seldavio_" + File.separator + mFolder);
        }

        return new File(folderName, fileName);
    }

}
