/*
 * Shows a modal alert asking the user to rate the game, with Rate and Exit commands, and handles
 * both as its own CommandListener. Rate passes a store page address to platformRequest, then
 * destroys the midlet when the platform must exit to serve the request, or pauses it otherwise,
 * and stores "Rated" as Yes. Any exception stores No instead. Exit calls midpStop.
 */
package unnamed;

import com.dortavex.killrobber.KillTheRobberMidlet;
import com.dortavex.killrobber.PrefsStore;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class RateAlert implements CommandListener {

    private String title = "";
    private Command rateCommand; //Command object for rate
    private Command exitCommand; //Command object for exit
    private KillTheRobberMidlet midlet;

    //Constructor
    public RateAlert(KillTheRobberMidlet m, String title) {
        this.title = title;
        //Saving reference of the MIDlet which is needed for some methods
        midlet = m;
    }

    /**
     * The commands are created anew on each call, and commandAction matches them by reference, so
     * only the current alert's commands are recognised.
     */
    public final void showRateAlert() {
        Alert alertObject = new Alert(title);
        alertObject.setString("Why not send love to us by rating.");
        // FOREVER keeps the alert on screen until a command is chosen.
        alertObject.setTimeout(Alert.FOREVER);
        rateCommand = new Command("Rate", Command.OK, 1);
        exitCommand = new Command("Exit", Command.EXIT, 2);
        alertObject.addCommand(rateCommand);
        alertObject.addCommand(exitCommand);
        alertObject.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(alertObject);
    }

    public final void commandAction(Command command, Displayable displayableObject) {
        if (command == rateCommand) {
            try {
                //If the application has to exit to serve the request
                if (this.midlet.platformRequest("http://store.ovi.mobi/content/384504/comments/add")) {
                    midlet.notifyDestroyed(); //Exiting midlet
                } //Otherwise keep the application paused
                else {
                    midlet.notifyPaused(); //Pausing midlet
                }
                // Written only when platformRequest returns without throwing.
                PrefsStore.setValue("Rated", "Yes");
            } catch (ConnectionNotFoundException cnf) {
                PrefsStore.setValue("Rated", "No");
            } catch (Exception ex) {
                PrefsStore.setValue("Rated", "No");
            }
        } else if (command == exitCommand) {
            midlet.midpStop(); //Exiting midlet
        }
    }
}
