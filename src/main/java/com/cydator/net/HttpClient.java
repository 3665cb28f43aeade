/*
 * Sends HTTP POST requests and returns the response body as text. postEncrypted turns a non-String
 * payload into JSON with Gson and passes it through Encryptor. It then posts the result as
 * text/plain via httpPost. httpPost writes the body, requires status 200 and reads the reply line
 * by line.
 */
package com.cydator.net;

import com.google.gson.Gson;
import com.cydator.log.DebugLog;
import com.cydator.util.Encryptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpClient {

    public static String postEncrypted(String urlStr, Object cmd) throws Exception {
        String json;
        // A String payload is sent as given and taken to be JSON already; any other object is
        // serialized by Gson.
        if (cmd instanceof String) {
            json = (String) cmd;
        } else {
            json = new Gson().toJson(cmd);
        }
        String base64EncryptedPost = Encryptor.encrypt(json);
        // A null from Encryptor stops the request before any connection is opened.
        if (base64EncryptedPost == null) {
            throw new Exception(new Throwable("to post is null"));
        }
        return httpPost(urlStr, base64EncryptedPost, "text/plain");
    }

    /**
     * 通用的 HTTP POST 请求方法
     *
     * @param urlStr      请求的 URL
     * @param content     请求的内容
     * @param contentType 请求的内容类型
     * @return 返回服务器的响应
     * @throws Exception 请求过程中的异常
     */
    public static String httpPost(String urlStr, String content, String contentType) throws Exception {
        String response;
        try {
            URL serverLoc = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) serverLoc.openConnection();
            urlConnection.setRequestMethod("POST");
            // Connecting may take up to 6 seconds and each read up to 10 seconds before an
            // IOException ends the request.
            urlConnection.setConnectTimeout(6000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", contentType);

            OutputStream os = urlConnection.getOutputStream();
            DebugLog.log("--> " + content + ", url: " + urlStr);
            os.write(content.getBytes(StandardCharsets.UTF_8));

            InputStream is = null;
            // Reading the status code sends the written body; any status but 200 throws a plain
            // Exception, which the IOException catch below does not wrap again.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
            } else {
                throw new Exception(new Exception("response code is not 200"));
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String tempLine;
            StringBuilder tempStr = new StringBuilder();

            // Every line, the last included, gets a trailing CRLF in place of the server's own
            // line ending, so a body of ok comes back as ok followed by \r\n.
            while ((tempLine = in.readLine()) != null) {
                tempStr.append(tempLine);
                tempStr.append("\r\n");
            }

            response = tempStr.toString();
            in.close();
            os.close();
            if (is != null) {
                is.close();
            }
            urlConnection.disconnect();
        } catch (IOException e) {
            // Network and stream failures are rethrown wrapped in a plain Exception, so callers
            // see one checked type.
            throw new Exception(e);
        }

        DebugLog.log("<--- " + response + ", url: " + urlStr);

        return response;
    }

}
