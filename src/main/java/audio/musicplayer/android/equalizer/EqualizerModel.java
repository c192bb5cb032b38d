package audio.musicplayer.android.equalizer;

import java.util.ArrayList;
import java.util.List;

/**
 * The five band levels in millibels, and the app's own presets (none: the preset names come from the
 * Equalizer).
 */
public class EqualizerModel {
    private final short[] bandLevels = new short[5];
    private final List<String> presets = new ArrayList<>();

    public short getBandLevel(short band) {
        return bandLevels[band];
    }

    public void setBandLevel(short band, short level) {
        bandLevels[band] = level;
    }

    public List<String> getPresets() {
        return presets;
    }
}
