/*
 * Callback pair for a home-key press and a long press.
 */
package audio.musicplayer.android.object;

public interface OnHomePressedListener {
    public void onHomePressed();
    public void onHomeLongPressed();
}
