/*
 * Checks the formats of host facts. The local IP is either a dotted IPv4 address or contains a
 * colon, as IPv6 does. The MAC address is empty or made of uppercase hex pairs joined by hyphens.
 * The date string uses the same 8_6_3 digit layout as LogEvent's timestamps.
 */
package SystemProperties;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PropertiesSystemTest
{
    @Test
    public void readsFactsOfThisHost()
    {
        String o_IP=PropertiesSystem.getLocalIP();
        assertTrue(o_IP,o_IP.matches("\\d+\\.\\d+\\.\\d+\\.\\d+|.*:.*"));
        String o_Mac=PropertiesSystem.getMacAddress();
        assertTrue(o_Mac,o_Mac.isEmpty()||o_Mac.matches("[0-9A-F]{2}(-[0-9A-F]{2})*"));
        String o_Date=PropertiesSystem.getDateTimeString();
        assertTrue(o_Date,o_Date.matches("\\d{8}_\\d{6}_\\d{3}"));
    }
}
