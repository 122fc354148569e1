package ElteDor;

import SystemProperties.PropertiesSystem;

import java.io.File;
import java.io.PrintStream;

/**
 * Writes log lines, each starting with a timestamp, to a configurable PrintStream.
 **/
public class LogEvent
{
    /**
     * PrintStream as resource will use to log Events
     */
   public static PrintStream m_PrintStream = System.out;

    /**
     * The character as delimeter for 2 or more columns in a log data line.
     */
   public static String FIELDSEPERATOR = ";";

    /**
     * The character as delimeter for 2 log data lines.
     */
    public static String LINESEPERATOR = "\n";

    /**
     * The file which is set as {@link #m_PrintStream PrintStream}
     */
    private static File m_PrintStreamFile = null;

    /**
     * The length of the file which is set as {@link #m_PrintStream PrintStream}
     */
    private static long m_PrintStreamFileLength = 0;
    
    /**
     * This synchronize-object protects the printstreamaccess.
     */
    private static final Object m_SyncObject=new Object();

    /**
     * Close the {@link #getPrintStream() PrintStream} and sets the {@link #m_PrintStream PrintStream} to null.
     */
    public static void closePrintStream()
    {
        synchronized(m_SyncObject)
        {
            if(m_PrintStream==null)
            {
                return;
            }
            m_PrintStream.close();
            m_PrintStream=null;
            m_PrintStreamFile=null;
        }
    }

    /**
     * Set the {@link #m_PrintStream PrintStream}
     * @param p_PrintStream 
     */
    public static void setPrintStream(PrintStream p_PrintStream)
    {
        synchronized(m_SyncObject)
        {
            if((m_PrintStreamFile!=null)&&(m_PrintStream!=null)&&(m_PrintStream!=p_PrintStream))
            {
                m_PrintStream.close();
            }
            m_PrintStream=p_PrintStream;
            m_PrintStreamFile=null;
            m_PrintStreamFileLength=0;
        }
    }

    /**
     * Set the {@link #m_PrintStream PrintStream}
     * @param p_PrintStreamName 
     * @returns true if the p_PrintStreamName wasn't null and if the fileaccess is successfull,
     *           else the {@link #m_PrintStream PrintStream} is unchanged and the return value is false.
     */
    public static boolean setPrintStreamByName(String p_PrintStreamName)
    {
        if(p_PrintStreamName==null)
        {
            return(false);
        }

        File filePrintStream=null;
        PrintStream o_PrintStream;
        synchronized(m_SyncObject)
        {
            if((p_PrintStreamName.length()>0)&&(!p_PrintStreamName.toLowerCase().equals("null")))
            {
                if(p_PrintStreamName.toLowerCase().equals("unkwnown"))
                {
                    return(false);
                }

                if(p_PrintStreamName.toLowerCase().equals(("System.out").toLowerCase()))
                {
                    o_PrintStream=System.out;
                }
                else
                {
                    if(p_PrintStreamName.toLowerCase().equals(("System.err").toLowerCase()))
                    {
                        o_PrintStream=System.err;
                    }
                    else
                    {
                        filePrintStream=new File(p_PrintStreamName);
                        String stringFileName=filePrintStream.getName();
                        if(stringFileName.isEmpty())
                        {
                            return(false);
                        }
                        filePrintStream=new File(stringFileName);
                        if(m_PrintStreamFile!=null)
                        {
                            if(m_PrintStreamFile.equals(filePrintStream))
                            {
                                return(true);
                            }
                        }
                        try
                        {
                            o_PrintStream=new PrintStream(filePrintStream);
                        }
                        catch(Exception e_FileNotFoundException)
                        {
                            return(false);
                        }
                    }
                }
            }
            else
            {
                o_PrintStream=null;
            }
            if((m_PrintStreamFile!=null)&&(m_PrintStream!=null))
            {
                m_PrintStream.close();
            }

            m_PrintStreamFile=filePrintStream;
            m_PrintStreamFileLength=0;
            if(m_PrintStreamFile!=null)
            {
                m_PrintStreamFileLength=m_PrintStreamFile.length();
            }
            m_PrintStream=o_PrintStream;
        }
        return(true);
    }

