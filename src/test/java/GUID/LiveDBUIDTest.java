/*
 * Tests the layout of LiveDBUID ids: 24 base-36 characters. The first 13 characters are the
 * millisecond time in base 36, so they parse back to the current time. The next 4 are a counter,
 * which restart sets back to "0000". The last 7 are a random part that stays fixed until restart.
 * Within one run, successive ids compare as rising strings.
 */
package GUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LiveDBUIDTest
{
    @Test
    public void idsAreBase36RisingAndDistinct()
    {
        LiveDBUID.restart();
        String o_First=LiveDBUID.getUID();
        String o_Second=LiveDBUID.getUID();
        assertTrue(o_First,o_First.matches("[0-9a-z]{24}"));
        // Two ids taken one after the other share their 13-character time part.
        assertEquals(o_First.substring(0,13),o_Second.substring(0,13));
        assertTrue(o_First.compareTo(o_Second)<0);
        long o_Time=Long.parseLong(o_First.substring(0,13),36);
        assertTrue(Math.abs(System.currentTimeMillis()-o_Time)<60000);
    }

    @Test
    public void prefixAndPostfixWrapTheId()
    {
        String o_Id=LiveDBUID.getUID("pre-",null);
        // The null postfix is appended as the text "null".
        assertTrue(o_Id,o_Id.matches("pre-[0-9a-z]{24}null"));
    }

    @Test
    public void restartTakesNewRandomPartAndTimeStamp()
    {
        String o_Before=LiveDBUID.getUID();
        LiveDBUID.restart();
        String o_After=LiveDBUID.getUID();
        assertNotEquals(o_Before.substring(17),o_After.substring(17));
        assertTrue(o_Before.substring(0,13).compareTo(o_After.substring(0,13))<0);
        assertEquals("0000",o_After.substring(13,17));
    }
}
