/*
 * Generates 24-character base-36 IDs made of a 13-digit millisecond timestamp, a 4-digit counter
 * and a 7-digit random suffix, each zero-padded. Every step runs under one lock on static state
 * shared by all callers. The suffix is drawn once and reused until restart clears it. The
 * timestamp is refreshed on the first call and whenever the counter runs out, after waiting until
 * the clock is at least TIME_DELAY ms past the previous timestamp.
 */
package GUID;

import java.security.SecureRandom;

public final class LiveDBUID
{
   //the number of milliseconds to pause when the max is created before another can be created
   private static final long TIME_DELAY = 100L;
   /**
    * Reused by every call and emptied first, so it is only touched inside the lock.
    */
   private static StringBuffer m_StringBufferUID = new StringBuffer();
   private static int m_RandomUnique   = 0;
   private static boolean m_RandomUniqueSet = false;
   private static String  m_RandomUniqueString = "";
   private static long    m_LastTime = System.currentTimeMillis();
   private static String  m_TimeStamp;
   private static final int m_MaxCount = 1000000;
   private static int     m_LastCount = -1;
   private static final Object m_SyncObject = new Object();

   public static void restart()
   {
      synchronized (m_SyncObject)
      {
         m_RandomUniqueSet = false;
         m_LastCount = -1;
      }
   }

   public final static String getUID()
   {
      synchronized (m_SyncObject)
      {
         m_StringBufferUID.delete(0, m_StringBufferUID.length());
         if (!m_RandomUniqueSet)
         {
            SecureRandom r = new SecureRandom();
            m_RandomUnique = r.nextInt();
            if (m_RandomUnique < 0)
            {
               m_RandomUnique *= -1;
            }
            m_RandomUniqueSet = true;
            // Pads to at least 7 digits and keeps the last 7, e.g. 12345 is '9ix' in base 36,
            // giving '00009ix'.
            m_RandomUniqueString = "0000000" + Integer.toString(m_RandomUnique, 36);
            m_RandomUniqueString =
                  m_RandomUniqueString.substring(m_RandomUniqueString.length() - 7, m_RandomUniqueString.length());
         }
         // A negative count means the first call or a call after restart; m_MaxCount - 1 means
         // counters 0 to 999999 are used up for this timestamp.
         if (m_LastCount >= m_MaxCount - 1 || m_LastCount < 0)
         {
            long lThisTime = System.currentTimeMillis();
            // Sleeps in TIME_DELAY steps, so each new timestamp is greater than the previous one;
            // an interrupt only causes the clock to be read again.
            while (lThisTime < m_LastTime + TIME_DELAY)
            {
               try
               {
                  Thread.sleep(TIME_DELAY);
               }
               catch (InterruptedException e)
               {
                  // ignore it, as it is not relevant here
               }

               lThisTime = System.currentTimeMillis();
            }
            m_LastTime = lThisTime;
            // Reset to -1 so the increment below gives counter 0 for the new timestamp.
            m_LastCount = -1;
            m_TimeStamp = "0000000000000" + Long.toString(m_LastTime, 36);
            m_TimeStamp =
                  m_TimeStamp.substring(m_TimeStamp.length() - 13, m_TimeStamp.length());
         }
         m_LastCount = m_LastCount + 1;
         // The largest counter, 999999, is 'lflr' in base 36, still four digits.
         String stringCounter = "0000" + Integer.toString(m_LastCount, 36);
         stringCounter = stringCounter.substring(stringCounter.length() - 4, stringCounter.length());

         m_StringBufferUID.append(m_TimeStamp);
         m_StringBufferUID.append(stringCounter);
         m_StringBufferUID.append(m_RandomUniqueString);
         return m_StringBufferUID.toString();
      }
   }

   /**
    * StringBuffer appends a null prefix or suffix as the text 'null'.
    */
   public final static String getUID(String p_PrefixID, String p_PostID)
   {
      String stringUniqueID = LiveDBUID.getUID();
      StringBuffer o_StringBuffer = new StringBuffer();
      o_StringBuffer.append(p_PrefixID);
      o_StringBuffer.append(stringUniqueID);
      o_StringBuffer.append(p_PostID);
      return o_StringBuffer.toString();
   }
}
