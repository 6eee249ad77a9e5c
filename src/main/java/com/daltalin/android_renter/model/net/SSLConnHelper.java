/*
 * Builds an HTTPS client that trusts the certificates in a BKS keystore shipped in the app assets,
 * and fetches a response body as text. The constructor must run first. It creates the TLS context
 * that sendGet attaches to each connection, and it also installs process-wide defaults for every
 * later HttpsURLConnection. sendGet opens a GET connection, reads the whole body, and only then
 * checks the status.
 */
package com.daltalin.android_renter.model.net;

import android.content.Context;

import com.daltalin.android_renter.common.tools.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class SSLConnHelper {
	private static final String USER_AGENT = "RenterAndroid-1.0-1";
	private static final String APPLICATION_XML = "application/x-www-form-urlencoded;charset=utf-8";
	private static final String GET = "GET";
	private static final String POST = "POST";
	private static final String CHARSET = "UTF-8";
	private static final String KET_STORE_PWD = "KEYSTORE_PASSWORD";
	/**
	 * Hostname check that the constructor installs globally for all HttpsURLConnection instances.
	 */
	X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
	/**
	 * Stays null if loading the keystore fails in the constructor.
	 */
	SSLContext sslContext = null;

	/**
	 * Any failure while loading the keystore or building the context is printed and swallowed, so
	 * construction can succeed with sslContext still null. In that case the default socket factory
	 * is left unchanged, but the hostname verifier is replaced regardless.
	 */
	public SSLConnHelper(Context context) throws NoSuchAlgorithmException {
		try {
			KeyStore keyStore = KeyStore.getInstance("BKS");
			InputStream inputStream = context.getAssets().open("xjd_cer.bks");
			try {
				keyStore.load(inputStream, KET_STORE_PWD.toCharArray());
			} finally {
				// Closed in finally so the asset stream is released even when the password or file
				// format is rejected.
				inputStream.close();
			}
			// Trust managers built from this keystore accept server chains anchored in its
			// certificates.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			tmf.init(keyStore);
			TrustManager[] tm = tmf.getTrustManagers();
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tm, new SecureRandom());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sslContext != null) {
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
					.getSocketFactory());
		}
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
	}

	public String sendGet(String uri, String requestString) throws Exception {
		InputStreamReader reader = null;
		StringBuilder responseContent = new StringBuilder();
		HttpsURLConnection conn = null;
		try {
			String url = "https://www.renter.example/color3d/";
			LogUtil.d("Get url = " + url);
			URL postUrl = new URL(url);
			conn = (HttpsURLConnection) postUrl.openConnection();
			// Read timeout is 60 * 1000 = 60000 ms.
			conn.setReadTimeout(60 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			conn.setRequestProperty("User-Agent", USER_AGENT);
			conn.setRequestProperty("Accept-Charset", CHARSET);
			conn.setRequestProperty("Content-Type", APPLICATION_XML);
			// Attaches the keystore-based socket factory to this connection in addition to the
			// global default.
			conn.setSSLSocketFactory(sslContext.getSocketFactory());
			reader = new InputStreamReader(conn.getInputStream(), CHARSET);
			BufferedReader br = new BufferedReader(reader);
			String values;
			// readLine drops line terminators, so a body made of the two lines "a" and "b" is
			// returned as "ab".
			while ((values = br.readLine()) != null) {
				responseContent.append(values);
			}
			// The status is checked only after the body is read. For error statuses,
			// getInputStream above already throws an IOException, which is logged and rethrown
			// below, so this check covers the other non-200 codes such as 204.
			int responseCode = conn.getResponseCode();
			LogUtil.d("responseContent" + responseContent.toString());
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new Exception("response code is not "
						+ HttpURLConnection.HTTP_OK + ". responseCode = "
						+ responseCode);
			}
		} catch (MalformedURLException e) {
			// MalformedURLException and ProtocolException extend IOException, so they must be
			// caught before the IOException clause. Each branch logs a label and rethrows the same
			// exception.
			LogUtil.e("url错误");
			throw e;
		} catch (ProtocolException e) {
			LogUtil.e("端口错误");
			throw e;
		} catch (IOException e) {
			LogUtil.e("io错误");
			throw e;
		} finally {
			// Closing the reader also closes the connection's input stream; disconnect then
			// releases the connection even while an exception is propagating.
			if (reader != null) {
				reader.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return responseContent.toString();
	}
}
