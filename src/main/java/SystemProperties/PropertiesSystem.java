/*
 * Static helpers report host details: the local IP address, the first hardware MAC address, and
 * the current local time as a compact timestamp string. The methods share no state, and the two
 * network lookups swallow failures, returning a fallback (loopback address or empty string)
 * instead of throwing.
 */
package SystemProperties;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class PropertiesSystem
{
    public static String getLocalIP()
    {
        // Loopback default, kept if the host lookup throws.
        String stringIP = "127.0.0.1";
        try
        {
            InetAddress o_LocalInetAddress = InetAddress.getLocalHost();
            stringIP = o_LocalInetAddress.getHostAddress();
        }
        catch (Exception x)
        {
        }
        // Also falls back when the lookup succeeded but produced an empty address.
        if (stringIP == null || stringIP.length() <= 0) stringIP = "127.0.0.1";
        return stringIP;
    }

    // MAC address of the first interface that has one, as "XX-XX-XX-XX-XX-XX"
    public static String getMacAddress()
    {
        String result = "";
        try
        {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            // Interfaces are scanned in enumeration order, and the first one with a non-null
            // hardware address wins.
            for (NetworkInterface networkInterface : networkInterfaces)
            {
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac != null)
                {
                    for (int i = 0; i < mac.length; i++)
                    {
                        // Each byte becomes two uppercase hex digits, so negative bytes still
                        // print correctly, e.g. bytes 0x0A and -1 give "0A-FF".
                        result += String.format((i == 0 ? "" : "-") + "%02X", mac[i]);
                    }
                    return result;
                }
            }
        }
        catch (Exception x)
        {
            // Ignore this error
            return result;
        }
        // Reached only when no interface reports a hardware address, so callers get an empty
        // string.
        return result;
    }

    public static String getDateTimeString()
    {
        String stringDate = "";
        // Uses the default time zone, so the result is local time in the pattern
        // yyyyMMdd_HHmmss_SSS.
        Calendar o_Calendar = Calendar.getInstance();

        stringDate = stringDate + o_Calendar.get(Calendar.YEAR);
        
        // Calendar months are zero-based, so January (0) becomes "01".
        int intTempValue = o_Calendar.get(Calendar.MONTH) + 1;
        if (intTempValue < 10) stringDate = stringDate + "0";
        stringDate = stringDate + String.valueOf(intTempValue);
        
        intTempValue = o_Calendar.get(Calendar.DAY_OF_MONTH);
        if (intTempValue < 10) stringDate = stringDate + "0";
        stringDate = stringDate + String.valueOf(intTempValue);
        
        stringDate = stringDate + "_";
        
        intTempValue = o_Calendar.get(Calendar.HOUR_OF_DAY);
        if (intTempValue < 10) stringDate = stringDate + "0";
        stringDate = stringDate + String.valueOf(intTempValue);
        
        intTempValue = o_Calendar.get(Calendar.MINUTE);
        if (intTempValue < 10) stringDate = stringDate + "0";
        stringDate = stringDate + String.valueOf(intTempValue);
        
        intTempValue = o_Calendar.get(Calendar.SECOND);
        if (intTempValue < 10) stringDate = stringDate + "0";
        stringDate = stringDate + String.valueOf(intTempValue);

        stringDate = stringDate + "_";

        intTempValue = o_Calendar.get(Calendar.MILLISECOND);
        // Both checks pad milliseconds to three digits, e.g. 5 becomes "005" and 45 becomes "045".
        if (intTempValue < 100) stringDate = stringDate + "0";
        if (intTempValue < 10) stringDate = stringDate + "0";
        stringDate = stringDate + String.valueOf(intTempValue);

        return(stringDate);
    }
}
