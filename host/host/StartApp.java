// The start command (see README): runs the app in Robolectric as a device would, prints which Activity shows with
// its visible texts, saves a PNG of the window, and applies the steps given in -Dsteps, reporting after each.
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Screenshots go to this folder: 0-start.png after launch, then 1.png, 2.png and so on,
        // one per step in order.
        File shots = new File(System.getProperty("shots", "target/screens"));
        // The device's settings, such as its language (e.g. fr-rFR), as Robolectric qualifiers.
        if (System.getProperty("qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        Host host = Host.launch();
        report(host, "start", new File(shots, "0-start.png"));
        // Steps are ';'-separated verb:arg items, e.g. -Dsteps="type:field=abc;click:OK".
        String steps = System.getProperty("steps", "").trim();
        int n = 0;
        // A blank property runs no steps. Trailing ';' is dropped by split, but "a;;b" yields an
        // empty step, which fails as unknown.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            step = step.trim();
            // The step is split at its first ':' only, so the arg may itself contain ':'.
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            switch (verb) {
                case "type":
                    // The arg must contain '='. The text before the first '=' is the target and
                    // everything after it, including any further '=', is the text typed.
                    host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                    break;
                case "click":
                    host.click(arg);
                    break;
                case "menu":
                    host.menu(arg);
                    break;
                case "back":
                    host.back();
                    break;
                case "file":
                    host.answer(new File(arg), null, null);
                    break;
                case "camera":
                    host.aim(new File(arg));
                    break;
                case "pin":
                    // The arg is two comma-separated numbers, e.g. "1.5,2.5".
                    host.drag(Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1]));
                    break;
                case "data":
                    host.answer(null, arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                    break;
                case "grant":
                    // This grants the permission directly through Robolectric's application
                    // shadow, with no dialog shown.
                    org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(arg);
                    break;
                case "allow":
                    host.allow();
                    break;
                case "link":
                    host.link(arg);
                    break;
                case "wait":
                    host.settle(Long.parseLong(arg));
                    break;
                case "tap":
                    host.tap(arg);
                    break;
                case "offline":
                    host.offline();
                    break;
                case "online":
                    host.online();
                    break;
                case "position":
                    String[] point = arg.split("=", 2)[0].split(",");
                    // "1.5,2.5=text" gives position(1.5, 2.5, "text"), and "1.5,2.5" gives a null
                    // third argument.
                    host.position(Double.parseDouble(point[0]), Double.parseDouble(point[1]), arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : null);
                    break;
                case "relaunch":
                    // relaunch returns a new Host; reassigning it makes later steps and reports
                    // use that new instance.
                    host = host.relaunch();
                    break;
                default:
                    // An unknown verb ends the run; screenshots from the earlier steps are already
                    // saved.
                    throw new IllegalArgumentException("Unknown step: " + step);
            }
            // Every step gets 1500 of settling before its screenshot, on top of any explicit wait
            // step.
            host.settle(1500);
            n++;
            report(host, step, new File(shots, n + ".png"));
        }
    }

    private static void report(Host host, String step, File png) throws Exception {
        host.screenshot(png);
        // One line per step: the step text, then the shown Activity and its texts from describe(),
        // then said(), then the PNG path.
        System.out.println("== after " + step + ": " + host.describe() + host.said() + "\n  [screen: " + png + "]");
    }
}
