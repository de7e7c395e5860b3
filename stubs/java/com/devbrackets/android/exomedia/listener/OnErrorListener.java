// Stand-in for ExoMedia's OnErrorListener: the served ExoMedia 5 needs androidx.media3, which is
// not served, and has another API.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    /** Returns true when the error is handled. */
    boolean onError(Exception e);
}
