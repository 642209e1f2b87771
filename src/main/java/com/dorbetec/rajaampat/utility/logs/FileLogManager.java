/*
 * Packs log files into a zip through a FileLogger built on the application context. Both wrap
 * methods first call cleanLog, then add content to the log folder, and then ask the logger for the
 * zip.
 */
package com.dorbetec.rajaampat.utility.logs;

import android.graphics.Bitmap;

import com.dorbetec.rajaampat.SamsungPayApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileLogManager {

    private FileLogger fileLogger;

    /**
     * Each call creates a new manager and a new FileLogger; nothing is cached.
     */
    public static FileLogManager getInstance(){
        return new FileLogManager();
    }

    protected FileLogManager(){
        fileLogger = new FileLogger(SamsungPayApplication.getContext());
    }

    public File wrapAllFileLogsToZip(Bitmap capturedImage){
        fileLogger.cleanLog();

        // A null image is skipped, and the zip is built without it.
        if(capturedImage != null)
            fileLogger.putBitmapToLogFolder(capturedImage);

        fileLogger.copyDbToLogFolder();

        return fileLogger.getZipFile();
    }

    public File wrapFileLogsToZipByNames(List<String> fileNamesList,
                                         boolean isToInsertDB){
        fileLogger.cleanLog();

        File[] mFileArray = fileLogger.getListFile();
        List<String> mListFileNameForZip = new ArrayList<>();

        // A null listing leaves the name list empty, and the zip is still requested.
        if(mFileArray != null) {
            for (int i = 0; i < mFileArray.length; i++) {
                for (int j = 0; j < fileNamesList.size(); j++) {
                    // Matching is by substring, so "app" matches both "app.log" and "myapp.txt",
                    // and a file that matches two entries is added twice.
                    if(mFileArray[i].getName().contains(fileNamesList.get(j))){
                        mListFileNameForZip.add(mFileArray[i].getName());
                    }
                }
            }
        }

        // The same flag controls both the database copy and the zip option.
        if(isToInsertDB){
            fileLogger.copyDbToLogFolder();
        }

        return fileLogger.getZipFileWithOption(mListFileNameForZip, isToInsertDB);
    }
}
