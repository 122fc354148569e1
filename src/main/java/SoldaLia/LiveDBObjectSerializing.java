/*
 * Turns a Serializable object into bytes with Java serialization and returns them in a ByteBuffer.
 * The file variant writes those bytes to a stream behind a 4-byte big-endian length, which
 * LiveDBObjectDeserializing reads back. A null object or stream raises IOException.
 */
package SoldaLia;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class LiveDBObjectSerializing
{
    /**
     * Serialize the objectparameter in the byte array
     * @param <T>
     * @param p_Object
     * @return
     * @throws IOException 
     */
    public static <T extends Serializable> ByteBuffer serialize(T p_Object) throws IOException
    {
	ObjectOutputStream o_ObjectOutputStream = null;
	ByteArrayOutputStream o_ByteArrayOutputStream = null;
	ByteBuffer o_ByteBuffer = null;

	if ( p_Object == null )
	{
	    throw(new IOException());
	}
	
	try
	{
	    o_ByteArrayOutputStream = new ByteArrayOutputStream();
	    o_ObjectOutputStream = new ObjectOutputStream(o_ByteArrayOutputStream);
	    // A non-serializable object in the graph raises NotSerializableException, an IOException
	    // handled below.
	    o_ObjectOutputStream.writeObject(p_Object);
	    o_ObjectOutputStream.flush();
	    o_ObjectOutputStream.close();
	    o_ObjectOutputStream = null;
	}
	catch (IOException e)
	{
	    // Closes whichever streams exist before rethrowing the original exception.
	    if (o_ByteArrayOutputStream != null)
	    {
		o_ByteArrayOutputStream.close();
		o_ByteArrayOutputStream = null;
	    }
	    
	    if (o_ObjectOutputStream != null)
	    {
		o_ObjectOutputStream.close();
		o_ObjectOutputStream = null;
	    }

	    throw(e);
	}
	// Position 0 and limit equal to capacity make the whole serialized form readable from the
	// returned buffer.
	o_ByteBuffer = ByteBuffer.wrap(o_ByteArrayOutputStream.toByteArray());
	o_ByteBuffer.rewind();
	o_ByteBuffer.limit(o_ByteBuffer.capacity());
	return(o_ByteBuffer);
    }

    /**
     * Serialize the objectparameter into the file stream, preceded by its length
     * @param p_Object
     * @param p_FileStream
     * @throws FileNotFoundException
     * @throws IOException 
     */
    public static <T extends Serializable> void serialize(T p_Object, FileOutputStream p_FileStream) throws FileNotFoundException, IOException
    {
	ByteBuffer o_ByteBuffer = null;
	ByteBuffer o_ByteBufferLength = null;
	int intByteBufferLength;

	if(p_Object == null)
	{
	    throw(new IOException("No Object"));
	}

	if(p_FileStream == null)
	{
	    throw(new IOException("No File"));
	}

	o_ByteBuffer = serialize(p_Object);
	// Capacity equals the serialized byte count because the buffer wraps exactly the array from
	// toByteArray.
	intByteBufferLength = o_ByteBuffer.capacity();
	if (intByteBufferLength == 0)
	{
	    throw(new IOException("No serialized object exists"));
	}

	o_ByteBufferLength = ByteBuffer.allocate(Integer.BYTES);
	o_ByteBufferLength.clear();
	// Example: 300 serialized bytes become the prefix 00 00 01 2C.
	o_ByteBufferLength.putInt(intByteBufferLength);

	p_FileStream.write(o_ByteBufferLength.array());
	// The stream is neither flushed nor closed here; the caller keeps ownership of it.
	p_FileStream.write(o_ByteBuffer.array());
    }
}
