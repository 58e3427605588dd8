/*
 * Answers an HTTP call either from a cache decision or from the network. A CacheStrategy built for
 * the request, with no stored response passed in, yields a network request, a cached response,
 * both, or neither. intercept branches on that result and reports each outcome to the call's
 * EventListener. CacheHeaders strips bodies from responses that are attached as metadata and
 * merges cached headers with network headers.
 */
package unnamed;

import okhttp3.Protocol;

public final class CacheInterceptor implements Interceptor {

    public static final CacheHeaders companion = new CacheHeaders(null);

    public CacheInterceptor(final Cache cache) {
    }

    @Override
    public Response intercept(final Interceptor.Chain chain) {
        Checks.checkParameter(chain, "chain");
        Call call = chain.call();

        long n = System.currentTimeMillis();
        CacheStrategy strategy = new CacheStrategy.Factory(n, chain.request(), null).compute();
        Request networkRequest = strategy.networkRequest();
        Response cacheResponse = strategy.cacheResponse();

        // Only a RealCall exposes an event listener. For any other Call, or a null listener,
        // EventListener.NONE is used, so the reporting calls below need no null checks.
        RealCall realCall = call instanceof RealCall ? (RealCall) call : null;
        EventListener listener = (realCall != null ? realCall.eventListener() : null);
        if (listener == null) {
            listener = EventListener.NONE;
        }

        // When neither the network nor the cache can serve the request, a synthetic 504 with an
        // empty body is returned, with a sent time of -1 and a received time of now.
        if (networkRequest == null && cacheResponse == null) {
            Response response = new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(504).message("Unsatisfiable Request (only-if-cached)").body(Util.EMPTY_RESPONSE).sentRequestAtMillis(-1).receivedResponseAtMillis(System.currentTimeMillis()).build();
            listener.satisfactionFailure(call, response);
            return response;
        }

        // On a pure cache hit, the cached response is returned with a body-less copy of itself
        // attached as its cacheResponse.
        if (networkRequest == null) {
            Checks.checkNotNull(cacheResponse);
            Response response = cacheResponse.newBuilder().cacheResponse(companion.stripBody(cacheResponse)).build();
            listener.cacheHit(call, response);
            return response;
        }

        if (cacheResponse != null) {
            listener.cacheConditionalHit(call, cacheResponse);
        }

        Response response = chain.proceed(networkRequest);

        if (cacheResponse != null) {
            if ((response != null && response.code() == 304)) {
                Response.Builder builder = cacheResponse.newBuilder();
                CacheHeaders headers = companion;
                builder.headers(headers.mergeHeaders(cacheResponse.headers(), response.headers())).sentRequestAtMillis(response.sentRequestAtMillis()).receivedResponseAtMillis(response.receivedResponseAtMillis()).cacheResponse(companion.stripBody(cacheResponse)).networkResponse(companion.stripBody(response)).build();
                ResponseBody body = response.body();
                Checks.checkNotNull(body);
                body.close();
                Checks.checkNotNull(null);
                throw null;
            }
            // On a non-304 answer the network response is what gets returned, so the cached body
            // is closed quietly.
            ResponseBody body = cacheResponse.body();
            if (body != null) {
                Util.closeQuietly(body);
            }
        }

        Checks.checkNotNull(response);
        // stripBody passes null through when there was no cached response.
        Response.Builder builder = response.newBuilder();
        CacheHeaders headers = companion;
        return builder.cacheResponse(headers.stripBody(cacheResponse)).networkResponse(headers.stripBody(response)).build();
    }

    public static final class CacheHeaders {

        public CacheHeaders(final DefaultMarker marker) {
            this();
        }

        public CacheHeaders() {
        }

        /**
         * Returns null for null, a copy without a body when the response has a body, and the same
         * object otherwise.
         */
        public final Response stripBody(final Response response) {
            return (response == null ? null : response.body()) != null ? response.newBuilder().body(null).build() : response;
        }

        /**
         * Cached headers come first, except Warning values starting with 1 and headers the network
         * also sent. Content headers and the names excluded by isHopByHop are kept from the cache
         * even then. Network headers outside both groups are added next. For example, a cached
         * Date X and Content-Type, with a network Date Y, give Content-Type from the cache and
         * Date Y.
         */
        public final Headers mergeHeaders(final Headers cached, final Headers network) {
            Headers.Builder result = new Headers.Builder();
            int cachedSize = cached.size();
            String warnLine;
            String fieldName;
            for (int i = 0; i < cachedSize; ++i) {
                fieldName = cached.name(i);
                warnLine = cached.value(i);
                if (!(StringUtils.equals("Warning", fieldName, true) && StringUtils.startsWith(warnLine, "1", false, 2, null)) && (isContentHeader(fieldName) || !isHopByHop(fieldName) || network.get(fieldName) == null)) {
                    result.addLenient(fieldName, warnLine);
                }
            }

            int networkSize = network.size();
            for (int j = 0; j < networkSize; ++j) {
                fieldName = network.name(j);
                if (!isContentHeader(fieldName) && isHopByHop(fieldName)) {
                    result.addLenient(fieldName, network.value(j));
                }
            }

            return result.build();
        }

        public final boolean isContentHeader(final String fieldName) {
            return (StringUtils.equals("Content-Length", fieldName, true) || StringUtils.equals("Content-Encoding", fieldName, true) || StringUtils.equals("Content-Type", fieldName, true));
        }

        /**
         * Returns true for any name not among the listed connection-level names.
         */
        public final boolean isHopByHop(final String fieldName) {
            return (!(StringUtils.equals("Connection", fieldName, true) || StringUtils.equals("Keep-Alive", fieldName, true) || StringUtils.equals("Proxy-Authenticate", fieldName, true) || StringUtils.equals("Proxy-Authorization", fieldName, true) || StringUtils.equals("TE", fieldName, true) || StringUtils.equals("Trailers", fieldName, true) || StringUtils.equals("Transfer-Encoding", fieldName, true) || StringUtils.equals("Upgrade", fieldName, true))
            );
        }
    }
}
