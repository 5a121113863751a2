/*
 * Provides connectivity checks and HTTP I/O for the reporting code. isConnected asks Android's
 * ConnectivityManager about the active network and returns false when there is no application
 * context. postData sends a JSON body by POST and returns the whole response decoded as UTF-8
 * text. It returns null after a connection, I/O or runtime failure, and logs each failure only
 * when AOBLogging's level checks allow it. writeToFile copies a buffered stream into a file one
 * byte at a time.
 */
package com.renletor.aob_sessionreporting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class NetworkHelpers {
    static void getData(String urlString) {

    }

    /**
     * True only when a context exists and the active network counts as mobile or Wi-Fi.
     */
    static boolean isConnected() {
        Context context = AOBContext.getApplicationContext();
        if (context == null) return false;
        return isUsingCellular(context) || isUsingWiFi(context);
    }

    @SuppressWarnings("all")
    private static boolean isUsingCellular(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo gives null when no network is active, and that case counts as not
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) return false;

        int type = info.getType();
        return type == ConnectivityManager.TYPE_MOBILE || type >= ConnectivityManager.TYPE_MOBILE_MMS;
    }

    @SuppressWarnings("all")
    private static boolean isUsingWiFi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) return false;
        int type = info.getType();
        return type == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Copies until read returns -1. The output is closed in finally even if a read throws, and the
     * input stays open for the caller.
     */
    static void writeToFile(BufferedInputStream input, File file) throws IOException {
        BufferedOutputStream output;
        try {
            output = new BufferedOutputStream(new FileOutputStream(file), 1024);
        } catch (IOException e) {
            return;
        }

        try {
            int nextByte = input.read();
            while (nextByte != -1) {
                output.write(nextByte);
                nextByte = input.read();
            }
        } finally {
            output.close();
        }
    }

    /**
     * Returns the response body text (an empty body gives ""), or null once any exception has been
     * caught and logged.
     */
    static String postData(String urlString, String postData) {
        URLConnection urlConnection = null;
        try {
            BufferedInputStream networkIn = null;

            try {
                // Failures while connecting and sending are reported apart from failures while reading
                try {
                    URL url = new URL(urlString);
                    urlConnection = url.openConnection();
                    if (urlConnection == null) {
                        if (AOBLogging.shouldLogError()) {
                            AOBLogging.logError("Error connecting to " + urlString);
                        }
                        return null;
                    }

                    // Timeouts are in milliseconds: 20 s to wait for data, 10 s to establish the
                    // connection.
                    urlConnection.setReadTimeout(20000);
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setDoInput(true);

                    // Only HTTP connections get the POST method, header and body. Any other
                    // connection type is read without sending anything.
                    if (urlConnection instanceof HttpURLConnection) {
                        final HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.setDoOutput(true);
                        // Opening the output stream connects, so the request settings above must
                        // be set before this line.
                        OutputStream outputStream = urlConnection.getOutputStream();
                        try {
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"), 1024);
                            writer.write(postData);
                            // Closing the writer flushes its 1024-char buffer. If the writer is
                            // not closed, part of the body may never be sent.
                            writer.close();
                            outputStream.close();
                        } catch (IOException ignore) {
                            outputStream.close();
                        }
                    }

                    // For an HTTP error status, getInputStream throws IOException, which the catch
                    // below turns into a logged warning and null.
                    networkIn = new BufferedInputStream(urlConnection.getInputStream(), 1024);
                } catch (MalformedURLException e) {
                    if (AOBLogging.shouldLogError()) {
                        AOBLogging.logError("Malformed URL " + urlString + " - " + e);
                    }
                    return null;
                } catch (IOException e) {
                    if (AOBLogging.shouldLogWarn()) {
                        AOBLogging.logWarn("Error connecting to URL " + urlString + " - " + e);
                    }
                    return null;
                }

                // getContentLength is -1 when the length is unknown. The value only sizes the
                // buffer, which grows as needed, so a 300-byte Content-Length starts a 300-byte
                // buffer.
                int contentSize = urlConnection.getContentLength();
                if (contentSize == -1) {
                    contentSize = 1024;
                }
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(contentSize);

                int nextByte = networkIn.read();
                while (nextByte != -1) {
                    outputStream.write(nextByte);
                    nextByte = networkIn.read();
                }

                byte[] received = outputStream.toByteArray();
                if (received != null) {
                    try {
                        return new String(received, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        if (AOBLogging.shouldLogError()) {
                            AOBLogging.logError("Error downloading - " + e);
                        }
                    }
                }
                return "";
            } finally {
                if (networkIn != null) {
                    networkIn.close();
                    networkIn = null;
                }
            }
        } catch (IOException e) {
            if (AOBLogging.shouldLogWarn()) {
                AOBLogging.logWarn("Error downloading " + urlString + " - " + e);
            }
        } catch (RuntimeException e) {
            if (AOBLogging.shouldLogError()) {
                AOBLogging.logError("Fatal internal error while downloading " + urlString + " - " + e);
            }
        } finally {
            // Closes both the normal and the error streams so the connection can be released.
            // Failures here are ignored because the result has already been decided.
            if (urlConnection != null) {
                try {
                    urlConnection.getInputStream().close();
                } catch (IOException ignored) {
                }
                try {
                    if (urlConnection instanceof HttpURLConnection) {
                        InputStream error = ((HttpURLConnection) urlConnection).getErrorStream();
                        if (error != null) {
                            error.close();
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only after one of the outer catches has logged an exception.
        return null;
    }
}
