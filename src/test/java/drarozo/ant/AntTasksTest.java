/*
 * Runs targets of a build file written into src, each using the project's Ant tasks, and checks
 * the files the targets write or the dialogs they show. A target is started on the event thread
 * through later, either by an AntAction or by loading the build file as a table location, so the
 * test can answer any dialog. Results are awaited by polling files, since the text helper gives an
 * empty string until a file can be read.
 */
package drarozo.ant;

import static drarozo.TestSupport.answer;
import static drarozo.TestSupport.click;
import static drarozo.TestSupport.dialog;
import static drarozo.TestSupport.waitFor;
import static drarozo.ant.Tables.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import drarozo.TestSupport;
import drarozo.misc.LocationLoader;

import java.io.File;
import java.io.OutputStream;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.VFS;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The project's Ant tasks, run from a build file of the user.
 */
public class AntTasksTest {

    /**
     * The input target sets known before asking, so that field is skipped. extract copies from the
     * tmp scheme to a local folder named by a property. size sums the bytes of the text files
     * beside the build file. missing names a method that the test expects AntUtils not to offer.
     */
    private static final String BUILD = "<project default='input'>\n"
        + "<taskdef name='InputDialog' classname='drarozo.ant.DialogInputTask'/>\n"
        + "<taskdef name='extract' classname='drarozo.ant.ExtractTask'/>\n"
        + "<taskdef name='getsize' classname='drarozo.ant.GetSizeTask'/>\n"
        + "<taskdef name='invokemethod' classname='drarozo.ant.InvokeMethodTask'/>\n"
        + "<target name='input'><property name='known' value='k'/>\n"
        + "  <InputDialog name='Ask'><inputfield property='known'/><inputfield property='name'/>"
        + "<inputfield property='color' type='color' defaultvalue='red'/></InputDialog>\n"
        + "  <echo file='input.txt' message='${known} ${name}'/></target>\n"
        + "<target name='extract'>\n"
        + "  <extract srcdir='tmp://box' includes='r.txt' destdirproperty='extracted.source.dir' monitor='1'/>\n"
        + "  <extract file='tmp://box/s.txt' destdirproperty='extracted.source.dir'/>\n"
        + "  <echo file='local.txt' message='${extracted.source.dir}'/></target>\n"
        + "<target name='size'><getsize property='size'><fileset dir='.' includes='*.txt'/></getsize>\n"
        + "  <invokemethod class='drarozo.ant.AntUtils' method='stripStars' argument='docs/**' property='stripped'/>\n"
        + "  <invokemethod class='drarozo.ant.AntUtils' method='stripStars' argument='x/**'/>\n"
        + "  <echo file='size.out' message='${size} ${stripped}'/></target>\n"
        + "<target name='missing'><invokemethod class='drarozo.ant.AntUtils' method='nothing'/></target>\n"
        + "</project>\n";

    private File src, build;
    private Tables tables;

    @Before
    public void start() throws Exception {
        src = new File(TestSupport.home(), "src");
        // The build file sits in src, which Ant takes as its base folder once Tables has cleared
        // basedir, so relative files such as input.txt land in src.
        build = TestSupport.write(new File(src, "build.xml"), BUILD);
        TestSupport.write(new File(src, "a.txt"), "hello");
        TestSupport.write(new File(src, "b.txt"), "bye");
        tables = new Tables("-TipAtStartUp", "No");
        Tables.show(tables.left, src);
    }

    @After
    public void close() throws Exception {
        TestSupport.onEdt(() -> TestSupport.mainWindow().dispose());
    }

    /**
     * Starts the named target of the build file on the event thread, without waiting for it to
     * finish.
     */
    private void run(String target) {
        TestSupport.later(() -> new AntAction(tables.model, "AntFile=\"" + build + "\",Target=" + target)
            .actionPerformed(null));
    }

    @Test
    public void aBuildFileOpenedFromATableOffersItsTargetsAndAsksOnlyForUnsetFields() throws Exception {
        String uri = build.toURI().toString();
        TestSupport.later(() -> new LocationLoader(tables.left.getPlugIn(), uri).load());
        // Loading a build file as a location offers its targets; cancelling runs none, so the load
        // is repeated.
        click(dialog("Run an Ant Target"), "Cancel");
        TestSupport.later(() -> new LocationLoader(tables.left.getPlugIn(), uri).load());
        JDialog choice = dialog("Run an Ant Target");
        JComboBox<?> targets = TestSupport.find(choice, JComboBox.class, c -> true);
        assertEquals("input", targets.getItemAt(0));
        // The default target, input, comes first of the four targets.
        assertEquals(4, targets.getItemCount());
        assertFalse(new File(src, "input.txt").exists());
        click(choice, "OK");
        JDialog ask = dialog("Ask");
        // known already has the value k, so the dialog has no field for it and only name is asked;
        // the echo then writes k x.
        assertTrue(TestSupport.findAll(ask, JTextComponent.class, t -> "known".equals(t.getName())).isEmpty());
        answer("Ask", "name", "x");
        waitFor(() -> text(new File(src, "input.txt")).equals("k x"));
    }

    @Test
    public void anExtractedFileIsWrittenBackToItsSourceWhenItChanges() throws Exception {
        // Two files are put in the tmp scheme's box folder as the sources to extract.
        FileObject remote = VFS.getManager().resolveFile("tmp://box/r.txt");
        try (OutputStream out = remote.getContent().getOutputStream()) {
            out.write("remote".getBytes());
        }
        try (OutputStream out = VFS.getManager().resolveFile("tmp://box/s.txt").getContent().getOutputStream()) {
            out.write("single".getBytes());
        }
        run("extract");
        // local.txt names the folder the extracts went to. The second extract uses the same
        // property, so s.txt is expected beside r.txt.
        waitFor(() -> !text(new File(src, "local.txt")).equals(""));
        File copy = new File(text(new File(src, "local.txt")), "r.txt");
        assertEquals("remote", text(copy));
        assertEquals("single", text(new File(copy.getParentFile(), "s.txt")));
        TestSupport.write(copy, "changed");
        // The modification time is moved two seconds ahead so the local copy counts as changed;
        // after that its text is expected back in the tmp file.
        copy.setLastModified(copy.lastModified() + 2000);
        waitFor(() -> {
            try (java.io.InputStream in = remote.getContent().getInputStream()) {
                return new String(in.readAllBytes()).equals("changed");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void sizesAndMethodsGiveProperties() throws Exception {
        run("size");
        waitFor(() -> text(new File(src, "size.out")).equals("8 docs"));
        run("missing");
        // The method that cannot be found ends in an Error dialog with this message.
        TestSupport.find(dialog("Error"), JLabel.class, l -> "Unable to invoke the method.".equals(l.getText()));
    }

    @Test
    public void searchFilesFindsTheFilesOfAnArchive() throws Exception {
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(new File(src, "box.zip")))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("docs/c.txt"));
            zip.write("c".getBytes());
        }
        Tables.show(tables.left, "zip:" + new File(src, "box.zip").toURI() + "!/");
        TestSupport.later(() -> tables.model.getActions().getAction("Go>SearchFiles").actionPerformed(null));
        answer("Search Files", "pattern", "**/*.txt");
        waitFor(() -> Tables.listed(tables.left).equals(java.util.List.of("c.txt")));
    }
}
