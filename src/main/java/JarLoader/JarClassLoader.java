/*
 * Loads classes from one jar whose content JarResources reads into memory on construction;
 * JarMultiClassLoader calls loadClassBytes only after its cache and system lookups fail.
 */
package JarLoader;

import java.net.URL;
import java.util.ArrayList;

public class JarClassLoader extends JarMultiClassLoader
{
   private JarResources    m_JarResources;
   private String          m_FileName;

   //constructor
   public JarClassLoader(String p_JarFileName)
   {
      m_FileName = p_JarFileName;
      m_JarResources = new JarResources(p_JarFileName);
   }

   public String getJarFileName()
   {
      return m_JarResources.getJarFileName();
   }

   public boolean isValid()
   {
      return m_JarResources.isValid();
   }

   /**
    * Maps a.b.C to the entry a/b/C.class; null for a missing entry makes the caller throw
    * ClassNotFoundException.
    */
   public byte[] loadClassBytes(String p_ClassName)
   {
      // support the MultiClassLoader's class name munging facility
      p_ClassName = m_JarResources.formatClassName(p_ClassName);

      return (m_JarResources.getResource(p_ClassName));

   } // end method loadClassBytes()

   public ArrayList<String> getClassNames()
   {
      if (m_JarResources == null) return null;
      return m_JarResources.getClassNames();
   }

   public JarResources getJarResources()
   {
      return m_JarResources;
   }

   public URL getResource(String name)
   {
      URL url = super.getResource(name);
      if (url == null)
      {
         try
         {
            // Uses the name as passed in, not the path JarResources found under lib or dist.
            url = new URL("jar:file:" + m_FileName + "!/" + name);
         }
         catch (Exception e)
         {
            e.toString();
         }
      }
      return url;
   }
} // end class JarClassLoader
