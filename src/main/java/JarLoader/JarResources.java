package JarLoader;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

/**
 * Reads every file entry of a jar into memory at construction, so later lookups never touch the
 * file.
 */
public final class JarResources
{
   // external debug flag
   public boolean            m_DebugOn;

   // jar resource mapping tables
   private Hashtable<String, Integer>   m_HashtableSizes;
   private Hashtable<String, byte[]>    m_HashtableJarContents;

   // character to replace (.) if any for class name
   private char              classNameReplacementChar;

   // jar file name
   private String            m_JarFileName;

   //is the JAR OK?
   private boolean           m_Valid;

   // jar resource loading
   public JarResources(String p_JarFileName)
   {
      m_JarFileName = p_JarFileName;
      initMembers();
      loadJarFile(p_JarFileName);
   }

   //initialize
   private void initMembers()
   {
      m_DebugOn = false;
      m_Valid = false;

      // create/initialize the hashtables
      m_HashtableSizes = new Hashtable<String, Integer>();
      m_HashtableJarContents = new Hashtable<String, byte[]>();
   }

   // Release the memory of the hashtables
   public void close()
   {
      // After clearing, getResource returns null for every name while isValid stays true.
      m_HashtableJarContents.clear();
      m_HashtableSizes.clear();
   }

   public String getJarFileName()
   {
      return m_JarFileName;
   }

   // extracts jar file contents into hashtables
   protected void loadJarFile(String p_JarFileName)
   {
      // Paths are tried relative to the working directory in this order: as given, then lib/,
      // dist/ and dist/lib/. A null, empty or unfound name leaves the object invalid without an
      // exception.
      m_Valid = false;
      if (p_JarFileName == null) return;
      if (p_JarFileName.length() <= 0) return;

      m_JarFileName = p_JarFileName;
      try
      {
         String   stringFileName = m_JarFileName;
         File     o_File = new File(stringFileName);
         boolean  boolFileExists;
         // Does the file exist?
         boolFileExists = o_File.exists();
         //try "lib"
         if (!boolFileExists)
         {
            stringFileName = "lib/" + m_JarFileName;
            o_File = new File(stringFileName);
            boolFileExists = o_File.exists();
         }
         //try "dist"
         if (!boolFileExists)
         {
            stringFileName = "dist/" + m_JarFileName;
            o_File = new File(stringFileName);
            boolFileExists = o_File.exists();
         }
         //try "dist/lib"
         if (!boolFileExists)
         {
            stringFileName = "dist/lib/" + m_JarFileName;
            o_File = new File(stringFileName);
            boolFileExists = o_File.exists();
         }
         //not found, throw exception
         if (!boolFileExists)
         {
            throw new FileNotFoundException(m_JarFileName);
         }
         // From here on the name includes the prefix that matched, e.g. "lib/x.jar".
         m_JarFileName = stringFileName;

         // load file and save a File instance
         loadJarFile(o_File);
      }
      catch (FileNotFoundException e)
      {
      }
   }

