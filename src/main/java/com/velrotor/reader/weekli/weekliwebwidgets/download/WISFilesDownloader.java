package com.velrotor.reader.weekli.weekliwebwidgets.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velrotor.reader.weekli.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads files with AsyncTasks behind a non-cancelable progress dialog. It reports cancel,
 * error, pause and finish to the OnDownload listener.
 */
public class WISFilesDownloader {

    /**
     * finished is set only by finishDownload and keeps stopDownloads from deleting the directory.
     * aborted makes the dialog's next onPause skip once.
     */
    private boolean finished = false;
    private boolean aborted = false;
    private int count;
    private long freeSpace;
    private int lastProgress = 0;

    private Context context;
    private OnDownload listener;
    private WISProgressDialogFragment progressDialog;
    private String directory;
    private FragmentManager fragmentManager;
    private DownloadImg currentTask;
    private WISDocumentBrowserConf conf;

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, DownloadImg> tasks = new HashMap<>();
    private ArrayList<Integer> pendingIndexes = new ArrayList<>();

    public WISFilesDownloader(FragmentManager fm, Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    /**
     * Downloads one file. When doInBackground returns false, errorCode goes to the listener: 1 for
     * a bad URL or an interrupted transfer, 2 for too little free space, 3 for a URL or output
     * file that can't be found. Other IOExceptions keep the current code, which starts at 1.
     */
    private static class DownloadImg extends AsyncTask<Object, Integer, Boolean> {
        private OnDownload listener;
        private int errorCode = 1;

        public interface OnDownload {
            void onProgress(int progress);
            void onError(int code);
        }

        public DownloadImg() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                // A task cancelled before it runs reports success, so no error is sent.
                if (isCancelled()) return true;
                WISFile file = (WISFile)params[0];
                String urlString = file.getUrl();
                String folder = file.getDirectory();
                int count = (int)params[1];
                long freeSpace = (long)params[2];

                URL url = new URL(urlString);
                URLConnection connection = url.openConnection();
                connection.connect();
                // This is -1 when the server sends no length, and the space check below then
                // passes.
                int fileLength = connection.getContentLength();

                // There is no enough free space in the device
                if (freeSpace < fileLength) {
                    errorCode = 2;
                    return false;
                }

                // Input stream to read file.
                InputStream input = new BufferedInputStream(url.openStream());

                // Output stream to write file.
                OutputStream output = new FileOutputStream(folder + file.getFileName());

                byte data[] = new byte[1024];
                long downloaded = 0;
                int dataLength;
                while ((dataLength = input.read(data)) != -1) {
                    // Only a lone file of known length gets byte-level progress. For example, 512
                    // of 2048 bytes publishes 25.
                    if (count == 1 && fileLength > 0) {
                        downloaded += dataLength;
                        publishProgress((int) (downloaded * 100 / fileLength));
                    }

                    output.write(data, 0, dataLength);
                }

                // Single file downloads we updated progress bar above since we have
                // the content dimension, otherwise we just increase one by one;
                if (count > 1) {
                    // With several files, progress is the index share of the count. For example,
                    // file 3 of 8 publishes 3 * 100 / 8 = 37.
                    publishProgress(file.getIndex() * 100 / count);
                } else if (fileLength <= 0) {
                    // A lone file of unknown length is complete once it has been read.
                    publishProgress(100);
                }

                output.flush();
                output.close();
                input.close();

            } catch (MalformedURLException e) {
                // Badly formatted URL
                errorCode = 1;
                e.printStackTrace();
                return false;
            } catch (InterruptedIOException e) {
                // The I/O operation has been interrupted
                errorCode = 1;
                return false;
            } catch (FileNotFoundException e) {
                // The URL or the output file can't be reached
                errorCode = 3;
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!result && listener != null) {
                listener.onError(errorCode);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int progress = values[0];
            if (listener != null) {
                listener.onProgress(progress);
            }
        }

        public void setListener(OnDownload listener) {
            this.listener = listener;
        }
    }

    public interface OnDownload {
        void onCancel();
        void onError(int code);
        void onFinished();
        void onPause();
    }

    /**
     * Acts only while the latest task is not cancelled. The directory is deleted unless
     * finishDownload has marked the run finished.
     */
    private void stopDownloads() {
        if (currentTask != null && !currentTask.isCancelled()) {
            cancelAllTasks();
            progressDialog.dismiss();

            if (!finished) {
                deleteRecursively(directory);
            }
        }
    }

