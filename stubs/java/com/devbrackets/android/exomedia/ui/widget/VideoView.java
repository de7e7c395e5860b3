// Stand-in for ExoMedia's VideoView: the served ExoMedia 5 needs androidx.media3, which is not
// served, and has another API. The platform VideoView does the playing; this adapts the listeners.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.google.android.exoplayer2.source.MediaSource;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(mp -> listener.onPrepared());
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        super.setOnErrorListener((mp, what, extra) ->
                listener.onError(new Exception("MediaPlayer error " + what + ", " + extra)));
    }

    /** Plays the given source; the address is the one the source was built from. */
    public void setVideoURI(Uri uri, MediaSource mediaSource) {
        setVideoURI(mediaSource.getUri());
    }
}
