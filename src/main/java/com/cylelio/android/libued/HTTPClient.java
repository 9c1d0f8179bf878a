/*
 * Runs the app's HTTP calls on background threads and hands results back through an Android
 * Handler, which turns them into EventBus events. request checks connectivity and login, then a
 * worker thread calls sendRequest, which retries transport failures. On 404 or 302 errors the
 * worker switches to the next API or download URL listed in resources. getNetBitmap fetches an
 * image on the calling thread, and UedUrlrequest polls one fixed address and passes the body back
 * to its data object. A single shared instance is reached through getClient.
 */
package com.cylelio.android.libued;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cylelio.android.libued.constant.AppConstant;
import com.cylelio.android.libued.constant.ErrMsgConfig;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.UedUrlLinkPolling;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.event.HttpEvent;
import com.cylelio.android.libued.event.PopupEvent;
import com.cylelio.android.libued.util.ResourcesUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HTTPClient {
	/**
	 * Connection timeout in milliseconds (20 s); TIMEOUT_SOCKET is the read timeout (15 s),
	 * applied both to the connection manager and to each method.
	 */
	public static final int TIMEOUT_CONNECTION = 20000;
	public static final int TIMEOUT_SOCKET = 15000;
	/**
	 * Counts attempts, not extra retries: with 2, a failed first try is repeated once after a one
	 * second pause, then the error is thrown.
	 */
	public static final int RETRY_TIME = 2;// 重试次数
	public static final String UTF_8 = "UTF_8";
	private static HTTPClient client = new HTTPClient();

	public static HTTPClient getClient() {
		return client;

	}

	/**
	 * Builds a new client with its own state on every call, so nothing is shared between requests;
	 * cookies follow browser-compatible rules and the retry handler is the library default.
	 */
	private HttpClient getHttpClient() {
		HttpClient httpClient = new HttpClient();
		// 支持cookie
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// 设置Http请求重试
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());

		// 设置 HttpConnectionManager 服务器连接超时
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(TIMEOUT_CONNECTION);
		// socket读取等待超时设置
		httpClient.getHttpConnectionManager().getParams()
				.setSoTimeout(TIMEOUT_SOCKET);
		// 设置全局默认编码
		httpClient.getParams().setContentCharset(UTF_8);
		return httpClient;
	}

	/**
	 * GET requests take their full address from getStringUrl, whereas getHttpPost uses getUrl and
	 * sends the fields as a multipart body.
	 */
	private GetMethod getHttpGet(BaseData data) {
		GetMethod get = new GetMethod(data.getStringUrl());
		get.getParams().setSoTimeout(TIMEOUT_SOCKET);
		get.setRequestHeader("Connection", "Keep-Alive");

		return get;
	}

	private PostMethod getHttpPost(BaseData data) {
		PostMethod post = new PostMethod(data.getUrl());

		post.getParams().setSoTimeout(TIMEOUT_SOCKET);
		post.setRequestHeader("Connection", "Keep-Alive");

		return post;
	}

	/**
	 * Must be called on a thread with a Looper, because the Handler below binds to the calling
	 * thread and results are delivered there.
	 */
	public void request(final BaseData data) {
		if (!UedApp.getInstance().isNetworkConnected()) {
			EventBus.getDefault().post(new AppExceptionEvent(
					AppException.network((new ConnectException(ResourcesUtils.getString(R.string.httpClient_T1)))),
					data.cmdID));
			return;
		}

		// When the call needs login and the user's tokenPass flag is set, no request is made; a
		// login popup event is posted instead.
		if (data.needLogin && UedApp.getInstance().userInfo.tokenPass) {// 需要登陆是否登陆
			// 提示登录
			EventBus.getDefault().post(new PopupEvent(AppConstant.EVENT_TOKEN_PASS, null));
			return;
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A what of 0 carries the raw body. After setBackData, errcode picks the event: 0
				// posts HttpEvent, 40023 logs out and shows the login popup, 40001 keeps the
				// server's errmsg, and any other code replaces errmsg with the text from
				// ErrMsgConfig.
				if (msg.what == 0) {
					data.orgBackData = (String) msg.obj;
					data.setBackData((String) msg.obj);
					if (data.errcode == 0)
						EventBus.getDefault().post(new HttpEvent(data));
					else if(data.errcode == 40023){
						UedApp.getInstance().logout();
						EventBus.getDefault().post(new PopupEvent(AppConstant.EVENT_TOKEN_PASS, null));
					} else if(data.errcode == 40001){
						String errorMsg = "" + data.errmsg;
						ErrorEvent event = new ErrorEvent(errorMsg);
						event.cmdID = data.cmdID;
						event.baseData = data;
						EventBus.getDefault().post(event);
					} else {
						data.errmsg = ErrMsgConfig.getErrMsg(data.errcode);
						String errorMsg = "" + data.errmsg;
						ErrorEvent event = new ErrorEvent(errorMsg);
						event.cmdID = data.cmdID;
						event.baseData = data;
						EventBus.getDefault().post(event);
					}

				} else {// 访问的异常
					EventBus.getDefault().post(new AppExceptionEvent((AppException) msg.obj, data.cmdID));
				}
			}
		};
		new Thread() {
			// These counters belong to the request's own thread, so each request starts its URL
			// fallback at the first entry; the static base and update URLs they change stay
			// switched for later requests.
			int	times		= 0;// 重试次数
			int	versionTimes	= 0;

			@Override
			public void run() {
				getData();
			}

			public void getData() {
				Message msg = new Message();

				try {
					String result = sendRequest(data);
					msg.what = 0;
					msg.obj = result;

					// A banner reply without an errmsg field is treated as a 404, so it enters the
					// URL fallback below.
					if(data.cmdID == HTTPConstant.CMD_BANNER && !result.contains("errmsg")){
						throw AppException.http(404);
					}
				} catch (AppException e) {
					if (data.cmdID != HTTPConstant.CMD_GET_VERSION
							&& data.cmdID != HTTPConstant.CMD_GET_VERSION_2) {// 请求地址失败后切换到下一个url继续请求
						String urls[] = ResourcesUtils.getStringArray(R.array.api_urls);
						// On 404 or 302 the next configured API URL becomes the base and getData
						// recurses; the return keeps this frame from sending its own message. With
						// three URLs, up to three switches happen, then times is 3 and the error
						// is delivered.
						if (times < urls.length && (e.getCode() == 404 || e.getCode() == 302)) {
							BaseData.baseUrl = urls[times];
							HTTPConstant.BASE_URL = urls[times];
							times++;
							getData();
							return;
						}
					} else if (data.cmdID == HTTPConstant.CMD_GET_VERSION
							|| data.cmdID == HTTPConstant.CMD_GET_VERSION_2) {// 更新接口
						String forceUrls[] = ResourcesUtils.getStringArray(R.array.app_download_urls);
						// Version requests walk the download URL list instead, and also switch on
						// 403.
						if (versionTimes < forceUrls.length && (e.getCode() == 404 || e.getCode() == 302 || e.getCode() == 403)) {
							HTTPConstant.UPDATE_URL = forceUrls[versionTimes];
							versionTimes++;
							getData();
							return;
						}
					}
					msg.what = -1;
					msg.obj = e;

				}
				// Only the innermost getData call reaches this line, so the handler receives one
				// result for the request.
				handler.sendMessage(msg);

			}
		}.start();
	}

	/**
	 * Non-200 statuses are thrown at once as AppException, without retry. After the last attempt,
	 * an HttpException becomes an http error, a socket timeout becomes a network error, and any
	 * other IOException becomes an http 404.
	 */
	private String sendRequest(final BaseData requestData) throws AppException {
		String responseString = "";
		int time = 0;
		HttpMethod method = null;
		do {
			try {
				if ("POST".equals(requestData.sendType)) {
					method = getHttpPost(requestData);
					((PostMethod) method).setRequestEntity(new MultipartRequestEntity(requestData.getPart(),
							getHttpClient().getParams()));
				} else {
					method = getHttpGet(requestData);
				}
				int statusCode = getHttpClient().executeMethod(method);
				if (statusCode == HttpStatus.SC_OK) {
					responseString = method.getResponseBodyAsString();
					break;
				} else {
					throw AppException.http(statusCode);
				}
			} catch (AppException e) {
				throw e;
			} catch (HttpException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {

					}
					continue;
				}
				e.printStackTrace();
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				throw AppException.http(e);
			} catch (SocketTimeoutException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {

					}
					continue;
				}
				e.printStackTrace();
				throw AppException.network(e);
			} catch (IOException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {

					}
					continue;
				}
				// 发生网络异常
				throw AppException.http(404);
			} finally {
				// 释放连接
				try {
					// The finally block also runs on break and continue, so each attempt's
					// connection is released before the next one; errors during release are only
					// logged.
					if (method != null && method.getResponseBodyAsStream() != null) {
						method.releaseConnection();
					}
				} catch (Exception e1) {
					Log.i("error", e1.getMessage());
				}
			}
		} while (time < RETRY_TIME);

		// Reached only after a 200 response, since every failing path throws.
		return responseString;
	}




	/**
	 * Blocks the calling thread and uses the same two-attempt retry as sendRequest; returns the
	 * decoded Bitmap, or null when BitmapFactory cannot decode the body.
	 */
	public static Bitmap getNetBitmap(String url) throws AppException {
		Bitmap bitmap = null;
		InputStream inStream = null;
		int time = 0;
		GetMethod httpGet = null;
		do {
			try {
				HttpClient httpClient = client.getHttpClient();
				httpGet = getHttpGet(url, null, null);
				int statusCode = httpClient.executeMethod(httpGet);
				if (statusCode == HttpStatus.SC_OK) {
					inStream = httpGet.getResponseBodyAsStream();
					bitmap = BitmapFactory.decodeStream(inStream);
					inStream.close();
					break;
				} else {
					throw AppException.http(statusCode);
				}
			} catch (HttpException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {

					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				e.printStackTrace();
				throw AppException.http(e);
			} catch (IOException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {

					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw AppException.network(e);
			} finally {
				// 释放连接
				httpGet.releaseConnection();
			}
		} while (time < RETRY_TIME);

		return bitmap;
	}

	/**
	 * Unlike the BaseData variant, this asks the server to close the connection after the
	 * response.
	 */
	private static GetMethod getHttpGet(String url, String Cookie, String User_Agent) {
		GetMethod get = new GetMethod(url);
		get.getParams().setSoTimeout(TIMEOUT_SOCKET);
		get.setRequestHeader("Connection", "close");
		get.setRequestHeader("Cookie", Cookie);
		get.setRequestHeader("User-Agent", User_Agent);
		return get;
	}


	/**
	 * The Handler binds to the caller's Looper and only passes what 2 results to setBackData, so a
	 * failed poll produces no callback.
	 */
	public void UedUrlrequest(final UedUrlLinkPolling data) {

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					data.setBackData((String) msg.obj);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				getData();
			}

			public void getData() {
				Message msg = new Message();

				try {
					String result = UedUrlsendRequest(data);
					msg.what = 2;
					msg.obj = result;
				}  catch (AppException e) {
					msg.what = -1;
					msg.obj = e;

				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * No retries here; every failure, including a non-200 status, surfaces as an http 404.
	 */
	private String UedUrlsendRequest(final UedUrlLinkPolling requestData) throws AppException {
		try {
			HttpMethod method = UedUrlgetHttpGet(requestData);
			int statusCode = getHttpClient().executeMethod(method);
			if (statusCode == HttpStatus.SC_OK) {
				return method.getResponseBodyAsString();
			} else {
				throw AppException.http(statusCode);
			}
		} catch (Exception e) {
			throw AppException.http(404);
		}
	}

	/**
	 * The address comes from the static uedMiddleUrl, not from the given object.
	 */
	private GetMethod UedUrlgetHttpGet( final UedUrlLinkPolling data) {
		GetMethod get = new GetMethod(UedUrlLinkPolling.uedMiddleUrl);
		get.getParams().setSoTimeout(TIMEOUT_SOCKET);
		get.setRequestHeader("Connection", "Keep-Alive");
		return get;
	}
}
