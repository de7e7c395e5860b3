// Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory: the served 2.14.2 and 2.19.1 don't
// resolve. Nothing reads from it.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory {

    public DefaultHttpDataSourceFactory(String userAgent, Object listener, int connectTimeoutMillis,
            int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
    }
}
