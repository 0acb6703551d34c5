// Replacement for the ijkplayer media player interface: the error callback of a player.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }
}
