/*
 * Downloads one URL to a file on an Android AsyncTask and reports the outcome to an
 * IDownloadTaskCallback, tagged with the item's reference id. doInBackground streams the response
 * body into a new file and either returns its absolute path or stores the exception. onPostExecute
 * runs on the main thread and turns a path into a success call, or a stored exception into one
 * failure reason. setSocialMediaPicture must be called before execute for it to affect the file
 * extension.
 */
package com.fenrinix.webapi.downloads;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.webapi.apiresponse.WebCallFailureReasons;
import com.fenrinix.webapi.apiresponse.listener.IDownloadTaskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FilenameUtils;

/**
 * Asynctask to download the content from url and stores the content to the given path location.
 */
public class WebDownloadFileAsync extends AsyncTask<Void, Void, String> {
    private static final int BUFFER_SIZE = 4096;
    private final String TAG = WebDownloadFileAsync.class.getName();
    /**
     * Written by doInBackground and read by onPostExecute; AsyncTask runs these two in order, so
     * no extra locking is used.
     */
    private Exception exception;
    private final Context context;
    private final IDownloadTaskCallback downloadTaskCallback;
    private final MediaEntityType mediaEntityType;
    private final String imageUrl;
    private final String downloadPath;
    private final String itemReferenceId;
    /**
     * Defaults to false, so an extensionless URL otherwise gives a file name ending in a dot, such
     * as fenrinix_0_<time>.
     */
    private boolean isSocialMediaPicture;

    public WebDownloadFileAsync(final Context context, final IDownloadTaskCallback downloadTaskCallback, final String imageUrl, final String downloadPath, final String itemReferenceId, final MediaEntityType mediaEntityType) {
        this.context = context;
        this.downloadTaskCallback = downloadTaskCallback;
        this.imageUrl = imageUrl;
        this.downloadPath = downloadPath;
        this.itemReferenceId = itemReferenceId;
        this.mediaEntityType = mediaEntityType;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Streams the response into downloadPath as fenrinix_<referenceId>_<time>.<extension>, for
     * example fenrinix_2_<time>.jpg for a URL path ending in .jpg. Returns the absolute path, or null
     * after storing the exception for onPostExecute.
     */
    protected String doInBackground(final Void... voids) {
        final long currentLocalTime = Util.getCurrentLocalTime();
        try {
            final String fileName = "fenrinix_" + this.itemReferenceId + "_" + currentLocalTime;
            final URL url = new URL(this.imageUrl);
            final HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            // An HTTP error status makes getInputStream throw an IOException, so no file is
            // created for it.
            final InputStream inputStream = httpURLConnection.getInputStream();
            // The extension comes from the URL path only, so a query string does not affect it.
            String extension = FilenameUtils.getExtension(url.getPath());
            if (TextUtils.isEmpty(extension) && this.isSocialMediaPicture) {
                extension = "jpeg";
            }
            final File file = new File(this.downloadPath, fileName + "." + extension);
            // A missing download directory makes this throw FileNotFoundException, which is
            // reported as an IOException failure.
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                final byte[] buffer = new byte[BUFFER_SIZE];
                while (true) {
                    final int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            }
            finally {
                // The nested finally blocks make sure the input stream closes and the connection
                // drops even when closing the file throws.
                try {
                    fileOutputStream.close();
                }
                finally {
                    inputStream.close();
                    httpURLConnection.disconnect();
                }
            }
            return file.getAbsolutePath();
        }
        catch (Exception ex) {
            Log.e("TAG", "doInBackground ->" + ex.getLocalizedMessage());
            this.exception = ex;
            return null;
        }
    }

    protected void onPostExecute(final String filePath) {
        super.onPostExecute(filePath);
        // A null or empty path means failure; a returned path is never empty, since it is
        // absolute.
        if (!TextUtils.isEmpty(filePath)) {
            this.downloadTaskCallback.onDownloadSuccess(filePath, this.itemReferenceId);
        }
        else {
            // Without a stored exception, no callback is made at all.
            if (this.exception == null) {
                return;
            }
            Log.e(this.TAG, this.exception.toString());
            // MalformedURLException is a subclass of IOException, so it must be tested first to
            // keep its own reason.
            if (this.exception instanceof MalformedURLException) {
                this.downloadTaskCallback.onDownloadFailure(WebCallFailureReasons.MalformedURLException, this.itemReferenceId);
            }
            else if (this.exception instanceof IOException) {
                this.downloadTaskCallback.onDownloadFailure(WebCallFailureReasons.IOException, this.itemReferenceId);
            }
            else if (!NetworkUtil.isConnectedToInternet(this.context)) {
                this.downloadTaskCallback.onDownloadFailure(WebCallFailureReasons.NetworkIssues, this.itemReferenceId);
            }
            else {
                this.downloadTaskCallback.onDownloadFailure(WebCallFailureReasons.CodeIssue, this.itemReferenceId);
            }
        }
    }

    public void setSocialMediaPicture(final boolean isSocialMediaPicture) {
        this.isSocialMediaPicture = isSocialMediaPicture;
    }
}
