package com.daltalin.android_renter.model.net;

import android.content.Context;
import android.text.TextUtils;

import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.common.tools.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;

/**
 * HTTP client for the server API. A new helper is made for every request. Requests go to
 * AppConstant.URL + endpoint name (form-encoded POST, or GET with the parameters as the query),
 * uploads to AppConstant.IMAGE_URL + uri.
 */
public class RemoteConnHelper {
	private static final String USER_AGENT = "RenterAndroid-1.0-1";
	private static final String APPLICATION_XML = "application/x-www-form-urlencoded;charset=utf-8";
	private static final String GET = "GET";
	private static final String POST = "POST";
	private static final String CHARSET = "UTF-8";
	private static final String BOUNDARY = "----RenterAndroidFormBoundary";

	/**
	 * The server part of AppConstant.URL and IMAGE_URL. When the system property renter.server is
	 * set (e.g. "http://127.0.0.1:43210/", with the trailing slash), it takes this part's place.
	 */
	private static final String SERVER = "https://service.renter.example/";
	private static final String SERVER_PROPERTY = "renter.server";

	private Context context;

	public RemoteConnHelper(Context context) {
		this.context = context;
	}

	/**
	 * The one place where the renter.server setting applies; without it the url stays as it is.
	 */
	private static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (TextUtils.isEmpty(server) || !url.startsWith(SERVER)) {
			return url;
		}
		return server + url.substring(SERVER.length());
	}

	/**
	 * POSTs params (already "k=v&...&sign=...") to URL + method and returns the reply body.
	 * Throws on a network error or a reply code other than 200.
	 */
	public String sendPost(String method, String params) throws Exception {
		String url = serverUrl(AppConstant.URL) + method;
		HttpURLConnection conn = openConnection(url, POST);
		try {
			writeBody(conn, params);
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The same as sendPost, as a GET with params as the query string.
	 */
	public String sendGet(String method, String params) throws Exception {
		String url = serverUrl(AppConstant.URL) + method;
		if (!TextUtils.isEmpty(params)) {
			url = url + "?" + params;
		}
		HttpURLConnection conn = openConnection(url, GET);
		try {
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Uploads file as multipart/form-data (part "file") to IMAGE_URL + uri; a non-empty extra is
	 * sent as the query string. Returns the reply body trimmed, which is the new resource id, or ""
	 * when the upload failed.
	 */
	public String sendPostUploadFile(File file, String uri, String extra) throws NoSuchAlgorithmException {
		String url = serverUrl(AppConstant.IMAGE_URL) + uri;
		if (!TextUtils.isEmpty(extra)) {
			url = url + "?" + extra;
		}
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url, POST);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setDoOutput(true);
			String contentType = URLConnection.guessContentTypeFromName(file.getName());
			if (contentType == null) {
				contentType = "application/octet-stream";
			}
			OutputStream out = conn.getOutputStream();
			try {
				String head = "--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: " + contentType + "\r\n\r\n";
				out.write(head.getBytes(CHARSET));
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(CHARSET));
			} finally {
				out.close();
			}
			return readBody(conn).trim();
		} catch (Exception e) {
			LogUtil.e("上传失败 " + e.getMessage());
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * POSTs params to URL + method and writes the reply body to localPath. Returns true when the
	 * reply code is 200 (the file is then written), false otherwise.
	 */
	public boolean postLoadFile(String method, String params, String localPath) throws Exception {
		String url = serverUrl(AppConstant.URL) + method;
		HttpURLConnection conn = openConnection(url, POST);
		try {
			writeBody(conn, params);
			int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				LogUtil.e("responseCode = " + responseCode);
				return false;
			}
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(localPath);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} finally {
			conn.disconnect();
		}
	}

	private HttpURLConnection openConnection(String url, String method) throws IOException {
		LogUtil.d(method + " url = " + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setReadTimeout(60 * 1000);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod(method);
		conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
		conn.setRequestProperty("User-Agent", USER_AGENT);
		conn.setRequestProperty("Accept-Charset", CHARSET);
		conn.setRequestProperty("Content-Type", APPLICATION_XML);
		return conn;
	}

	private void writeBody(HttpURLConnection conn, String params) throws IOException {
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		try {
			out.write((params == null ? "" : params).getBytes(CHARSET));
		} finally {
			out.close();
		}
	}

	/**
	 * Reads the reply as UTF-8 text. Throws when the reply code is not 200.
	 */
	private String readBody(HttpURLConnection conn) throws Exception {
		int responseCode = conn.getResponseCode();
		if (responseCode != HttpURLConnection.HTTP_OK) {
			throw new Exception("response code is not " + HttpURLConnection.HTTP_OK
					+ ". responseCode = " + responseCode);
		}
		StringBuilder responseContent = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), CHARSET));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				responseContent.append(line);
			}
		} finally {
			br.close();
		}
		LogUtil.d("responseContent" + responseContent.toString());
		return responseContent.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
