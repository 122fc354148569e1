/*
 * Demonstrates the library end to end. It logs two generated ids to standard output, the second
 * wrapped in a prefix and a postfix. It writes two objects one after the other into a temporary
 * file and reads them back in the same order. It then opens the jar named by the first argument,
 * logs its class names and loads the first of them.
 */
import ElteDor.LogEvent;
import GUID.LiveDBUID;
import JarLoader.JarClassLoader;
import SoldaLia.LiveDBObjectDeserializing;
import SoldaLia.LiveDBObjectSerializing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Example
{
    public static void main(String[] p_Args) throws Exception
    {
        LogEvent.setPrintStreamByName("System.out");
        LogEvent.write("uid",LiveDBUID.getUID());
        LogEvent.write("uid",LiveDBUID.getUID("order-","-1"));

        File o_File=File.createTempFile("example",".bin");
        try (FileOutputStream o_Out=new FileOutputStream(o_File))
        {
            LiveDBObjectSerializing.serialize("first object",o_Out);
            LiveDBObjectSerializing.serialize(new int[] {1,2,3},o_Out);
        }
        try (FileInputStream o_In=new FileInputStream(o_File))
        {
            // The generic return type is taken from the assigned variable, so reads must follow
            // the write order: a String first, then the int array.
            String o_First=LiveDBObjectDeserializing.deserialize(o_In);
            int[] o_Second=LiveDBObjectDeserializing.deserialize(o_In);
            LogEvent.write("read back",o_First,java.util.Arrays.toString(o_Second));
        }
        o_File.delete();

        // Needs a jar path as the first program argument; with no arguments this indexing throws.
        JarClassLoader o_Loader=new JarClassLoader(p_Args[0]);
        LogEvent.write("jar",o_Loader.getJarFileName(),"valid="+o_Loader.isValid());
        java.util.ArrayList<String> o_ClassNames=o_Loader.getClassNames();
        LogEvent.write("classes",String.join(",",o_ClassNames));
        // Takes the first listed class, so the jar must contain at least one class or get(0)
        // throws.
        Class o_Class=o_Loader.loadClass(o_ClassNames.get(0));
        LogEvent.write("loaded",o_Class.getName());
        o_Loader.close();
    }
}
