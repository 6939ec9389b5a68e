package drarozo;

import drarozo.model.Resource;
import drarozo.ui.UiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.apache.tools.ant.loader.AntClassLoader2;

/**
 * <p>Entry point for Ant Commander.</p>
 * <p>This class sets up the class loader with the jars found in the lib, user and Ant home
 * directories and starts the real class for Ant Commander: {@link DraroZo}.
 * It also copies some files for the first run of Ant Commander.</p>
 * @see drarozo.DraroZo
 * @see org.apache.tools.ant.loader.AntClassLoader2
 */
public class ACLauncher {
	// Start time in milliseconds
	public static long start = System.currentTimeMillis();

	/**
	 * Main method for the application.
	 * @param args Command line arguments
	 * @see drarozo.DraroZo#main(String[])
	 */
	public static void main(String[] args) {
		try {
			System.setProperty("com.apple.macos.useScreenMenuBar", "true");
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Ant Commander");

			// Parent-last lookup makes jars added below win over classes already on the launcher's
			// class path, so a bundled library replaces any copy seen by the system loader.
			AntClassLoader2 sharedLibLoader = new AntClassLoader2();
			sharedLibLoader.setParentFirst(false);
			boolean useAntHome = !Resource.hasArgument(args, "-noanthome");
			// Load jars in the lib directory
			addJarsFromDirectory(sharedLibLoader, "lib");
			// Load jars in the user directory
			addJarsFromDirectory(sharedLibLoader, System.getProperty("user.dir"));
			// Load ANT libraries
			try {
				// The ant.home property is checked before the ANT_HOME environment variable, and
				// only one of them is used; "-noanthome" on the command line skips both.
				if (useAntHome && (System.getProperty("ant.home") != null))
					addJarsFromDirectory(sharedLibLoader, System.getProperty("ant.home") + File.separator + "lib");
				else if (useAntHome && (System.getenv("ANT_HOME") != null))
					addJarsFromDirectory(sharedLibLoader, System.getenv("ANT_HOME") + File.separator + "lib");
			} catch (Throwable nse) {} // Failures looking up the Ant home are ignored
			// Runs after the jars are registered but before the application class is loaded; an
			// IOException here reaches the outer handler and the interface is never shown.
			extractResources();
			// Load native libraries and set-up the Context ClassLoader
			sharedLibLoader.addJavaLibraries();
			sharedLibLoader.setThreadContextLoader();
			// Set after setThreadContextLoader as well, so code started on this thread that looks
			// up classes through the context loader finds the added jars.
			Thread.currentThread().setContextClassLoader(sharedLibLoader);
			// Instantiate the application with the plugin classloader
			Class drarozoClass = sharedLibLoader.loadClass("drarozo.DraroZo");
			// DraroZo must be loaded through sharedLibLoader, not referenced directly, or it
			// and everything it uses would come from the system loader and never see the added
			// jars.
			Object draroZo = drarozoClass.newInstance();
			Class[] argClasses = { args.getClass() };
			// Looked up by name because the class here is not the one this launcher was loaded
			// with; a direct cast to DraroZo would fail across the two loaders.
			Method showInterface = draroZo.getClass().getMethod("showInterface", argClasses);
			showInterface.invoke(draroZo, new Object[] { args });
			System.err.println("Started in " + (System.currentTimeMillis() - start) + " ms.");
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Please report this problem to support@product.example");
			System.err.println("with a description of what you did when you got this error.");
			UiUtil.showError(e);
			// After a startup failure the settings file is moved aside, or marked for deletion if
			// the rename fails, so the next start does not read the same settings again.
			File configFile = new File("DraroZo.ini");
			if (configFile.exists() && !configFile.renameTo(new File("DraroZo_error.ini")))
				configFile.deleteOnExit();
		}
	}

	/**
	 * Add JAR files to the ClassLoader searching for them in a directory.
	 * @return True if the jars were added successfully from the directory
	 */
	private static boolean addJarsFromDirectory(AntClassLoader2 sharedLibLoader, String jarDirName) {
		if (jarDirName == null)
			return false;
		File jarDir = new File(jarDirName);
		// A missing directory adds nothing; a path that exists but is not a directory makes list
		// return null and the loop throws NullPointerException.
		if (!jarDir.exists())
			return false;
		String[] files = jarDir.list(new JarFilter());
		for (int i = 0; i < files.length; i++)
			sharedLibLoader.addPathElement(jarDirName + "/" + files[i]);
		return true;
	}

	/**
	 * Copy the specific files to the working folder at the first run of Ant Commander.
	 */
	private static void extractResources() throws IOException {
		// The lib folder marks a previous run: if it exists nothing is extracted, so files deleted
		// inside it are not restored.
		if (new File("lib").exists())
			return;
		extractFiles("lib", new String[] { "Applet.ini", "Bookmarks.ini", "JPanel.ini",
			"DirectoryTable.ini", "DirectoryTree.ini", "CommandLine.ini", "TextEditor.ini",
			"HTMLViewer.ini", "ImageViewer.ini", "MegaToolbar.ini" }, false);
		extractFiles("tasks", new String[] { "actions.xml", "cmdline.xml", "compression.xml",
			"copy.xml", "create.xml", "cvs.xml", "delete.xml", "execute.xml", "fileinfo.xml",
			"install.xml", "java.xml", "move.xml", "network.xml", "replace.xml", "url2file.xml" }, false);
		extractFiles("macros", new String[] { "Demo1.xml" }, false);
		extractFiles(".", new String[] { "InstalledPanels.txt", "DemoPanel1.ini", "Explorer.ini" }, false);
	}

	/**
	 * Extract the resources from the Jar files to a given directory.
	 * If something goes wrong with the first access, a second attempt is done with 'tryAgain' set to true,
	 * after which the error is thrown.
	 */
	private static void extractFiles(String folder, String[] resources, boolean tryAgain)
			throws IOException {
		try {
			extractFiles(folder, resources);
		} catch (IOException ioe) {
			if (tryAgain)
				throw ioe;
			// One retry only; a second IOException goes to the caller.
			extractFiles(folder, resources, true);
		}
	}

	/**
	 * Extract the resources from the Jar files to a given directory.
	 */
	private static void extractFiles(String folder, String[] resources)
			throws IOException {
		if (folder != null)
			new File(folder).mkdir();
		InputStream is = null;
		FileOutputStream fos = null;
		String res = null;
		String fileName = null;
		if (folder == null) {
			res = "drarozo/";
			fileName = "";
		} else {
			res = folder + "/";
			fileName = folder + File.separator;
		}
		for (int i = 0; i < resources.length; i++) {
			is = ClassLoader.getSystemResource(res + resources[i]).openStream();
			try {
				fos = new FileOutputStream(fileName + resources[i]);
				try {
					byte[] buf = new byte[1024];
					// Copies in 1024-byte blocks until read returns -1.
					for (int j = 0; (j = is.read(buf)) != -1;)
						fos.write(buf, 0, j);
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}
		}
	}
}
