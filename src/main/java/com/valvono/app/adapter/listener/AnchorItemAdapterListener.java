/*
 * Callbacks reporting, by item position, a select tap and a play tap carrying its playing flag.
 */
package com.valvono.app.adapter.listener;

public interface AnchorItemAdapterListener {
    void onSelectClick(int position);

    void onPlayClick(boolean isPlaying, int position);
}
