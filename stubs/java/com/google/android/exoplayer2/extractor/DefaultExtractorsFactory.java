// Stand-in for ExoPlayer 2's DefaultExtractorsFactory: the served 2.14.2 and 2.19.1 don't resolve.
// Nothing reads from it.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
