/*
 * Builds a jar once for all tests, holding p/A.class, p/B.class and a 3×2 PNG. The classes are
 * compiled with the system Java compiler, so the tests need a JDK rather than a bare runtime. The
 * jar is then read in two ways. JarClassLoader defines, caches and delegates classes. JarResources
 * lists the entries, decodes images and maps class names to entry paths.
 */
package JarLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarLoaderTest
{
    @ClassRule
    public static TemporaryFolder m_Folder=new TemporaryFolder();
    private static String m_JarName;

    /**
     * Builds a jar with p/A.class, which calls p/B.class, and the image img/x.png.
     */
    @BeforeClass
    public static void buildJar() throws Exception
    {
        Path o_Source=m_Folder.newFolder("src","p").toPath();
        Files.writeString(o_Source.resolve("A.java"),"package p; public class A { public static String hello() { return B.NAME; } }");
        // Because NAME is built with new String, it is not a compile-time constant that could be
        // inlined into A. Calling A.hello therefore forces the loader to load the package-private
        // B from the jar as well.
        Files.writeString(o_Source.resolve("B.java"),"package p; class B { static final String NAME = new String(\"from B\"); }");
        File o_Classes=m_Folder.newFolder("classes");
        // run returns 0 on success. The null arguments mean default streams for the compiler.
        assertEquals(0,ToolProvider.getSystemJavaCompiler().run(null,null,null,"-d",o_Classes.getPath(),
              o_Source.resolve("A.java").toString(),o_Source.resolve("B.java").toString()));
        ByteArrayOutputStream o_Png=new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3,2,BufferedImage.TYPE_INT_RGB),"png",o_Png);

        File o_Jar=m_Folder.newFile("test.jar");
        try (JarOutputStream o_JarStream=new JarOutputStream(new FileOutputStream(o_Jar)))
        {
            for (String o_Name : Arrays.asList("p/A.class","p/B.class"))
            {
                o_JarStream.putNextEntry(new ZipEntry(o_Name));
                o_JarStream.write(Files.readAllBytes(new File(o_Classes,o_Name).toPath()));
            }
            // With this entry the jar holds three entries, which is the count
            // readsResourcesAndImages expects.
            o_JarStream.putNextEntry(new ZipEntry("img/x.png"));
            o_JarStream.write(o_Png.toByteArray());
        }
        m_JarName=o_Jar.getPath();
    }

    @Test
    public void loadsClassesFromTheJar() throws Exception
    {
        JarClassLoader o_Loader=new JarClassLoader(m_JarName);
        assertTrue(o_Loader.isValid());
        ArrayList<String> o_ClassNames=o_Loader.getClassNames();
        Collections.sort(o_ClassNames);
        assertEquals(Arrays.asList("p.A","p.B"),o_ClassNames);
        Class o_Class=o_Loader.loadClass("p.A");
        // The class is defined by this loader itself, not by its parent.
        assertSame(o_Loader,o_Class.getClassLoader());
        assertEquals("from B",o_Class.getMethod("hello").invoke(null));
        // A second load returns the same Class object, so classes are cached per loader.
        assertSame(o_Class,o_Loader.loadClass("p.A"));
        // Platform classes are handed on rather than looked up in the jar.
        assertSame(String.class,o_Loader.loadClass("java.lang.String"));
        URL o_Url=o_Loader.getResource("img/x.png");
        // Resource URLs take the jar:file:<path>!/<entry> form, which ImageIO can open directly.
        assertEquals("jar:file:"+m_JarName+"!/img/x.png",o_Url.toString());
        assertNotNull(ImageIO.read(o_Url));
        o_Loader.close();
    }

    @Test
    public void unknownNullAndEmptyNamesAreNotFound()
    {
        JarClassLoader o_Loader=new JarClassLoader(m_JarName);
        for (String o_Name : Arrays.asList("p.Missing",null,""))
        {
            // Unknown, null and empty names all end in ClassNotFoundException.
            assertThrows(o_Name,ClassNotFoundException.class,()->o_Loader.loadClass(o_Name));
        }
        // A missing jar does not make the constructor throw. The loader just reports itself as not
        // valid.
        assertFalse(new JarClassLoader("no-such.jar").isValid());
    }

    @Test
    public void readsResourcesAndImages()
    {
        JarResources o_Resources=new JarResources(m_JarName);
        assertEquals(3,o_Resources.getResourceNames().size());
        // The suffix filter ignores case, so ".PNG" matches x.png.
        assertEquals(Arrays.asList("img/x.png"),o_Resources.getResourceNames(".PNG"));
        BufferedImage o_Image=o_Resources.getImageResource("img/x.png");
        assertEquals(3,o_Image.getWidth());
        assertEquals(2,o_Image.getHeight());

        // Encodes the image as GIF, whose data starts with the ASCII signature "GIF". Decoding it
        // back keeps the 3×2 size.
        byte[] o_Gif=JarResources.convertBufferedImageToByteArray(o_Image);
        assertEquals("GIF",new String(o_Gif,0,3));
        BufferedImage o_Back=JarResources.convertByteArrayToBufferedImage(o_Gif);
        assertEquals(3,o_Back.getWidth());
        assertEquals(2,o_Back.getHeight());
    }

    @Test
    public void formatsClassNames()
    {
        JarResources o_Resources=new JarResources(m_JarName);
        assertEquals("a/b/C.class",o_Resources.formatClassName("a.b.C"));
        // An existing .class suffix is not added a second time.
        assertEquals("a/b/C.class",o_Resources.formatClassName("a.b.C.class"));
        o_Resources.setClassNameReplacementChar('_');
        // The replacement character takes the place of each dot, and the .class suffix is still
        // appended.
        assertEquals("a_b_C.class",o_Resources.formatClassName("a.b.C"));
    }
}
