/*
 * Tests LogEvent, which writes each event as one line: a timestamp, then each non-null argument,
 * all joined by semicolons. The output stream is static and is chosen either by name or directly.
 * resetStream restores System.out after each test, so a file or discard stream never carries over
 * into the next test.
 */
package ElteDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class LogEventTest
{
    /**
     * Digit groups of 8, 6 and 3 joined by underscores, the same layout that
     * PropertiesSystem.getDateTimeString is tested for.
     */
    private static final String TIME_STAMP="\\d{8}_\\d{6}_\\d{3}";

    @After
    public void resetStream()
    {
        LogEvent.setPrintStream(System.out);
    }

    @Test
    public void writesTimestampedLineIntoFileInWorkingDirectory() throws Exception
    {
        File o_File=new File("LogEventTest.log");
        try
        {
            // The directory part is dropped. The file is created in the working directory under
            // its base name, and that base name is reported back.
            assertTrue(LogEvent.setPrintStreamByName("no-such-dir/LogEventTest.log"));
            assertEquals("LogEventTest.log",LogEvent.getPrintStreamName());
            LogEvent.write("a","b","c","d","e");
            // The file length already matches right after write, so each line reaches the file
            // without waiting for close.
            assertEquals(o_File.length(),LogEvent.getPrintStreamFileLength());
            LogEvent.closePrintStream();
            String o_Line=Files.readAllLines(o_File.toPath()).get(0);
            assertTrue(o_Line,o_Line.matches(TIME_STAMP+";a;b;c;d;e"));
        }
        finally
        {
            // Closed again here so the file can be deleted even when an assertion above failed.
            LogEvent.closePrintStream();
            o_File.delete();
        }
    }

    @Test
    public void nullColumnsAreLeftOut()
    {
        ByteArrayOutputStream o_Bytes=new ByteArrayOutputStream();
        LogEvent.setPrintStream(new PrintStream(o_Bytes,true));
        // A stream set directly reports the name "unkwnown", spelled as the code returns it.
        assertEquals("unkwnown",LogEvent.getPrintStreamName());
        LogEvent.write("a",null,"c");
        // A null argument array still yields a line, holding the timestamp alone.
        LogEvent.write(null);
        String[] o_Lines=o_Bytes.toString().split("\\R");
        assertTrue(o_Lines[0],o_Lines[0].matches(TIME_STAMP+";a;c"));
        assertTrue(o_Lines[1],o_Lines[1].matches(TIME_STAMP));
    }

    @Test
    public void streamNames()
    {
        assertTrue(LogEvent.setPrintStreamByName("System.err"));
        assertEquals("System.err",LogEvent.getPrintStreamName());
        // A null name is refused and the previous stream stays selected.
        assertFalse(LogEvent.setPrintStreamByName(null));
        assertEquals("System.err",LogEvent.getPrintStreamName());
        assertTrue(LogEvent.setPrintStreamByName("System.out"));
        assertEquals("System.out",LogEvent.getPrintStreamName());
        // Both the empty name and "NULL" select a stream reported as "null"; writing to it must
        // simply not fail.
        assertTrue(LogEvent.setPrintStreamByName(""));
        assertEquals("null",LogEvent.getPrintStreamName());
        LogEvent.write("nothing");
        assertTrue(LogEvent.setPrintStreamByName("NULL"));
        assertEquals("null",LogEvent.getPrintStreamName());
    }
}
