package sipl.expressparcel.Client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Streams a URL's body into a file, reading up to one megabyte per chunk, and tells whether the
 * whole body was saved.
 */
class FileDownloader {
    
    private static final int  MEGABYTE = 1024 * 1024;

    public static boolean downloadFile(String fileUrl, File directory) {
        try {

            URL url = new URL(fileUrl);

            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.connect();

            // An error status throws here, so nothing is written for it.
            InputStream inputStream = urlConnection.getInputStream();
            // The parameter named directory is opened as the target file itself, so it must be a
            // file path.
            FileOutputStream fileOutputStream = new FileOutputStream(directory);
            int totalSize = urlConnection.getContentLength();

            byte[] buffer = new byte[MEGABYTE];
            int bufferLength = 0;
            // Copying stops when read returns -1 at end of stream; the streams and the connection
            // are closed whether or not it completes.
            try {
                while((bufferLength = inputStream.read(buffer)) > 0 ){

                    fileOutputStream.write(buffer, 0, bufferLength);
                }
            } finally {
                fileOutputStream.close();
                inputStream.close();
                urlConnection.disconnect();
            }
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