    /**
     * Get the {@link #m_PrintStreamFile printStreamFile}
     * @return
     */
    public File getPrintStreamFile()
    {
        return(m_PrintStreamFile);
    }

    /**
     * Get the {@link #m_PrintStreamFileLength printStreamFileleng}
     * @return
     */
    public static long getPrintStreamFileLength()
    {
        return(m_PrintStreamFileLength);
    }

    /**
     * Get the {@link #m_PrintStream PrintStream}
     * @return
     */
    public static PrintStream getPrintStream()
    {
        return(m_PrintStream);
    }

    /**
     * Get the name of the {@link #m_PrintStream PrintStream}
     * @return
     */
    public static String getPrintStreamName()
    {
        if(m_PrintStream==null)
        {
            return("null");
        }
        if(m_PrintStream==System.out)
        {
            return("System.out");
        }
        if(m_PrintStream==System.err)
        {
            return("System.err");
        }
        if(m_PrintStreamFile!=null)
        {
            return(m_PrintStreamFile.getName());
        }
        return("unkwnown");
    }

    /**
     * Log an event with one column.
     * @param p_LogEvent1
     */
    public static void write(String p_LogEvent1)
    {
        write(p_LogEvent1,null,null,null,null);
    }

    /**
     * Log an event with up to two columns.
     * @param p_LogEvent1
     * @param p_LogEvent2
     */
    public static void write(String p_LogEvent1,String p_LogEvent2)
    {
        write(p_LogEvent1,p_LogEvent2,null,null,null);
    }
    /**
     * Log an event with up to three columns.
     * @param p_LogEvent1
     * @param p_LogEvent2
     * @param p_LogEvent3
     */
    public static void write(String p_LogEvent1,String p_LogEvent2,String p_LogEvent3)
    {
        write(p_LogEvent1,p_LogEvent2,p_LogEvent3,null,null);
    }

    /**
     * Log an event with up to four columns.
     * @param p_Param1
     * @param p_Param2
     * @param p_Param3
     * @param p_Param4
     */
    public static void write(String p_Param1,String p_Param2,String p_Param3,String p_Param4)
    {
        write(p_Param1,p_Param2,p_Param3,p_Param4,null);
    }

    /**
     * Log an event: the timestamp followed by each non-null parameter,
     * every column preceded by {@value #FIELDSEPERATOR}.
     * @param p_Param1
     * @param p_Param2
     * @param p_Param3
     * @param p_Param4
     * @param p_Param5 
     */
    public static void write(String p_Param1,String p_Param2,String p_Param3,String p_Param4,String p_Param5)
    {
        synchronized(m_SyncObject)
        {
            if(m_PrintStream==null)
            {
                return;
            }
            m_PrintStream.print(PropertiesSystem.getDateTimeString());
            if(p_Param1!=null)
            {
                m_PrintStream.print(FIELDSEPERATOR+p_Param1);
            }
            if(p_Param2!=null)
            {
                m_PrintStream.print(FIELDSEPERATOR+p_Param2);
            }
            if(p_Param3!=null)
            {
                m_PrintStream.print(FIELDSEPERATOR+p_Param3);
            }
            if(p_Param4!=null)
            {
                m_PrintStream.print(FIELDSEPERATOR+p_Param4);
            }
            if(p_Param5!=null)
            {
                m_PrintStream.print(FIELDSEPERATOR+p_Param5);
            }
            m_PrintStream.println();
            if(m_PrintStreamFile!=null)
            {
                m_PrintStreamFileLength=m_PrintStreamFile.length();
            }
        }
    }
}
