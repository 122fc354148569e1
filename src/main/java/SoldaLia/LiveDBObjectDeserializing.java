/*
 * Rebuilds objects with Java serialization from a byte array, from a ByteBuffer's backing array,
 * or from a file stream that holds a 4-byte big-endian length followed by that many bytes, the
 * layout LiveDBObjectSerializing writes. The buffer and stream overloads finish in the byte-array
 * overload. Null or empty input raises IOException rather than yielding null.
 */
package SoldaLia;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class LiveDBObjectDeserializing
{
    /**
     * Deserialize the object in the byte array
     * @param p_ByteArray
     * @return
     * @throws java.lang.ClassNotFoundException
     * @throws IOException
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deserialize(byte[] p_ByteArray) throws ClassNotFoundException, IOException
    {
        ByteArrayInputStream o_ByteArrayInputStream = null;
	ObjectInputStream o_ObjectInputStream ;
	T o_Object ;

        if ((p_ByteArray != null)&&(p_ByteArray.length > 0))
        {
            o_ByteArrayInputStream = new ByteArrayInputStream(p_ByteArray);
            try
            {
		o_ObjectInputStream = new ObjectInputStream(o_ByteArrayInputStream);
                // The cast to T is unchecked, so a type mismatch surfaces as ClassCastException
                // where the caller assigns the result, not here.
                o_Object = (T) o_ObjectInputStream.readObject();
		o_ObjectInputStream.close();
		o_ByteArrayInputStream.close();
		return(o_Object);
            }
	    catch (ClassNotFoundException e)
	    {
	        throw(e);
	    }
            catch (IOException e)
            {
                throw (e);
            }
        }
        else
        {
            // Null or zero-length input gives an IOException without a message.
            throw (new IOException());
        }
    }

    /**
     * Deserialize the object in the byteBuffer
     * @param p_InputByteBuffer
     * @return
     * @throws ClassNotFoundException
     * @throws IOException 
     */
    public static <T extends Serializable> T deserialize(ByteBuffer p_InputByteBuffer) throws ClassNotFoundException, IOException    
    {
        if ( p_InputByteBuffer== null )
        {
            throw(new IOException());
        }

        if ( p_InputByteBuffer.capacity() <= 0 )
        {
	    throw(new IOException()); 
        }

        // array() is the whole backing array regardless of position and limit; a buffer without an
        // accessible array makes this call throw.
        return(deserialize(p_InputByteBuffer.array()));

    }

    /**
     * Deserialize the object in the FileStream
     * @param p_FileStream
     * @return
     * @throws ClassNotFoundException
     * @throws IOException 
     */
    public static <T extends Serializable> T deserialize(FileInputStream p_FileStream) throws ClassNotFoundException, IOException
    {
	ByteBuffer o_ByteBufferLength, o_ByteBuffer;
	int intByteBufferLength;

	if(p_FileStream == null)
	{
	    throw(new IOException("No FileSTream"));
	}

	o_ByteBufferLength = ByteBuffer.allocate(Integer.BYTES);
	o_ByteBufferLength.clear();

	// Fewer than 4 readable bytes means there is no length prefix.
	if(p_FileStream.available() < Integer.BYTES)
	{
	    throw(new IOException ("File does not contain a object"));
	}

	p_FileStream.read(o_ByteBufferLength.array());
	o_ByteBufferLength.position(0);
	o_ByteBufferLength.limit(Integer.BYTES);
	// ByteBuffer reads big-endian by default, so prefix bytes 00 00 01 2C give a length of 300.
	intByteBufferLength = o_ByteBufferLength.getInt();
	// Checked before allocating, so a prefix larger than the remaining data raises IOException
	// instead of allocating that much.
	if(p_FileStream.available() < intByteBufferLength)
	{
	    throw(new IOException ("File does not contain a object"));
	}

	o_ByteBuffer = ByteBuffer.allocate(intByteBufferLength);
	p_FileStream.read(o_ByteBuffer.array());
	// A stored length of 0 yields an empty buffer, which the capacity check rejects with
	// IOException.
	return(deserialize(o_ByteBuffer));
    }
}
