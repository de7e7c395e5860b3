// Stand-in for ExoPlayer 2's MediaSource: the served 2.14.2 and 2.19.1 don't resolve. getUri is
// how the stand-in VideoView reads what to play.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
