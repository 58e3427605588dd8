/*
 * Downloads a zip archive over HTTP and extracts it into a directory while reporting progress.
 * download builds an OkHttp client whose network interceptor swaps the response body for
 * ProgressResponseBody. Each read then counts bytes and calls a listener that turns them into a
 * percentage for the DownloadAndUnZipProgress callback. The body stream goes straight into
 * Decompress, so reading, progress reporting and extraction all happen on the thread that calls
 * download. Success is reported through onStart once extraction ends, and failures through
 * onError.
 */
package com.brisaro.common.snakes.connection;

import android.net.TrafficStats;

import unnamed.AppLog;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public final class DownloadZip {

    public interface ProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean done);
    }

    public String url;
    public String path;


    public static String TAG = "DownloadZip";

    public DownloadAndUnZipProgress progress;

    /**
     * Delegates type and length to the wrapped body and intercepts only reading.
     */
    public static class ProgressResponseBody extends ResponseBody {

        public final ResponseBody responseBody;
        public final ProgressListener listener;
        public BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override public long contentLength() {
            return responseBody.contentLength();
        }

        @Override public BufferedSource source() {
            if (bufferedSource == null) {
                // Built once and cached, so all reads share one counting source and one running
                // total.
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        public final Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // Called after every read, including the final one that reports done;
                    // contentLength is -1 when the server sends no length.
                    listener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }

    /**
     * Extracts the whole archive inside its constructor: when it returns, every entry has been
     * written under dir, or an Exception wrapping the cause has been thrown.
     */
    public static class Decompress  {
        public InputStream input;
        public final String _location;
        public Decompress(File dir, InputStream input) throws Exception {
            this.input = input;
            _location = dir.getAbsolutePath();
            _dirChecker(_location);
            try {
                AppLog.info("UnZipUtil", "Starting to unzip");
                ZipInputStream zin = new ZipInputStream(this.input);
                ZipEntry ze = null;
                // Each entry name goes through _entryFile before anything is written, so an entry
                // that resolves outside the target directory stops the extraction.
                while ((ze = zin.getNextEntry()) != null) {
                    AppLog.verbose("UnZipUtil", "Unzipping " + ze.getName());

                    if (ze.isDirectory()) {
                        _entryFile(ze.getName());
                        _dirChecker(_location + "/" + ze.getName());
                    } else {
                        File outFile = _entryFile(ze.getName());
                        // Creates missing parent folders, since a file entry can arrive before its
                        // directory entry or without one.
                        _dirChecker(outFile.getParent());
                        FileOutputStream fout = new FileOutputStream(outFile);

                        final int BUFFER = 1024;
                        int count;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buff = new byte[BUFFER];
                        // Copies in chunks of up to 1024 bytes; the buffer stream is reset after
                        // each write, so only the current chunk reaches the file.
                        while((count = zin.read(buff)) != -1) {
                            baos.write(buff, 0, count);
                            byte[] bytes = baos.toByteArray();

                            fout.write(bytes);
                            baos.reset();
                        }

                        fout.close();
                        zin.closeEntry();
                    }

                }
                zin.close();
                AppLog.info("UnZipUtil", "Finished unzip");
            } catch (Exception e) {
                AppLog.error("UnZipUtil", "Unzip Error", e);
                // Any failure, including a rejected entry path, surfaces as one Exception with the
                // original as its cause.
                throw new Exception("DecompressException", e);
            }

        }

        /**
         * Canonical paths resolve ".." and links, so an entry such as "../x" lands outside base
         * and is refused.
         */
        private File _entryFile(String name) throws IOException {
            File base = new File(_location).getCanonicalFile();
            File target = new File(_location, name).getCanonicalFile();
            String basePath = base.getPath();
            // The trailing separator stops a sibling such as /data/out2 from matching the prefix
            // of base /data/out.
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            // The base directory itself is accepted, for entries that resolve to it.
            if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
                throw new IOException("Zip entry outside target directory: " + name);
            }
            return target;
        }

        /**
         * Creates the directory and any missing parents unless it already is a directory.
         */
        public final void _dirChecker(String dir) {
            File f = new File(dir);
            AppLog.info("UnZipUtil", "creating dir: " + f.getAbsolutePath());
            if(dir.length() >= 0) {
                if(!f.isDirectory()) {
                    f.mkdirs();
                }
            }
        }
    }
    public interface DownloadAndUnZipProgress {
        void onStart();
        void onError(Exception e);
        void onPercent(int percent);
    }

    /**
     * Proceeds with the request unchanged and only swaps the response body for a counting wrapper.
     */
    public static Response progressInterceptor(final ProgressListener progressListener ,Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder()
                .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                .build();
    }

    public DownloadZip(String url, String path, DownloadAndUnZipProgress progress) {
        this.url = url;
        this.path = path;
        this.progress = progress;
    }

    public void download() throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        DownloadZip.ProgressListener progressListener = new DownloadZip.ProgressListener() {
            // Lets the content length be logged once, on the first call that is not final.
            boolean firstCall = true;

            @Override public void onProgress(long bytesRead, long contentLength, boolean done) {
                if (done) {
                    AppLog.info(TAG, "completed");
                } else {
                    if (firstCall) {
                        firstCall = false;
                        if (contentLength == -1) {
                            AppLog.info(TAG, "content-length: unknown");
                        } else {
                            AppLog.info(TAG, "content-length: " + contentLength);
                        }
                    }

                    if (contentLength != -1) {
                        // Integer percent from long arithmetic: 512 of 2048 bytes gives
                        // 100*512/2048 = 25. This is skipped when the length is unknown, so
                        // onPercent never fires in that case.
                        AppLog.info(TAG, String.valueOf(100 * bytesRead / contentLength) + "% done");
                        progress.onPercent((int)(100 * bytesRead / contentLength));
                    }
                }
            }
        };

        // Tags this thread's socket traffic for TrafficStats accounting.
        TrafficStats.setThreadStatsTag(10005);
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> DownloadZip.progressInterceptor(progressListener, chain))
                .build();



        // Runs the call synchronously through the Firebase performance wrapper, so download blocks
        // here until the response arrives.
        Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

        // Only status 200 is extracted; any other code, including other 2xx codes, goes to onError
        // with a null exception.
        if(response.code() ==  200) {
            try {
                InputStream inputStream = response.body().byteStream();
                new Decompress(new File(path), inputStream);
                inputStream.close();
                // Reached only after extraction finishes without error.
                progress.onStart();
            } catch (Exception e) {
                AppLog.error("Decompress","unzip", e);
                progress.onError(e);
            }

        } else {
            progress.onError(null);
        }

    }
}
