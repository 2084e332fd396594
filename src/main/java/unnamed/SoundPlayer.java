package unnamed;

import java.io.InputStream;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

import com.dortavex.killrobber.PrefsStore;

/**
 * Holds the level's sound players; LevelScreen creates and releases them.
 */
public final class SoundPlayer implements PlayerListener {

    public Player musicPlayer;
    public Player effectPlayer;
    public InputStream effectSource;
    /**
     * 1 when sound can be played. MIDP 2.0 always has the media API; a sound the phone can't play
     * fails in Manager.createPlayer, where the callers catch it.
     */
    public int isSound = 1;

    /**
     * The MIDlet is not read.
     */
    public SoundPlayer(MIDlet midlet) {
    }

    /**
     * Starts the player unless the Sound setting is Off. The first argument is not read.
     */
    public final void startPlayer(int id, Player player) throws MediaException {
        // An unset value reads "", so sound plays until Off is stored; Off in any case counts.
        if (!PrefsStore.getValue("SOUND").equalsIgnoreCase("Off")) {
            player.start();
        }
    }

    /**
     * Player events are not acted on.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
    }
}
