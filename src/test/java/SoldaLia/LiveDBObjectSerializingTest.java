/*
 * Round-trips objects through LiveDBObjectSerializing and LiveDBObjectDeserializing, using a
 * ByteBuffer, its backing byte array and a file stream. Several objects written back to back into
 * one stream are read back one at a time, in order. Null, empty or cut-off input, as well as
 * reading past the last object, must end in IOException rather than in a null or partial result.
 */
package SoldaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LiveDBObjectSerializingTest
{
    @Rule
    public TemporaryFolder m_Folder=new TemporaryFolder();

    @Test
    public void objectThroughBytes() throws Exception
    {
        ArrayList<String> o_List=new ArrayList<>(Arrays.asList("a","b"));
        ByteBuffer o_Buffer=LiveDBObjectSerializing.serialize(o_List);
        assertEquals(o_List,LiveDBObjectDeserializing.deserialize(o_Buffer));
        // The backing array decodes to the same list, so the buffer's whole array holds the
        // serialized object.
        assertEquals(o_List,LiveDBObjectDeserializing.deserialize(o_Buffer.array()));
    }

    @Test
    public void twoObjectsThroughOneFile() throws Exception
    {
        File o_File=m_Folder.newFile();
        try (FileOutputStream o_Out=new FileOutputStream(o_File))
        {
            LiveDBObjectSerializing.serialize("first",o_Out);
            LiveDBObjectSerializing.serialize(42,o_Out);
        }
        try (FileInputStream o_In=new FileInputStream(o_File))
        {
            assertEquals("first",LiveDBObjectDeserializing.deserialize(o_In));
            // The explicit type witness makes the result an Integer, so it can be unboxed for the
            // comparison.
            assertEquals(42,(int) LiveDBObjectDeserializing.<Integer>deserialize(o_In));
            // Reading once more at the end of the stream throws; it does not return null.
            assertThrows(IOException.class,()->LiveDBObjectDeserializing.deserialize(o_In));
        }
    }

    @Test
    public void missingOrShortInputThrowsIOException() throws Exception
    {
        assertThrows(IOException.class,()->LiveDBObjectSerializing.serialize(null));
        assertThrows(IOException.class,()->LiveDBObjectDeserializing.deserialize((byte[]) null));
        assertThrows(IOException.class,()->LiveDBObjectDeserializing.deserialize(new byte[0]));
        assertThrows(IOException.class,()->LiveDBObjectDeserializing.deserialize((ByteBuffer) null));

        File o_File=m_Folder.newFile();
        try (FileOutputStream o_Out=new FileOutputStream(o_File))
        {
            // Six bytes that do not form a complete serialized object. Reading them must fail with
            // IOException at the cut-off input.
            o_Out.write(new byte[] {0,0,0,100,1,2});
        }
        try (FileInputStream o_In=new FileInputStream(o_File))
        {
            assertThrows(IOException.class,()->LiveDBObjectDeserializing.deserialize(o_In));
        }
    }
}
