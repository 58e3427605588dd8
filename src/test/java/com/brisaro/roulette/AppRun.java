package com.brisaro.roulette;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (surefire skips it by name): the body of the README's start command. Starts the app from
 * its LAUNCHER activity, saves the first screen as PNG, then runs commands from -Dapp.commands
 * (separated by ';') or, without it, from the terminal. The server stand-ins of stubs/ run meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        stubs.Servers.start();
        try (AppHost host = new AppHost(new File(System.getProperty("app.out", "target/run")))) {
            host.framesRunFreely = true;
            host.launch();
            System.out.println("rendered " + host.png().getAbsolutePath());
            String script = System.getProperty("app.commands");
            // -Dapp.commands wins over the terminal; each ';' becomes a line break, so each part
            // is read as one command.
            BufferedReader in = script != null
                    ? new BufferedReader(new StringReader(script.replace(';', '\n')))
                    : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            System.out.println("commands: " + AppHost.COMMANDS);
            String line;
            // Reading ends at end of input or at a line that is "quit" once trimmed; quit is never
            // passed to the host.
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                System.out.print(host.command(line) + "\n");
                // Stops as soon as no activity is current, even with commands left to read.
                if (host.current() == null) {
                    break;
                }
            }
        } finally {
            stubs.Servers.stop();
        }
    }
}
