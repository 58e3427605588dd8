package com.brisaro.common.platform.requests;

import android.util.Pair;

import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.ResponseError.Error;

import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public abstract class AbstractRequest<Response> implements Callable<Pair<Response, ResponseError>> {
	private final RequestMethod requestMethod;
	private final int timeout;
	/** The request's URL, without its parameters. */
	protected String query;

	public AbstractRequest(RequestMethod requestMethod, int timeout) {
		this.requestMethod = requestMethod;
		this.timeout = timeout;
	}

	@Override
	public Pair<Response, ResponseError> call() {
		try {
			getClient().Execute(requestMethod, timeout);

			try {
				if (getClient().getResponseCode() != 200) {
					return new Pair<Response, ResponseError>(null, new ResponseError(Error.SERVER_RESPONSE_NOT_SUCCESS, getClient().getResponseCode()));
				} else {
					Response response = getResponse();

					return new Pair<Response, ResponseError>(response, null);
				}
			} catch (Exception e) {
				return new Pair<Response, ResponseError>(null, new ResponseError(Error.RESPONSE_ERROR, e));
			}
		} catch (Exception e) {
			if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
				return new Pair<Response, ResponseError>(null, new ResponseError(Error.SERVER_UNAVAILABLE, e));
			} else if (e instanceof HttpHostConnectException) {
				return new Pair<Response, ResponseError>(null, new ResponseError(Error.NO_NETWORK_CONNECTION, e));
			} else {
				return new Pair<Response, ResponseError>(null, new ResponseError(Error.SERVER_ERROR, e));
			}
		}
	}

	/** The URL with its parameters as a GET sends them, for image loaders that fetch it themselves. */
	public String getImgQuery() {
		return getClient().getUrlWithParams();
	}

	public abstract Response getResponse();

	public abstract RestClient getClient();
}
