/*
 * Checks that the config and version-file loaders read what TestFiles writes, by path and by URL.
 * It also checks that their errors name the missing element or the unreadable file.
 */
package org.valvoVo.bootstrap;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlPersistenceTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void loadsConfig() throws Exception
  {
    File dir = folder.getRoot();
    File file = TestFiles.writeConfig(dir, "http://localhost:8000/version.xml", "demo.Tool");

    // The URL in the file comes back as a URL object, hence the toString in the comparison below.
    Config config = ConfigPersistenceManager.getDefault().load(file.getPath());

    assertEquals(new File(dir, "download").getPath(), config.getDownloadDirectoryPath());
    assertEquals("version.xml", config.getDownloadedVersionFileName());
    assertEquals("http://localhost:8000/version.xml", config.getRemoteVersionURL().toString());
    assertEquals("demo.Tool", config.getBootClassName());
    assertArrayEquals(new String[] { "alpha", "beta" }, config.getBootArguments());
    assertEquals(2, config.getClasspath().size());
    assertEquals(new File(dir, "lib").getPath(), config.getClasspath().get(0));
    assertEquals(new File(dir, "tool.jar").getPath(), config.getClasspath().get(1));
  }

  @Test
  public void loadsVersionFromPathAndURL() throws Exception
  {
    File file = TestFiles.writeVersion(folder.newFile("version.xml"), "2.3.4",
      "a.jar", "lib/a.jar", "http://localhost/a.jar", "b.jar", "lib/b.jar", "http://localhost/b.jar");
    CurrentVersionPersistenceManager pm = CurrentVersionPersistenceManager.getDefault();

    // Loads the same file twice, once by path and once by file URL, so both entry points of the
    // loader are checked.
    for(CurrentVersion version : new CurrentVersion[] { pm.load(file.getPath()), pm.load(file.toURI().toURL()) })
    {
      // The expected Version 2.3.4 is compared with the loaded CurrentVersion, so equality must
      // hold across the two types.
      assertEquals(new Version(2, 3, 4), version);
      assertEquals(2, version.getFiles().size());
      for(int i=0; i<2; i++)
      {
        VersionFile versionFile = version.getFiles().get(i);
        String name = (i == 0 ? "a" : "b") + ".jar";
        assertEquals(name, versionFile.getName());
        assertEquals("lib/" + name, versionFile.getLocalPath());
        assertEquals("http://localhost/" + name, versionFile.getRemotePath());
      }
    }
  }

  @Test
  public void failuresNameWhatIsMissing() throws Exception
  {
    // Only the first element is present, and the failure is expected to name
    // DownloadedVersionFileName.
    File file = TestFiles.write(folder.newFile("config.xml"), "<Bootstrap><DownloadDirectoryPath>d</DownloadDirectoryPath></Bootstrap>");
    try
    {
      ConfigPersistenceManager.getDefault().load(file.getPath());
      fail();
    }
    catch(BootstrapException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("DownloadedVersionFileName"));
    }

    // A path that was never written checks that the load failure quotes the path itself.
    String missing = new File(folder.getRoot(), "missing.xml").getPath();
    try
    {
      ConfigPersistenceManager.getDefault().load(missing);
      fail();
    }
    catch(BootstrapException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains(missing));
    }
  }
}