   // extracts jar file contents into hashtables
   protected void loadJarFile(File p_JarFile)
   {
      // Reads the jar in two passes. ZipFile supplies sizes from the central directory, because
      // ZipInputStream reports -1 for entries whose size follows their data.
      m_Valid = false;
      if (p_JarFile == null) return;
      try
      {
         // open jar file
         ZipFile o_ZipFile = new ZipFile(p_JarFile);

         // set the jar file name
         m_JarFileName = o_ZipFile.getName();

         // collect the entry sizes into the hashtable
         Enumeration o_EnumerationEntries = o_ZipFile.entries();
         // Directory entries are recorded here too; only the second pass skips them.
         while (o_EnumerationEntries.hasMoreElements())
         {

            ZipEntry o_ZipEntry =
                  (ZipEntry) o_EnumerationEntries.nextElement();
            if (m_DebugOn)
            {
               // dump zip entry content
               System.out.println(dumpZipEntry(o_ZipEntry));
            } // end if

            // adds the zip entry size to the hashtable
            m_HashtableSizes.put(o_ZipEntry.getName(), new Integer((int) o_ZipEntry.getSize()));
         }

         // release resources
         o_ZipFile.close();

         // Open the jar file 2nd time
         FileInputStream           o_FileInputStream = null;
         BufferedInputStream       o_BufferedInputStream = null;
         ZipInputStream            o_ZipInputStream = null;
         // Any exception while reading entries ends this loop and leaves the jar invalid.
         try
         {
            o_FileInputStream = new FileInputStream(p_JarFile);
            o_BufferedInputStream = new BufferedInputStream(o_FileInputStream);
            o_ZipInputStream = new ZipInputStream(o_BufferedInputStream);
            ZipEntry o_ZipEntry = null;

            // read every file entry of the jar file:
            while ((o_ZipEntry = o_ZipInputStream.getNextEntry()) != null)
            {
               if (o_ZipEntry.isDirectory())
               {
                  continue;
               }
               if (m_DebugOn)
               {
                  System.out.println("ze.getName()=" + o_ZipEntry.getName() + "," +
                        "getSize()=" + o_ZipEntry.getSize());
               }

               // extract jar resource into a byte array:
               int iSize = (int) o_ZipEntry.getSize();
               if (iSize == -1)
               {
                  // size unknown in the stream, use the one from the central directory
                  iSize = m_HashtableSizes.get(o_ZipEntry.getName()).intValue();

               }
               // If the stream ends early, the rest of the array stays zero.
               byte[] o_ByteArray = new byte[iSize];
               int iRead = 0;
               int iRb = 0;
               while ((iSize - iRead) > 0)
               {
                  iRb = o_ZipInputStream.read(o_ByteArray, iRead, (iSize - iRead));
                  if (iRb == -1) break;
                  iRead += iRb;
               } // end while loop for JarEntry

               // Keys are entry names with '/' separators, e.g. "a/b/C.class".
               m_HashtableJarContents.put(o_ZipEntry.getName(), o_ByteArray);
               if (m_DebugOn)
               {
                  System.out.println(o_ZipEntry.getName() +
                        "  rb=" + iRead + ",size=" + iSize + ",csize=" + o_ZipEntry.getCompressedSize());

               } // end if

            } // end while for main JarFile

            // the jar file was validated
            m_Valid = true;
         }
         catch (Exception e)
         {
         } // end catch

         // release resources
         try
         {
            if (o_ZipInputStream != null)
            {
               o_ZipInputStream.close();
            }
            if (o_BufferedInputStream != null)
            {
               o_BufferedInputStream.close();
            }
            if (o_FileInputStream != null)
            {
               o_FileInputStream.close();
            }
         }
         catch (Exception e)
         {
         } // end catch
         return;
      }
      catch (NullPointerException e)
      {
         if (m_DebugOn)
         {
            System.out.println("done.");
         }
      }
      catch (FileNotFoundException e)
      {
         if (m_DebugOn)
         {
            e.printStackTrace();
         }
      }
      catch (IOException e)
      {
         if (m_DebugOn)
         {
            e.printStackTrace();
         }
      }

      // the jar file was not valid
      m_Valid = false;
   }

   // is the jar valid?
   public boolean isValid()
   {
      return m_Valid;
   }

   // gets a list of resource names contained in the jar file
   public ArrayList<String> getResourceNames()
   {
      return new ArrayList<String>(m_HashtableJarContents.keySet());
   }

   // gets a list of resource names contained in the jar file that ends with specified type
   public ArrayList<String> getResourceNames(String p_TypeFilter)
   {
      // Matching ignores case, so filter ".PNG" keeps "img/a.png". A null or empty filter returns
      // all names.
      ArrayList<String> o_ArrayListKeyNames = new ArrayList<String>(m_HashtableJarContents.keySet());
      if (p_TypeFilter == null || p_TypeFilter.length() == 0)
         return o_ArrayListKeyNames;
      else
         for (int intKey = 0; intKey < o_ArrayListKeyNames.size(); ++intKey)
         {
            String stringKey = o_ArrayListKeyNames.get(intKey);
            if (stringKey.length() < p_TypeFilter.length())
            {
               o_ArrayListKeyNames.remove(intKey);
               // Stepping back revisits the element that shifted into the removed slot.
               --intKey;
               continue;
            }
            String stringEnding = stringKey.substring(stringKey.length() - p_TypeFilter.length(), stringKey.length());
            if (!stringEnding.toLowerCase().equals(p_TypeFilter.toLowerCase()))
            {
               o_ArrayListKeyNames.remove(intKey);
               --intKey;
            }
         }

      return o_ArrayListKeyNames;
   }

