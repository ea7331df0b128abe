/*
 * Builds one multipart/form-data POST by hand. The constructor opens the connection and its output
 * stream, addFormField and addFilePart each append one part to that stream, and finish writes the
 * closing delimiter and reads the reply. Calls must come in that order, because every part is
 * written straight to the shared stream and finish closes it, so nothing can be added after
 * finish.
 */
package com.app.apifunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sends form fields and files as one multipart/form-data POST over HttpURLConnection.
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";
    /**
     * Built from the clock, so each instance gets its own value. Every part starts with "--" plus
     * this value, and finish ends the body with the same value followed by "--".
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final HttpURLConnection httpConn;
    private final String charset;
    private final OutputStream outputStream;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestProperty(Api.HeaderName, Api.HeaderValue);
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream opens the connection, and request properties can no longer be
        // set after that, so all the header setup above has to come first.
        outputStream = httpConn.getOutputStream();
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + charset + LINE_FEED + LINE_FEED
                + value + LINE_FEED);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED
                + "Content-Type: " + URLConnection.guessContentTypeFromName(fileName) + LINE_FEED + LINE_FEED);
        // The file's bytes are streamed in 4096-byte chunks. copy closes the file stream when it
        // is done, even if a read or write fails.
        copy(new FileInputStream(uploadFile), outputStream);
        // Each part's content must end with CRLF before the next boundary line or the closing
        // delimiter.
        write(LINE_FEED);
    }

    /**
     * Ends the request and returns the server's body; a status other than 200 throws.
     */
    public String finish() throws IOException {
        write("--" + boundary + "--" + LINE_FEED);
        // Closing the body stream completes the request, and getResponseCode then waits for the
        // server's answer.
        outputStream.close();
        int status = httpConn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            httpConn.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        copy(httpConn.getInputStream(), response);
        httpConn.disconnect();
        // Decoded with the same charset that was used to write the parts.
        return response.toString(charset);
    }

    /** Copies all of in to out and closes in. */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } finally {
            in.close();
        }
    }

    private void write(String text) throws IOException {
        outputStream.write(text.getBytes(charset));
    }
}
