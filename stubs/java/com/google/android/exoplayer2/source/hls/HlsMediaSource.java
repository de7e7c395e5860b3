// Stand-in for ExoPlayer 2's HlsMediaSource: the served 2.14.2 and 2.19.1 don't resolve and lack
// this constructor. It holds the playlist address for the stand-in VideoView.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class HlsMediaSource implements MediaSource {

    private final Uri uri;

    public HlsMediaSource(Uri manifestUri, DefaultDataSourceFactory dataSourceFactory,
            int minLoadableRetryCount, Handler eventHandler, Object eventListener) {
        this.uri = manifestUri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
