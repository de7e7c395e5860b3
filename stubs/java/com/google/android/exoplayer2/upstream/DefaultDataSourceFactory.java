// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: the served 2.14.2 and 2.19.1 don't resolve.
// Nothing reads from it; the stand-in VideoView fetches the stream itself.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {

    public DefaultDataSourceFactory(Context context, String userAgent, Object listener) {
    }
}
