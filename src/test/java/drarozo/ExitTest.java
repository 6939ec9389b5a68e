/*
 * Runs ExitDriver in a new JVM with this JVM's java binary and class path, once for the menu and
 * once for closing the window. Each run expects exit status 0 within 60 seconds. The driver itself
 * exits with status 3 if the program is still running after its wait.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs the program in a process of its own, which the Exit action ends.
 */
public class ExitTest {

    /**
     * inheritIO shows the child's output in the test log. A false from waitFor fails the assertion
     * before exitValue is read.
     */
    private int run(String how) throws Exception {
        TestSupport.home();
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), ExitDriver.class.getName(), how).inheritIO().start();
        assertTrue("the program ended", process.waitFor(60, TimeUnit.SECONDS));
        return process.exitValue();
    }

    @Test
    public void exitFromTheMenuEndsTheProgram() throws Exception {
        assertEquals(0, run("menu"));
    }

    @Test
    public void closingTheWindowEndsTheProgram() throws Exception {
        assertEquals(0, run("window"));
    }
}
