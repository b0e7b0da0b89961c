/*
 * Callbacks reporting, by item position, delete, save and share taps, plus a play tap carrying its
 * playing flag.
 */
package com.valvono.app.adapter.listener;

public interface WorksItemAdapterListener {
    void onDeleteClick(int position);

    void onSaveClick(int position);

    void onShareClick(int position);

    void onPlayClick(boolean isPlaying, int position);

}
