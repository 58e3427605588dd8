package unnamed;

import okhttp3.internal.connection.RealConnection;

/** Writes requests and reads responses over a {@link RealConnection}. */
public interface HttpCodec {


  /** Returns a sink where the request body can be streamed. */
  Sink createRequestSink(Request request, long contentLength);

  Response.Builder readResponseHeaders(boolean expectContinue);

  RealConnection getConnection();

  /**
   * Pushes buffered request bytes to the connection without ending the request.
   */
  void flushRequest();

  /**
   * Marks the request as fully written, after the headers and any body.
   */
  void finishRequest();

  /** Returns a source to read the response body. */
  Source openResponseBodySource(Response response);

  long getContentLength(Response response);

  void writeRequestHeaders(Request request);

  void cancel();
}
