/*
 * Sends HTTP requests and returns their bodies. Callers add form parameters one by one and then
 * post them all to a URL, or they fetch a URL into a file or into a Drawable. Every public call
 * goes through request, which uses GET when no form is given and POST otherwise. It treats any
 * status other than 200 as a failure and hands the response stream to readAll. Parameters build up
 * in one StringBuilder that nothing here clears, so each post sends every pair added since the
 * object was made. Failures are printed or logged and come back as null or false.
 */
package com.telrelix.Tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP访问：以表单POST提交参数并读取返回，下载文件和图片
 */
public class NetworkManager {

	private static final String TAG = "NetworkManager";
	/**
	 * Serves as both the connect timeout and the read timeout, in milliseconds, so each phase of a
	 * stalled request can wait up to 15 s.
	 */
	private static final int TIMEOUT = 15000;

	private Context mContext;
	private StringBuilder params = new StringBuilder();

	public NetworkManager(Context context) {
		mContext = context;
	}

	/**
	 * 添加请求参数，null值按空串提交
	 */
	public void addUrlNameValuePair(String name, String value) {
		try {
			// Pairs are joined by '&' and the first pair gets none. For example, adding a=1 and
			// then b="x y" gives a=1&b=x+y, because URLEncoder turns a space into '+'.
			if (params.length() > 0) {
				params.append('&');
			}
			params.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * POST已添加的参数，返回服务器的应答内容，失败返回null
	 */
	public String SendAndWaitResponse(String url) {
		try {
			byte[] body = request(url, params.toString().getBytes("UTF-8"));
			return body == null ? null : new String(body, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载url的内容存放到path，返回是否成功
	 */
	public boolean urlDownloadToFile(Context context, String url, String path) {
		byte[] body = request(url, null);
		if (body == null) {
			return false;
		}
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(body);
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 下载图片，失败返回null
	 */
	public Drawable urlDownloadIMG(Context context, String url) {
		byte[] body = request(url, null);
		return body == null ? null : Drawable.createFromStream(new ByteArrayInputStream(body), url);
	}

	/**
	 * GET url，或以表单POST form，返回应答内容，失败返回null
	 */
	private byte[] request(String url, byte[] form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any non-null form makes the request a POST, even an empty one.
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(form);
				os.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + " response code ==> " + conn.getResponseCode());
				return null;
			}
			return readAll(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读完并关闭输入流，返回其全部内容
	 */
	static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] temp = new byte[1024];
		int i = 0;
		while ((i = is.read(temp)) > 0) {
			body.write(temp, 0, i);
		}
		is.close();
		return body.toByteArray();
	}
}
