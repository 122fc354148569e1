package JarLoader;

import java.util.Hashtable;

/**
 * Caches the classes it defines, per instance. Every load runs under one lock, so loads on one
 * loader happen one at a time.
 */
public abstract class JarMultiClassLoader extends ClassLoader
{
   //abstract method that must be implemented by its extensions
   protected abstract byte[] loadClassBytes(String p_ClassName);

   //table of the classes loaded by this classloader
   private Hashtable<String, Class> m_LoadedClasses;

   //debug flag
   protected boolean       m_DebugOn;
   private final Object m_SyncObject = new Object();

   //constructor
   public JarMultiClassLoader()
   {
      initMembers();
   }

   private void initMembers()
   {
      m_DebugOn = false;
      m_LoadedClasses = new Hashtable<String, Class>();
   }

   /**
    * After clearing, loading a class this loader already defined reaches defineClass again. That
    * call rejects the duplicate name, so the load ends in ClassNotFoundException.
    */
   public void close()
   {
      synchronized (m_SyncObject)
      {
         m_LoadedClasses.clear();
      }
   }

   protected void finalize()
   {
      m_LoadedClasses = null;
   }

   /**
    * This overload always resolves the class.
    */
   public Class loadClass(String p_ClassName) throws ClassNotFoundException
   {
      return (loadClass(p_ClassName, true));
   }

   public Class loadClass(String p_ClassName, boolean p_ResolveIt) throws ClassNotFoundException
   {
      synchronized (m_SyncObject)
      {
         if (p_ClassName == null)
         {
            throw new ClassNotFoundException("ClassName must not be null!");
         }
         if (p_ClassName.length() <= 0)
         {
            throw new ClassNotFoundException("ClassName.length must be greater than 0!");
         }

         Class o_Class;

         //checks its local hashtable to see if the class is already loaded
         setDebugOutput(">> MultiClassLoader.loadClass(" + p_ClassName + ", " + p_ResolveIt + ")");
         o_Class = m_LoadedClasses.get(p_ClassName);
         if (o_Class != null)
         {
            setDebugOutput(">> returning cached result.");
            return (o_Class);
         }

         //checks if the class information is located in the system cache (CLASSPATH)
         try
         {
            // The system loader is asked before the jar, so a class present both on the class path
            // and in the jar comes from the class path.
            o_Class = super.findSystemClass(p_ClassName);
            setDebugOutput(">> returning system class (in CLASSPATH).");
            return (o_Class);
         }
         catch (ClassNotFoundException e)
         {
            setDebugOutput(">> Not a system class.");
         }

         //loads class bytes
         byte[] byteArrayClass = loadClassBytes(p_ClassName);
         if (byteArrayClass == null)
         {
            throw new ClassNotFoundException();
         }

         //define class
         try
         {
            // Any LinkageError, such as a malformed class file, is reported as a
            // ClassNotFoundException without message or cause.
            o_Class =
                  defineClass(p_ClassName, byteArrayClass, 0, byteArrayClass.length);
         }
         catch (LinkageError e_Exception)
         {
            throw new ClassNotFoundException();
         }
         if (o_Class == null)
         {
            throw new ClassNotFoundException();
         }

         //if so asked, resolves class
         if (p_ResolveIt)
            resolveClass(o_Class);

         //put the class in a temporal cache (only accessible by this classloader)
         m_LoadedClasses.put(p_ClassName, o_Class);

         setDebugOutput(">> Returning newly loaded class.");
         return (o_Class);
      }
   }

   /**
    * Prints only when m_DebugOn is set, and it starts false.
    */
   protected void setDebugOutput(String s)
   {
      if (m_DebugOn)
         System.out.println(s);
   }
}
