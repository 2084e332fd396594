/*
 * Asks a remote service by HTTP POST whether ads are enabled and returns one response header as
 * the answer. A single lazily created instance holds the endpoint. fetchAdsFlag sends the app id
 * and a request code as headers and reads the response body to its end before taking the header.
 * The finally block then closes the input stream, the output stream and the connection, in that
 * order.
 */
package com.dortavex.killrobber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.AppInfo;

public final class AdsController {

    private static AdsController instance;
    private String adsUrl = "http://www.gamestudio.example/vAppAdsController";

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdsController getInstance() {
        
        if (instance == null) {
            instance = new AdsController();
        }
        return instance;
    }

    public final String fetchAdsFlag() throws IOException {
        
        HttpConnection hpc = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            hpc = (HttpConnection) Connector.open(adsUrl);
            hpc.setRequestMethod(HttpConnection.POST);
            // Both values travel as request headers; nothing is written to the output stream.
            hpc.setRequestProperty("smAppId", AppInfo.appId);
            hpc.setRequestProperty("RequestCode", "get");

            outputStream = hpc.openOutputStream();

            StringBuffer responseBuffer = new StringBuffer();
            inputStream = hpc.openDataInputStream();
            int byteValue = 0;
            while ((byteValue = inputStream.read()) != -1) {
                responseBuffer.append((char) byteValue);
            }
             
            // HttpConnection gives null when the response has no header of this name, and the
            // caller receives that null.
            return hpc.getHeaderField("VservAppAdsEnabled");
        } finally {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            
            if (hpc != null) {
                hpc.close();
                hpc = null;
            }
        }
    }    
}