    /**
     * The loop stops at the first null task.
     */
    private void cancelAllTasks() {
        for (Map.Entry<Integer, DownloadImg> entry : tasks.entrySet()) {
            DownloadImg task = tasks.get(entry.getKey());
            if (task != null) {
                task.cancel(true);
            } else {
                break;
            }
        }
    }

    /**
     * Deletes files and subdirectories depth-first, then the directory itself. Failures are
     * logged, not thrown. A path that is not an existing directory is left alone.
     */
    public static void deleteRecursively(String directory) {
        File file = new File(directory);
        if (file.isDirectory() && file.exists()) {
            for (File child : file.listFiles()) {
                if (child.exists()) {
                    if (child.isDirectory()) {
                        deleteRecursively(child.getAbsolutePath());
                    } else {
                        boolean ret = child.delete();
                        if (ret) {
                            Log.i("WISDownloader", "The file: \"" + child.getAbsolutePath() + "\" has been successfully deleted");
                        } else {
                            Log.e("WISDownloader", "There was an error deleting the file: " + child.getAbsolutePath());
                        }
                    }
                }
            }

            boolean ret = file.delete();
            if (ret) {
                Log.i("WISDownloader", "The directory: \"" + directory + "\" has been successfully deleted");
            } else {
                Log.e("WISDownloader", "There was an error deleting the directory: " + directory);
            }
        }
    }

    /**
     * Each call starts at most one task, taken from the head of pendingIndexes.
     */
    private void startNextDownload(HashMap<Integer, WISFile> files) {
        // Just return when pending downloads queue is empty
        if (pendingIndexes.size() < 1) {
            return;
        }

        // We get the first pending file index
        WISFile file = files.get(pendingIndexes.get(0));

        // Every time we access to the list we remove the first index from the pending index, so the next time
        // the list will start with the next index
        pendingIndexes.remove(0);

        // Skip indexes that have no file
        if (file == null) {
            return;
        }

        // Create a new task and execute it on the thread pool
        currentTask = (DownloadImg) new DownloadImg().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                file, count, freeSpace
        );

        // The listener is set after execution starts. AsyncTask delivers its callbacks on the main
        // thread, which is still running this method, so the listener is in place before any
        // callback arrives.
        currentTask.setListener(new DownloadImg.OnDownload() {
            @Override
            public void onError(int code) {
                aborted = true;
                stopDownloads();

                if (listener != null) {
                    listener.onError(code);
                }
            }

            @Override
            public void onProgress(int progress) {
                // The dialog updates only while it is shown and not being removed. The bar never
                // moves backwards, although lastProgress follows every value.
                if (!progressDialog.isCancelable()) {
                    if (
                            progressDialog.isVisible()
                                    && !progressDialog.isRemoving()
                    ) {
                        if (progress > lastProgress) {
                            progressDialog.setProgressText(progress);
                            progressDialog.setProgress(progress);
                        }
                        lastProgress = progress;
                    }
                }

                // With several files, one onProgress means that file is done; a lone file is done
                // at 100. A done file leaves tasks, so a cancel still reaches a running one. With
                // several files it also leaves files, and the next pending index starts.
                final int index = file.getIndex();

                if (count > 1 || progress == getMaxPercent()) tasks.remove(index);

                // A lone file finishes when its progress reaches 100.
                if (count < 2) {
                    if (progress == getMaxPercent()) {
                        // Dismiss the dialog since downloads are complete
                        finishDownload();

                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                } else {
                    files.remove(index);
                    // The last file left ends the run. Any other file starts the next pending one.
                    if (!files.isEmpty()) {
                        startNextDownload(files);
                    } else {
                        finishDownload();

                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                }
            }
        });

        // We push the task to the tasks list so we can track each download individually
        tasks.put(file.getIndex(), currentTask);
    }

    private String getFileNameFromUrl(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }

        // The test is queryIndex > 0, so a leading '?' is kept.
        int queryIndex = url.lastIndexOf('?');

        if (queryIndex > 0) url = url.substring(0, queryIndex);

        int separatorIndex = url.lastIndexOf(File.separatorChar);

        if (separatorIndex >= 0) url = url.substring(separatorIndex + 1);

        return url;
    }

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, WISFile> createFileMap(ArrayList<WISDownloaderConf> downloadables) {

        HashMap<Integer, WISFile> files = new HashMap<>();
        int index = 1;

        // Validate URL links first
        for (WISDownloaderConf item : downloadables) {
            String url = item.getUrl();

            if (!isValidUrl(url)) {
                continue;
            }

            // Push new index to the downloadable queue
            pendingIndexes.add(index);

            WISFile file = new WISFile();
            file.setFileName(getFileNameFromUrl(url));
            file.setUrl(url);
            file.setDirectory(item.getDirectory());
            file.setIndex(index);
            files.put(index, file);
            index++;
        }

        return files;
    }

