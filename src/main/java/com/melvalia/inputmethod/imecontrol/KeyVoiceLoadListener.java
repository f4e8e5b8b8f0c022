package com.melvalia.inputmethod.imecontrol;

import android.media.SoundPool;

/**
 * A key voice that the first key press loads plays once it is loaded.
 */
final class KeyVoiceLoadListener implements SoundPool.OnLoadCompleteListener {

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        if (status == 0) {
            pool.play(sampleId, 1f, 1f, 0, 0, 1f);
        }
    }
}
