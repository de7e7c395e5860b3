// Stand-in for ExoMedia's OnPreparedListener: the served ExoMedia 5 needs androidx.media3, which is
// not served, and has another API.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
