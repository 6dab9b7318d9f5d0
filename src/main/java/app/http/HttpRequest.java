/*
 * Builds and runs asynchronous GET or POST requests with retries and one redirect follow. Callers
 * configure a Builder and call execute(), which picks a constructor that at once schedules
 * getWithRetry or postWithRetry on BackgroundExecutor. Each attempt creates a new HttpClient and
 * sends the request. On 200 or 204 it hands the HttpResult to the callback's deliverResponse; any
 * other code follows a redirect once, retries with one fewer attempt, or ends in deliverFailure.
 * All attempts of one instance share the redirected flag.
 */
package app.http;

import android.text.TextUtils;

import com.torbedor.analytics.network.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

/**
 * 业务层请求实现
 *
 */
public class HttpRequest {

	/**
	 * Set on the first redirect, so any later redirect in the same request goes through the retry
	 * logic instead; it is read and written from background tasks.
	 */
	private boolean redirected = false;

	/**
	 * 构建 body
	 */
	private String buildBody( Map listParams, String jsonData) {
		// Form params take priority over jsonData; with neither, the body is null.
		if (listParams != null) {
			return encodeParams(listParams);
		} else if (!TextUtils.isEmpty(jsonData)) {
			return jsonData;
		}
		return null;
	}

	/**
	 * 添加请求内容 a=1&b=2 格式
	 */
	private String encodeParams(Map params) {
		if (params == null) {
			return null;
		}
		StringBuilder encodedParams = new StringBuilder();
		try {
			boolean isFirst = true;
			// The raw Map is cast so that keys and values are read as Strings; each is URL-encoded
			// as UTF-8 and pairs are joined by &, so {a=1, b=x y} gives a=1&b=x+y in the map's
			// iteration order.
			for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) params.entrySet()) {
				if (isFirst) {
					isFirst = false;
				} else {
					encodedParams.append("&");
				}
				encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				encodedParams.append("=");
				encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			return encodedParams.toString();
		} catch (UnsupportedEncodingException e) {
		}
		// Reached only when UTF-8 is reported as unsupported.
		return null;
	}

	/**
	 * 获取 Content-Type
	 */
	private String getContentType(Map params, String jsonData) {
		// No content type is passed for form params; only a non-empty jsonData gets the JSON type.
		if (params != null) {
			return null;
		} else if (!TextUtils.isEmpty(jsonData)) {
			return "application/json;charset=utf-8";
		}
		return null;
	}

	/**
	 * get 请求，添加到 url
	 */
	private String appendQuery(String url, Map params) {
		if (url != null && params != null) {
			String query = url;
			if (!url.contains("?")) {
				query = query + "?";
			} else {
				query = query + "&";
			}
			// A trailing separator is always added and then cut off: url a with {x=1} becomes
			// a?x=1& and then a?x=1, while an empty map turns a? back into a.
			if (!params.isEmpty()) query = query + encodeParams(params) + "&";
			url = query.substring(0, query.length() - 1);
		}
		return url;
	}

	/**
	 * 创建一个 http 请求, get 请求
	 *
	 * @param url      资源链接
	 * @param params   参数，可以填null
	 * @param headers  请求头
	 * @param retry    剩余请求次数，失败后减一再次请求
	 * @param listener 监听器
	 */
	private void getWithRetry(final String url, final Map params, final Map headers, final int retry, final HttpCallback listener) {
		// retry counts attempts, not extra tries: the default 1 makes one attempt and no retry,
		// and 0 or less still makes one attempt before failing.
		final int nextRetry = retry - 1;
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				HttpClient client = new HttpClient();
				HttpResult r = client.get(appendQuery(url, params), headers);
				int code = r.code;
				if (code == 200 || code == 204) {
					if (listener != null) {
						listener.deliverResponse(r);
					}
				} else {
					// A redirect goes to r.location with the same retry count, so following it
					// uses no attempt.
					if (!redirected && HttpUtils.isRedirectCode(r.code)) {
						redirected = true;
						getWithRetry(r.location, params, headers, retry, listener);
						return;
					}
					if (nextRetry > 0) {
						// Each retry schedules a new background task with the original url.
						getWithRetry( url, params, headers, nextRetry, listener);
					} else if (listener != null) {
						listener.deliverFailure(r);
					}
				}
			}
		});
	}

	/**
	 * 创建一个 http 请求, post 请求
	 *
	 * @param url      资源链接
	 * @param params   参数，可以填null
	 * @param jsonData json 请求体，params 为 null 时使用
	 * @param headers  请求头
	 * @param retry    剩余请求次数，失败后减一再次请求
	 * @param listener 监听器
	 */
	private void postWithRetry(final String url, final Map params, final String jsonData,
							   final Map headers, final int retry, final HttpCallback listener) {
		final int nextRetry = retry - 1;
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				HttpClient client = new HttpClient();
				// The body and content type come from the same params/jsonData choice, so form
				// params go with no content type and JSON with the JSON type.
				HttpResult r = client.post(url, buildBody(params, jsonData), getContentType(params, jsonData), headers);
				int code = r.code;
				if (code == 200 || code == 204) {
					if (listener != null) {
						listener.deliverResponse(r);
					}
				} else {
					// The redirect follow-up keeps the body and retry count but sends the request
					// to r.location.
					if (!redirected && HttpUtils.isRedirectCode(r.code)) {
						redirected = true;
						postWithRetry(r.location, params, jsonData, headers, retry, listener);
						return;
					}
					if (nextRetry > 0) {
						postWithRetry(url, params, jsonData, headers, nextRetry, listener);
					} else if (listener != null) {
						listener.deliverFailure(r);
					}
				}
			}
		});
	}

	private HttpRequest(Builder builder) {
		// The switch has no default, so any method other than GET or POST schedules nothing.
		switch (builder.method){
			case GET:
				getWithRetry(builder.url, builder.params, builder.headers, builder.retryCount, builder.listener);
				break;
			case POST:
				// execute only takes this path for POST when params is non-null, so buildBody uses
				// the params and the empty jsonData is ignored.
				postWithRetry(builder.url, builder.params, "", builder.headers, builder.retryCount, builder.listener);
				break;
		}
	}

	private HttpRequest(Builder builder, boolean post) {
		// params is forced to null here so that jsonData becomes the body with the JSON content
		// type.
		postWithRetry(builder.url, null, builder.jsonData, builder.headers, builder.retryCount, builder.listener);
	}

	public static class Builder {

		private HttpMethod method;
		private String url;
		/**
		 * Counts total attempts; the default of 1 means a single try.
		 */
		private int retryCount = 1;
		private Map params;
		private Map headers;
		private HttpCallback listener;
		private String jsonData;

		public Builder(HttpMethod method, String url) {
			this.method = method;
			this.url = url;
		}

		public Builder jsonData(String jsonData) {
			this.jsonData = jsonData;
			return this;
		}

		public Builder params(Map<String, String> params) {
			this.params = params;
			return this;
		}

		public Builder header(Map<String, String> headers) {
			this.headers = headers;
			return this;
		}

		public Builder retryCount(int retryCount) {
			this.retryCount = retryCount;
			return this;
		}

		public Builder callback(HttpCallback listener) {
			this.listener = listener;
			return this;
		}

		public void execute() {
			// A POST without form params goes to the JSON-body constructor; all other requests go
			// to the constructor that switches on method.
			if (method == HttpMethod.POST && params == null) {
				new HttpRequest(this, true);
			} else {
				new HttpRequest(this);
			}
		}

	}
}