   public ArrayList<String> getClassNames()
   {
      ArrayList<String> o_ArrayListResourceNames = getResourceNames();
      if (o_ArrayListResourceNames == null) return null;

      ArrayList<String> o_ArrayListClassNames = new ArrayList();
      for (int intResource = 0; intResource < o_ArrayListResourceNames.size(); ++intResource)
      {
         String stringResource = o_ArrayListResourceNames.get(intResource);
         if (stringResource == null) continue;
         // Names must be longer than ".class", so an entry named just ".class" is skipped.
         // "a/b/C.class" becomes "a.b.C".
         if (stringResource.length() > 6)
         {
            String stringSubString = stringResource.substring(stringResource.length() - 6, stringResource.length());
            if (stringSubString.toLowerCase().equals(".class".toLowerCase()))
            {
               stringSubString = stringResource.substring(0, stringResource.length() - 6);
               stringSubString = stringSubString.replace('/', '.');
               o_ArrayListClassNames.add(stringSubString);
            }
         }
      }
      return o_ArrayListClassNames;
   }

   // gets a byte[] for a particular resource
   public byte[] getResource(String p_ResourceName)
   {
      return m_HashtableJarContents.get(p_ResourceName);
   }

   // optionally sets class name replacement character
   public void setClassNameReplacementChar(char p_Replacement)
   {
      classNameReplacementChar = p_Replacement;
   }

   // class name fix-up
   public String formatClassName(String p_ClassName)
   {
      if (p_ClassName == null) return null;

      // first strip off .class if present
      String stringClassName;
      // This check is case-sensitive, unlike the one in getClassNames.
      if (p_ClassName.endsWith(".class"))
         stringClassName = p_ClassName.substring(0, p_ClassName.length() - 6);
      else
         stringClassName = p_ClassName;

      // An unset char field is zero, so by default "a.b.C" maps to "a/b/C.class". With '_' it
      // gives "a_b_C.class".
      if (classNameReplacementChar == 0)
      {
         // '/' is used to map the package to the path
         stringClassName = stringClassName.replace('.', '/');
      }
      else
      {
         // Replace '.' with custom char, such as '_'
         stringClassName = stringClassName.replace('.', classNameReplacementChar);
      }

      // add class back
      return stringClassName + ".class";
   }

   public BufferedImage getImageResource(String p_ImageResourceName)
   {
      byte[] byteArrayResource = getResource(p_ImageResourceName);
      if (byteArrayResource == null)
         return null;
      else
         return convertByteArrayToBufferedImage(byteArrayResource);
   }

   /**
    * Encodes as GIF. Null input or an encoding exception gives null. If ImageIO has no matching
    * writer, the result is an empty array.
    */
   public static byte[] convertBufferedImageToByteArray(BufferedImage p_BufferedImage)
   {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      if (p_BufferedImage == null)
         return null;

      byte[] o_ByteArray;
      try
      {
         ImageIO.write(p_BufferedImage, "gif", baos);
         baos.flush();
         o_ByteArray = baos.toByteArray();
      }
      catch (Exception e)
      {
         o_ByteArray = null;
      }
      try
      {
         baos.close();
      }
      catch (Exception e)
      {
      }
      return o_ByteArray;
   }

   /**
    * ImageIO.read returns null when no reader recognizes the bytes, so unreadable data also yields
    * null.
    */
   public static BufferedImage convertByteArrayToBufferedImage(byte[] p_ByteArray)
   {
      if (p_ByteArray == null)
         return null;
      ByteArrayInputStream o_ArrayInputStream = new ByteArrayInputStream(p_ByteArray);
      try
      {
         BufferedImage o_BufferedImage = ImageIO.read(o_ArrayInputStream);
         o_ArrayInputStream.close();
         return o_BufferedImage;
      }
      catch (Exception e)
      {
         try
         {
            o_ArrayInputStream.close();
         }
         catch (Exception e1)
         {
         }
         return null;
      }
   }

   /**
    * The debug line has "d" or "f", the storage method, the name, a tab and the size, plus
    * "/compressed size" for deflated entries.
    */
   private String dumpZipEntry(ZipEntry p_ZipEntry)
   {
      StringBuffer stringBuffer = new StringBuffer();
      if (p_ZipEntry.isDirectory())
      {
         stringBuffer.append("d ");
      }
      else
      {
         stringBuffer.append("f ");
      }
      if (p_ZipEntry.getMethod() == ZipEntry.STORED)
      {
         stringBuffer.append("stored   ");
      }
      else
      {
         stringBuffer.append("defalted ");
      }
      stringBuffer.append(p_ZipEntry.getName());
      stringBuffer.append("\t");
      stringBuffer.append(p_ZipEntry.getSize());

      if (p_ZipEntry.getMethod() == ZipEntry.DEFLATED)
      {
         stringBuffer.append("/" + p_ZipEntry.getCompressedSize());
      }
      return (stringBuffer.toString());

   }

} // end class JarResources