    private long getFreeSpace() {
        // Measured once per run and shared by all tasks. Each task compares it only with its own
        // file length.
        return new File(context.getFilesDir().getAbsoluteFile().toString()).getFreeSpace();
    }

    private int getMaxPercent() {
        return 100;
    }

    private boolean isValidUrl(String url) {
        boolean isValid = true;

        if (!URLUtil.isValidUrl(url)) {
            Log.w("WISDownloader", url + " - is not a valid URL");
            isValid = false;
        }

        return isValid;
    }

    /**
     * finished keeps the directory. aborted makes the dialog's following onPause do nothing.
     */
    private void finishDownload() {
        finished = true;
        aborted = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * Returns without showing a dialog when no URL is valid.
     */
    public void startDownloads(ArrayList<WISDownloaderConf> downloadables) {
        HashMap<Integer, WISFile> files = createFileMap(downloadables);

        // Exit method when there are no valid files to download
        if (files.isEmpty()) return;

        // Set count of valid files
        count = files.size();

        // Start 5 parallel connections when there are more than 5 files, otherwise just one
        int availableThreads = count <= 5 ? 1 : 5;

        // Set progress bar final value
        int maxPercent = getMaxPercent();

        // Get current free space in order to prevent downloads when there is no enough space
        freeSpace = getFreeSpace();

        // Show progress dialog
        progressDialog = WISProgressDialogFragment.newInstance();
        // Must stay non-cancelable, since onProgress updates the dialog only in that state.
        progressDialog.setCancelable(false);
        progressDialog.show(fragmentManager, "pbDialog");

        // Downloads start in onStart, once the dialog view exists, so it can be styled first.
        progressDialog.setListener(new WISProgressDialogFragment.OnProgressDialogListeners() {
            @Override
            public void onStart() {
                progressDialog.setMax(maxPercent);
                progressDialog.setProgressText(0);

                if (conf != null) {
                    View view = progressDialog.getView();
                    if (view != null) {
                        LinearLayout container = view.findViewById(R.id.progress_container);
                        TextView title = view.findViewById(R.id.title);
                        TextView subtitle = view.findViewById(R.id.subtitle);
                        TextView footer = view.findViewById(R.id.footer);

                        if (conf.getBackgroundColor() != null) {
                            // Color.parseColor throws IllegalArgumentException for a colour string
                            // it can't parse.
                            container.setBackgroundColor(Color.parseColor(conf.getBackgroundColor()));
                        }

                        if (conf.getTitle() != null) title.setText(conf.getTitle());

                        if (conf.getTitleColor() != null) title.setTextColor(Color.parseColor(conf.getTitleColor()));

                        if (conf.getTitleSize() != 0) title.setTextSize(TypedValue.COMPLEX_UNIT_SP, conf.getTitleSize());

                        if (conf.getSubtitleColor() != null) subtitle.setTextColor(Color.parseColor(conf.getSubtitleColor()));

                        if (conf.getSubtitleSize() != 0) subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, conf.getSubtitleSize());

                        if (conf.getFooterText() != null) footer.setText(conf.getFooterText());

                        if (conf.getFooterColor() != null) footer.setTextColor(Color.parseColor(conf.getFooterColor()));

                        if (conf.getFooterSize() != 0) footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, conf.getFooterSize());

                        if (conf.getProgressColor() != null) {
                            ProgressBar progressBar = view.findViewById(R.id.progress_bar);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                progressBar.getProgressDrawable().setColorFilter(new BlendModeColorFilter(Color.parseColor(conf.getProgressColor()), BlendMode.SRC_IN));
                            } else {
                                progressBar.getProgressDrawable().setColorFilter(Color.parseColor(conf.getProgressColor()), PorterDuff.Mode.SRC_IN);
                            }
                        }
                    }
                }

                for (int i = 0; i < availableThreads; i++) {
                    startNextDownload(files);
                }
            }

            @Override
            public void onPause() {
                // Skip a pause that follows an abort
                if (aborted) {
                    aborted = false;
                } else {
                    stopDownloads();

                    if (listener != null) {
                        listener.onPause();
                    }
                }
            }

            @Override
            public void onCancel() {
                aborted = true;
                stopDownloads();

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setConf(WISDocumentBrowserConf conf) {
        this.conf = conf;
    }

    public void setListener(OnDownload listener) {
        this.listener = listener;
    }
}
