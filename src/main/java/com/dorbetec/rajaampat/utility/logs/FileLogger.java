package com.dorbetec.rajaampat.utility.logs;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's log files and what goes with them into a sent log. Each log type has its own file in
 * the log folder (files/logs/application.log, http.log, ...). A screenshot and copies of the
 * databases are put beside them before zipping, and cleanLog takes them away again. The zip is
 * written to the cache folder.
 */
public class FileLogger {

    static final String LOG_EXTENSION = ".log";
    /** A log file that grows past this size is started again. */
    private static final long MAX_LOG_SIZE = 1024 * 1024;
    private static final String SCREENSHOT_NAME = "screenshot.png";
    private static final String DB_COPY_PREFIX = "db_";
    private static final String ZIP_NAME = "log.zip";

    private final Context context;
    private final File logFolder;

    public FileLogger(Context context) {
        this.context = context;
        this.logFolder = new File(context.getFilesDir(), "logs");
    }

    /**
     * Appends one line to the log file of the given type.
     */
    public synchronized void write(String type, String line) {
        if (!logFolder.isDirectory() && !logFolder.mkdirs()) {
            return;
        }
        File file = new File(logFolder, type + LOG_EXTENSION);
        boolean append = file.length() < MAX_LOG_SIZE;
        try (Writer writer = new FileWriter(file, append)) {
            writer.write(line);
            writer.write('\n');
        } catch (IOException ignored) {
            // Logging must never break the caller.
        }
    }

    /**
     * Removes the screenshot, database copies and zip left from an earlier send. The log files
     * stay.
     */
    public void cleanLog() {
        File[] files = getListFile();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().endsWith(LOG_EXTENSION)) {
                    file.delete();
                }
            }
        }
        new File(context.getCacheDir(), ZIP_NAME).delete();
    }

    public void putBitmapToLogFolder(Bitmap bitmap) {
        logFolder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(logFolder, SCREENSHOT_NAME))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException ignored) {
            // The log is sent without the screenshot.
        }
    }

    /**
     * Copies each of the app's databases into the log folder as db_&lt;name&gt;.
     */
    public void copyDbToLogFolder() {
        logFolder.mkdirs();
        for (String name : context.databaseList()) {
            File database = context.getDatabasePath(name);
            if (database.isFile()) {
                copy(database, new File(logFolder, DB_COPY_PREFIX + name));
            }
        }
    }

    public File[] getListFile() {
        return logFolder.listFiles();
    }

    /**
     * Zips every file of the log folder.
     */
    public File getZipFile() {
        File[] files = getListFile();
        return zip(files == null ? new ArrayList<>() : Arrays.asList(files));
    }

    /**
     * Zips the log folder's files with the given names, and the database copies when withDb is
     * set.
     */
    public File getZipFileWithOption(List<String> fileNames, boolean withDb) {
        List<File> files = new ArrayList<>();
        File[] all = getListFile();
        if (all != null) {
            for (File file : all) {
                if (fileNames.contains(file.getName()) || (withDb && file.getName().startsWith(DB_COPY_PREFIX))) {
                    files.add(file);
                }
            }
        }
        return zip(files);
    }

    private File zip(List<File> files) {
        File zipFile = new File(context.getCacheDir(), ZIP_NAME);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    pipe(in, out);
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            return null;
        }
        return zipFile;
    }

    private static void copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            pipe(in, out);
        } catch (IOException ignored) {
            // The log is sent without this database.
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
