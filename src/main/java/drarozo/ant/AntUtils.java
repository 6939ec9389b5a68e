package drarozo.ant;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.Vector;

import org.apache.tools.ant.taskdefs.Execute;

public class AntUtils {

    public static String getFilesCount(File[] files) {
        return NumberFormat.getInstance().format(files.length);
    }

    public static String getFilesSize(File[] files) {
        long size = 0;
        for (int i = 0; i < files.length; i++) {
            size += files[i].length();
        }

        return NumberFormat.getInstance().format(size);
    }

    public static String stripStars(String path) {
        String ret = path;
        
        if (path.indexOf(" ") == -1 && path.endsWith("/**")) {
            ret = path.substring(0, path.length() - 3);
        }
        else if ( path.startsWith("\"") && path.endsWith("/**\"")) {
            ret = path.substring(1, path.length() - 4);
        } 
        return ret;
    }

    public static String stripApps(String path) {
        return path.replaceAll("\\.app/\\*\\*", ".app");
    }
    
    public static void open(File[] files) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        invokeDesktop("open", files); 
    }
    
    public static void print(File[] files) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        invokeDesktop("print", files);
    }
    
    public static void edit(File[] files) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        invokeDesktop("edit", files);
    }
    
    /**
     * Calls the named single-File Desktop method once per file in array order; an exception from
     * one file stops the remaining ones.
     */
    private static void invokeDesktop(String method, File[] files) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class clase = Class.forName("java.awt.Desktop");
        Method desktop = clase.getMethod("getDesktop", null);
        Object sd = desktop.invoke(null, null);
        Method exec = clase.getMethod(method, new Class[]{File.class});

        for (int i = 0; i < files.length; i++) {
            exec.invoke(sd, new Object[]{files[i]});
        }
    }

    public static Vector getProcEnvironment() {
        return Execute.getProcEnvironment();
    }
    
}
